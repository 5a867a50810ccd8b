package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Selects the own-statements from the root resource down to the given resource (root first, ending with the
 * statement owning the resource); empty for a root resource.
 */
public class SelectStatementPath extends PackageReadJobNonNull<List<Statement>> {

	public SelectStatementPath(final Package package_, final INode resource) {
		super(package_, resource, true);
	}

	@Override
	protected List<Statement> doExecuteOn(final ISelectable selectable) {
		final ArrayList<Statement> result = new ArrayList<>();
		Statement owner = selectable.getOwner(new PackagedResource(fPackage, fNode));
		while (owner != null) {
			result.add(owner);
			owner = selectable.getOwner(new PackagedResource(fPackage, owner.subject()));
		}
		Collections.reverse(result);
		return Collections.unmodifiableList(result);
	}
}
