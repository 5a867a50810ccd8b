/*
 * Represents any element that carries a syntax style, with only a style reference and a type-of
 * class on its wrapped Resource. Besides the forward select and set methods on FACTORY-built
 * instances, the static selectToMeStyle runs the reverse direction, finding the styled element
 * whose style property points at a given ISyntaxStyle.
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
public class StyledElement extends DynamicResource implements IStyledElement {
    public static final IDynamicResource.IFactory<IStyledElement> FACTORY = new IDynamicResource.IFactory<IStyledElement>() {
        @Override
        public IStyledElement create() {
            return new StyledElement();
        }
        
        @Override
        public IStyledElement create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new StyledElement(resourceRepository, resource);
        }
    };
    
    public StyledElement() {
        super(IStyledElement.TYPE_ID);
    }
    
    public StyledElement(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, IStyledElement.TYPE_ID);
    }

    @Override
    public ISyntaxStyle selectStyle() {
        return _getSingle(ISyntaxStyle.class, LanguagePackage.StyledElement_style);
    }

    public StyledElement setStyle(final ISyntaxStyle style) {
        _setSingle(LanguagePackage.StyledElement_style, style);
        return this;
        
    }

    @Override
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }

    public StyledElement setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
        
    }

    /**
     * Only the two properties this type holds are visited, style before typeOf.
     */
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        _acceptSingle(ISyntaxStyle.class, LanguagePackage.StyledElement_style, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
        
    }

    /**
     * Reverse lookup: uses the style's own repository and resource to search for an IStyledElement
     * whose StyledElement_style property references it, returning one element rather than a list.
     */
    public static IStyledElement selectToMeStyle(final ISyntaxStyle object) {
        return _getToMeSingle(object.getRepository(), IStyledElement.class, LanguagePackage.StyledElement_style, object.getResource());
    }

}
