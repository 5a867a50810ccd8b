/*
 * Converts root resource content to and from bytes: write serialises to an OutputStream, and the
 * two read overloads parse a package's content from a SAX InputSource or a raw InputStream,
 * raising InvalidContentException for bad input.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.Package;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xml.sax.InputSource;

public interface IResourceConverter {

    void write(IRootResourceContent content, OutputStream stream);
    
    IRootResourceContent read(Package package_, InputSource inputSource) throws InvalidContentException, IOException;

    IRootResourceContent read(Package package_, InputStream inputStream) throws InvalidContentException, IOException;

    /**
     * Name of the charset the encoded text uses.
     */
    String getCharset();

}
