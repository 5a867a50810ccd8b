/*
 * Adapts URLs into folders: createFolder passes the URL to the subclass's resolve, rejects a
 * result whose external form equals the input, and wraps the resolved URL in a UrlFolderAdapter.
 */
package ch.dalbenex.core.file;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.file.IAsFolder;
import ch.dalbenex.util.file.IAsFolderFactory;
import ch.dalbenex.util.file.UrlFolderAdapter;

import java.io.IOException;
import java.net.URL;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("USM_USELESS_ABSTRACT_METHOD")
public abstract class BundleFolderHandler implements IAsFolderFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public IAsFolder createFolder(URL url) {
        try {
            final URL orginalURL = url;
            final URL bundleURL = resolve(orginalURL);
            // An unchanged URL counts as a failed resolve, so an unresolved URL is never wrapped;
            // an IOException from resolve also ends in Assert.fail.
            if (orginalURL.toExternalForm().equals(bundleURL.toExternalForm())) {
                throw Assert.fail("failed to resolve bundleURL: " + orginalURL.toExternalForm());
            }
            return new UrlFolderAdapter(bundleURL);
        } catch (final IOException ex) {
            throw Assert.fail(ex);
        }
    }

    protected abstract URL resolve(URL url) throws IOException;

    public abstract String getSupportedProtocol();
}
