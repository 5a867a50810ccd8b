/*
 * Describes how string literals are recognised and styled: a start tag, an end tag, a list of
 * escape signs, a syntax style and a type-of class, all kept as properties of the wrapped
 * Resource. Single strings use the single-attribute helpers, escape signs the list-attribute
 * helpers, and references the single-reference helpers, each keyed by a LanguagePackage or
 * CorePackage constant. FACTORY supplies detached or repository-bound instances, and accept
 * reports the five properties to a visitor.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.language.LanguagePackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class StringStyle extends DynamicResource implements IStringStyle {
    public static final IDynamicResource.IFactory<IStringStyle> FACTORY = new IDynamicResource.IFactory<IStringStyle>() {
        @Override
        public IStringStyle create() {
            return new StringStyle();
        }
        
        @Override
        public IStringStyle create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new StringStyle(resourceRepository, resource);
        }
    };
    
    public StringStyle() {
        super(IStringStyle.TYPE_ID);
    }
    
    public StringStyle(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, IStringStyle.TYPE_ID);
    }

    @Override
    public String selectEndTag() {
        return _getSingleAttribute(String.class, LanguagePackage.StringStyle_endTag);
    }

    public void setEndTag(final String endTag) {
        _setSingleAttribute(LanguagePackage.StringStyle_endTag, endTag);
    }

    /**
     * Escape signs are a multi-valued attribute, so a string style may list several; they are read
     * as a List through the list-attribute helper rather than as one value.
     */
    @Override
    public List<String> selectEscapeSign() {
        return _getListAttribute(String.class, LanguagePackage.StringStyle_escapeSign);
    }

    public void setEscapeSign(final List<String> escapeSign) {
        _setListAttribute(LanguagePackage.StringStyle_escapeSign, escapeSign);
    }

    @Override
    public String selectStartTag() {
        return _getSingleAttribute(String.class, LanguagePackage.StringStyle_startTag);
    }

    public void setStartTag(final String startTag) {
        _setSingleAttribute(LanguagePackage.StringStyle_startTag, startTag);
    }

    @Override
    public ISyntaxStyle selectStyle() {
        return _getSingle(ISyntaxStyle.class, LanguagePackage.StyledElement_style);
    }

    /**
     * Returns this so style and typeOf can be set in one chain, unlike the attribute setters,
     * which return void.
     */
    public StringStyle setStyle(final ISyntaxStyle style) {
        _setSingle(LanguagePackage.StyledElement_style, style);
        return this;
        
    }

    @Override
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }

    public StringStyle setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
        
    }

    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        // Visits the end tag before the start tag, with the escape signs between them, then the
        // style and typeOf references; visitors should not assume the start tag comes first.
        _acceptSingleAttribute(String.class, LanguagePackage.StringStyle_endTag, visitor);
        _acceptListAttribute(String.class, LanguagePackage.StringStyle_escapeSign, visitor);
        _acceptSingleAttribute(String.class, LanguagePackage.StringStyle_startTag, visitor);
        _acceptSingle(ISyntaxStyle.class, LanguagePackage.StyledElement_style, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
        
    }

}
