/*
 * Holds an ordered list of child patches and acts as one patch: visiting, flattening into simple
 * patches and inverting all go through the children in list order, with inversion also reversing
 * that order. The statement and resource methods wrap each edit in a simple patch and pass it to
 * add(IPatch). That method drops the newest child instead of appending when the newest child
 * equals the new patch's inverse. Equality and hashing use only the list contents.
 */
package ch.dalbenex.core.patch;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.util.collection.CompoundIterator;
import ch.dalbenex.util.convert.ConvertingIterator;
import ch.dalbenex.util.convert.IConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.annotation.CheckForNull;

public class CompositePatch implements IPatch {

	/**
	 * Child patches in the order they apply; each constructor copies its input into a new list, so
	 * later changes to the argument do not reach it.
	 */
	private final List<IPatch> fPatchs;
	
	public CompositePatch() {
		fPatchs = new ArrayList<IPatch>();
	}

	/**
	 * Both list-taking constructors append through addAll, not add(IPatch), so no cancellation of
	 * inverse pairs happens here.
	 */
	public CompositePatch(final IPatch... patch) {
		fPatchs = new ArrayList<IPatch>();		
		fPatchs.addAll(Arrays.asList(patch));
	}

	public CompositePatch(final List<? extends IPatch> patchList) {
		fPatchs = new ArrayList<IPatch>();		
		fPatchs.addAll(patchList);
	}

	@Override
	public void iterateAllPatches(final ISimplePatchVisitor visitor) {
		for(final IPatch patch : fPatchs) {
			patch.iterateAllPatches(visitor);
		}		
	}

	@Override
	public Iterator<? extends ISimplePatch> getSimplePatchIterator() {
		// Each child is mapped to its own getSimplePatchIterator result, and CompoundIterator
		// combines these, so nested composites come out as their simple patches in order.
		return CompoundIterator.create(ConvertingIterator.create(fPatchs.iterator(), new IConverter<IPatch, Iterator<? extends ISimplePatch>>() {
			@Override
			public Iterator<? extends ISimplePatch> convert(final IPatch from) {
				return from.getSimplePatchIterator();
			}
		}));
	}
	
	public void addAtEnd(final Statement statement) {
		add(statement, IStatementPosition.AT_END);
	}

	public void add(final Statement statement, final IStatementPosition position) {
		add(new ISimplePatch.AddStatementPatch(statement, position));
	}

	public void modify(final Statement oldStatement, final Statement newStatement) {
		add(new ISimplePatch.ModifyStatementPatch(oldStatement, newStatement));
	}

	/**
	 * next may be null; Statement.position turns the statement and its successor into the stored
	 * position.
	 */
	public void remove(final Statement statement, @CheckForNull Statement next) {
		add(new ISimplePatch.RemoveStatementPatch(statement, next));
	}
	
	public void remove(final Statement statement, final IStatementPosition position) {
		add(new ISimplePatch.RemoveStatementPatch(statement, position));
	}

	public void create(final ch.dalbenex.core.Package package_, final INode resource) {
		add(new ISimplePatch.CreateResourcePatch(package_, resource));
	}
	
	public void dispose(final ch.dalbenex.core.Package package_, final INode resource) {
		add(new ISimplePatch.DisposeResourcePatch(package_, resource));
	}
	
	@Override
	public boolean isEmpty() {
		return fPatchs.isEmpty();
	}
	
	public int size() {
		return fPatchs.size();
	}
	
	/**
	 * Only the newest child is checked. If it is Add[s@AtEnd] and the new patch is
	 * Remove[s@AtEnd], the inverse is Add[s@AtEnd], which is equal, so the list shrinks by one and
	 * nothing is appended. patch must be non-null whenever the list is non-empty.
	 */
	public void add(final IPatch patch) {
		if(!fPatchs.isEmpty() && fPatchs.get(fPatchs.size() - 1).equals(patch.inverse())) {
			fPatchs.remove(fPatchs.size() - 1);
			return;
		}
		
		fPatchs.add(patch);
	}

	/**
	 * Read-only view, so callers see later additions and cancellations but cannot change the list.
	 */
	public Iterable<IPatch> patches() {
		return Collections.unmodifiableList(fPatchs);
	}
	
	/**
	 * Walks backwards and inverts each child: [A, B] becomes [inverse(B), inverse(A)], undoing B
	 * before A. It builds through the list constructor, so no cancellation happens.
	 */
	@Override
	public CompositePatch inverse() {
	    ArrayList<IPatch> reverseList = new ArrayList<IPatch>(fPatchs.size());
	    for(ListIterator<IPatch> iter = fPatchs.listIterator(fPatchs.size());iter.hasPrevious();) {
	    	reverseList.add(iter.previous().inverse());
	    }
	    return new CompositePatch(reverseList);
	}
	
	/**
	 * Ignores nextElement and reports obsolete only when there are no children.
	 */
	@Override
	public boolean isObsolete(final IPatch nextElement) {
		return fPatchs.isEmpty();
	}
	
	@Override
	public String toString() {
		// Each child is followed by a comma, so two children print as "[a,b,]".
		final StringBuilder builder = new StringBuilder();
		builder.append("[");
		for(final IPatch patch : fPatchs) {
			builder.append(patch.toString());
			builder.append(",");
		}
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		return fPatchs.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a plain CompositePatch.
		if (getClass() != obj.getClass())
			return false;
		final CompositePatch other = (CompositePatch) obj;
		if (!fPatchs.equals(other.fPatchs))
			return false;
		return true;
	}
}
