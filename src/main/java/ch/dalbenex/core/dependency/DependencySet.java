/*
 * Turns a group of collected dependencies into one dependency. When the group has several members,
 * it wraps them in a set that relays their change and invalidation events as its own. On close, a
 * builder picks DUMMY for no members, the lone member for one, or a factory-made set for more, and
 * acquireDependency hands that result to the caller. A set listens to its members once
 * initListeners runs, and it unhooks from and disposes them on disposal. Equality and hashing
 * depend on the concrete class and the member set.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import javax.annotation.CheckForNull;

public abstract class DependencySet extends RefCountedDependency implements IDependencySet
{
  public static abstract class AbstractBuilder extends AbstractDependencyCollector implements IBuilder
  {
    @CheckForNull
    private IDependency fResult = null;

    /**
     * Example: a set holding only dependency a yields a itself, so no set object is built for a
     * single member.
     */
    private IDependency createDependency(final IDependencyFactory pDependencyFactory, final IImmutableUnOrderedSet<IDependency> pDependencies)
    {
      switch (pDependencies.size())
      {
        case 0:
          return IDependency.DUMMY;
        case 1:
          return pDependencies.iterator().next();
        default:
          return createDependencySet(pDependencyFactory, pDependencies);
      }
    }

    protected abstract IDependency createDependencySet(final IDependencyFactory pDependencyFactory, final IImmutableUnOrderedSet<IDependency> pDependencies);

    @Override
    protected void internalClose(final IDependencyFactory pDependencyFactory, final IImmutableUnOrderedSet<IDependency> pDependencies)
    {
      fResult = createDependency(pDependencyFactory, pDependencies);
    }

    @Override
    public IDependency acquireDependency()
    {
      // Ownership passes to the caller: clearing the field means a later cleanup no longer
      // disposes the returned dependency.
      final IDependency result = ObjectUtil.checkForNull(fResult);
      fResult = null;
      return result;
    }

    public IDependency copyDependency()
    {
      // Unlike acquireDependency, this keeps the builder's result, so cleanup still disposes it
      // while the caller holds a copy.
      return ObjectUtil.checkForNull(fResult).copy();
    }

    @Override
    public IDependency closeAndAcquireDependency(final IDependencyFactory pDependencyFactory)
    {
      // Close must come first, since acquireDependency reads the fResult that internalClose fills.
      close(pDependencyFactory);
      return acquireDependency();
    }

    @Override
    public void cleanup()
    {
      super.cleanup();
      // Only a result not yet acquired is still held here, and only that one gets disposed.
      if (fResult != null)
      {
        fResult.dispose();
        fResult = null;
      }
    }
  }

  public static class Builder extends AbstractBuilder
  {
    private final Object fName;

    protected Builder(final Object pName)
    {
      fName = pName;
    }

    @Override
    protected IDependency createDependencySet(final IDependencyFactory pDependencyFactory, final IImmutableUnOrderedSet<IDependency> pDependencies)
    {
      return pDependencyFactory.createDependencySet(fName, pDependencies);
    }
  }

  public static class BuilderForKey extends AbstractBuilder
  {
    private final Object fKey;

    protected BuilderForKey(final Object pKey)
    {
      fKey = pKey;
    }

    @Override
    protected IDependency createDependencySet(final IDependencyFactory pDependencyFactory, final IImmutableUnOrderedSet<IDependency> pDependencies)
    {
      // Unlike Builder, which passes a name to createDependencySet, this passes the key to
      // createSingleKeyDependencySet.
      return pDependencyFactory.createSingleKeyDependencySet(fKey, pDependencies);
    }
  }

  public interface IBuilder extends IDependencyCollector
  {
    public IDependency acquireDependency();

    public IDependency closeAndAcquireDependency(IDependencyFactory pDependencyFactory);

    public void cleanup();

    public boolean isClosed();
  }

  private final IImmutableUnOrderedSet<IDependency> fDependencies;

  private final IContextDependencyListener fDependencyListener;

  /**
   * Computed once in the constructor from the class and the member set, neither of which is
   * reassigned afterwards.
   */
  private final int fHashCode;

  protected DependencySet(final IImmutableUnOrderedSet<IDependency> pDependencies)
  {
    fDependencies = pDependencies;
    fHashCode = calculateHashCode(getClass(), pDependencies);
    // Relays member events upward: a change calls this set's notifyChanged, and an invalidation
    // calls invalidateDependency with the same path.
    fDependencyListener = new IContextDependencyListener()
    {
      @Override
      public void dependencyChanged()
      {
        notifyChanged();
      }

      @Override
      public void dependencyInvalid(final IInvalidationPath pInvalidationPAth)
      {
        invalidateDependency(pInvalidationPAth);
      }
    };
  }

  /**
   * The constructor does not call this, so a subclass must call it after construction for each
   * member to report to fDependencyListener.
   */
  @Override
  protected void initListeners()
  {
    super.initListeners();
    for (final IDependency dependency : fDependencies)
    {
      dependency.addDependencyListener(fDependencyListener);
    }
  }

  protected static int calculateHashCode(final Class<? extends DependencySet> pClass, final Object pKey)
  {
    final int prime = 31;
    int result = pClass.hashCode();
    // Example: a class hash of 7 and a key hash of 5 give 7 * 31 + 5 = 222; large values wrap on
    // int overflow, and a null key throws.
    result = prime * result + pKey.hashCode();
    return result;
  }

  @Override
  protected void internalDispose()
  {
    // All listeners are removed in a first pass before any member is disposed in the second.
    for (final IDependency dependency : fDependencies)
    {
      dependency.removeDependencyListener(fDependencyListener);
    }
    for (final IDependency dependency : fDependencies)
    {
      dependency.dispose();
    }
  }

  public IImmutableUnOrderedSet<IDependency> getDependencies()
  {
    return fDependencies;
  }

  @Override
  public String toString()
  {
    return getClass().getName() + fDependencies;
  }

  @Override
  public void debugPrintNested(final IReadJobExecutor pJobExecutor, final IDebugWriter pWriter)
  {
    // Prints this set's class name, then each member's nested output in iteration order, and
    // flushes once at the end.
    debugPrint(pJobExecutor, pWriter, Filter.<Object>includeAll());
    for (final IDependency dependency : fDependencies)
    {
      dependency.debugPrintNested(pJobExecutor, pWriter);
    }
    pWriter.flush();
  }

  @Override
  public void debugPrint(final IReadJobExecutor pJobExecutor, final IDebugWriter pWriter, final IFilter<Object> pKeyFilter)
  {
    pWriter.println(getClass().getName());
  }

  @Override
  public int hashCode()
  {
    return fHashCode;
  }

  @Override
  public boolean equals(final Object pObj)
  {
    if (this == pObj)
      return true;
    if (pObj == null)
      return false;
    // Requires an exact class match, so sets of different subclasses with equal members are
    // unequal, just as their hash codes mix in the class.
    if (getClass() != pObj.getClass())
      return false;
    final DependencySet other = (DependencySet)pObj;
    if (!fDependencies.equals(other.fDependencies))
      return false;
    return true;
  }

  // _construction
  public static IBuilder build(final Object pName)
  {
    return new Builder(pName);
  }

  public static IBuilder buildForKey(final Object pKey)
  {
    return new BuilderForKey(pKey);
  }
}
