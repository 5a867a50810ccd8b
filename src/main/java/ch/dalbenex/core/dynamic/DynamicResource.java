/*
 * Typed view over one graph resource whose property getters read through _get, which returns a
 * value stored by the matching setter if there is one and otherwise runs a query strategy from the
 * nested enums. Setters only write the per-instance override map; no code here writes them to the
 * repository. An instance built without repository and resource is virtual: getters fall back to
 * each strategy's default, while getRepository, getResource and everything built on them throw
 * DynamicResourceNotConnectedException. The _accept* methods read a property through the matching
 * getter and hand it to an IPropertyValueVisitor.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.IMultiMapOrdered;
import ch.dalbenex.util.collection.MultiMapOrdered;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class DynamicResource implements IDynamicResource {

	/**
	 * Overrides keyed by property node and shared by every getter and setter. Lookup uses
	 * containsKey, so an entry holding null still counts as an override and stops the query from
	 * running.
	 */
	private final IMap<INode, Object> fOverridePropertyMap = new HashMap<>();

	/**
	 * Null only for instances from the typeId-only constructor; executeQuery tests this field
	 * directly so virtual instances get defaults instead of an exception.
	 */
	@CheckForNull
	protected final IDynamicResourceRepository fResourceRepository;
	@CheckForNull
	protected final Resource fResource;

	/**
	 * Kept in both modes, so getTypeId works on virtual instances too.
	 */
	private final INode fTypeId;

	/**
	 * Builds a virtual instance: isVirtual returns true, getters return overrides or query
	 * defaults, and equals, hashCode and toString use Object's identity behavior.
	 */
	protected DynamicResource(final INode typeId) {
		fResourceRepository = null;
		fResource = null;
		fTypeId = typeId;
	}

	/**
	 * Builds a connected instance; equality, hashing and toString then follow the resource.
	 */
	protected DynamicResource(final IDynamicResourceRepository resourceRepository, final Resource resource,
			final INode typeId) {
		fResourceRepository = ObjectUtil.checkForNull(resourceRepository);
		fResource = ObjectUtil.checkForNull(resource);
		fTypeId = typeId;
	}

	@Override
	public boolean isVirtual() {
		if (fResource == null) {
			return true;
		}
		return false;
	}

	@Override
	public INode getTypeId() {
		return fTypeId;
	}

	@Override
	public IReadJobExecutor getReadJobExecutor() {
		return getRepository().getJobExecutor();
	}

	@Override
	public IDynamicResourceRepository getRepository() {
		if (fResourceRepository == null) {
			throw new DynamicResourceNotConnectedException();
		}
		return fResourceRepository;
	}

	@Override
	public ch.dalbenex.core.Resource getResource() {
		if (fResource == null) {
			throw new DynamicResourceNotConnectedException();
		}
		return fResource;
	}

	@Override
	@CheckForNull
	public ch.dalbenex.core.Package getPackage() {
		return Select.mainPackage(getReadJobExecutor(), getResource());
	}

	@Nullable
	private <T> Object _get(final Class<? extends T> type, final INode property, final IQuery<T> query) {
		if (!fOverridePropertyMap.containsKey(property)) {
			return executeQuery(type, property, query);
		}
		return fOverridePropertyMap.get(property);
	}

	@CheckForNull
	private <T> Object executeQuery(final Class<? extends T> type, final INode property, final IQuery<T> query) {
		if ((fResourceRepository != null) && (fResource != null)) {
			return query.execute(fResourceRepository, type, fResource, property);
		}
		return query.getDefault();
	}

	/**
	 * Static lookup from the other side of a relation: finds the subject pointing at object
	 * through relation. No instance and no override map are involved.
	 */
	@CheckForNull
	protected static <T extends IDynamicResource> T _getToMeSingle(final IDynamicResourceRepository repository,
			final Class<T> type, final INode relation, final INode object) {
		//
		// fix generics here, do some stupid casting
		//
		return (T) executeQuery(repository, type, relation, object, RelationQuery.ToMeSingle);
	}

	/**
	 * The ToMeList result is wrapped in an unmodifiable view before it is returned.
	 */
	protected static <T extends IDynamicResource> List<T> _getToMeList(final IDynamicResourceRepository repository,
			final Class<T> type, final INode relation, final INode object) {
		//
		// fix generics here, do some stupid casting
		//
		return Collections.unmodifiableList((List<T>) executeQuery(repository, type, relation, object,
				RelationQuery.ToMeList));
	}

	@Nullable
	private static Object executeQuery(final IDynamicResourceRepository repository,
			final Class<? extends IDynamicResource> type, final INode relation, final INode object,
			final IQuery<IDynamicResource> query) {
		return query.execute(repository, type, object, relation);
	}

	@CheckForNull
	protected <T extends IDynamicResource> T _getSingle(final Class<T> type, final INode relation) {
		//
		// fix generics here, do some stupid casting
		//
		return (T) _get(type, relation, RelationQuery.Single);
	}

	/**
	 * Stores the value as given with no type check; every later _getSingle for this relation on
	 * this instance returns it.
	 */
	protected void _setSingle(final INode relation, final Object value) {
		fOverridePropertyMap.put(relation, value);
	}

	@CheckForNull
	protected <T> T _getSingleAttribute(final Class<T> type, final INode attribute) {
		//
		// fix generics here, do some stupid casting
		//
		return (T) _get(type, attribute, AttributeQuery.Single);
	}

	protected void _setSingleAttribute(final INode attribute, final Object value) {
		fOverridePropertyMap.put(attribute, value);
	}

	@CheckForNull
	protected IResourceRef _getSingleResourceRef(final INode relation) {
		//
		// fix generics here, do some stupid casting
		//
		return (IResourceRef) _get(IResourceRef.class, relation, ResourceRefRelationQuery.Single);
	}

	protected <T extends IDynamicResource> List<T> _getList(final Class<T> type, final INode relation) {
		//
		// fix generics here, do some stupid casting
		//
		return Collections.unmodifiableList((List<T>) _get(type, relation, RelationQuery.List));
	}

	/**
	 * The caller's list is kept by reference; since _getList returns only a view, later changes
	 * the caller makes to this list show up through the getter.
	 */
	protected void _setList(final INode relation, final List<?> values) {
		fOverridePropertyMap.put(relation, values);
	}

	protected <T> List<T> _getListAttribute(final Class<T> type, final INode attribute) {
		//
		// fix generics here, do some stupid casting
		//
		return Collections.unmodifiableList((List<T>) _get(type, attribute, AttributeQuery.List));
	}

	protected void _setListAttribute(final INode attribute, final List<?> values) {
		fOverridePropertyMap.put(attribute, values);
	}

	@CheckForNull
	protected List<? extends IResourceRef> _getListResourceRef(final INode relation) {
		//
		// fix generics here, do some stupid casting
		//
		return (List<? extends IResourceRef>) _get(IResourceRef.class, relation, ResourceRefRelationQuery.List);
	}

	protected <T extends IDynamicResource> Map<Resource, T> _getMap(final Class<T> type, final INode relation) {
		//
		// fix generics here, do some stupid casting
		//
		return Collections.unmodifiableMap((Map<Resource, T>) _get(type, relation, RelationQuery.Map));
	}

	protected void _setMap(final INode relation, final Map<Resource, ?> map) {
		fOverridePropertyMap.put(relation, map);
	}

	protected <T extends IDynamicResource> IMultiMapOrdered<Resource, T> _getMultiMap(final Class<T> type,
			final INode relation) {
		//
		// fix generics here, do some stupid casting
		//
		return (IMultiMapOrdered<Resource, T>) _get(type, relation, RelationQuery.MultiMap);
	}

	protected void _setMultiMap(final INode relation, final IMultiMapOrdered<Resource, ?> multiMap) {
		fOverridePropertyMap.put(relation, multiMap);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (fResource == null) {
			return super.equals(obj);
		}
		if ((obj == null) || !getClass().equals(obj.getClass())) {
			return false;
		}
		final DynamicResource other = (DynamicResource) obj;
		return fResource.equals(other.fResource);
	}

	@Override
	public int hashCode() {
		if (fResource == null) {
			return super.hashCode();
		}
		return fResource.hashCode();
	}

	@Override
	public String toString() {
		if (fResource == null) {
			return super.toString();
		}
		return fResource.toString();
	}

	@Override
	public <E extends IDynamicResourceExtension> E extension(final Class<E> extension) {
		return getRepository().getExtension(extension, getResource());
	}

	/**
	 * Strategy for reading one kind of property; execute runs against the repository, and
	 * getDefault supplies the value for a virtual instance.
	 */
	private interface IQuery<T> {
		@Nullable
		Object execute(final IDynamicResourceRepository resourceRepository, Class<? extends T> type,
				INode resource, INode property);

		@Nullable
		Object getDefault();
	}

	private enum AttributeQuery implements IQuery<Object> {
		/**
		 * Null default matches a missing value on a connected resource.
		 */
		Single {
			@Override
			@CheckForNull
			public Object execute(final IDynamicResourceRepository resourceRepository, final Class<? extends Object> type,
					final INode resource, final INode property) {
				return AttributeQueryUtil.valueForAttribute(resourceRepository, type, resource, property);
			}
			@Override
			@CheckForNull
			public Object getDefault() {
				return null;
			}
		},
		List {
			@Override
			@Nonnull
			public Object execute(final IDynamicResourceRepository resourceRepository, final Class<? extends Object> type,
					final INode resource, final INode property) {
				return AttributeQueryUtil.valuesForAttribute(resourceRepository, type, resource, property);
			}

			@Override
			@Nonnull
			public Object getDefault() {
				return Collections.emptyList();
			}
		};
	}

	/**
	 * Wraps each related node in a lambda IResourceRef that returns that node, so only the node is
	 * kept and the type argument is not used.
	 */
	private enum ResourceRefRelationQuery implements IQuery<IResourceRef> {
		Single {
			@Override
			@CheckForNull
			public IResourceRef execute(final IDynamicResourceRepository resourceRepository,
					final Class<? extends IResourceRef> type, final INode resource,
					final INode relation) {
				// No object for the relation gives null, not a ref holding null.
				final INode guid = Select.objectForRelationOrNull(resourceRepository.getJobExecutor(), relation, resource);
				if (guid == null) {
					return null;
				}
				return () -> guid;
			}
			@Override
			@CheckForNull
			public IResourceRef getDefault() {
				return null;
			}
		},
		List {
			@Override
			@Nonnull
			public Object execute(final IDynamicResourceRepository resourceRepository,
					final Class<? extends IResourceRef> type, final INode resource,
					final INode relation) {
				final List<IResourceRef> refs = new ArrayList<>();
				// Each iteration's guid is a separate final variable, so every lambda keeps its
				// own node.
				for (final INode guid : Select.objectsForRelation(resourceRepository.getJobExecutor(), relation, resource)) {
					refs.add(() -> guid);
				}
				return refs;
			}
			@Override
			@Nonnull
			public Object getDefault() {
				return Collections.emptyList();
			}
		};
	}

	/**
	 * ToMeSingle and ToMeList find subjects that point at the given node; the other constants
	 * follow the relation outward from the resource.
	 */
	private enum RelationQuery implements IQuery<IDynamicResource> {
		Single {
			@Override
			@CheckForNull
			public Object execute(final IDynamicResourceRepository resourceRepository, final Class<? extends IDynamicResource> type,
					final INode resource, final INode relation) {
				return RelationQueryUtil.objectForRelation(resourceRepository, type, resource, relation);
			}
			@Override
			@CheckForNull
			public Object getDefault() {
				return null;
			}
		},
		/**
		 * The ToMe constants receive the object node first, as the static executeQuery passes it.
		 */
		ToMeSingle {
			@Override
			@CheckForNull
			public Object execute(final IDynamicResourceRepository repository, final Class<? extends IDynamicResource> type,
					final INode object, final INode relation) {
				return RelationQueryUtil.subjectForRelation(repository, type, object, relation);
			}
			@Override
			@CheckForNull
			public Object getDefault() {
				return null;
			}
		},
		ToMeList {
			@Override
			@Nonnull
			public Object execute(final IDynamicResourceRepository resourceRepository, final Class<? extends IDynamicResource> type,
					final INode object, final INode relation) {
				return RelationQueryUtil.subjectsForRelation(resourceRepository, type, object, relation);
			}
			@Override
			@Nonnull
			public Object getDefault() {
				return Collections.emptyList();
			}
		},
		/**
		 * The virtual default is MultiMapOrdered.emptyMap(), so unconnected callers get an empty
		 * multimap rather than null.
		 */
		MultiMap {
			@Override
			@Nonnull
			public Object execute(final IDynamicResourceRepository resourceRepository, final Class<? extends IDynamicResource> type,
					final INode resource, final INode relation) {
				return RelationQueryUtil.multiMapForDecoratingRelation(resourceRepository, type, resource, relation);
			}
			@Override
			@Nonnull
			public Object getDefault() {
				return MultiMapOrdered.emptyMap();
			}
		},
		Map {
			@Override
			@Nonnull
			public Object execute(final IDynamicResourceRepository resourceRepository, final Class<? extends IDynamicResource> type,
					final INode resource, final INode relation) {
				return RelationQueryUtil.mapForDecoratingRelation(resourceRepository, type, resource, relation);
			}
			@Override
			@Nonnull
			public Object getDefault() {
				return Collections.emptyMap();
			}
		},
		List {
			@Override
			@Nonnull
			public Object execute(final IDynamicResourceRepository resourceRepository, final Class<? extends IDynamicResource> type,
					final INode resource, final INode relation) {
				return RelationQueryUtil.objectsForRelation(resourceRepository, type, resource, relation);
			}
			@Override
			@Nonnull
			public Object getDefault() {
				return Collections.emptyList();
			}
		};
	}

	/**
	 * Callback for every property kind. The overload that runs is fixed by the static type of the
	 * value each _accept* method passes: single, list, map, multimap, or node and node list for
	 * refs.
	 */
	public interface IPropertyValueVisitor {

		<T> void visitAttribute(Class<T> type, final INode attribute, final @CheckForNull T value);

		<T> void visitAttribute(Class<T> type, final INode attribute, final List<T> values);

		<T extends IDynamicResource> void visitRelation(Class<T> type, final INode relation, final @CheckForNull T value);

		<T extends IDynamicResource> void visitRelation(Class<T> type, final INode relation, final List<T> values);

		<T extends IDynamicResource> void visitRelation(Class<T> type, final INode relation, final Map<Resource, T> map);

		<T extends IDynamicResource> void visitRelation(Class<T> type, final INode relation,
				final IMultiMapOrdered<Resource, T> multiMap);

		<T extends IResourceRef> void visitResourceRefRelation(Class<T> type, final INode relation,
				final @CheckForNull INode guid);

		<T extends IResourceRef> void visitResourceRefRelation(Class<T> type, final INode relation, final INodeList guids);
	}

	protected <T> void _acceptSingleAttribute(final Class<T> type, final INode attribute, final IPropertyValueVisitor visitor) {
		// The value goes through _getSingleAttribute, so an override is visited in place of the
		// repository value.
		visitor.visitAttribute(type, attribute, _getSingleAttribute(type, attribute));
	}

	protected <T> void _acceptListAttribute(final Class<T> type, final INode attribute, final IPropertyValueVisitor visitor) {
		visitor.visitAttribute(type, attribute, _getListAttribute(type, attribute));
	}

	protected <T extends IDynamicResource> void _acceptSingle(final Class<T> type, final INode relation,
			final IPropertyValueVisitor visitor) {
		visitor.visitRelation(type, relation, _getSingle(type, relation));
	}

	protected <T extends IDynamicResource> void _acceptList(final Class<T> type, final INode relation,
			final IPropertyValueVisitor visitor) {
		visitor.visitRelation(type, relation, _getList(type, relation));
	}

	protected <T extends IDynamicResource> void _acceptMap(final Class<T> type, final INode relation,
			final IPropertyValueVisitor visitor) {
		visitor.visitRelation(type, relation, _getMap(type, relation));
	}

	protected <T extends IDynamicResource> void _acceptMultiMap(final Class<T> type, final INode relation,
			final IPropertyValueVisitor visitor) {
		visitor.visitRelation(type, relation, _getMultiMap(type, relation));
	}

	protected <T extends IResourceRef> void _acceptSingleResourceRef(final Class<T> type, final INode relation,
			final IPropertyValueVisitor visitor) {
		// A missing ref is passed to the visitor as a null node.
		final IResourceRef value = _getSingleResourceRef(relation);
		visitor.visitResourceRefRelation(type, relation, value == null ? null : value.getGuid());
	}

	protected <T extends IResourceRef> void _acceptListResourceRef(final Class<T> type, final INode relation,
			final IPropertyValueVisitor visitor) {
		// Converts refs to their nodes; a null stored through _setList for this relation makes the
		// loop throw NullPointerException.
		final NodeList values = new NodeList();
		for (final IResourceRef value : _getListResourceRef(relation)) {
			values.add(value.getGuid());
		}
		visitor.visitResourceRefRelation(type, relation, values);
	}

	/**
	 * Creates the dynamic view for a resource, given its repository and a type map.
	 */
	public interface IDynamicResourceFactory {
		public IDynamicResource createResource(IDynamicResourceRepository repository, ITypeMap typeMap, Resource resource);
	}

}
