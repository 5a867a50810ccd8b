package ch.dalbenex.core.dependency;

/**
 * A set of dependencies.
 * <p>
 * A dependency set is invalid if one of the nested dependencies is invalid (see {@link IDependency}).
 * <p>
 * If a dependency set becomes invalid, it sends a invalid notification. This notification is also applied to all appended contexts.
 */
public interface IDependencySet extends IDependency
{
  // _dummy

  public static final IDependencySet DUMMY = new Stub()
  {
    @Override
    public String toString()
    {
      return "IDependencySet.Dummy";
    }
  };

  public abstract static class Stub extends IDependency.Stub implements IDependencySet
  {
  }
}
