/*
 * Collects the statements of a root resource and of everything it transitively owns, within one
 * package. It stores them in a map from node to sorted predicate set, which is wrapped in a
 * RootResourceContent. The map is instance state: it is set up at the start of each execution, and
 * the recursive walk fills it in.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.resourcestore.IRootResourceContent;
import ch.dalbenex.core.resourcestore.RootResourceContent;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import javax.annotation.Nullable;

public class SelectRootResourceContent extends PackageReadJobNonNull<IRootResourceContent> {

	/**
	 * Null until doExecuteOn runs; selectInformation dereferences it, so it must only be called
	 * after the map is created.
	 */
	@Nullable
	private IMap<INode, IPredicateSet> fStatements = null;
	
	public SelectRootResourceContent(Package package_, INode resource) {
		super(package_, resource, true);
	}
	
	public SelectRootResourceContent(PackagedResource rootResource) {
		this(rootResource.getPackage(), rootResource.getResource());
	}


	@Override
	protected IRootResourceContent doExecuteOn(ISelectable selectable) {
		fStatements = new HashMap<INode, IPredicateSet>();
		selectInformation(selectable, getNode());
		

		return new RootResourceContent(fPackage, fNode, fStatements);
	}

	private void selectInformation(ISelectable selectable, INode resource) {
		// This visited check stops cycles and shared ownership from causing endless recursion or
		// repeated lookups.
		if (fStatements.containsKey(resource)) {
			return;
		}
		IPredicateSet statements = Select.statements(selectable, resource).forPackage(fPackage);
		// The sorted copy is what gets stored, while the loop below iterates the unsorted set.
		fStatements.put(resource, statements.getSorted(Resource.RESOURCE_COMPARATOR));
		for (Statement statement : statements) {
			// Only owning statements are followed, so referenced but unowned objects are not
			// included.
			if (!statement.isOwn()) {
				continue;
			}
			selectInformation(selectable, statement.object());
		}
	}
}
