/*
 * Holds the statements of one root resource inside a package as a map from each contained resource
 * to its predicate set, and answers lookups over that map. Own statements are indexed by their
 * object in a second map. That map is built from the statement map on the first call to
 * getOwnStatement or getOwnStatementMap and then kept. createPatch turns any such content into a
 * composite patch that recreates it.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.patch.CompositePatch;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.patch.ISimplePatch;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.core.set.PredicateSet;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

public class RootResourceContent implements IRootResourceContent {

	private final ch.dalbenex.core.Package						fPackage;
	private final INode					fRootResource;
	/**
	 * Keys are the contained resources; a resource without an entry is treated as having no
	 * statements rather than as an error.
	 */
	private final IMap<INode, ? extends IPredicateSet>	fStatements;
	/**
	 * Null until internalGetOwnerMap first runs; once built it is reused, so later changes to
	 * fStatements are not reflected in it.
	 */
	@CheckForNull
	private IMap<INode, Statement>	fOwnerMap	= null;

	public RootResourceContent(final ch.dalbenex.core.Package pkg, final INode rootResource,
			final IMap<INode, ? extends IPredicateSet> statements) {
		fPackage = pkg;
		fRootResource = rootResource;
		fStatements = statements;
	}

	@Override
	public Set<INode> getContainedResources() {
		return Collections.unmodifiableSet(fStatements.keySet());
	}

	@Override
	public INode getRootResource() {
		return fRootResource;
	}

	@Override
	public ch.dalbenex.core.Package getPackage() {
		return fPackage;
	}

	@Override
	public IPredicateSet getStatements(final INode resource) {
		final IPredicateSet pSet = fStatements.get(resource);
		if (pSet == null) {
			return PredicateSet.EMPTY_SET;
		}
		return pSet;
	}

	@Override
	public boolean isEmpty() {
		return fStatements.isEmpty();
	}
	
	@Override
	public Statement getOwnStatement(final INode resource) {
		return internalGetOwnerMap().get(resource);
	}
	
	/**
	 * Scans every statement of every resource, skips those whose isOwn is false, and keys the rest
	 * by their object node. If two own statements share an object, the one visited later replaces
	 * the earlier, so the result then depends on the map's iteration order.
	 */
	public static IMap<INode, Statement> buildOwnerMap(
			final IMap<INode, ? extends IPredicateSet> statements) {
		final IMap<INode, Statement> result = new HashMap<INode, Statement>();
		for (final Map.Entry<INode, ? extends IPredicateSet> statementEntry : statements
				.entrySet()) {
			for (final Statement statement : statementEntry
					.getValue()) {
				if (!statement.isOwn()) {
					continue;
				}
				result.put(statement.object(), statement);
			}
		}
		return result;
	}

	@Override
	public IPatch createPatch() {
		return createPatch(this);
	}
	
	/**
	 * Emits a CreateResourcePatch for every contained resource before any AddStatementPatch, so
	 * all resources are created before statements are appended with IStatementPosition.AT_END.
	 */
	public static IPatch createPatch(final IRootResourceContent content) {
		final CompositePatch result = new CompositePatch();
		final ch.dalbenex.core.Package pkg = content.getPackage();
		for (final INode resource : content.getContainedResources()) {
			result.add(new ISimplePatch.CreateResourcePatch(pkg, resource));
		}
		for (final INode resource : content.getContainedResources()) {
			for (final Statement stm : content.getStatements(resource)) {
				result.add(new ISimplePatch.AddStatementPatch(stm, IStatementPosition.AT_END));	
			}
		}
		return result;
	}
	
	private IMap<INode, Statement> internalGetOwnerMap() {
		if (fOwnerMap == null) {
			fOwnerMap = buildOwnerMap(fStatements);
		}
		return fOwnerMap;
	}

	@Override
	public IMap<INode, ? extends IPredicateSet> getStatementMap() {
		return fStatements;
	}

	@Override
	public IMap<INode, Statement> getOwnStatementMap() {
		return CollectionUtil.unmodifiableMap(internalGetOwnerMap());
	}

	@Override
	public boolean contains(final INode resource) {
		return fStatements.containsKey(resource);
	}

	@Override
	public PackagedResource getPackagedRootResource() {
		return new PackagedResource(fPackage, fRootResource);
	}

}
