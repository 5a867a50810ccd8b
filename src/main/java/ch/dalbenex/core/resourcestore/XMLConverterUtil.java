/*
 * Collects the element and attribute names of the resource XML format, the output encoding taken
 * from the default JDOM XMLOutputter format, and a reusable SAX parser.
 * XMLResourceAttributeExtractor pairs acquireParser with releaseParser in a finally block. Release
 * resets the parser so the next acquire gets it without state left from the previous parse.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.GCThreadLocal;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

public class XMLConverterUtil {

	private XMLConverterUtil() { }

	public static final String	RESOURCE_ELEMENT	= "resource";
	public static final String	FORMAT_ATTR			= "format";
	public static final String	PREDICATE_ELEMENT	= "predicate";
	/**
	 * Same text as PREDICATE_ELEMENT, but used as an attribute name rather than an element name.
	 */
	public static final String	PREDICATE_GUID_ATTR			= "predicate";
	public static final String	OBJECT_ELEMENT		= "object";
	public static final String	OWNS_ELEMENT		= "owns";
	public static final String	GUID_ATTR		= "guid";
	public static final String	TYPE		= "type";
	public static final String	STATEMENT_GUID				= "statement-guid";

	private static final String XML_ENCODING = new XMLOutputter().getFormat().getEncoding();

	private static final GCThreadLocal<SAXParser>	PARSER	= new GCThreadLocal<SAXParser>() {

																@CheckForNull
																@Override
																protected SAXParser initialValue() {
																	try {
																		final SAXParserFactory factory = SAXParserFactory.newInstance();
																		// keep external entities and DTDs out of parsed resources
																		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
																		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
																		// setFeature throws SAXNotRecognizedException, a
																		// SAXException, when the parser does not know a
																		// feature, so an implementation lacking this one
																		// ends in the catch below.
																		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
																		return factory.newSAXParser();
																	} catch (final ParserConfigurationException e) {
																		Assert.logError(e);
																	} catch (final SAXException e) {
																		Assert.logError(e);
																	}
																	// After a logged failure no parser exists, and
																	// acquireParser passes the null to
																	// ObjectUtil.checkForNull.
																	return null;
																}
															};

	public static void releaseParser(final SAXParser parser) {
		parser.reset();
	}

	public static SAXParser acquireParser() {
		return ObjectUtil.checkForNull(PARSER.get());
	}

	public static String getEncoding() {
		return XML_ENCODING;
	}

}
