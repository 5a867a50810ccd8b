/*
 * Creates a bare resource: it registers the resource in the package, adds its typeOf statement
 * and, when possible, a name literal. No default values or initialization aspects are applied
 * here. The resource's identity can be preset with setResourceGuid so that an enclosing job can
 * refer to the same node.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.log.Logger;

import javax.annotation.CheckForNull;

public class CreateResourceNoDefaults extends WriteJob<Resource> {

	private final INode fType;
	private final Package fPackage;
	@CheckForNull
	private final String fName;
	/**
	 * Not final so that setResourceGuid can replace it; the replacement must happen before
	 * execution.
	 */
	private Resource fResource;

	public CreateResourceNoDefaults(final Package packge, final INode type) {
		this(packge, type, (String) null);
	}

	/**
	 * @deprecated superfluous parameter 'aggregator'
	 */
	@Deprecated
	public CreateResourceNoDefaults(final Package packge, final INode type, final INode aggregator) {
		// The aggregator argument is ignored; the result is the same as a call without a name.
		this(packge, type, (String) null);
	}

	public CreateResourceNoDefaults(final Package packge, final INode type, @CheckForNull final String name) {
		super("Create Resource");
		fPackage = packge;
		fType = type;
		fName = name;
		fResource = new Resource();
	}

	public void setResourceGuid(final Resource resource) {
		fResource = resource;
	}

	@Override
	protected Resource doExecuteOn(final IModifiable modifiable) {
		final Resource resource = fResource;
		// The resource is registered before its typeOf statement is added to the package.
		modifiable.create(fPackage, resource);
		boolean succ = modifiable.add(new Statement(fPackage, resource, CorePackage.Resource_typeOf, fType), IStatementPosition.AT_END);
		// Failing to add the typeOf statement throws, so the name step never runs.
		if (!succ) { throw new ResourcePoolException("cannot create resource in given package"); }
		if (fName != null) {
			// Allowed attributes depend on the typeOf statement just added, so this check must
			// come after it. Without a name attribute, only a warning is logged and the resource
			// is returned unnamed.
			if (Select.allowedAttributes(modifiable, resource).contains(CorePackage.NamedResource_name)) {
				modifiable.add(new Statement(fPackage, resource, CorePackage.NamedResource_name, new Literal(fName)),
						IStatementPosition.AT_END);
			}
			else {
				Logger.instance().logWarning(
						new StringBuilder("cannot set name on a resource of type ").append(fType).append(" without name-Attribute").toString());
			}
		}
		return resource;
	}

	/**
	 * fResource is excluded, so jobs differing only in the preset resource are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fName == null) ? 0 : fName.hashCode());
		result = prime * result + fPackage.hashCode();
		result = prime * result + fType.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final CreateResourceNoDefaults other = (CreateResourceNoDefaults) obj;
		if (!ObjectUtil.objectEquals(fName, other.fName)) return false;
		if (!fPackage.equals(other.fPackage)) return false;
		if (!fType.equals(other.fType)) return false;
		return true;
	}
}
