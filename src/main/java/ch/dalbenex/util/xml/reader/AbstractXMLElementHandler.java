package ch.dalbenex.util.xml.reader;

import javax.annotation.CheckForNull;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An element handler that does nothing and ignores child elements; subclasses override what they need.
 */
public abstract class AbstractXMLElementHandler implements IXMLElementHandler {

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes,
			final Locator locator) throws SAXException {
		// nothing by default
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		// nothing by default
	}

	@Override
	public void characters(final char[] chars, final int start, final int length) throws SAXException {
		// nothing by default
	}

	@Override
	@CheckForNull
	public IXMLElementHandler createSubElementHandler(final String name) throws SAXException {
		return null;
	}
}
