package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IEnumValue;

/** Declares the ownership property of a property value. The ownership has the values USE, OWN or NEUTRAL. */
public interface IOwnership extends IEnumValue {

	INode TYPE_ID = new Resource("845b3035-50fd-11de-80eb-a36f4cf801f0");

	public interface IValueVisitor<R> {

		public R visitUse();

		public R visitOwn();

		public R visitNeutral();
	}

	public interface IValueVoidVisitor {

		public void visitUse();

		public void visitOwn();

		public void visitNeutral();
	}

	public <R> R accept(IValueVisitor<R> visitor);

	public void accept(IValueVoidVisitor visitor);

	public boolean isUse();

	public boolean isOwn();

	public boolean isNeutral();
}
