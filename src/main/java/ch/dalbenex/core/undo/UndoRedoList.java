/*
 * Records simple patches reported through the ISimplePatchVisitor callbacks into a current list,
 * dropping empty patches and cancelling a patch that is the inverse of the last one.
 * incrementGeneration freezes the current list as a Generation and starts a fresh list, and frozen
 * generations are kept in insertion order. getExecutePatch composes all frozen generations plus
 * the current list into one patch, and getUndoPatch is its inverse. All methods share this mutable
 * state without synchronisation.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.patch.CompositePatch;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.patch.ISimplePatch;
import ch.dalbenex.core.patch.ISimplePatchVisitor;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public final class UndoRedoList implements ISimplePatchVisitor {

	/**
	 * Opaque handle for one frozen batch of changes; it does not override equals or hashCode, so
	 * the generation set and the remove methods match handles by identity.
	 */
	public static final class Generation {

		private final IPatch fChanges;

		private Generation(IPatch changes) {
			fChanges = changes;
		}

		private IPatch getChanges() {
			return fChanges;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// ATTRIBUTEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	private final LinkedHashSet<Generation> fOldGenerations = new LinkedHashSet<Generation>();

	/**
	 * Patches of the current, not yet frozen generation; clear and incrementGeneration replace it
	 * with a new list instead of clearing it in place.
	 */
	private List<ISimplePatch> fPatchList;

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// KONSTRUKTOREN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	public UndoRedoList() {
		clear();
	}

	public UndoRedoList(List<ISimplePatch> patches) {
		// The given list becomes the current generation directly, so later recorded patches are
		// added to and removed from the caller's list.
		fPatchList = patches;
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// PUBLIC API
	//
	/////////////////////////////////////////////////////////////////////////////////////

	public IPatch getUndoPatch() {
		return getExecutePatch().inverse();
	}

	public IPatch getExecutePatch() {
		IPatch lastGeneration = getLastGenerationPatch();
		
		if (fOldGenerations.isEmpty()) {
			return lastGeneration;
		}
		
		// When there is one frozen generation and the current generation patch reports empty, that
		// generation's patch is returned as is. Example: after one incrementGeneration and no
		// further edits, the result is exactly the frozen patch, with no composite wrapped around
		// it.
		if (fOldGenerations.size() == 1 && lastGeneration.isEmpty()) {
			return CollectionUtil.first(fOldGenerations).getChanges();
		}
		
		// Otherwise the composite lists the frozen generations in insertion order, followed by the
		// current one; two frozen generations plus pending edits give a composite of three
		// patches.
		ArrayList<IPatch> patches = new ArrayList<IPatch>(fOldGenerations.size() + 1);
		for (Generation generation : fOldGenerations) {
			patches.add(generation.getChanges());
		}
		patches.add(lastGeneration);
		return new CompositePatch(patches);
	}

	private void addPatch(ISimplePatch patch) {
		if (patch.isEmpty()) {
			return;
		}

		// A patch equal to the inverse of the last recorded patch cancels it, so recording P and
		// then P.inverse() leaves the list as it was before P. Only the most recent patch is
		// compared.
		if (!fPatchList.isEmpty() && fPatchList.get(fPatchList.size() - 1).equals(patch.inverse())) {
			fPatchList.remove(fPatchList.size() - 1);
			return;
		}

		fPatchList.add(patch);
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// ISimplePatchVisitor
	//
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void add(Statement statement, IStatementPosition position) {
		addPatch(new ISimplePatch.AddStatementPatch(statement, position));
	}

	@Override
	public void remove(Statement statement, IStatementPosition position) {
		addPatch(new ISimplePatch.RemoveStatementPatch(statement, position));
	}

	@Override
	public void modify(Statement oldStatement, Statement newStatement) {
		addPatch(new ISimplePatch.ModifyStatementPatch(oldStatement, newStatement));
	}

	public void clear() {
		fPatchList = new ArrayList<ISimplePatch>();
		fOldGenerations.clear();
	}

	public boolean isEmpty() {
		// Both the pending list and the frozen generations must be empty.
		if (fPatchList.isEmpty() && fOldGenerations.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * This is true only when this list has pending patches and the other list has no generations
	 * and exactly one pending patch. The decision is then left to IPatch.isObsolete, called on
	 * this list's last patch with the other list's single patch.
	 */
	public boolean isObsolete(UndoRedoList undoRedoList) {
		if (fPatchList.isEmpty()) {
			return false;
		}
		if (!undoRedoList.fOldGenerations.isEmpty()) {
			return false;
		}
		if (undoRedoList.fPatchList.size() != 1) {
			return false;
		}

		IPatch lastElement = fPatchList.get(fPatchList.size() - 1);
		IPatch nextElement = undoRedoList.fPatchList.get(0);

		return lastElement.isObsolete(nextElement);
	}

	@Override
	public void create(ch.dalbenex.core.Package package_, INode resource) {
		addPatch(new ISimplePatch.CreateResourcePatch(package_, resource));
	}

	@Override
	public void dispose(ch.dalbenex.core.Package package_, INode resource) {
		addPatch(new ISimplePatch.DisposeResourcePatch(package_, resource));
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// OTHER
	//
	/////////////////////////////////////////////////////////////////////////////////////

	public void append(UndoRedoList undoRedoList) {
		// This list's pending patches are frozen first, so the appended generations follow them in
		// order. The same Generation objects are then held by both lists.
		if (!undoRedoList.fOldGenerations.isEmpty()) {
			incrementGeneration();
			fOldGenerations.addAll(undoRedoList.fOldGenerations);
		}

		// The other list's pending patches go through addPatch, so they are subject to the same
		// empty-skip and inverse-cancel rules as new edits.
		for (ISimplePatch patch : undoRedoList.fPatchList) {
			addPatch(patch);
		}
	}

	public void append(IPatch changes) {
		// Every simple patch of changes is fed back through this visitor, so each one is recorded
		// with the usual cancellation rules.
		changes.iterateAllPatches(this);
	}

	@CheckForNull
	public Generation incrementGeneration() {
		// Returns null and freezes nothing when no patches are pending, so this method never
		// stores an empty generation.
		if (fPatchList.isEmpty()) {
			return null;
		}
		Generation lastGeneration = new Generation(getLastGenerationPatch());
		fOldGenerations.add(lastGeneration);
		fPatchList = new ArrayList<ISimplePatch>();
		return lastGeneration;
	}

	public IPatch getLastGenerationPatch() {
		return new CompositePatch(fPatchList);
	}

	/**
	 * Removal matches by identity; a handle that is not in the set is ignored.
	 */
	public void removeGeneration(Generation generation) {
		fOldGenerations.remove(generation);
	}

	public void removeGenerations(Iterable<Generation> generations) {
		for (Generation generation : generations) {
			fOldGenerations.remove(generation);
		}
	}

	public Set<Generation> getOldGenerations() {
		return CollectionUtil.asSet(fOldGenerations);
	}

}
