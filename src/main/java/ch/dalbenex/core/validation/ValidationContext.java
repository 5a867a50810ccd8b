/*
 * Bundles one packaged resource with its selectable and inconsistency enablement, and answers the
 * lookups that validation rules make through Select calls on that selectable. The direct type,
 * allowed attributes, allowed relations and type system are computed on the first request and kept
 * in nullable fields, so later rules reuse them. isTypeOf and exists go to Select on every call.
 * Nothing resets the cached fields, so each cached value reflects the data as it was at its first
 * lookup.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.impl.TypeSystem;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.validation.quickfix.IInconsistencyEnablement;

import javax.annotation.CheckForNull;

import net.jcip.annotations.NotThreadSafe;

/**
 * Context of the validation of one packaged resource inside a read job. It memoizes the lookups that several rules
 * need.
 */
@NotThreadSafe
public class ValidationContext {

	private final ISelectable fSelectable;

	private final PackagedResource fPackagedResource;

	private final IInconsistencyEnablement fEnablement;

	/**
	 * Null until getType first runs; the other nullable fields below follow the same pattern for
	 * their getters.
	 */
	@CheckForNull
	private INode fType;

	@CheckForNull
	private INodeSet fAllowedAttributes;

	@CheckForNull
	private INodeSet fAllowedRelations;

	@CheckForNull
	private ITypeSystem fTypeSystem;

	public ValidationContext(final ISelectable selectable, final PackagedResource packagedResource,
			final IInconsistencyEnablement enablement) {
		fSelectable = selectable;
		fPackagedResource = packagedResource;
		fEnablement = enablement;
	}

	public ISelectable getSelectable() {
		return fSelectable;
	}

	/**
	 * Returns the same object as getSelectable, typed as an executor; this compiles only because
	 * ISelectable is assignable to IReadJobExecutor.
	 */
	public IReadJobExecutor getReadJobExecutor() {
		return fSelectable;
	}

	public PackagedResource getPackagedResource() {
		return fPackagedResource;
	}

	public INode getResource() {
		return fPackagedResource.getResource();
	}

	public Package getPackage() {
		return fPackagedResource.getPackage();
	}

	/**
	 * The scope is taken from the package, not from the resource.
	 */
	public IResourceScope getScope() {
		return getPackage().getScope();
	}

	public IInconsistencyEnablement getEnablement() {
		return fEnablement;
	}

	/**
	 * Returns the direct type of the resource ({@code Resource} if it has none).
	 */
	public INode getType() {
		INode type = fType;
		// If the lookup yields null, the field stays null and the next call runs the query again.
		if (type == null) {
			type = Select.shallowType(fSelectable, getResource());
			fType = type;
		}
		return type;
	}

	public INodeSet getAllowedAttributes() {
		INodeSet attributes = fAllowedAttributes;
		if (attributes == null) {
			attributes = Select.allowedAttributes(fSelectable, getResource());
			fAllowedAttributes = attributes;
		}
		return attributes;
	}

	public INodeSet getAllowedRelations() {
		INodeSet relations = fAllowedRelations;
		if (relations == null) {
			relations = Select.allowedRelations(fSelectable, getResource());
			fAllowedRelations = relations;
		}
		return relations;
	}

	public ITypeSystem getTypeSystem() {
		ITypeSystem typeSystem = fTypeSystem;
		if (typeSystem == null) {
			// Built from the whole selectable rather than the resource, yet still cached per
			// context, so each new context creates its own type system.
			typeSystem = TypeSystem.create(fSelectable);
			fTypeSystem = typeSystem;
		}
		return typeSystem;
	}

	/**
	 * Not cached: each call runs a fresh Select query.
	 */
	public boolean isTypeOf(final INode node, final INode type) {
		return Select.isTypeOf(fSelectable, node, type);
	}

	public boolean exists(final INode node) {
		return Select.exists(fSelectable, node);
	}

	@Override
	public String toString() {
		return "ValidationContext[" + fPackagedResource + "]";
	}

}
