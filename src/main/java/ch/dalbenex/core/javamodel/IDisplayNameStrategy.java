/*
 * Enum-value type for five display-name cases. The returning and void visitors each have one
 * method per case, matching the is* predicates, so callers can branch on the strategy without
 * comparing resources.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Defines the name used to display the entity
 */
public interface IDisplayNameStrategy extends IEnumValue, ICommentable {

	/**
	 * Interface fields are implicitly public static final, so this one node is shared by every
	 * user of the type.
	 */
	final INode TYPE_ID = new ch.dalbenex.core.Resource("8977ce29-b254-11dd-b53d-d92e97ebbd9f");
	

	<R> R accept(IValueVisitor<R> visitor);

	void accept(IValueVoidVisitor visitor);

	interface IValueVisitor <R> {

		R visitSimpleName();

		R visitFullQualifiedName();

		R visitFullQualifiedNameOtherPackage();

		R visitFullQualifiedNameIfAmbiguousInScope();

		R visitRootResourceBasedName();

	}

	interface IValueVoidVisitor {

		void visitSimpleName();

		void visitFullQualifiedName();

		void visitFullQualifiedNameOtherPackage();

		void visitFullQualifiedNameIfAmbiguousInScope();

		void visitRootResourceBasedName();

	}

	boolean isSimpleName();
	boolean isFullQualifiedName();
	boolean isFullQualifiedNameOtherPackage();
	boolean isFullQualifiedNameIfAmbiguousInScope();
	boolean isRootResourceBasedName();
}
