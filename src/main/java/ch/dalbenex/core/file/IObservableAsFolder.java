/*
 * Folder that registers change listeners for a handle, yields observable subfolders by child name,
 * and can be disposed.
 */
package ch.dalbenex.core.file;

import ch.dalbenex.util.file.IAsFolder;
import ch.dalbenex.util.listener.IListenerHandle;

public interface IObservableAsFolder extends IAsFolder {

    IListenerHandle addChangeListener(IAsFolderListener listener);

    IObservableAsFolder getObservableSubFolder(String child);

    void dispose();

}
