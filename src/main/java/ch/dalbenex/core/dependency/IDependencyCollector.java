package ch.dalbenex.core.dependency;

import net.jcip.annotations.NotThreadSafe;

/**
 * interface used to collect dependencies
 */
@NotThreadSafe
public interface IDependencyCollector 
{
  /**
   * convenient dummy that disposes the dependency directly
   */
  public static final IDependencyCollector DUMMY = new IDependencyCollector()
  {
    @Override
    public void add(final IDependency pDependency)
    {
      pDependency.dispose();
    }

    @Override
    public void close(final IDependencyFactory pFactory)
    {
    }
  };
  
  public void add(final IDependency pDependency);
  
  /**
   * Called to finish collection of dependencies. No more dependencies will be added later
   * 
   * @param pDependencyFactory
   *          used to create dependency sets if necessary
   */
  public void close(final IDependencyFactory pDependencyFactory);
}
