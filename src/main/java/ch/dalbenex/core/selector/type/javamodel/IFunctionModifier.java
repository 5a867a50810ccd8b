/*
 * Enumeration of function modifiers (abstract or final). Callers can test the value with
 * isAbstract and isFinal, or dispatch on it with a visitor.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IEnumValue;

/** functions can be abstract */
public interface IFunctionModifier extends IEnumValue {

	INode TYPE_ID = new Resource("0d70fbe3-e5d4-11df-8afd-e9dc924bd167");

	public boolean isAbstract();

	public boolean isFinal();

	/**
	 * Returning visitor with one method per enum value; the accept overload that takes it returns
	 * the visitor's result.
	 */
	public interface IValueVisitor<R> {

		public R visitAbstract();

		public R visitFinal();
	}

	/**
	 * Visitor variant for side effects only, with the same one-method-per-value layout.
	 */
	public interface IValueVoidVisitor {

		public void visitAbstract();

		public void visitFinal();
	}

	public <R> R accept(IValueVisitor<R> visitor);

	public void accept(IValueVoidVisitor visitor);
}
