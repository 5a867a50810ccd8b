/*
 * Stores each root resource as a file named by its GUID plus the extension below, inside package
 * folders under a root folder, and reads and writes that content through an IResourceConverter. A
 * folder listener registered in the constructor turns file and subfolder events under the
 * configured locations into scope, package and resource notifications for the registered
 * IResourceChangeListeners. Loading a missing or out-of-sync file yields a PatchDataExtractor
 * instead of file content. Saving goes through an ISaveResourceTaskExecutor, retries IOExceptions
 * as the IExceptionHandler decides, and reports the outcome through a latch and a finish callback.
 * getAllRootResources walks each location recursively to list the stored resources.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.file.IAsFolderListener;
import ch.dalbenex.core.file.IObservableAsFolder;
import ch.dalbenex.core.listener.IResourceChangeListener;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.character.PathUtil;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.file.IAsFile;
import ch.dalbenex.util.file.IAsFolder;
import ch.dalbenex.util.file.OutOfSyncException;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;
import ch.dalbenex.util.run.IJoinable;
import ch.dalbenex.util.run.JoinableLatch;
import ch.dalbenex.util.run.JoinableProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * This implementation reads from a folder of files, one file per root resource. The content of
 * each file is read and written by the {@link IResourceConverter}.
 * 
 * <p>
 * If no file is available then a {@link PatchDataExtractor} is returned.
 * 
 * @see XMLResourceConverter_5_6
 */

public class ResourceStore implements IResourceStore {
  /**
   * Used both to build resource file names and in the isResourceFile pattern, so changing it
   * changes which existing files are recognized.
   */
  public final static String FILE_EXTENSION = "asr";
  public final static String CONFLICT_MERGE_POSTFIX = ".mine";
  public final static String WORKING_MERGE_POSTFIX = ".working";
  /**
   * Receives the notifications translated from folder events; addResourceChangeListener returns
   * the handle for each added listener.
   */
  protected final ListenerList<IResourceChangeListener> fResourceStoreListeners = new ListenerList<>();
  protected final IObservableAsFolder fRootFolder;
  protected final IResourceScope fScope;
  /**
   * All location entries below the root folder.
   */
  protected final Set<String> fLocations;
  protected final IResourceConverter fConverter;
  protected final IExceptionHandler fExceptionHandler;
  protected final List<IObservableAsFolder> fObservedFolders;
  /**
   * Set by the first dispose so that a second call fails the assertion there.
   */
  private boolean fDisposed = false;

  /**
   * Uses XMLResourceConverter_5_6.INSTANCE and a new ThrowingExceptionHandler as the converter and
   * save error handler.
   */
  public ResourceStore(final IObservableAsFolder folder,
      final IResourceScope scope, final Set<String> locations) {
    this(folder, scope, locations, XMLResourceConverter_5_6.INSTANCE,
        new ThrowingExceptionHandler());
  }

  public ResourceStore(final IObservableAsFolder folder,
      final IResourceScope scope, final Set<String> locations,
      IResourceConverter converter,
      final IExceptionHandler exceptionHandler) {
    fRootFolder = folder;
    fScope = scope;
    fLocations = locations;
    fConverter = converter;
    fExceptionHandler = exceptionHandler;
    // Must stay after the field assignments: setUpRootFolderListeners reads fLocations.size() at
    // once, and the listener reads fLocations and fScope whenever an event arrives.
    fObservedFolders = setUpRootFolderListeners();
  }

  private List<IObservableAsFolder> setUpRootFolderListeners() {
    List<IObservableAsFolder> list = new ArrayList<>(fLocations.size());
    fRootFolder.addChangeListener(new IAsFolderListener() {

      @Override
      public void beginTransaction() {
        notifyBeginTransaction();
      }

      @Override
      public void endTransaction() {
        notifyEndTransaction();
      }

      @Override
      public void postFileChanged(String subpath, String filename) {
        // Events for files that fail isResourceFile, or that lie outside every location, are
        // dropped without notification.
        Package pkg = getResourcePackageLocation(subpath, filename);
        if (pkg == null) {
          return;
        }
        notifyResourceChanged(pkg, createResourceFromFileName(filename));
      }

      @Override
      public void postFileCreated(String subpath, String filename) {
        Package pkg = getResourcePackageLocation(subpath, filename);
        if (pkg == null) {
          return;
        }
        notifyResourceCreated(pkg, createResourceFromFileName(filename));
      }

      @Override
      public void postFileDeleted(String subpath, String filename) {
        Package pkg = getResourcePackageLocation(subpath, filename);
        if (pkg == null) {
          return;
        }
        notifyResourceDeleted(pkg, createResourceFromFileName(filename));
      }

      @Override
      public void postSubpathCreated(String subpath) {
        // An empty subpath is the root folder itself, which maps to the whole scope rather than to
        // a package.
        if (subpath.isEmpty()) {
          notifyScopeCreated(fScope);
          return;
        }
        Package pkg = getPackageForLocation(subpath);
        if (pkg == null) {
          return;
        }
        notifyPackageCreated(pkg);
      }

      @Override
      public void postSubpathDeleted(String subpath) {
        if (subpath.isEmpty()) {
          notifyScopeDeleted(fScope);
          return;
        }
        Package pkg = getPackageForLocation(subpath);
        if (pkg == null) {
          return;
        }
        notifyPackageDeleted(pkg);
      }

      @CheckForNull
      private Package getResourcePackageLocation(String subpath, String filename) {
        Package pkg = getPackageForLocation(subpath);
        if (!isResourceFile(filename) || pkg == null) {
          return null;
        }
        return pkg;
      }

      @CheckForNull
      private Package getPackageForLocation(String subpath) {
        // The first location that is a path prefix of subpath wins, so when locations nest, the
        // iteration order of fLocations decides the package; no match means the event is ignored.
        for (String location : fLocations) {
          if (PathUtil.isPathPrefix(location, subpath)) {
            return Package.create(fScope, location, PathUtil.removePrefix(subpath, location));
          }
        }
        return null;
      }
    });
    return list;
  }

  /**
   * Each notify method calls the matching method on every registered listener, synchronously, on
   * the thread that delivered the folder event.
   */
  private void notifyBeginTransaction() {
    for (IResourceChangeListener persistenceModificationListener : fResourceStoreListeners) {
      persistenceModificationListener.beginTransaction();
    }
  }

  private void notifyEndTransaction() {
    for (IResourceChangeListener persistenceModificationListener : fResourceStoreListeners) {
      persistenceModificationListener.endTransaction();
    }
  }

  private void notifyScopeCreated(IResourceScope created) {
    for (IResourceChangeListener persistenceModificationListener : fResourceStoreListeners) {
      persistenceModificationListener.postScopeCreated(created);
    }
  }

  private void notifyScopeDeleted(IResourceScope delete) {
    for (IResourceChangeListener persistenceModificationListener : fResourceStoreListeners) {
      persistenceModificationListener.postScopeDeleted(delete);
    }
  }

  private void notifyPackageDeleted(Package delete) {
    for (IResourceChangeListener persistenceModificationListener : fResourceStoreListeners) {
      persistenceModificationListener.postPackageDeleted(delete);
    }
  }

  private void notifyPackageCreated(Package create) {
    for (IResourceChangeListener persistenceModificationListener : fResourceStoreListeners) {
      persistenceModificationListener.postPackageCreated(create);
    }
  }

  private void notifyResourceDeleted(Package pkg, Resource resource) {
    for (IResourceChangeListener persistenceModificationListener : fResourceStoreListeners) {
      persistenceModificationListener.postResourceDeleted(pkg, resource);
    }
  }

  private void notifyResourceCreated(Package pkg, Resource resource) {
    for (IResourceChangeListener persistenceModificationListener : fResourceStoreListeners) {
      persistenceModificationListener.postResourceCreated(pkg, resource);
    }
  }

  private void notifyResourceChanged(Package pkg, Resource resource) {
    for (IResourceChangeListener persistenceModificationListener : fResourceStoreListeners) {
      persistenceModificationListener.postResourceChanged(pkg, resource);
    }
  }

  private IAsFolder getFolder(Package pkg) {
    // An empty sub-path means the root folder itself, so getSubFolder is not asked for an empty
    // name.
    if (pkg.getSubPathWithLocation().length() == 0) {
      return fRootFolder;
    }
    return fRootFolder.getSubFolder(pkg.getSubPathWithLocation());
  }

  @Override
  public boolean packageExists(Package pkg) {
    return getFolder(pkg).exists();
  }

  @Override
  public void createPackage(Package pkg) {
    IAsFolder folder = getFolder(pkg);
    // Creating a package whose folder already exists fails this assertion; an IOException from
    // create is rethrown through Assert.fail.
    Assert.assertFalse("This FileStore already contains the package " + pkg, folder.exists());
    try {
      folder.create();
    } catch (IOException e) {
      throw Assert.fail(e);
    }
  }

  private static String fileName(INode resource) {
    // Only Resource nodes are supported; the file name is built from the Resource's toString
    // value.
    Assert.assertTrue("not a Resource", resource instanceof Resource);
    return createResourceFileName(((Resource) resource).toString());
  }

  @Override
  public IRootResourceContent loadResource(Package pkg, INode resource)
      throws InvalidContentException {
    IAsFile file = getFolder(pkg).getFile(fileName(resource));
    // A missing file is not an error: the caller gets a PatchDataExtractor for the package and
    // resource instead.
    if (!file.exists()) {
      return new PatchDataExtractor(pkg, resource);
    }
    return readPatchFromFile(pkg, resource, file);
  }

  @Override
  public void saveResource(final ISaveResourceTaskExecutor executor) {
    // The executor decides when and on which thread the task runs.
    executor.executeSaveTask(new ISaveResourceTask() {

      @Override
      public void saveResource(final Package pkg, final INode resource,
          final IMap<INode, ? extends IPredicateSet> statements, JoinableProxy joinable,
          IFinishCallback callback) {
        JoinableLatch latch = new JoinableLatch();
        // The latch is placed in the caller's proxy before the first attempt, so anyone joining
        // waits for the final outcome; saveResourceLoop runs again only while the handler answers
        // RETRY.
        joinable.set(latch);
        while (saveResourceLoop(pkg, resource, statements, latch, callback));
      }

      private boolean saveResourceLoop(final Package pkg, final INode resource,
          final IMap<INode, ? extends IPredicateSet> statements, JoinableLatch latch,
          IFinishCallback callback) {
        try {
          // On success the callback gets trySaveResource's result with true, the latch opens as
          // succeeded, and the loop stops.
          callback.finish(trySaveResource(pkg, resource, statements), true);
          latch.succeeded();
          return false;
        } catch (IOException exception) {
          // ABORT is the default so that, if handleException throws, the finally block still
          // finishes the callback and cancels the latch.
          IExceptionHandler.Resolution resolution = IExceptionHandler.Resolution.ABORT;
          try {
            resolution = fExceptionHandler.handleException(exception);
          } finally {
            // also when the handler throws: else the latch stays closed and save() waits forever
            if (resolution != IExceptionHandler.Resolution.RETRY) {
              callback.finish(false, false);
              latch.canceled();
            }
          }
          // RETRY repeats the whole trySaveResource from scratch; any other resolution ends the
          // loop with the latch already canceled.
          return resolution == IExceptionHandler.Resolution.RETRY;
        } catch (Throwable t) {
          // Any non-IO failure also reports failure and cancels the latch before rethrowing, so no
          // joiner is left waiting.
          callback.finish(false, false);
          latch.canceled();
          throw t;
        }
      }
    });
  }

  @Override
  public final IJoinable saveResource(final Package pkg, final INode resource,
      final IMap<INode, ? extends IPredicateSet> statements, IFinishCallback callback) {
    // The executor below runs the task at once on the calling thread; with this class's
    // saveResource(executor) the save is done before the proxy is returned.
    final JoinableProxy joinable = new JoinableProxy();
    saveResource(new ISaveResourceTaskExecutor() {

      @Override
      public void executeSaveTask(ISaveResourceTask task) {
        task.saveResource(pkg, resource, statements, joinable, callback);
      }
    });
    return joinable;
  }

  private boolean trySaveResource(Package pkg, INode resource,
      IMap<INode, ? extends IPredicateSet> statements) throws IOException {
    IAsFolder packageFolder = fRootFolder.getSubFolder(pkg.getSubPathWithLocation());
    IAsFile file = packageFolder.getFile(fileName(resource));
    // No statements means the resource is gone: the file is deleted and true is returned, or false
    // when there was no file and nothing changed.
    if (statements.isEmpty()) {
      if (file.exists()) {
        file.delete();
        return true;
      }
      return false;
    }
    // The package folder is created first so that saving into a new package works.
    packageFolder.create();
    // The converter writes to memory first, so a converter failure throws before the existing file
    // is touched, and file.write gets the complete content in one stream.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    fConverter.write(new RootResourceContent(pkg, resource, statements), buffer);
    file.write(new ByteArrayInputStream(buffer.toByteArray()));
    return true;
  }

  @Override
  public void dispose() {
    // A second dispose fails here, before the folders are disposed again.
    Assert.assertFalse("ResourceStore already disposed: " + fRootFolder, fDisposed);
    fDisposed = true;
    fRootFolder.dispose();
    for (IObservableAsFolder folder : fObservedFolders) {
      folder.dispose();
    }
  }

  @Override
  public IResourceScope getScope() {
    return fScope;
  }

  private IRootResourceContent readPatchFromFile(Package pkg, INode resource,
      IAsFile file) throws InvalidContentException {
    try {
      // try-with-resources closes the stream even when the converter throws.
      try (InputStream contents = file.getContents()) {
        return fConverter.read(pkg, contents);
      }
    } catch (OutOfSyncException exception) {
      // A file that is out of sync is treated like a missing one rather than as invalid content.
      return new PatchDataExtractor(pkg, resource);
    } catch (IOException exception) {
      // Both failure kinds are wrapped with the file's URL so the message names the file that
      // could not be read.
      throw new InvalidContentException("cannot read file '" + file.getUrl().toExternalForm() + "'",
          exception);
    } catch (InvalidContentException e) {
      throw new InvalidContentException("cannot read file '"
          + file.getUrl().toExternalForm() + "'", e);
    }
  }

  @Override
  public Set<PackagedResource> getAllRootResources() throws IOException {
    // LinkedHashSet keeps discovery order and drops entries that are equal as PackagedResource.
    Set<PackagedResource> result = new LinkedHashSet<>();
    for (String location : fLocations) {
      IAsFolder locationRoot = fRootFolder.getSubFolder(location);
      Package defaultPackage = Package.createDefault(fScope, location);
      collectRootResources(result, locationRoot, defaultPackage);
    }
    return result;
  }

  /**
   * Adds this folder's resource files under pkg, then recurses into each subfolder as a child
   * package; subfolders whose names start with "." are skipped with their whole subtree.
   */
  private void collectRootResources(Set<PackagedResource> result, IAsFolder location, Package pkg)
      throws IOException {
    for (IAsFile file : location.getFiles()) {
      if (!isResourceFile(file.getName())) {
        continue;
      }
      Resource resource = createResourceFromFileName(file.getName());
      result.add(new PackagedResource(pkg, resource));
    }
    for (IAsFolder subFolder : location.getSubFolders()) {
      if (subFolder.getName().startsWith(".")) {
        continue;
      }
      Package subPackage = Package.create(pkg, subFolder.getName());
      collectRootResources(result, subFolder, subPackage);
    }
  }

  @Override
  public String toString() {
    return fRootFolder.toString();
  }

  @Override
  public IListenerHandle addResourceChangeListener(IResourceChangeListener listener) {
    return fResourceStoreListeners.add(listener);
  }

  public static boolean isResourceFile(String fileName) {
    // Accepts only lowercase hex in the 8-4-4-4-12 GUID layout followed by ".asr"; for example
    // "0123abcd-0000-1111-2222-0123456789ab.asr" matches, while uppercase digits or another
    // extension do not.
    return fileName.matches("[0-9a-f]{8}-([0-9a-f]{4}-){3}[0-9a-f]{12}" + "\\." + FILE_EXTENSION );
  }

  public static Resource createResourceFromFileName(String fileName) {
    return createResourceFrom(extractGuidFrom(fileName));
  }

  public static String extractGuidFrom(String asrFileName) {
    // Takes everything before the first dot, so "x.asr" gives "x"; a name with no dot, or one
    // starting with a dot, fails the assertion.
    int index = asrFileName.indexOf(".");
    Assert.assertTrue("no . in resource file name", index > 0);
    return asrFileName.substring(0, index);
  }

  public static String createResourceFileName(String guid) {
    // Inverse of extractGuidFrom for names containing no dot in the GUID part.
    return guid + "." + FILE_EXTENSION;
  }

  public static String createResourceFileName(Resource resource) {
    return  createResourceFileName(resource.getId().toString());
  }
  
  public static Resource createResourceFrom(IAsFile file) {
    // Only the file name is used; the file's content is not read.
    String fileName = file.getName();
    return createResourceFromFileName(fileName);
  }
  
  private static Resource createResourceFrom(String guid) {
    return new Resource(guid);
  }
}
