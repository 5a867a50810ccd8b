/*
 * Resolves the nodes linked to a given node through a relation into typed dynamic resources taken
 * from a repository. Each public query first checks that the requested type is an interface. It
 * then packs its arguments into a read job and runs it through the repository's job executor; the
 * job's doExecuteOn does the selection and the resource lookup. Subject lists are sorted with
 * DynamicResourceComparator, while object lists keep the order Select yields. The two
 * decorating-relation queries share DecoratorObjectMappingCollector, which keys each related
 * object by the resource its statement decorates and hands every pair to a callback that fills
 * either a LinkedHashMap or an ordered multimap.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IMultiMapOrdered;
import ch.dalbenex.util.collection.MultiMapOrdered;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

public class RelationQueryUtil {
    
    /**
     * 
     * @param type the expected subject type
     * @param object the known object
     * @param relation the relation
     * @return the first subject, null if there is none
     */
    @CheckForNull
    public static <T extends IDynamicResource> T subjectForRelation(IDynamicResourceRepository repository, Class<T> type, INode object, INode relation) {
        // Because the list is already sorted by DynamicResourceComparator, the subject returned is
        // the first in that order, not the first one stored.
        return CollectionUtil.firstOrNull(subjectsForRelation(repository, type, object, relation));
    }
    
    /**
     * 
     * @param type the expected subject type as interface
     * @param object the known object
     * @param relation the relation
     * @return the sorted list of subjects, empty list if not defined
     */
    public static <T extends IDynamicResource> List<T> subjectsForRelation(IDynamicResourceRepository repository, Class<T> type, INode object, INode relation) {
        // The interface check runs before any job is built, so a class type fails here without
        // touching the executor.
        DynamicResourceRepository.assertIsInterface(type);
        return repository.getJobExecutor().execute(new SelectSubjectsForRelation<T>(repository, object, relation, type));
    }
    
    /**
     * Read job behind subjectsForRelation; equals and calculateHashCode cover all four inputs, so
     * two jobs built from equal arguments compare equal.
     */
    private static class SelectSubjectsForRelation<T extends IDynamicResource> extends ReadJobNonNull<List<T>> {
        private final IDynamicResourceRepository fRepository;
        private final INode fObject;
        private final Class<T> fType;
        private final INode fRelation;

        private SelectSubjectsForRelation(IDynamicResourceRepository repository, INode object, INode relation, Class<T> type) {
            super(true);
            fRepository = repository;
            fObject = object;
            fType = type;
            fRelation = relation;
        }

        @Override
        protected List<T> doExecuteOn(ISelectable selectable) {
            try {
                List<T> result = new ArrayList<T>();
                // The relation is passed before the known object, and Select returns the nodes
                // that stand as subject of a statement with that relation and object.
                for (INode node : Select.subjectsForRelation(selectable, fRelation, fObject)) {
                    // Every node is resolved to the requested interface type through the
                    // repository, so the list holds typed resources rather than raw nodes.
                    T instance = fRepository.getResource(fType, node);
                    result.add(instance);
                }
                // Sorting makes the order independent of how the selectable stores statements, and
                // subjectForRelation depends on it when it takes the first element.
                Collections.sort(result, DynamicResourceComparator.INSTANCE);
                return result;
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from selection or lookup is turned into an assertion
                // failure; throwing the value Assert.fail returns lets the method end without a
                // return statement.
                throw Assert.fail(e);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Comparing exact classes with getClass means an instance of a subclass is never equal
            // to an instance of this class.
            if (getClass() != obj.getClass())
                return false;
            SelectSubjectsForRelation<?> other = (SelectSubjectsForRelation<?>) obj;
            if (!fRelation.equals(other.fRelation))
                return false;
            if (!fRepository.equals(other.fRepository))
                return false;
            if (!fObject.equals(other.fObject))
                return false;
            if (!fType.equals(other.fType))
                return false;
            return true;
        }

        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            // The hash starts from the class hash and folds in each field as result * 31 +
            // fieldHash, in the same field order equals checks, so jobs of different classes with
            // equal fields usually hash differently.
            int result = getClass().hashCode();
            result = prime * result + fRelation.hashCode();
            result = prime * result + fRepository.hashCode();
            result = prime * result + fObject.hashCode();
            result = prime * result + fType.hashCode();
            return result;
        }
    }
    
    /**
     * 
     * @param type the expected object type
     * @param subject the known subject
     * @param relation the relation
     * @return the first object, null if there is none
     */
    @CheckForNull
    public static <T extends IDynamicResource> T objectForRelation(IDynamicResourceRepository repository, Class<T> type, INode subject, INode relation) {
        // The object list is not sorted, so this returns whichever object Select yielded first, or
        // null when the list is empty.
        return CollectionUtil.firstOrNull(objectsForRelation(repository, type, subject, relation));
    }
    
    /**
     * 
     * @param type the expected object type as interface
     * @param subject the known subject
     * @param relation the relation
     * @return the list of objects, empty list if not defined
     */
    public static <T extends IDynamicResource> List<T> objectsForRelation(IDynamicResourceRepository repository, Class<T> type, INode subject, INode relation) {
        DynamicResourceRepository.assertIsInterface(type);
        return repository.getJobExecutor().execute(new SelectObjectsForRelation<T>(repository, subject, relation, type));
    }
    
    /**
     * Returns, for the given node and relation, a map from each decorated resource to the related
     * object resolved as the type. When two statements decorate the same resource R with objects A
     * and then B, put replaces the value and the map ends as {R=B}, with R still at the position
     * of its first insertion.
     */
    public static <T extends IDynamicResource> Map<Resource, T> mapForDecoratingRelation(IDynamicResourceRepository repository, Class<T> type, INode resource, INode relation) {
        DynamicResourceRepository.assertIsInterface(type);
        return repository.getJobExecutor().execute(new SelectMapForDecoRelation<T>(repository, resource, relation, type));
    }
    
    /**
     * Read job behind mapForDecoratingRelation; it collects into a LinkedHashMap so entries keep
     * statement order.
     */
    static class SelectMapForDecoRelation<T extends IDynamicResource> extends ReadJobNonNull<Map<Resource, T>> {
        private final IDynamicResourceRepository fRepository;
        private final INode fSubject;
        private final INode fRelation;
        private final Class<T> fType;

        private SelectMapForDecoRelation(IDynamicResourceRepository repository, INode resource, INode relation, Class<T> type) {
            super(true);
            fRepository = repository;
            fSubject = resource;
            fRelation = relation;
            fType = type;
        }

        @Override
        protected Map<Resource, T> doExecuteOn(ISelectable selectable) {
            final LinkedHashMap<Resource, T> result = new LinkedHashMap<Resource, T>();
            // The collector reads statements through the repository's own job executor, not
            // through the selectable given to this method.
            new DecoratorObjectMappingCollector<T>(fRepository, fSubject, fRelation, fType) {
                @Override
                protected void collectMapping(Resource key, T object) {
                    // A later mapping for an existing key overwrites the earlier value, so only
                    // the last object per decorated resource survives.
                    result.put(key, object);
                }}.collect();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SelectMapForDecoRelation<?> other = (SelectMapForDecoRelation<?>) obj;
            if (!fRelation.equals(other.fRelation))
                return false;
            if (!fRepository.equals(other.fRepository))
                return false;
            if (!fSubject.equals(other.fSubject))
                return false;
            if (!fType.equals(other.fType))
                return false;
            return true;
        }

        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fRelation.hashCode();
            result = prime * result + fRepository.hashCode();
            result = prime * result + fSubject.hashCode();
            result = prime * result + fType.hashCode();
            return result;
        }
    }
    
    
    /**
     * Like mapForDecoratingRelation, but it keeps every object per decorated resource: for
     * statements R to A and then R to B the result holds R mapped to [A, B].
     */
    public static <T extends IDynamicResource> IMultiMapOrdered<Resource, T> multiMapForDecoratingRelation(IDynamicResourceRepository repository, Class<T> type, INode resource, INode relation) {
        DynamicResourceRepository.assertIsInterface(type);
        return repository.getJobExecutor().execute(new SelectMultiMapForDecoRelation<T>(repository, resource, relation, type));
    }
    
    /**
     * Read job behind multiMapForDecoratingRelation; its equality and hashing follow the same
     * field-by-field scheme as the other jobs.
     */
    static class SelectMultiMapForDecoRelation<T extends IDynamicResource> extends ReadJobNonNull<IMultiMapOrdered<Resource, T>> {
        private final IDynamicResourceRepository fRepository;
        private final INode fSubject;
        private final Class<T> fType;
        private final INode fRelation;

        private SelectMultiMapForDecoRelation(IDynamicResourceRepository repository, INode subject, INode relation, Class<T> type) {
            super(true);
            fRepository = repository;
            fSubject = subject;
            fType = type;
            fRelation = relation;
        }

        @Override
        protected IMultiMapOrdered<Resource, T> doExecuteOn(ISelectable selectable) {
            final MultiMapOrdered<Resource, T> result = new MultiMapOrdered<Resource, T>();
            new DecoratorObjectMappingCollector<T>(fRepository, fSubject, fRelation, fType) {
                @Override
                protected void collectMapping(Resource key, T object) {
                    // putAtEnd appends, so values under one key keep the order in which the
                    // statements were visited.
                    result.putAtEnd(key, object);
                }}.collect();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SelectMultiMapForDecoRelation<?> other = (SelectMultiMapForDecoRelation<?>) obj;
            if (!fRelation.equals(other.fRelation))
                return false;
            if (!fRepository.equals(other.fRepository))
                return false;
            if (!fSubject.equals(other.fSubject))
                return false;
            if (!fType.equals(other.fType))
                return false;
            return true;
        }

        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fRelation.hashCode();
            result = prime * result + fRepository.hashCode();
            result = prime * result + fSubject.hashCode();
            result = prime * result + fType.hashCode();
            return result;
        }
    }

    /**
     * Read job behind objectsForRelation; unlike the subjects job it returns the resources
     * unsorted.
     */
    private static class SelectObjectsForRelation<T extends IDynamicResource> extends ReadJobNonNull<List<T>> {
        private final IDynamicResourceRepository fRepository;
        private final INode fSubject;
        private final Class<T> fType;
        private final INode fRelation;

        private SelectObjectsForRelation(IDynamicResourceRepository repository, INode subject, INode relation, Class<T> type) {
            super(true);
            fRepository = repository;
            fSubject = subject;
            fType = type;
            fRelation = relation;
        }
        
        @Override
        protected List<T> doExecuteOn(ISelectable selectable) {
            try {
                List<T> result = new ArrayList<T>();
                // Here the known node is the subject and Select returns the objects of the
                // statements with that relation and subject.
                for (INode node : Select.objectsForRelation(selectable, fRelation, fSubject)) {
                    T instance = fRepository.getResource(fType, node);
                    result.add(instance);
                }
                return result;
            } catch (IllegalArgumentException e) {
                // As in the subjects job, an IllegalArgumentException becomes an assertion failure
                // rather than reaching the caller.
                throw Assert.fail(e);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SelectObjectsForRelation<?> other = (SelectObjectsForRelation<?>) obj;
            if (!fRelation.equals(other.fRelation))
                return false;
            if (!fRepository.equals(other.fRepository))
                return false;
            if (!fSubject.equals(other.fSubject))
                return false;
            if (!fType.equals(other.fType))
                return false;
            return true;
        }

        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fRelation.hashCode();
            result = prime * result + fRepository.hashCode();
            result = prime * result + fSubject.hashCode();
            result = prime * result + fType.hashCode();
            return result;
        }
    }
    
    /**
     * Walks the statements with the given subject and relation and hands out one (decorated
     * resource, resolved object) pair per statement; subclasses decide where each pair goes
     * through collectMapping.
     */
    abstract static class DecoratorObjectMappingCollector<T extends IDynamicResource> {
        private final IDynamicResourceRepository fRepository;
        private final INode fSubject;
        private final Class<T> fType;
        private final INode fRelation;

        protected DecoratorObjectMappingCollector(IDynamicResourceRepository repository, INode subject, INode relation, Class<T> type) {
            fRepository = repository;
            fSubject = subject;
            fType = type;
            fRelation = relation;
        }
        
        public void collect() {
            IReadJobExecutor executor = fRepository.getJobExecutor();
            // Statements are selected through the executor, so collect can run outside a job's
            // selectable.
            IStatementSet statements = Select.statementsForRelation(executor, fRelation, fSubject);
            for (Statement statement : statements) {
                // For each statement the node it decorates becomes the key of the mapping.
                INode decorated = Select.decoratedNode(executor, statement);
                // The key is null when the decorated node is not a Resource.
                Resource key = ObjectUtil.castOrNull(decorated, Resource.class);
                if (key == null) {
                    // Collection stops at the first statement whose decorated node is not a
                    // Resource. Pairs already passed to collectMapping remain in the caller's
                    // container, but the exception ends the job, so that partial result is never
                    // returned.
                    throw new DynamicResourceException(fType, statement.object(), "the decorated target is not a resource: " + statement.toString());
                }
                // The value is the statement's object, resolved to the requested type through the
                // repository.
                collectMapping(key, fRepository.getResource(fType, statement.object()));
            }
        }
        
        /**
         * Called once per statement in iteration order; the implementation decides how a repeated
         * key is handled.
         */
        protected abstract void collectMapping(Resource key, T object);

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Since getClass must match and every use is a separate anonymous subclass, collectors
            // created at different places never compare equal, even with equal fields.
            if (getClass() != obj.getClass())
                return false;
            DecoratorObjectMappingCollector<?> other = (DecoratorObjectMappingCollector<?>) obj;
            if (!fRelation.equals(other.fRelation))
                return false;
            if (!fRepository.equals(other.fRepository))
                return false;
            if (!fSubject.equals(other.fSubject))
                return false;
            if (!fType.equals(other.fType))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fRelation.hashCode();
            result = prime * result + fRepository.hashCode();
            result = prime * result + fSubject.hashCode();
            result = prime * result + fType.hashCode();
            return result;
        }
    }

    /**
     * The private constructor keeps the class from being instantiated; it only offers static
     * queries.
     */
    private RelationQueryUtil() {
    }
}
