package ch.dalbenex.util.xml.reader;

import java.util.ArrayDeque;

import javax.annotation.concurrent.NotThreadSafe;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.LocatorImpl;

/**
 * A SAX handler dispatching to element handlers: the handler of an element is created by the handler of its parent
 * ({@link IXMLElementHandler#createSubElementHandler(String)}); the root handler creates the handler of the document
 * element. Elements without handler are skipped with their content.
 */
@NotThreadSafe
public class XMLDocumentHandler extends DefaultHandler {

	private static final IXMLElementHandler IGNORE = new AbstractXMLElementHandler() {
		// ignores the element and its content
	};

	private final ArrayDeque<IXMLElementHandler> fHandlers = new ArrayDeque<>();
	private Locator fLocator = new LocatorImpl();

	public XMLDocumentHandler(final IXMLElementHandler rootHandler) {
		fHandlers.push(rootHandler);
	}

	@Override
	public void setDocumentLocator(final Locator locator) {
		fLocator = locator;
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
			throws SAXException {
		final IXMLElementHandler parent = fHandlers.peek();
		IXMLElementHandler handler = parent.createSubElementHandler(qName);
		if (handler == null) {
			handler = IGNORE;
		}
		fHandlers.push(handler);
		handler.startElement(uri, localName, qName, attributes, fLocator);
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		if (fHandlers.size() <= 1) {
			throw new SAXException("unbalanced end of element " + qName);
		}
		fHandlers.pop().endElement(uri, localName, qName);
	}

	@Override
	public void characters(final char[] chars, final int start, final int length) throws SAXException {
		fHandlers.peek().characters(chars, start, length);
	}
}
