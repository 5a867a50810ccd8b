/*
 * Memoizes another object factory provider. Each create method looks up a factory by its arguments
 * in the map kept for that kind of factory. It asks the wrapped provider only on a miss and stores
 * the result for later calls. The six maps are separate, so the same class passed to
 * createNodeUseRefFactory and to createNodeOwnFactory yields distinct entries. Nothing here
 * removes entries.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.metaelement.IElementEnum;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.MultiKey;

public class ObjectFactoryCache implements IObjectFactoryProvider {

   /**
    * Delegate consulted on cache misses; the no-argument constructor uses
    * ObjectFactoryProvider.INSTANCE.
    */
   private final IObjectFactoryProvider fFactoryProvider;
   
   /**
    * Keyed by executor, type and attribute id together. The same type and attribute with a
    * different executor gives a separate factory.
    */
   private final IMap<MultiKey.MultiKey3<IReadJobExecutor, Class<?>, INode>, IObjectFactory<?>> fAttributeFactories;
   
   private final IMap<Class<?>, IObjectFactory<?>> fEnumUseRefFactories;
   /**
    * Keyed by model, model factory and element class. A new model or model factory therefore
    * always misses the cache once.
    */
   private final IMap<MultiKey.MultiKey3<IModel, IAsModelElementFactory, Class<?>>, IObjectFactory<?>> fModifiableElementUseRefFactories;
   private final IMap<Class<?>, IObjectFactory<?>> fNodeUseRefFactories;
   
   private final IMap<MultiKey.MultiKey3<IModel, IAsModelElementFactory, Class<?>>, IObjectFactory<?>> fModifiableElementOwnFactories;
   private final IMap<Class<?>, IObjectFactory<?>> fNodeOwnFactories;
   
   public ObjectFactoryCache() {
      this(ObjectFactoryProvider.INSTANCE);
   }
   
   public ObjectFactoryCache(IObjectFactoryProvider factoryProvider) {
      fFactoryProvider = factoryProvider;
      
      fAttributeFactories = createHashMap();
      
      fEnumUseRefFactories = createHashMap();
      fModifiableElementUseRefFactories = createHashMap();
      fNodeUseRefFactories = createHashMap();
      
      fModifiableElementOwnFactories = createHashMap();
      fNodeOwnFactories = createHashMap();
   }
   
   private static <K, V> IMap<K, V> createHashMap() {
      return new HashMap<K, V>();
   }

   @SuppressWarnings("unchecked")
   @Override
   public <T> IObjectFactory<T> createAttributeFactory(IReadJobExecutor readJobExecutor, Class<T> type, INode attributeId) {
      // The key is built on every call, even on a hit; a hit relies on the three parts' equality.
      MultiKey.MultiKey3<IReadJobExecutor, Class<?>, INode> keys = new MultiKey.MultiKey3<IReadJobExecutor, Class<?>, INode>(readJobExecutor, type, attributeId);
      IObjectFactory<?> factory = fAttributeFactories.get(keys);
      if (factory == null) {
         factory = fFactoryProvider.createAttributeFactory(readJobExecutor, type, attributeId);
         fAttributeFactories.put(keys, factory);
      }
      // The unchecked cast holds because the key includes the class, so the stored factory was
      // created for the same Class<T>.
      return (IObjectFactory<T>) ObjectUtil.castIgnoreWarning(factory);
   }

   @SuppressWarnings("unchecked")
   @Override
   public <T extends Enum<T> & IElementEnum<T>> IObjectFactory<T> createEnumUseRefFactory(Class<T> type) {
      // Enum factories depend only on the enum class.
      IObjectFactory<?> factory = fEnumUseRefFactories.get(type);
      if (factory == null) {
         factory = fFactoryProvider.createEnumUseRefFactory(type);
         fEnumUseRefFactories.put(type, factory);
      }
      return (IObjectFactory<T>) ObjectUtil.castIgnoreWarning(factory);
   }

   @SuppressWarnings("unchecked")
   @Override
   public <T extends IModifiableElement> IObjectFactory<T> createModifiableElementUseRefFactory(IModel model, IAsModelElementFactory modelFactory, Class<T> type) {
      MultiKey.MultiKey3<IModel, IAsModelElementFactory, Class<?>> keys = new MultiKey.MultiKey3<IModel, IAsModelElementFactory, Class<?>>(model, modelFactory, type);
      IObjectFactory<?> factory = fModifiableElementUseRefFactories.get(keys);
      if (factory == null) {
         factory = fFactoryProvider.createModifiableElementUseRefFactory(model, modelFactory, type);
         fModifiableElementUseRefFactories.put(keys, factory);
      }
      return (IObjectFactory<T>) ObjectUtil.castIgnoreWarning(factory);
   }

   @SuppressWarnings("unchecked")
   @Override
   public <T extends INode> IObjectFactory<T> createNodeUseRefFactory(Class<T> type) {
      IObjectFactory<?> factory = fNodeUseRefFactories.get(type);
      if (factory == null) {
         factory = fFactoryProvider.createNodeUseRefFactory(type);
         fNodeUseRefFactories.put(type, factory);
      }
      return (IObjectFactory<T>) ObjectUtil.castIgnoreWarning(factory);
   }

   @SuppressWarnings("unchecked")
   @Override
   public <T extends IModifiableElement> IObjectFactory<T> createModifiableElementOwnFactory(IModel model, IAsModelElementFactory modelFactory, Class<T> type) {
      // Same key shape as the use-ref map but a different map, so own and use-ref factories are
      // never shared.
      MultiKey.MultiKey3<IModel, IAsModelElementFactory, Class<?>> keys = new MultiKey.MultiKey3<IModel, IAsModelElementFactory, Class<?>>(model, modelFactory, type);
      IObjectFactory<?> factory = fModifiableElementOwnFactories.get(keys);
      if (factory == null) {
         factory = fFactoryProvider.createModifiableElementOwnFactory(model, modelFactory, type);
         fModifiableElementOwnFactories.put(keys, factory);
      }
      return (IObjectFactory<T>) ObjectUtil.castIgnoreWarning(factory);
   }

   @SuppressWarnings("unchecked")
   @Override
   public <T extends INode> IObjectFactory<T> createNodeOwnFactory(Class<T> type) {
      // Keyed on the node class alone, separately from the use-ref node map.
      IObjectFactory<?> factory = fNodeOwnFactories.get(type);
      if (factory == null) {
         factory = fFactoryProvider.createNodeOwnFactory(type);
         fNodeOwnFactories.put(type, factory);
      }
      return (IObjectFactory<T>) ObjectUtil.castIgnoreWarning(factory);
   }

}
