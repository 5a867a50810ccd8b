/*
 * Defines the single-step patches: adding, removing or modifying a statement, and creating or
 * disposing a resource. Each one reports itself to ISimplePatchVisitor through accept, and its
 * inverse is another simple patch. An add inverts to a remove and the reverse, a create inverts to
 * a dispose and the reverse, and a modify swaps its old and new statements. Value equality lets
 * CompositePatch.add cancel a patch against its inverse.
 */
package ch.dalbenex.core.patch;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.util.Assert;

import java.util.Collections;
import java.util.Iterator;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

@Immutable
public interface ISimplePatch extends IPatch {

	/**
	 * Narrows the return type so inverting a simple patch yields a simple patch again.
	 */
	public ISimplePatch inverse();

	public void accept(ISimplePatchVisitor visitor);

	/**
	 * Shared base: a simple patch is never empty, flattens to an iterator over just itself, and
	 * visiting means calling accept once.
	 */
	public static abstract class AbstractSimplePatch implements ISimplePatch {

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public Iterator<? extends ISimplePatch> getSimplePatchIterator() {
			return Collections.singleton(this).iterator();
		}

		@Override
		public void iterateAllPatches(final ISimplePatchVisitor visitor) {
			accept(visitor);
		}

		/**
		 * Redeclared abstract so every concrete patch must define value equality; inverse-pair
		 * cancellation in CompositePatch depends on it.
		 */
		@Override
		public abstract int hashCode();

		@Override
		public abstract boolean equals(Object obj);
		
		@Override
		public abstract String toString();
	}
	
	public static class AddStatementPatch extends AbstractSimplePatch {

		private final Statement fStatement;
		private final IStatementPosition fPosition;
		
		public AddStatementPatch(final Statement statement, final IStatementPosition position) {
			fStatement = statement;
			fPosition = position;
		}
		
		@Override
		public void accept(final ISimplePatchVisitor visitor) {
			visitor.add(fStatement, fPosition);
		}

		/**
		 * Same statement and position, so an add followed by this remove cancels inside a
		 * composite.
		 */
		@Override
		public ISimplePatch inverse() {
			return new RemoveStatementPatch(fStatement, fPosition);
		}
		
		@Override
		public boolean isObsolete(final IPatch nextElement) {
			return false;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			// Seeding with the class hash keeps an Add and a Remove of the same statement and
			// position apart in hash-based collections.
			int result = getClass().hashCode();
			result = prime * result + fPosition.hashCode();
			result = prime * result + fStatement.hashCode();
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final AddStatementPatch other = (AddStatementPatch) obj;
			if (!fPosition.equals(other.fPosition))
				return false;
			// Statements are compared with deepEquals, while positions use equals.
			if (!fStatement.deepEquals(other.fStatement))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "Add [" + fStatement + "@" + fPosition + "]";
		}
		
	}
	
	public static class RemoveStatementPatch extends AbstractSimplePatch {
		private final Statement fStatement;
		private final IStatementPosition fPosition;
		
		public RemoveStatementPatch(final Statement statement, final IStatementPosition position) {
			fStatement = statement;
			fPosition = position;
		}

		/**
		 * Asserts the statement is non-null; next may be null, and Statement.position derives the
		 * position from the pair.
		 */
		public RemoveStatementPatch(final Statement statement, @CheckForNull final Statement next) {
			Assert.assertNotNull(statement);
			fStatement = statement;
			fPosition = Statement.position(statement, next);
		}

		@Override
		public void accept(final ISimplePatchVisitor visitor) {
			visitor.remove(fStatement, fPosition);
		}

		@Override
		public boolean isObsolete(final IPatch nextElement) {
			return false;
		}
		
		@Override
		public ISimplePatch inverse() {
			// The add uses the same position, so removing and then adding back restores the same
			// placement.
			return new AddStatementPatch(fStatement, fPosition);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = prime * result + fPosition.hashCode();
			result = prime * result + fStatement.hashCode();
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final RemoveStatementPatch other = (RemoveStatementPatch) obj;
			if (!fPosition.equals(other.fPosition))
				return false;
			if (!fStatement.deepEquals(other.fStatement))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "Remove [" + fStatement + "@" + fPosition + "]";
		}
		
	}
	
	public static class ModifyStatementPatch extends AbstractSimplePatch {
		private final Statement fOldStatement;
		private final Statement fNewStatement;

		public ModifyStatementPatch(final Statement oldStatement, final Statement newStatement) {
			fOldStatement = oldStatement;
			fNewStatement = newStatement;
		}

		@Override
		public void accept(final ISimplePatchVisitor visitor) {
			visitor.modify(fOldStatement, fNewStatement);
		}

		/**
		 * Obsolete only when the next patch also modifies the same old statement. For example,
		 * Modify[a to b] followed by Modify[a to c] makes the first obsolete. Any other kind of
		 * next patch returns false.
		 */
		@Override
		public boolean isObsolete(final IPatch nextElement) {
			if (!(nextElement instanceof ModifyStatementPatch)) {
				return false;
			}
			final ModifyStatementPatch nextModifyPath = (ModifyStatementPatch) nextElement;
			return fOldStatement.equals(nextModifyPath.fOldStatement);
		}

		@Override
		public ISimplePatch inverse() {
			// Swaps the two statements: Modify[a to b] inverts to Modify[b to a].
			return new ModifyStatementPatch(fNewStatement, fOldStatement);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			// Hashes the new statement before the old one, so Modify[a to b] and Modify[b to a]
			// normally hash differently.
			result = prime * result + fNewStatement.hashCode();
			result = prime * result + fOldStatement.hashCode();
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final ModifyStatementPatch other = (ModifyStatementPatch) obj;
			if (!fNewStatement.deepEquals(other.fNewStatement))
				return false;
			if (!fOldStatement.deepEquals(other.fOldStatement))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "Modify [from " + fOldStatement + " to " + fNewStatement + "]";
		}
		
	}
	
	/**
	 * Pairs a package with the resource node created in it; both are compared with plain equals,
	 * not deepEquals.
	 */
	public static class CreateResourcePatch extends AbstractSimplePatch {
		private final ch.dalbenex.core.Package fPackage;
		private final INode fResource;

		public CreateResourcePatch(final ch.dalbenex.core.Package package_, final INode resource) {
			fPackage = package_;
			fResource = resource;
		}

		@Override
		public void accept(final ISimplePatchVisitor visitor) {
			visitor.create(fPackage, fResource);
		}

		@Override
		public ISimplePatch inverse() {
			// Same package and resource, so a create followed by its dispose cancels inside a
			// composite.
			return new DisposeResourcePatch(fPackage, fResource);
		}

		@Override
		public boolean isObsolete(final IPatch nextElement) {
			return false;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = prime * result + fPackage.hashCode();
			result = prime * result + fResource.hashCode();
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final CreateResourcePatch other = (CreateResourcePatch) obj;
			if (!fPackage.equals(other.fPackage))
				return false;
			if (!fResource.equals(other.fResource))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "Create [" + fPackage + "." + fResource + "]";
		}
	}
	
	/**
	 * Mirror of CreateResourcePatch; the two are each other's inverse, so a dispose followed by
	 * its create cancels inside a composite.
	 */
	public static class DisposeResourcePatch extends AbstractSimplePatch {
		private final ch.dalbenex.core.Package fPackage;
		private final INode fResource;

		public DisposeResourcePatch(final ch.dalbenex.core.Package package_, final INode resource) {
			fPackage = package_;
			fResource = resource;
		}

		@Override
		public void accept(final ISimplePatchVisitor visitor) {
			visitor.dispose(fPackage, fResource);
		}

		@Override
		public ISimplePatch inverse() {
			return new CreateResourcePatch(fPackage, fResource);
		}

		@Override
		public boolean isObsolete(final IPatch nextElement) {
			return false;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = prime * result + fPackage.hashCode();
			result = prime * result + fResource.hashCode();
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final DisposeResourcePatch other = (DisposeResourcePatch) obj;
			if (!fPackage.equals(other.fPackage))
				return false;
			if (!fResource.equals(other.fResource))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "Dispose [" + fPackage + "." + fResource + "]";
		}
	}
}
