/*
 * Finds the aspect of a resource by building a SelectAllResourceAspectImpls job on the resource's
 * shallow type and handing that job to Select.aspect. The anonymous subclass fixes the job's two
 * open steps: the declaring resources are the superclasses of the class, and the aspect statements
 * are walked as the set yields them. The resource and the aspect interface together form the job's
 * identity for hashing and equality.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;

import java.util.Iterator;

import javax.annotation.CheckForNull;

/**
 * Selects the aspect of a resource: all implementations of the aspect interface declared for instances on the
 * superclasses of the resource's type (whatever their merge strategy), combined in one proxy.
 *
 * @deprecated use {@link Select#aspect(ch.dalbenex.core.job.IReadJobExecutor, SelectSingleResourceAspectImpl)} or
 *             {@link Select#aspect(ch.dalbenex.core.job.IReadJobExecutor, SelectAllResourceAspectImpls)}
 */
@Deprecated
public class SelectAspect<T> extends ReadJobCheckForNull<T> {

	private final INode fResource;
	private final Class<T> fAspectInterface;

	public SelectAspect(final INode resource, final Class<T> aspectInterface) {
		super(true);
		fResource = resource;
		fAspectInterface = aspectInterface;
	}

	@Override
	@CheckForNull
	protected T doExecuteOn(final ISelectable selectable) {
		// The search starts from the shallow type of the resource, not from the resource itself.
		return Select.aspect(selectable, new SelectAllResourceAspectImpls<T>(Select.shallowType(selectable, fResource), fAspectInterface, true) {

			@Override
			protected INodeSet getDeclaringResources(final ISelectable selectable_, final INode clazz) {
				return Select.superclasses(selectable_, clazz);
			}

			@Override
			protected Iterator<Statement> createAspectImplIterator(final IStatementSet aspects) {
				// Statements are neither reordered nor filtered, so their order is the iteration
				// order of the statement set.
				return aspects.iterator();
			}
		});
	}

	@Override
	protected int calculateHashCode() {
		// The hash mixes the class, the resource and the interface, the same fields that equals
		// compares, so equal jobs hash alike.
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fResource.hashCode();
		result = prime * result + fAspectInterface.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final SelectAspect<?> other = (SelectAspect<?>) obj;
		return fResource.equals(other.fResource) && fAspectInterface.equals(other.fAspectInterface);
	}
}
