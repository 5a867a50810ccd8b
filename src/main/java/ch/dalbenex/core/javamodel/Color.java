/*
 * Holds a colour resource as three Integer attributes, red, green and blue, plus a name and a
 * typeOf link, all read and written through the inherited property store by CorePackage key.
 * Instances are what Class.selectFillColor and selectLineColor return, and
 * Class.selectToMeFillColor and selectToMeLineColor take one to find the classes that use it.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Color extends DynamicResource implements IColor {

	public static final IDynamicResource.IFactory<IColor> FACTORY = new IDynamicResource.IFactory<IColor>() {
		@Override
		public IColor create() {
			return new Color();
		}
		@Override
		public IColor create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
			return new Color(resourceRepository, resource);
		}
	};

	public Color() {
		super(IColor.TYPE_ID);
	}

	public Color(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, IColor.TYPE_ID);
	}

    @Override
	public Integer selectBlue() {
		return _getSingleAttribute(Integer.class, CorePackage.Color_blue);
	}
	
	public void setBlue(final Integer aValue) {
		_setSingleAttribute(CorePackage.Color_blue, aValue);
	}
	
    @Override
	public Integer selectGreen() {
		return _getSingleAttribute(Integer.class, CorePackage.Color_green);
	}
	
	public void setGreen(final Integer aValue) {
		_setSingleAttribute(CorePackage.Color_green, aValue);
	}
	
    @Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}
	
	public void setName(final String aValue) {
		_setSingleAttribute(CorePackage.NamedResource_name, aValue);
	}
	
    @Override
	public Integer selectRed() {
		return _getSingleAttribute(Integer.class, CorePackage.Color_red);
	}
	
	public void setRed(final Integer aValue) {
		_setSingleAttribute(CorePackage.Color_red, aValue);
	}
	
    @Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}
	
	/**
	 * setTypeOf returns this, unlike the void attribute setters above, so it is the only setter
	 * here that can be chained.
	 */
	public Color setTypeOf(final IClass aValue) {
		_setSingle(CorePackage.Resource_typeOf, aValue);
		return this;
	}
	
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
		// The visitor receives blue, green, name, red and then typeOf, the properties sorted by
		// name rather than in red, green, blue order, so a visitor that rebuilds a colour must not
		// rely on position.
		_acceptSingleAttribute(Integer.class, CorePackage.Color_blue, visitor);
		_acceptSingleAttribute(Integer.class, CorePackage.Color_green, visitor);
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptSingleAttribute(Integer.class, CorePackage.Color_red, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
	
}
