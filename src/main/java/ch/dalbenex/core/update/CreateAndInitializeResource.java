/*
 * Creates a resource in the placement's package, fills in its default values, links it under its
 * owner when the placement is aggregated, and finally runs the resource's initialization aspect.
 * The bare resource with its type and optional name comes from a nested CreateResourceNoDefaults
 * job, which is handed the same Resource object held in fResource so both jobs work on one
 * identity. Caller-supplied values in fPredicateDefaultValues override the model's defaults,
 * predicate by predicate. fCreatedStatement is written only by the aggregated branch of the
 * placement visitor, so it is non-null only after executing with an AggregatedPlacement.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.SubjectPredicate;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.model.aspects.IInitializationAspect;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IResourcePlacement.AggregatedPlacement;
import ch.dalbenex.core.model.aspects.IResourcePlacement.IResourcePlacementVisitor;
import ch.dalbenex.core.model.aspects.IResourcePlacement.RootResourcePlacement;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.select.SelectMergableResourceAspectImpls;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.log.Logger;

import java.util.Collections;
import java.util.Map;

import javax.annotation.CheckForNull;

public class CreateAndInitializeResource extends WriteJob<Resource> {

	/**
	 * Supplies the target package and, through the visitor in doExecuteOn, decides whether an
	 * owning statement is added.
	 */
	private final IResourcePlacement fPlacement;
	private final INode fType;
	private final IStatementPosition fPosition;
	@CheckForNull
	private final String fName;
	/**
	 * Keys are attribute or relation nodes; a present key replaces the model default for that
	 * predicate. Never null after construction.
	 */
	private final Map<? extends INode, ? extends INodeList> fPredicateDefaultValues;
	/**
	 * Identity of the resource to create; it can be swapped through setResourceGuid before
	 * execution and is what doExecuteOn returns.
	 */
	private Resource fResource = new Resource();
	@CheckForNull
	private Statement fCreatedStatement = null;


	/**
	 * Root placement with the position defaulted to AT_END, no name and no overrides.
	 */
	public CreateAndInitializeResource(final Package packge, final INode type) {
		this(packge, type, null, null, null);
	}

	/**
	 * Aggregated placement under the given subject and predicate, with no name and no overrides.
	 */
	public CreateAndInitializeResource(final SubjectPredicate subjectPredicate, final INode type, final IStatementPosition position) {
		this(subjectPredicate, type, position, null, null);
	}

	public CreateAndInitializeResource(final SubjectPredicate subjectPredicate, final INode type,
			@CheckForNull final IStatementPosition position, @CheckForNull final String name,
			@CheckForNull final Map<? extends INode, ? extends INodeList> defaultValues) {
		this(new AggregatedPlacement(subjectPredicate), type, position, name, defaultValues);
	}

	public CreateAndInitializeResource(final Package packge, final INode type,
			@CheckForNull final IStatementPosition position, @CheckForNull final String name,
			@CheckForNull final Map<? extends INode, ? extends INodeList> defaultValues) {
		this(new RootResourcePlacement(packge), type, position, name, defaultValues);
	}

	/**
	 * A null position becomes AT_END and null defaults become an empty map, so later code never
	 * has to check either for null.
	 */
	public CreateAndInitializeResource(final IResourcePlacement placement, final INode type,
			@CheckForNull final IStatementPosition position, @CheckForNull final String name,
			@CheckForNull final Map<? extends INode, ? extends INodeList> defaultValues) {
		super("Create Resource");
		fPlacement = placement;
		fType = type;
		fPosition = position == null ? IStatementPosition.AT_END : position;
		fName = name;
		fPredicateDefaultValues = (defaultValues == null) ? Collections.<INode, INodeList> emptyMap() : defaultValues;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	protected Resource doExecuteOn(final IModifiable modifiable) {
		// setResourceGuid makes the nested job create fResource instead of its own new Resource,
		// so defaults and links target the same node.
		final CreateResourceNoDefaults job = new CreateResourceNoDefaults(fPlacement.getPackage(), fType, fName);
		job.setResourceGuid(fResource);
		modifiable.execute(job);
		// Defaults are written before the owner link and before the initialization aspect, so the
		// aspect sees a resource that already carries them.
		addDefaults(modifiable, fPlacement.getPackage(), fResource);
		fPlacement.accept(new IResourcePlacementVisitor<NoResult>() {

			@Override
			public NoResult visit(final AggregatedPlacement aggregatedPlacement) {
				final PackagedResource owner = aggregatedPlacement.getOwner();
				final INode ownRelation = aggregatedPlacement.getOwnRelation();
				// These checks only log in debug mode; the owning statement is created either way.
				if (Logger.instance().inDebugMode()) {
					if (!Select.isOwnRelation(modifiable, ownRelation)) {
						if (Select.exists(modifiable, ownRelation)) {
							Assert.logVerbose("not an ownrelation");
						}
						else {
							Assert.logVerbose("unknown relation");
						}
					}
				}
				// Adds owner --ownRelation--> new resource in the owner's package at fPosition,
				// and keeps that statement for getCreatedStatement.
				fCreatedStatement = Update.createStatement(modifiable, owner.getPackage(), owner.getResource(), ownRelation,
						fResource, fPosition);
				return NoResult.NO_RESULT;
			}

			@Override
			public NoResult visit(final RootResourcePlacement rootResourcePlacement) {
				// A root resource gets no linking statement, so fCreatedStatement stays null.
				return NoResult.NO_RESULT;
			}
		});
		invokeInitializationAspect(modifiable, fResource);
		return fResource;
	}

	@CheckForNull
	public Statement getCreatedStatement() {
		return fCreatedStatement;
	}

	/**
	 * Only takes effect if called before execution; fResource is not part of equals or hashCode.
	 */
	public void setResourceGuid(final Resource resource) {
		fResource = resource;
	}

	public Resource getResourceGuid() {
		return fResource;
	}

	@SuppressWarnings("synthetic-access")
	private void invokeInitializationAspect(final IModifiable modifiable, final Resource resource) {
		// The aspect is looked up from the resource itself, which relies on its typeOf statement
		// written by the nested job; a null result means no initialization.
		final IInitializationAspect initializationAspect = Select.aspect(modifiable, SelectMergableResourceAspectImpls.forResource(modifiable, resource, IInitializationAspect.class));
		if (initializationAspect == null) {
			return;
		}
		initializationAspect.initialize(modifiable, fType, fPlacement.getPackage(), resource);
	}

	@SuppressWarnings("synthetic-access")
	private void addDefaults(final IModifiable modifiable, final Package packge, final Resource resource) {
		final INodeSet attributes = Select.allowedAttributes(modifiable, resource);
		for (INode attribute : attributes) {
			// A present override wins even when its list is empty: then no statement is written
			// and the model default is skipped as well.
			final INodeList defaultValues = fPredicateDefaultValues.get(attribute);
			if (defaultValues != null) {
				// Provide custom default
				for (int i = 0; i < defaultValues.size(); i++) {
					Update.createStatement(modifiable, packge, resource, attribute, defaultValues.get(i));
				}
				continue;
			}
			// A model default is used only if the attribute has both a defaultValue and a range;
			// otherwise the attribute is left unset. The range is only checked for presence.
			final INode defaultValue = Select.objectForRelationOrNull(modifiable, CorePackage.Attribute_defaultValue, attribute);
			if (defaultValue == null) { continue; }
			final INode rangeType = Select.objectForRelationOrNull(modifiable, CorePackage.Attribute_range, attribute);
			if (rangeType == null) { continue; }
			final INode defaultValueInstance = createLiteralWithStringValue(defaultValue.toString());
			Update.createStatement(modifiable, packge, resource, attribute, defaultValueInstance);
		}

		final INodeSet relations = Select.allowedRelations(modifiable, resource);
		for (INode relation : relations) {

			final INodeList defaultValues = fPredicateDefaultValues.get(relation);
			if (defaultValues != null) {
				// Provide custom default
				for (int i = 0; i < defaultValues.size(); i++) {
					Update.createStatement(modifiable, packge, resource, relation, defaultValues.get(i));
				}
				continue;
			}

			// With no override, the values come from the first super relation that declares any.
			final INodeList defaultRelationValues = defaultValuesForRelation(modifiable, relation);
			for (INode pkg : defaultRelationValues) {
				// For an own relation, what gets linked is the result of Update.cloneResource into
				// packge rather than the default node; a use relation links the default node as
				// is.
				if (Select.isOwnRelation(modifiable, relation)) {
					final PackagedResource pr = Select.asPackagedResource(modifiable, pkg);
					final INode object = Update.cloneResource(modifiable, modifiable, pr, packge);
					Update.createStatement(modifiable, packge, resource, relation, object);
				}
				else {
					Update.createStatement(modifiable, packge, resource, relation, pkg);
				}
			}
		}
	}

	/**
	 * The relation kind picks the predicate to read: OwnRelation_defaultValue or
	 * UseRelation_defaultValue. Super relations are tried in the order Select returns them, and
	 * EMPTY_LIST is returned when none has values.
	 */
	private static INodeList defaultValuesForRelation(final IReadJobExecutor executor, final INode relation) {
		final INode predicate = Select.isOwnRelation(executor, relation) ? CorePackage.OwnRelation_defaultValue
				: CorePackage.UseRelation_defaultValue;
		for (INode superRelation : Select.superRelations(executor, relation)) {
			final INodeList values = Select.objectsForRelation(executor, predicate, superRelation);
			if (!values.isEmpty()) {
				return values;
			}
		}
		return NodeList.EMPTY_LIST;
	}

	private static INode createLiteralWithStringValue(final String value) {
		return new Literal(value);
	}

	/**
	 * fPosition, fResource and fCreatedStatement are left out, so jobs differing only in those
	 * fields are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fName == null) ? 0 : fName.hashCode());
		result = prime * result + fPlacement.hashCode();
		result = prime * result + fPredicateDefaultValues.hashCode();
		result = prime * result + fType.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final CreateAndInitializeResource other = (CreateAndInitializeResource) obj;
		if (!ObjectUtil.objectEquals(fName, other.fName)) return false;
		if (!fPlacement.equals(other.fPlacement)) return false;
		if (!fPredicateDefaultValues.equals(other.fPredicateDefaultValues)) return false;
		if (!fType.equals(other.fType)) return false;
		return true;
	}


}
