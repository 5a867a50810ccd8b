/*
 * Declares an enumerated ownership value with two yes/no queries, isAggregation and isComposition.
 * It also offers two visitor forms, one that returns a result and one that returns nothing, each
 * with one callback per value.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/**
 * Ownership type of a relation
 */
public interface IOwnershipType extends IEnumValue, ICommentable {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("d38ba868-4c4b-11e3-8265-b93c47ae10f9");
	
	/**
	 * @return value aggregation 
	 */	
 	public boolean isAggregation();

  	/**
	 * @return value composition 
	 */	
 	public boolean isComposition();

	public static interface IValueVisitor<R> {

		R visitAggregation();	
		R visitComposition();	
}

	public static interface IValueVoidVisitor {

		void visitAggregation();	
		void visitComposition();	
}

	<R> R accept(IValueVisitor<R> visitor);
	void accept(IValueVoidVisitor visitor);

}
