package ch.dalbenex.core.scope;

import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.character.StringUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.file.IAsFile;
import ch.dalbenex.util.file.IAsFolder;

import java.util.Arrays;

/**
 * A scope with fixed dependencies. It adds scopes as dependencies to another
 * scope. The new scope has the given set of additional dependencies and,
 * if requested, the dependencies of the other scope.
 * <p>
 * The purpose of this class is to take a given scope and add additional
 * dependencies. Files and folders are looked up in the wrapped baseScope.
 * <p>
 * This object is immutable.
 */
public class DerivedScope extends AbstractResourceScope {
  private final IResourceScope fBaseScope;
  private final IImmutableOrderedSet<IResourceScope> fRequiredScopes;

  public DerivedScope(final IResourceScope baseScope, final boolean includeBaseDependencies, final IResourceScope... additionalDependencies) {
    this(baseScope, includeBaseDependencies, Arrays.asList(additionalDependencies));
  }

  public DerivedScope(final IResourceScope baseScope, final boolean includeBaseDependencies, final Iterable<IResourceScope> additionalDependencies) {
    this(createName(baseScope, additionalDependencies), baseScope, includeBaseDependencies, additionalDependencies);
  }

  public DerivedScope(final String name, final IResourceScope baseScope, final boolean includeBaseDependencies, final IResourceScope... additionalDependencies) {
    this(name, baseScope, includeBaseDependencies, Arrays.asList(additionalDependencies));
  }

  public DerivedScope(final String name, final IResourceScope baseScope, final boolean includeBaseDependencies, final Iterable<IResourceScope> additionalDependencies) {
    super(name);
    fBaseScope = baseScope;
    fRequiredScopes = calculateRequiredScopes(baseScope, includeBaseDependencies, additionalDependencies);
  }

  private static String createName(final IResourceScope baseScope, final Iterable<IResourceScope> additionalDependencies) {
    return ObjectUtil.getSimpleName(DerivedScope.class) + "[" + baseScope.getName() + "," + getNames(additionalDependencies) + "]";
  }


  /*
   * Joins the names of all given scopes with a ","
   */
  private static String getNames(final Iterable<IResourceScope> scopes) {
    return StringUtil.join(CollectionUtil.convert(scopes, new IConverter<IResourceScope, String>() {
      @Override
      public String convert(final IResourceScope from) {
        return from.getName();
      }
    }), ",");
  }

  /*
   * Create the scopes from the required scopes of the base scope and the additionalDependencies
   */
  private static IImmutableOrderedSet<IResourceScope> calculateRequiredScopes(final IResourceScope baseScope,
          final boolean includeBaseDependencies,
          final Iterable<IResourceScope> additionalDependencies) {
    final ImmutableOrderedSet.Builder<IResourceScope> dependencyBuilder = ImmutableOrderedSet.buildOrderedSet();
    if (includeBaseDependencies) {
      dependencyBuilder.addAll(baseScope.getRequiredScopes());
    }
    dependencyBuilder.addAll(additionalDependencies);
    return dependencyBuilder.createCollection();
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isModifiable() {
    return true;
  }

  @Override
  public boolean isAccessible() {
    return true;
  }

  @Override
  public IImmutableOrderedSet<IResourceScope> getRequiredScopes() {
    return fRequiredScopes;
  }

  @Override
  public IAsFolder getFolder(final String path) {
    return fBaseScope.getFolder(path);
  }

  @Override
  public IAsFile getFile(final String path) {
    return fBaseScope.getFile(path);
  }
}
