/*
 * Presents an IAsFolder as an IObservableAsFolder by holding the folder and forwarding almost
 * every call to it unchanged. Observation is not provided: adding a change listener registers
 * nothing, and dispose does nothing, so no state beyond the wrapped folder is kept. Subfolders
 * asked for through getObservableSubFolder are wrapped in fresh adapters, and isSubFolder unwraps
 * adapter arguments so that comparisons are made between the underlying folders.
 */
package ch.dalbenex.core.file;

import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.file.IAsFile;
import ch.dalbenex.util.file.IAsFolder;
import ch.dalbenex.util.listener.IListenerHandle;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;

import javax.annotation.CheckForNull;

public class ObservableFolderAdapter implements IObservableAsFolder {

    /**
     * The wrapped folder, set once in the constructor; it receives every delegated call, and
     * isSubFolder reads it directly from other adapters.
     */
    private final IAsFolder fFolder;

    public ObservableFolderAdapter(IAsFolder asFolder) {
        fFolder = asFolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void create() throws IOException {
        fFolder.create();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IAsFolder getSubFolder(String path) {
        return fFolder.getSubFolder(path);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSubFolder(IAsFolder folder) {
        // When the argument is another adapter, its own wrapped folder is passed on instead of the
        // wrapper, so both sides of the check are plain folders; any other argument, including
        // null from the cast, is forwarded as given.
        final ObservableFolderAdapter folderAdapter = ObjectUtil.castOrNull(folder, ObservableFolderAdapter.class);
        if (folderAdapter == null) {
            return fFolder.isSubFolder(folder);
        }
        return fFolder.isSubFolder(folderAdapter.fFolder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete() throws IOException {
        fFolder.delete();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean exists() {
        return fFolder.exists();
    }

    /**
     * {@inheritDoc}
     */
    @CheckForNull
    @Override
    public <T> T getAdapter(Class<T> klass) {
        return fFolder.getAdapter(klass);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<IAsFile> getFiles() throws IOException {
        return fFolder.getFiles();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IAsFile getFile(String filename) {
        return fFolder.getFile(filename);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IListenerHandle addChangeListener(IAsFolderListener listener) {
        // The listener is not stored, so it is never notified of changes; callers get the shared
        // IListenerHandle.DUMMY back.
        return IListenerHandle.DUMMY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return fFolder.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCharset(String encoding) {
        fFolder.setCharset(encoding);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCharset() {
        return fFolder.getCharset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return fFolder.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<? extends IAsFolder> getSubFolders() throws IOException {
        return fFolder.getSubFolders();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IObservableAsFolder getObservableSubFolder(String child) {
        // A new adapter is built on every call around the plain subfolder, so two calls with the
        // same child name give two distinct wrappers.
        return new ObservableFolderAdapter(getSubFolder(child));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public URL getUrl() {
        return fFolder.getUrl();
    }

}
