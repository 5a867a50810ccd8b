/*
 * Reads a single attribute from the first resource element of an XML resource without parsing the
 * rest of the document. As soon as the SAX handler sees that element, it throws
 * VersionFoundException carrying the value. readRootResourceAttribute catches that exception to
 * end the parse early. readVersion and readRootResourceGuid turn the value into a Version or a
 * Resource.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.Resource;

import java.io.IOException;

import javax.xml.parsers.SAXParser;

import org.osgi.framework.Version;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLResourceAttributeExtractor {

	/** Thrown to stop parsing as soon as the requested attribute has been read. */
	private static class VersionFoundException extends SAXException {

		private static final long	serialVersionUID	= 1L;

		private final String		fValue;

		public VersionFoundException(final String value) {
			fValue = value;
		}

		public String getAttribute() {
			return fValue;
		}

		/**
		 * Returning this without capturing a stack keeps the exception cheap, since it signals
		 * success, not an error.
		 */
		@Override
		public synchronized Throwable fillInStackTrace() {
			return this;
		}
	}

	private static class RootResourceAttributeExtractor extends DefaultHandler {

		private final String	fAttribute;

		public RootResourceAttributeExtractor(final String attribute) {
			fAttribute = attribute;
		}

		@Override
		public void startElement(final String uri, final String localName, final String name, final Attributes attributes)
				throws SAXException {
			// Compares the qualified name, so the first element called resource at any depth is
			// used.
			if (XMLConverterUtil.RESOURCE_ELEMENT.equals(name)) {
				final String version = attributes.getValue(fAttribute);
				if (version == null) {
					throw new SAXException("Attribute " + fAttribute + " not found on root resource!");
				}
				throw new VersionFoundException(version);
			}
		}
	}

	protected XMLResourceAttributeExtractor() { }

	public static Version readVersion(final InputSource in) throws InvalidContentException, IOException {
		final String version = readRootResourceAttribute(in, XMLConverterUtil.FORMAT_ATTR);
		try {
			return new Version(version);
		} catch (final IllegalArgumentException e) {
			throw new InvalidContentException(e);
		}
	}
	
	public static Resource readRootResourceGuid(final InputSource in) throws InvalidContentException, IOException {
		return new Resource(readRootResourceAttribute(in, XMLConverterUtil.GUID_ATTR));
	}

	private static String readRootResourceAttribute(final InputSource in, final String attribute)
			throws InvalidContentException, IOException {
		final SAXParser parser = XMLConverterUtil.acquireParser();
		final RootResourceAttributeExtractor handler = new RootResourceAttributeExtractor(attribute);
		String attributeValue;
		try {
			parser.parse(in, handler);
			// Reached only when the parse finishes without the handler throwing, meaning no
			// resource element was seen.
			throw new InvalidContentException("No attribute " + attribute
					+ " found!");
		} catch (final VersionFoundException e) {
			attributeValue = e.getAttribute();
		} catch (final SAXException e) {
			throw new InvalidContentException(e);
		} finally {
			// Runs in finally so the parser is reset whether the value was found, was missing, or
			// the parse failed.
			XMLConverterUtil.releaseParser(parser);
		}
		return attributeValue;
	}
	
}
