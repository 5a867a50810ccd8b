/*
 * Reads files of format 0.12 by putting a filtering SAX handler in front of the 4.1 handler. The
 * filter tracks the guids of the enclosing resource and predicate, checks and strips the format of
 * the outermost resource, and adds a statement-guid to objects that have none. It then forwards
 * element, text and end-of-document events. The added id is a name-based UUID of the subject guid,
 * the predicate guid and a counter per pair, so reading the same file twice yields the same ids.
 * Writing is not supported.
 */
package ch.dalbenex.core.resourcestore;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jcip.annotations.ThreadSafe;

import org.osgi.framework.Version;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads root resources of format 0.12: the elements of format 4.1, read by its handler, where an object
 * without a <code>statement-guid</code> gets an id derived from subject, predicate and position, so
 * repeated reads give the same ids. Files are written in a newer format.
 */
@ThreadSafe
public class XMLResourceConverter_0_12 extends XMLResourceConverter_4_1 {

	/**
	 * Compared with the format attribute of the outermost resource element only.
	 */
	public static final Version FORMAT_VERSION = new Version(0, 12, 0);

	public static final IResourceConverter INSTANCE = new XMLResourceConverter_0_12();

	/**
	 * Hands the elements on to the 4.1 handler, with the format and the missing statement ids of 4.1.
	 */
	private static final class Handler extends DefaultHandler {

		private final XMLResourceConverter_4_1.ResourceXMLHandler fTarget;

		/**
		 * Stack of the guids of enclosing resources; the top is the current subject.
		 */
		private final Deque<String> fResources = new ArrayDeque<String>();

		/**
		 * Stack of the guids of enclosing predicates; the top is the current predicate.
		 */
		private final Deque<String> fPredicates = new ArrayDeque<String>();

		// number of objects read per "subject/predicate"
		private final Map<String, Integer> fObjectCounts = new HashMap<String, Integer>();

		Handler(final XMLResourceConverter_4_1.ResourceXMLHandler target) {
			fTarget = target;
		}

		@Override
		public void startElement(final String uri, final String localName, final String name, final Attributes attributes)
				throws SAXException {
			// Works on a copy so attributes can be removed or added without changing the parser's
			// instance.
			final AttributesImpl converted = new AttributesImpl(attributes);
			if ("resource".equals(name)) {
				// The stack is empty only at the outermost resource, so nested resources skip the
				// format check.
				if (fResources.isEmpty()) {
					final String format = attributes.getValue("format");
					if (format != null) {
						if (!FORMAT_VERSION.equals(new Version(format))) {
							throw new SAXException("Version mismatch: " + format + " != " + FORMAT_VERSION);
						}
						// Removed after the check, so the 4.1 handler never receives the format
						// attribute.
						converted.removeAttribute(converted.getIndex("format"));
					}
				}
				// String.valueOf turns a missing guid into the text "null", so the key can still
				// be built.
				fResources.push(String.valueOf(attributes.getValue("guid")));
			} else if ("predicate".equals(name)) {
				fPredicates.push(String.valueOf(attributes.getValue("guid")));
			} else if ("object".equals(name) && attributes.getValue("statement-guid") == null) {
				converted.addAttribute("", "statement-guid", "statement-guid", "CDATA", newStatementId());
			}
			fTarget.startElement(uri, localName, name, converted);
		}

		private String newStatementId() {
			// ArrayDeque.peek returns null on an empty stack, and that null appears as "null" in
			// the key.
			final String key = fResources.peek() + '/' + fPredicates.peek();
			final Integer index = fObjectCounts.get(key);
			// Example: the first object under key R/P gets 0 and is hashed from "R/P/0"; the next
			// gets 1 and is hashed from "R/P/1".
			final int next = index == null ? 0 : index.intValue() + 1;
			fObjectCounts.put(key, Integer.valueOf(next));
			// nameUUIDFromBytes gives the same UUID for the same bytes, which makes the ids
			// repeatable.
			return UUID.nameUUIDFromBytes((key + '/' + next).getBytes(StandardCharsets.UTF_8)).toString();
		}

		@Override
		public void endElement(final String uri, final String localName, final String name) throws SAXException {
			if ("resource".equals(name)) {
				// These pops mirror the pushes in startElement, so the stack tops follow the
				// element nesting.
				fResources.pop();
			} else if ("predicate".equals(name)) {
				fPredicates.pop();
			}
			fTarget.endElement(uri, localName, name);
		}

		@Override
		public void characters(final char[] ch, final int start, final int length) throws SAXException {
			fTarget.characters(ch, start, length);
		}

		@Override
		public void endDocument() throws SAXException {
			fTarget.endDocument();
		}
	}

	protected XMLResourceConverter_0_12() {
		// Singleton
	}

	@Override
	public void write(final IRootResourceContent content, final OutputStream target) {
		throw new UnsupportedOperationException("format " + FORMAT_VERSION + " cannot be written");
	}

	@Override
	protected DefaultHandler contentHandler(final XMLResourceConverter_4_1.ResourceXMLHandler handler) {
		// A new handler is made for each parse, so stacks and counters start empty and are never
		// shared between parses.
		return new Handler(handler);
	}
}
