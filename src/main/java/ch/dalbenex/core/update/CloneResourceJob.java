/*
 * Write job that duplicates a list of packaged resources, read through a source executor, into the
 * modifiable, placing each copy in the package chosen by the package mapping. It returns the map
 * from original nodes to copied nodes. Afterwards it renames copies. With a single resource and a
 * new name, that copy takes the name. Otherwise any copy left in its original package whose full
 * name equals the original's becomes "Copy of" plus the simple name.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.IMap;

import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;

public class CloneResourceJob extends WriteJob<IMap<INode, INode>> {

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// ATTRIBUTEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	private final IReadJobExecutor fSrcExecutor;
	private final IPackageMapping fPackageMapping;
	private final List<PackagedResource> fList;
	
	/**
	 * Applied only when exactly one resource is cloned. It is ignored for larger lists and is not
	 * part of equals or hashCode.
	 */
	@CheckForNull
	private final String fNewName;

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// KONSTRUKTOREN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	public CloneResourceJob(IReadJobExecutor srcExecutor, List<PackagedResource> list, IPackageMapping packageMapping,
			@CheckForNull String newName) {
		super("Clone Resources");
		
		fList = list;
		fSrcExecutor = srcExecutor;
		fPackageMapping = packageMapping;
		fNewName = newName;
	}

	public CloneResourceJob(IReadJobExecutor srcExecutor, PackagedResource srcNode, IPackageMapping packageMapping, @CheckForNull String newName) {
		// Convenience form for one resource, wrapped in a one-element list.
		this(srcExecutor, Collections.singletonList(srcNode), packageMapping, newName);
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// OVERRIDE METHODEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected
	IMap<INode, INode> doExecuteOn(IModifiable modifiable) {
		// Duplication runs before any renaming, because renaming looks up the copied nodes in the
		// returned map.
		IMap<INode, INode> map = ResourceDuplication.duplicate(fSrcExecutor, modifiable, fList, fPackageMapping);
		// Example: a single resource with newName "X" renames its copy to X. A single resource
		// with a null newName, or any list of two or more, goes through the same-namespace check
		// instead.
		if (fList.size() == 1 && fNewName != null) {
			rename(modifiable, ObjectUtil.checkForNull(map.get(fList.get(0).getResource())), fNewName);
		} else {
			renameIfInSameNamesapce(modifiable, map);
		}
		return map;
	}

	private void renameIfInSameNamesapce(IModifiable modifiable, IMap<INode, INode> map) {
		for (PackagedResource resource : fList) {
			ch.dalbenex.core.Package newPkg = fPackageMapping.getDestinationPackage(resource);
			// Only copies that land in the same package as their original are candidates for
			// renaming.
			if (!resource.getPackage().equals(newPkg)) {
				continue;
			}
			String origName = Select.fullName(modifiable, resource);
			String copyName = Select.fullName(modifiable, new PackagedResource(newPkg, ObjectUtil.checkForNull(map.get(resource.getResource()))));

			// A copy is renamed only if its full name collides with the original's. For example, a
			// resource named Foo copied into its own package yields a copy also named Foo, which
			// becomes "Copy of Foo".
			if (!origName.equals(copyName)) {
				continue;
			}
			String newName = new StringBuilder("Copy of ").append(Select.simpleName(modifiable, resource.getResource())).toString();

			rename(modifiable, ObjectUtil.checkForNull(map.get(resource.getResource())), newName);
		}
	}

	public void rename(IModifiable modifiable, INode newId, String name) {
		Statement nameStatement = Select.attributeStatementOrNull(modifiable, CorePackage.NamedResource_name, newId);
		// Nodes without a name attribute statement are left unchanged; no name statement is
		// created.
		if (nameStatement == null) {
			return;
		}
		// The existing name statement is modified in place to a new literal value.
		Update.modify(modifiable, nameStatement, new Literal(name));
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// HASH CODE & EQUALS & TO STRING
	//
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mapping, list and source executor are combined with prime 31, the same three fields
		// equals compares; fNewName is not included, so jobs differing only in name are equal.
		result = prime * result + fPackageMapping.hashCode();
		result = prime * result + fList.hashCode();
		result = prime * result + fSrcExecutor.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null || this.getClass() != obj.getClass()) { return false; }
		final CloneResourceJob other = (CloneResourceJob) obj;
		if (!fPackageMapping.equals(other.fPackageMapping)) { return false; }
		if (!fList.equals(other.fList)) { return false; }
		if (!fSrcExecutor.equals(other.fSrcExecutor)) { return false; }
		return true;
	}

}
