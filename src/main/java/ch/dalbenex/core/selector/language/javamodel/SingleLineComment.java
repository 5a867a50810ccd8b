/*
 * Models a single-line comment syntax rule as a dynamic resource holding one tag string, a syntax
 * style reference and a type-of class, each stored under a package property constant on the
 * wrapped Resource. FACTORY produces detached or repository-bound instances, the typed select and
 * set methods read and write those properties, and accept hands them to a visitor.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.language.LanguagePackage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class SingleLineComment extends DynamicResource implements ISingleLineComment {
    public static final IDynamicResource.IFactory<ISingleLineComment> FACTORY = new IDynamicResource.IFactory<ISingleLineComment>() {
        @Override
        public ISingleLineComment create() {
            return new SingleLineComment();
        }
        
        @Override
        public ISingleLineComment create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new SingleLineComment(resourceRepository, resource);
        }
    };
    
    public SingleLineComment() {
        super(ISingleLineComment.TYPE_ID);
    }
    
    /**
     * Binds the wrapper to an existing resource in the given repository, so the select and set
     * methods act on that resource's stored properties.
     */
    public SingleLineComment(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, ISingleLineComment.TYPE_ID);
    }

    @Override
    public String selectTag() {
        return _getSingleAttribute(String.class, LanguagePackage.SingleLineComment_tag);
    }

    public void setTag(final String tag) {
        _setSingleAttribute(LanguagePackage.SingleLineComment_tag, tag);
    }

    @Override
    public ISyntaxStyle selectStyle() {
        return _getSingle(ISyntaxStyle.class, LanguagePackage.StyledElement_style);
    }

    public SingleLineComment setStyle(final ISyntaxStyle style) {
        _setSingle(LanguagePackage.StyledElement_style, style);
        return this;
        
    }

    @Override
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }

    public SingleLineComment setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
        
    }

    /**
     * Visits the tag attribute first, then the style and typeOf references; a visitor that relies
     * on position sees them in this order.
     */
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        _acceptSingleAttribute(String.class, LanguagePackage.SingleLineComment_tag, visitor);
        _acceptSingle(ISyntaxStyle.class, LanguagePackage.StyledElement_style, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
        
    }

}
