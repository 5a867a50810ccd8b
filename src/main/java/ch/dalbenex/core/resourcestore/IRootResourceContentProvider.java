/*
 * Loads the content of one root resource in a package and reports malformed content with
 * InvalidContentException.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;

public interface IRootResourceContentProvider {

    IRootResourceContent loadResource(ch.dalbenex.core.Package package_, INode rootResource) throws InvalidContentException;

}
