package ch.dalbenex.util.file;

import java.net.URL;

/**
 * Creates folders for the URLs of one protocol; registered with {@link UrlFolderAdapter#addFolderFactory}.
 */
public interface IAsFolderFactory {

	IAsFolder createFolder(URL url);

	String getSupportedProtocol();
}
