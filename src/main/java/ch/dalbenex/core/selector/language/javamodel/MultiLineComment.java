/*
 * Models a multi-line comment syntax rule as a dynamic resource whose start tag, end tag, syntax
 * style and type-of class are stored as properties of the wrapped Resource. Each property is read
 * through a select method and written through a set method, keyed by a LanguagePackage or
 * CorePackage constant. Instances come from FACTORY, either detached with only the type id or
 * bound to a repository and resource, and accept walks the same four properties for a visitor.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.language.LanguagePackage;

/**
 * Equality comes from DynamicResource; the annotation silences the FindBugs check raised when a
 * subclass does not redefine equals.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class MultiLineComment extends DynamicResource implements IMultiLineComment {
    /**
     * Lets repository code build this type without naming the class: the no-argument form gives an
     * instance tagged only with IMultiLineComment.TYPE_ID, the other wraps an existing resource in
     * a given repository.
     */
    public static final IDynamicResource.IFactory<IMultiLineComment> FACTORY = new IDynamicResource.IFactory<IMultiLineComment>() {
        @Override
        public IMultiLineComment create() {
            return new MultiLineComment();
        }
        
        @Override
        public IMultiLineComment create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new MultiLineComment(resourceRepository, resource);
        }
    };
    
    public MultiLineComment() {
        super(IMultiLineComment.TYPE_ID);
    }
    
    public MultiLineComment(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, IMultiLineComment.TYPE_ID);
    }

    @Override
    public String selectEndTag() {
        return _getSingleAttribute(String.class, LanguagePackage.MultiLineComment_endTag);
    }

    /**
     * The tag setters return nothing, while the style and typeOf setters return this so reference
     * assignments can be chained.
     */
    public void setEndTag(final String endTag) {
        _setSingleAttribute(LanguagePackage.MultiLineComment_endTag, endTag);
    }

    @Override
    public String selectStartTag() {
        return _getSingleAttribute(String.class, LanguagePackage.MultiLineComment_startTag);
    }

    public void setStartTag(final String startTag) {
        _setSingleAttribute(LanguagePackage.MultiLineComment_startTag, startTag);
    }

    @Override
    public ISyntaxStyle selectStyle() {
        return _getSingle(ISyntaxStyle.class, LanguagePackage.StyledElement_style);
    }

    public MultiLineComment setStyle(final ISyntaxStyle style) {
        _setSingle(LanguagePackage.StyledElement_style, style);
        return this;
        
    }

    @Override
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }

    public MultiLineComment setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
        
    }

    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        _acceptSingleAttribute(String.class, LanguagePackage.MultiLineComment_endTag, visitor);
        _acceptSingleAttribute(String.class, LanguagePackage.MultiLineComment_startTag, visitor);
        _acceptSingle(ISyntaxStyle.class, LanguagePackage.StyledElement_style, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
        
    }

}
