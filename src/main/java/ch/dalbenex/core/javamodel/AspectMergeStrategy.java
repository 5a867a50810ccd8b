/*
 * Typed view over an aspect merge strategy resource that behaves like an enumeration. Comment,
 * name and typeOf are read and written through the inherited property helpers keyed by CorePackage
 * constants. Which strategy an instance represents is decided purely by identity: its resource is
 * compared with the three fixed CorePackage resources Unique, Override and Merge. The two
 * value-visitor accept methods dispatch on that comparison, so callers can branch over the three
 * strategies without comparing resources themselves. FACTORY creates detached or repository-bound
 * instances.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

/**
 * Contains the merge strategies for aspects
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class AspectMergeStrategy extends DynamicResource implements IAspectMergeStrategy {
	/**
	 * Builds either a detached instance or one wrapping an existing repository resource.
	 */
	public static final IDynamicResource.IFactory<IAspectMergeStrategy> FACTORY = new IDynamicResource.IFactory<IAspectMergeStrategy>() {
		@Override
		public IAspectMergeStrategy create() {
			return new AspectMergeStrategy();
		}
		@Override
		public IAspectMergeStrategy create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
			return new AspectMergeStrategy(resourceRepository, resource);
		}
	};

	public AspectMergeStrategy() {
		super(TYPE_ID);
	}
	
	public AspectMergeStrategy(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}
	
	@Override
	public String selectComment(){
		return _getSingleAttribute(String.class,CorePackage.Commentable_comment);
	}
	
	public void setComment(final String comment){
		_setSingleAttribute(CorePackage.Commentable_comment,comment);
	}
	
	@Override
	public String selectName(){
		return _getSingleAttribute(String.class,CorePackage.NamedResource_name);
	}
	
	public void setName(final String name){
		_setSingleAttribute(CorePackage.NamedResource_name,name);
	}
			
	@Override
	public IClass selectTypeOf(){
		return _getSingle(IClass.class,CorePackage.Resource_typeOf);
	}
	
	public AspectMergeStrategy setTypeOf(final IClass typeOf){
		_setSingle(CorePackage.Resource_typeOf,typeOf);
		return this;
	}
	
	/**
	 * Visits comment, name and typeOf in that fixed order; this is separate from the enumeration
	 * dispatch below.
	 */
	@Override
	public void accept(final IPropertyValueVisitor visitor){
		_acceptSingleAttribute(String.class,CorePackage.Commentable_comment,visitor);
		_acceptSingleAttribute(String.class,CorePackage.NamedResource_name,visitor);
		_acceptSingle(IClass.class,CorePackage.Resource_typeOf,visitor);

	}
	
	/**
	 * Checks Unique, then Override, then Merge and returns the matching visitor's result; for
	 * example, a strategy whose resource equals the Override constant yields
	 * visitor.visitOverride().
	 */
	@Override
	public <R> R accept(final IValueVisitor<R> visitor){
		if(isUnique()){
			return visitor.visitUnique();
		}
		if(isOverride()){
			return visitor.visitOverride();
		}
		if(isMerge()){
			return visitor.visitMerge();
		}
		// A resource matching none of the three constants is not a valid strategy, so the visitor
		// is never called and the error names the resource.
		throw new IllegalStateException("unknown enumvalue: "+ fResource);
	}
	
	/**
	 * Same three-way dispatch as above for visitors without a result; each branch returns at once
	 * so only one visit method runs.
	 */
	@Override
	public void accept(final IValueVoidVisitor visitor){
		if(isUnique()){
			visitor.visitUnique();
			return;
		}
		if(isOverride()){
			visitor.visitOverride();
			return;
		}
		if(isMerge()){
			visitor.visitMerge();
			return;
		}
		throw new IllegalStateException("unknown enumvalue: "+ fResource);
	}

	/**
	 * True only when the underlying resource is the Unique constant; the three predicates are
	 * mutually exclusive as long as the constants differ.
	 */
	@Override
	public boolean isUnique(){
		return getResource().equals(CorePackage.AspectMergeStrategy_Unique);
	}

	@Override
	public boolean isOverride(){
		return getResource().equals(CorePackage.AspectMergeStrategy_Override);
	}

	@Override
	public boolean isMerge(){
		return getResource().equals(CorePackage.AspectMergeStrategy_Merge);
	}

}
