/*
 * Wraps one repository resource as a display-name-strategy enum value. Its comment, name and
 * typeOf properties are read and written through keyed helpers inherited from DynamicResource. The
 * wrapped resource itself decides which of five cases applies: the is* predicates compare it with
 * five CorePackage constants, and both accept methods test them in the same order to call the
 * matching visitor method.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class DisplayNameStrategy extends DynamicResource implements IDisplayNameStrategy {


	/**
	 * The no-argument create builds a fresh instance tagged only with TYPE_ID, while the
	 * two-argument form binds the wrapper to a resource in the given repository.
	 */
	public final static IDynamicResource.IFactory<IDisplayNameStrategy> FACTORY = new IDynamicResource.IFactory<IDisplayNameStrategy>() {
		@Override
		public IDisplayNameStrategy create() {
			return new DisplayNameStrategy();
		}
		@Override
		public IDisplayNameStrategy create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
			return new DisplayNameStrategy(resourceRepository, resource);
		}
   	};

	public DisplayNameStrategy() {
		super(IDisplayNameStrategy.TYPE_ID);
	}
	public DisplayNameStrategy(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, IDisplayNameStrategy.TYPE_ID);
	}

	@Override
	public String selectComment() {
		return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
	}
	
	public void setComment(String value) {
		_setSingleAttribute(CorePackage.Commentable_comment, value);
	}

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}
	
	public void setName(String value) {
		_setSingleAttribute(CorePackage.NamedResource_name, value);
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}
	
	/**
	 * The attribute setters return void, but this reference setter returns this so calls can be
	 * chained.
	 */
	public DisplayNameStrategy setTypeOf(IClass value) {
		_setSingle(CorePackage.Resource_typeOf, value);
		return this;
	}


    /**
     * Hands the three properties to the visitor in a fixed order, using the same CorePackage keys
     * as the getters above.
     */
    @Override
    public void accept(IPropertyValueVisitor visitor) {
    	_acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    	_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    	_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

	/**
	 * The first matching predicate wins: a resource equal to DisplayNameStrategy_FullQualifiedName
	 * fails isSimpleName, passes isFullQualifiedName and yields whatever visitFullQualifiedName
	 * returns. A resource equal to none of the five constants ends in the exception rather than a
	 * null result.
	 */
	@Override
	public <R> R accept(IValueVisitor<R> visitor) {
		if (isSimpleName()) {
			return visitor.visitSimpleName();
		}
		if (isFullQualifiedName()) {
			return visitor.visitFullQualifiedName();
		}
		if (isFullQualifiedNameOtherPackage()) {
			return visitor.visitFullQualifiedNameOtherPackage();
		}
		if (isFullQualifiedNameIfAmbiguousInScope()) {
			return visitor.visitFullQualifiedNameIfAmbiguousInScope();
		}
		if (isRootResourceBasedName()) {
			return visitor.visitRootResourceBasedName();
		}
		throw new IllegalStateException("unknown enumvalue: " + fResource);
	}

	/**
	 * Uses the same order and failure rule as the returning variant, but each branch returns right
	 * after its visit, so at most one visitor method runs.
	 */
	@Override
	public void accept(IValueVoidVisitor visitor) {
		if (isSimpleName()) {
			visitor.visitSimpleName();
			return;
		}
		if (isFullQualifiedName()) {
			visitor.visitFullQualifiedName();
			return;
		}
		if (isFullQualifiedNameOtherPackage()) {
			visitor.visitFullQualifiedNameOtherPackage();
			return;
		}
		if (isFullQualifiedNameIfAmbiguousInScope()) {
			visitor.visitFullQualifiedNameIfAmbiguousInScope();
			return;
		}
		if (isRootResourceBasedName()) {
			visitor.visitRootResourceBasedName();
			return;
		}
		throw new IllegalStateException("unknown enumvalue: " + fResource);
	}

	/**
	 * Each predicate is a plain equals test against one CorePackage constant with nothing cached,
	 * so the answer follows whatever getResource returns at call time.
	 */
	@Override
	public boolean isSimpleName() {
		return getResource().equals(CorePackage.DisplayNameStrategy_SimpleName);
	}
    @Override
	public boolean isFullQualifiedName() {
		return getResource().equals(CorePackage.DisplayNameStrategy_FullQualifiedName);
	}
    @Override
	public boolean isFullQualifiedNameOtherPackage() {
		return getResource().equals(CorePackage.DisplayNameStrategy_FullQualifiedNameOtherPackage);
	}
    @Override
	public boolean isFullQualifiedNameIfAmbiguousInScope() {
		return getResource().equals(CorePackage.DisplayNameStrategy_FullQualifiedNameIfAmbiguousInScope);
	}
    @Override
	public boolean isRootResourceBasedName() {
		return getResource().equals(CorePackage.DisplayNameStrategy_RootResourceBasedName);
	}
}
