/*
 * Creates an object for a predicate through the predicate's decorating-relation aspect and returns
 * the statement that aspect produces. It returns null when the predicate declares no such aspect
 * or the aspect cannot be resolved. All constructor arguments are passed unchanged to the aspect's
 * createObject.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.model.aspects.IDecoratingRelationAspect;
import ch.dalbenex.core.model.aspects.impl.SelectOverridableResourceAspectImpl;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl;

import javax.annotation.CheckForNull;

public class CreateDecoratedObject extends WriteJob<Statement> {

	private final IUpdateContext fContext;
	private final Package fPackage;
	private final INode fSubject;
	private final INode fPredicate;
	private final INode fDecoratedNode;
	private final IStatementPosition fPosition;


	public CreateDecoratedObject(final IUpdateContext context, final Package packge, final INode subject,
			final INode predicate, final INode decoratedNode, final IStatementPosition position) {
		super();
		fContext = context;
		fPackage = packge;
		fSubject = subject;
		fPredicate = predicate;
		fDecoratedNode = decoratedNode;
		// Unlike CreateAndInitializeResource, a null position is not defaulted here, so the caller
		// must supply one.
		fPosition = position;
	}

	@Override
	@CheckForNull
	protected Statement doExecuteOn(final IModifiable modifiable) {
		// Finds the aspect implementation declared for the predicate; null means the predicate has
		// none.
		final SelectSingleResourceAspectImpl.DeclaredAspectImpl aspectImpl = modifiable.execute(SelectOverridableResourceAspectImpl.forPredicate(fPredicate, IDecoratingRelationAspect.class));
		if (aspectImpl == null) { return null; }
		// Turns the declared implementation into a usable aspect instance, which can also come
		// back null.
		final IDecoratingRelationAspect aspect = Select.aspect(modifiable, IDecoratingRelationAspect.class, aspectImpl.getPackagedAspectImpl());
		if (aspect == null) { return null; }
		return aspect.createObject(modifiable, fContext, fPackage, fSubject, fPredicate, fDecoratedNode, fPosition);
	}

	/**
	 * Every field is dereferenced in hashCode and equals, so none of them may be null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + fContext.hashCode();
		result = prime * result + fDecoratedNode.hashCode();
		result = prime * result + fPackage.hashCode();
		result = prime * result + fPredicate.hashCode();
		result = prime * result + fSubject.hashCode();
		result = prime * result + fPosition.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final CreateDecoratedObject other = (CreateDecoratedObject) obj;
		if (!fContext.equals(other.fContext)) return false;
		if (!fDecoratedNode.equals(other.fDecoratedNode)) return false;
		if (!fPackage.equals(other.fPackage)) return false;
		if (!fPredicate.equals(other.fPredicate)) return false;
		if (!fSubject.equals(other.fSubject)) return false;
		if (!fPosition.equals(other.fPosition)) return false;
		return true;
	}
}
