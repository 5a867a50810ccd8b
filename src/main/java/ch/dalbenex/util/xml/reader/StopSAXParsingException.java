package ch.dalbenex.util.xml.reader;

import org.xml.sax.SAXException;

/**
 * Thrown by a handler to end parsing early, once it has read all it needs.
 */
public class StopSAXParsingException extends SAXException {

	private static final long serialVersionUID = 1L;

	public StopSAXParsingException() {
		super("parsing stopped");
	}
}
