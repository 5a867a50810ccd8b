/*
 * Supplies IConverter instances that pull parts out of statements and packaged resources, plus
 * converters that query names, namespaces and packages through a read executor. Stateless
 * converters are kept as shared singletons and handed out by the accessor methods. Converters that
 * need an executor or package are built on each call. extractResources yields a factory that
 * filters while converting, and concat chains two converters into one.
 */
package ch.dalbenex.core.util;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.filter.FilteredConvertingIterable;
import ch.dalbenex.util.filter.MoveNextIterator;

/**
 * Provides common useful field and iterator converter
 */
public final class Convert {

  /**
   * Pairs the statement's package with its object.
   */
  protected static class PackageAndObjectFromStatementExtractor implements IConverter<Statement, PackagedResource> {
    @Override
    public PackagedResource convert(Statement from) {
      return new PackagedResource(from.getPackage(), from.object());
    }
  }

  /**
   * Pairs the statement's package with its subject.
   */
  protected static class PackageAndSubjectFromStatementExtractor implements IConverter<Statement, PackagedResource> {
    @Override
    public PackagedResource convert(Statement from) {
      return new PackagedResource(from.getPackage(), from.subject());
    }
  }

  protected static class ObjectFromStatementExtractor implements IConverter<Statement, INode> {
    @Override
    public INode convert(Statement from) {
      return from.object();
    }
  }

  protected static class PredicateFromStatementExtractor implements IConverter<Statement, INode> {
    @Override
    public INode convert(Statement from) {
      return from.predicate();
    }
  }

  protected static class SubjectFromStatementExtractor implements IConverter<Statement, INode> {
    @Override
    public INode convert(Statement from) {
      return from.subject();
    }
  }

  protected static class ExtractStatementPackages implements IConverter<Statement, Package> {
    @Override
    public Package convert(Statement from) {
      return from.getPackage();
    }
  }

  protected static class ExtractResourcePackages implements IConverter<PackagedResource, Package> {
    @Override
    public Package convert(PackagedResource from) {
      return from.getPackage();
    }

  }

  
  protected static class ExtractNodes implements IConverter<PackagedResource, INode> {
    @Override
    public INode convert(PackagedResource from) {
      return from.getResource();
    }
  }

  /**
   * Each conversion runs a simple-name query through the executor given at construction.
   */
  protected static class NameOfExtractor implements IConverter<INode, String> {

    private final IReadJobExecutor fExecutor;

    public NameOfExtractor(IReadJobExecutor executor) {
      fExecutor = executor;
    }

    public String convert(INode from) {
      return Select.simpleName(fExecutor, from);
    }
  }

  /**
   * These converters hold no state, so one instance of each is shared by all callers.
   */
  private static final IConverter<PackagedResource, INode>    EXTRACT_NODES       = new ExtractNodes();
  private static final IConverter<PackagedResource, Package>  EXTRACT_RESOURCE_PACKAGES = new ExtractResourcePackages();
  private static final IConverter<Statement, Package>         EXTRACT_STATEMENT_PACKAGES = new ExtractStatementPackages();
  private static final IConverter<Statement, INode>     EXTRACT_SUBJECT_FROM_STATEMENT   = new SubjectFromStatementExtractor();
  private static final IConverter<Statement, INode>     EXTRACT_PREDICATE_FROM_STATEMENT = new PredicateFromStatementExtractor();
  private static final IConverter<Statement, INode>     EXTRACT_OBJECT_FROM_STATEMENT    = new ObjectFromStatementExtractor();
  private static final IConverter<Statement, PackagedResource> EXTRACT_PACKAGE_AND_SUBJECT_FROM_STATEMENT = new PackageAndSubjectFromStatementExtractor();
  private static final IConverter<Statement, PackagedResource> EXTRACT_PACKAGE_AND_OBJECT_FROM_STATEMENT  = new PackageAndObjectFromStatementExtractor();

  private Convert() {
  }

  public static IConverter<PackagedResource, INode> extractNodes() {
    return EXTRACT_NODES;
  }
  
  /**
   * A factory extracting from an iterator over objects an iterator over resources. Only the resources are selected.
   */
  public static FilteredConvertingIterable.IMoveNextFactory<PackagedResource, Resource> extractResources() {
    // Each create call wraps a source sequence in a new filtering sequence with its own current
    // element.
    return new FilteredConvertingIterable.IMoveNextFactory<PackagedResource, Resource>() {

      public MoveNextIterator.IMoveNext<Resource> create(final MoveNextIterator.IMoveNext<PackagedResource> source) {
        return new MoveNextIterator.AbstractMoveNext<Resource>() {

          @Override
          public boolean moveNext() {
            // Skips any element whose node is not a Resource, since castOrNull then yields null,
            // and returns false once the source is exhausted.
            while (source.moveNext()) {
              Resource resource = ObjectUtil.castOrNull(source.current().getResource(), Resource.class);
              if (resource != null) {
                // Stores the match before returning true, so the caller can read it as the current
                // element.
                setCurrent(resource);
                return true;
              }
            }
            return false;
          }
        };
      }
    };
  }

  
  /**
   * Extract {@link Statement#subject()} out of an {@link Iterator} of {@link Statement}s.
   */
  public static IConverter<Statement, INode> extractSubjectFromStatement() {
    return EXTRACT_SUBJECT_FROM_STATEMENT;
  }

  /**
   * Extract {@link Statement#predicate()} out of an {@link Iterator} of {@link Statement}s.
   */
  public static IConverter<Statement, INode> extractPredicateFromStatement() {
    return EXTRACT_PREDICATE_FROM_STATEMENT;
  }

  /**
   * Extract {@link Statement#object()} out of an {@link Iterator} of {@link Statement}s.
   */
  public static IConverter<Statement, INode> extractObjectFromStatement() {
    return EXTRACT_OBJECT_FROM_STATEMENT;
  }

  /**
   * Extract a {@link PackagedResource} from an {@link Iterator} of {@link Statement}s.
   */
  public static IConverter<Statement, PackagedResource> extractPackageAndSubjectFromStatement() {
    return EXTRACT_PACKAGE_AND_SUBJECT_FROM_STATEMENT;
  }

  public static IConverter<Statement, PackagedResource> extractPackageAndObjectFromStatement() {
    return EXTRACT_PACKAGE_AND_OBJECT_FROM_STATEMENT;
  }

  public static IConverter<PackagedResource, Package> extractResourcePackages() {
    return EXTRACT_RESOURCE_PACKAGES;
  }
  
  public static IConverter<Statement, Package> extractStatementPackages() {
    return EXTRACT_STATEMENT_PACKAGES;
  }
  
  
  /**
   * Runs a namespace query through the executor for every resource converted; a new converter is
   * built on each call.
   */
  public static IConverter<PackagedResource, String> extractResourceNamespaces(final IReadJobExecutor executor) {
    return new IConverter<PackagedResource, String>() {
      @Override
      public String convert(PackagedResource resource) {
        return Select.namespace(executor, resource);
      }
    };
  }
  
  /**
   * Asks the executor which package a node belongs to, once per conversion.
   */
  public static IConverter< ? super INode, PackagedResource> toPackagedResource(final IReadJobExecutor executor) {
    return new IConverter<INode, PackagedResource>() {
      public PackagedResource convert(INode from) {
        return Select.asPackagedResource(executor, from);
      }
    };
  }
  
  /**
   * Pairs every node with the one fixed package, without any query.
   */
  public static IConverter< ? super INode, PackagedResource> toPackagedResource(final Package pkg) {
    return new IConverter<INode, PackagedResource>() {
      public PackagedResource convert(INode from) {
        return new PackagedResource(pkg, from);
      }
    };
  }
  
  /**
   * Provides a converter of {@link INode}. The returned converter converts the given resource to its simple name.
   */
  public static IConverter<INode, String> queryNameOf(final IReadJobExecutor executor) {
    return new NameOfExtractor(executor);
  }
  
  /**
   * Feeds the first converter's output into the second. For example,
   * concat(extractPackageAndSubjectFromStatement(), extractResourcePackages()) maps a statement to
   * its package. The wildcard lets the first converter return any subtype of the second's input.
   */
  public static <S, T, E> IConverter<S, T> concat(final IConverter<S, ? extends E> converter1, final IConverter<E, T> converter2) {
    return new IConverter<S, T>() {
      @Override
      public T convert(S from) {
        return converter2.convert(converter1.convert(from));
      }
    };
  }
  
}
