package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.SingleNodeSet;

import java.util.Iterator;

import javax.annotation.CheckForNull;

public abstract class SelectUniqueResourceAspectImpl<T> extends SelectSingleResourceAspectImpl<T> {

   private static final Resource ASPECT_MERGE_STRATEGY = CorePackage.AspectMergeStrategy_Unique;

   private SelectUniqueResourceAspectImpl(INode resource, Class<T> aspectInterface, boolean forInstance) {
      super(resource, aspectInterface, forInstance);
   }

   public static <T> SelectUniqueResourceAspectImpl<T> forClass(INode clazz, Class<T> aspectInterface) {
      return onResource(clazz, aspectInterface);
   }

   /**
    * Selects the aspect implementation declared on the given predicate or its super relations
    * by an aspects implements association targeting the given aspect interface.
    *
    * @param predicate the predicate whose super relations are searched.
    * @param aspectInterface the interface for which to search for an implementation.
    * @return a new aspect implementation object, which can be executed.
    */
   public static <T> SelectUniqueResourceAspectImpl<T> forPredicate(INode predicate,
         Class<T> aspectInterface) {
      return new SelectUniqueResourceAspectImpl<T>(predicate, aspectInterface, false) {

         @Override
         protected INodeSet getDeclaringResources(ISelectable selectable, INode predicate_) {
            return Select.superRelations(selectable, predicate_);
         }

         @Override
         protected Iterator<Statement> createAspectImplIterator(IStatementSet aspects) {
            return aspects.reverseIterator();
         }
      };
   }

   public static <T> SelectUniqueResourceAspectImpl<T> onResource(INode resource,
         Class<T> aspectInterface) {
      return new SelectUniqueResourceAspectImpl<T>(resource, aspectInterface, false) {

         @Override
         protected INodeSet getDeclaringResources(ISelectable selectable, INode resource_) {
            return new SingleNodeSet(resource_);
         }

         @Override
         protected Iterator<Statement> createAspectImplIterator(IStatementSet aspects) {
            return aspects.iterator();
         }
      };
   }

   public static <T> SelectUniqueResourceAspectImpl<T> forResource(IReadJobExecutor executor,
         INode resource, Class<T> aspectInterface) {
      return forResourcesOfType(Select.shallowType(executor, resource), aspectInterface);
   }

   /**
    * Selects the aspect implementation for resources of the given type.
    * See also {@link #forResource(IReadJobExecutor, INode, Class)}.
    *
    * @param clazz the type whose superclasses are searched for an aspects implements association targeting the given aspect interface.
    * @param aspectInterface the interface for which to search for an implementation.
    * @return a new aspect implementation object, which can be executed.
    */
   public static <T> SelectUniqueResourceAspectImpl<T> forResourcesOfType(INode clazz,
         Class<T> aspectInterface) {
      return new SelectUniqueResourceAspectImpl<T>(clazz, aspectInterface, true) {

         @Override
         protected INodeSet getDeclaringResources(ISelectable selectable, INode clazz_) {
            return Select.superclasses(selectable, clazz_);
         }

         @Override
         protected Iterator<Statement> createAspectImplIterator(IStatementSet aspects) {
            return aspects.iterator();
         }
      };
   }

   @Override
   @CheckForNull
   protected DeclaredAspectImpl doExecuteOn(ISelectable selectable) {
      return findAspectImpl(selectable, ASPECT_MERGE_STRATEGY);
   }

}
