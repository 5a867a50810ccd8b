/*
 * Holds the visual settings of a syntax style, a colour reference and a list of font modifiers,
 * plus the type-of class, as properties of the wrapped Resource. Comment and string rule types
 * point at it through their style property, while the static selectToMe methods here search the
 * opposite way, from a colour or font modifier back to the styles that reference it. FACTORY
 * builds detached or repository-bound instances, and accept visits colour, modifiers and typeOf in
 * that order.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IColor;
import ch.dalbenex.core.selector.language.LanguagePackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class SyntaxStyle extends DynamicResource implements ISyntaxStyle {
    public static final IDynamicResource.IFactory<ISyntaxStyle> FACTORY = new IDynamicResource.IFactory<ISyntaxStyle>() {
        @Override
        public ISyntaxStyle create() {
            return new SyntaxStyle();
        }
        
        @Override
        public ISyntaxStyle create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new SyntaxStyle(resourceRepository, resource);
        }
    };
    
    public SyntaxStyle() {
        super(ISyntaxStyle.TYPE_ID);
    }
    
    public SyntaxStyle(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, ISyntaxStyle.TYPE_ID);
    }

    @Override
    public IColor selectColor() {
        return _getSingle(IColor.class, LanguagePackage.SyntaxStyle_color);
    }

    public SyntaxStyle setColor(final IColor color) {
        _setSingle(LanguagePackage.SyntaxStyle_color, color);
        return this;
        
    }

    /**
     * Font modifiers are a multi-valued reference, so one style can combine several; the wildcard
     * return type lets callers receive a list of any IFontModifier subtype.
     */
    @Override
    public List<? extends IFontModifier> selectFontModifier() {
        return _getList(IFontModifier.class, LanguagePackage.SyntaxStyle_fontModifier);
    }

    public SyntaxStyle setFontModifier(final List<? extends IFontModifier> fontModifier) {
        _setList(LanguagePackage.SyntaxStyle_fontModifier, fontModifier);
        return this;
        
    }

    @Override
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }

    public SyntaxStyle setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
        
    }

    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        _acceptSingle(IColor.class, LanguagePackage.SyntaxStyle_color, visitor);
        _acceptList(IFontModifier.class, LanguagePackage.SyntaxStyle_fontModifier, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
        
    }

    /**
     * Returns a list because several styles may share one IColor; the search runs in the colour's
     * own repository against the SyntaxStyle_color property.
     */
    public static List<ISyntaxStyle> selectToMeColor(final IColor object) {
        return _getToMeList(object.getRepository(), ISyntaxStyle.class, LanguagePackage.SyntaxStyle_color, object.getResource());
    }

    /**
     * Same reverse search keyed on SyntaxStyle_fontModifier, finding styles whose fontModifier
     * property references the given modifier.
     */
    public static List<ISyntaxStyle> selectToMeFontModifier(final IFontModifier object) {
        return _getToMeList(object.getRepository(), ISyntaxStyle.class, LanguagePackage.SyntaxStyle_fontModifier, object.getResource());
    }

}
