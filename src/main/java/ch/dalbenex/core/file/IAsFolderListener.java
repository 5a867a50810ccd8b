/*
 * Receives folder change events: file events carry the subpath and file name, subpath events carry
 * only the subpath, and beginTransaction and endTransaction are separate callbacks with no
 * arguments.
 */
package ch.dalbenex.core.file;

public interface IAsFolderListener {

    void postFileCreated(String subpath, String filename);

    void postFileChanged(String subpath, String filename);

    void postFileDeleted(String subpath, String filename);

    void postSubpathCreated(String subpath);

    void postSubpathDeleted(String subpath);

    void beginTransaction();

    void endTransaction();

    /**
     * No-op implementation of all seven callbacks, so a listener can subclass it and override just
     * the events it cares about.
     */
    class Stub implements IAsFolderListener {

        @Override
        public void postFileChanged(String subpath, String filename) {
        }

        @Override
        public void postFileCreated(String subpath, String filename) {
        }

        @Override
        public void postFileDeleted(String subpath, String filename) {
        }

        @Override
        public void postSubpathCreated(String subpath) {
        }

        @Override
        public void postSubpathDeleted(String subpath) {
        }

        @Override
        public void beginTransaction() {
        }

        @Override
        public void endTransaction() {
        }
    }
}
