/*
 * Tests XMLDocumentHandler, which passes SAX events to IXMLElementHandler objects and gets a
 * handler for each child from createSubElementHandler. Recorder logs start and end events into
 * fEvents. A StopSAXParsingException thrown from a handler ends the parse and reaches the caller.
 */
package ch.dalbenex.util.xml.reader;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XMLDocumentHandlerTest {

	/**
	 * Shared by every Recorder and cleared between parses.
	 */
	private final List<String> fEvents = new ArrayList<>();

	/** Records its element; handles the children named in {@code handled}, stops at "stop". */
	private final class Recorder extends AbstractXMLElementHandler {
		/**
		 * Collects only text delivered to this element's handler, possibly over several characters
		 * calls, and is trimmed at the end.
		 */
		private final StringBuilder fText = new StringBuilder();

		@Override
		public void startElement(final String uri, final String localName, final String qName, final Attributes attributes,
				final Locator locator) throws SAXException {
			if (qName.equals("stop")) {
				throw new StopSAXParsingException();
			}
			fEvents.add("<" + qName + (attributes.getValue("id") == null ? "" : " " + attributes.getValue("id")) + "@"
					+ locator.getLineNumber());
		}

		@Override
		public void characters(final char[] chars, final int start, final int length) {
			fText.append(chars, start, length);
		}

		@Override
		public void endElement(final String uri, final String localName, final String qName) {
			fEvents.add(qName + ">" + fText.toString().trim());
		}

		@Override
		public IXMLElementHandler createSubElementHandler(final String name) {
			// Returning null leaves the child and its subtree unhandled, which is why "ignored"
			// inside skip reaches no handler.
			return name.startsWith("skip") ? null : new Recorder();
		}
	}

	private void parse(final String xml) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)),
				new XMLDocumentHandler(new Recorder()));
	}

	@Test
	public void dispatchesNestedElementsAndStops() throws Exception {
		parse("<root id='r'>\n<a id='1'>text<skip><a>ignored</a></skip></a>\n<b/></root>");
		// Events pair "<name id@line" with "name>text"; skip and its inner a produce none, so a's
		// text is just "text".
		assertEquals(Arrays.asList("<root r@1", "<a 1@2", "a>text", "<b@3", "b>", "root>"), fEvents);

		fEvents.clear();
		try {
			parse("<root><a/><stop/><b/></root>");
			fail("parsing did not stop");
		} catch (final StopSAXParsingException e) {
			// Events before stop remain, and b is never reached.
			assertEquals(Arrays.asList("<root@1", "<a@1", "a>"), fEvents);
		}
	}
}
