package ch.dalbenex.util.xml.reader;

import javax.annotation.CheckForNull;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Handles one kind of XML element in a SAX parse driven by {@link XMLDocumentHandler}.
 */
public interface IXMLElementHandler {

	void startElement(String uri, String localName, String qName, Attributes attributes, Locator locator) throws SAXException;

	void endElement(String uri, String localName, String qName) throws SAXException;

	void characters(char[] chars, int start, int length) throws SAXException;

	/** The handler of a child element of the given name, or null to ignore the child with its content. */
	@CheckForNull
	IXMLElementHandler createSubElementHandler(String name) throws SAXException;
}
