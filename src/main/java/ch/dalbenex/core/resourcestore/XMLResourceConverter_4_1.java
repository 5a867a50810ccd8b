/*
 * Converts a root resource and its statements to and from XML. Writing walks the root resource
 * recursively: each predicate becomes a predicate element, and each statement becomes an object
 * element that either nests an owned resource element or is filled in by an ObjectWriter. Reading
 * runs a SAX parse through ResourceXMLHandler, a state machine whose current Expectation decides
 * which element may come next. The handler gathers statements per subject in a map and uses a
 * stack of owning statements to follow the nesting. The parser is borrowed from XMLConverterUtil
 * and returned in a finally block.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.id.NodeIdFactoryProvider;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.core.set.PredicateSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.cache.Cache;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Stack;

import javax.annotation.Nullable;
import javax.xml.parsers.SAXParser;

import net.jcip.annotations.ThreadSafe;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.osgi.framework.Version;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and writes root resources as nested resource, predicate and object
 * XML elements.
 */
@ThreadSafe
public class XMLResourceConverter_4_1 implements IResourceConverter {

	/**
	 * Written as the "format" attribute of the root element. On read, a format attribute that is
	 * present must equal this exactly, while an absent one is accepted.
	 */
	public static final Version FORMAT_VERSION = new Version(4, 1, 0);

	/**
	 * Holds mutable parse state, so each parse needs its own instance. Every SAX event is
	 * forwarded to the current Expectation, and the value it returns becomes the next state.
	 */
	static final class ResourceXMLHandler extends DefaultHandler {

		/**
		 * Each constant overrides only the events allowed in its state. The default methods throw
		 * SAXException for any other element, except characters, which are ignored outside
		 * LITERAL.
		 */
		enum Expectation {

			ROOT_RESOURCE {

				@Override
				public Expectation resource(final ResourceXMLHandler handler, final Attributes attributes) throws SAXException {
					final String version = attributes.getValue("format");
					if (version != null) {
						if (!FORMAT_VERSION.equals(new Version(version))) {
							throw new SAXException("Version mismatch: " + version + " != " + FORMAT_VERSION);
						}
					}
					// The root must carry a guid. Creating it through handler.resource registers
					// an empty predicate set, which statements with the root as subject need.
					final String guid = attributes.getValue("guid");
					if (guid == null) {
						throw new SAXException("no guid for root resource given");
					}
					final INode root = handler.newResource(guid);
					handler.fRootResource = handler.fCurrentResource = root;
					handler.resource(root);
					return PREDICATE_OR_RESOURCEEND;
				}
			},

			PREDICATE_OR_RESOURCEEND {

				@Override
				public Expectation predicate(final ResourceXMLHandler handler, final Attributes attributes) throws SAXException {
					// The guid goes through the resource cache, so a repeated guid yields the same
					// Resource instance within one parse.
					handler.fCurrentPredicate = readGuid(handler, attributes);
					return OBJECT_OR_PREDICATEEND;
				}

				@Override
				public Expectation end(final ResourceXMLHandler handler, final String name) throws SAXException {
					if (!"resource".equals(name)) {
						return super.end(handler, name);
					} else {
						// back to parent
						if (!handler.fOwnerStack.isEmpty()) {
							// Popping the owning statement restores the enclosing resource and
							// predicate. At the root's end the stack is empty, so the state just
							// moves to RESOURCE_OR_OBJECTEND, the only state endDocument accepts.
							final Statement top = handler.fOwnerStack.pop();
							handler.fCurrentPredicate = top.predicate();
							handler.fCurrentResource = top.subject();
							handler.fStmGuid = null;
						}
						return RESOURCE_OR_OBJECTEND;
					}
				}

			},

			OBJECT_OR_PREDICATEEND {

				@Override
				public Expectation object(final ResourceXMLHandler handler, final Attributes attributes) throws SAXException {
					Assert.assertNotNull(handler.fCurrentPredicate);

					// The statement guid is read before the type check because both the literal
					// and the reference branch use it.
					handler.fStmGuid = readStmGuid(attributes);

					if (isLiteralType(attributes)) {
						return LITERAL;
					} else {
						// An object with a guid becomes a USE statement at once. Without a guid no
						// statement is recorded here, and a nested resource element may then
						// supply an owned object.
						if (attributes.getValue("guid") != null) {
							final Resource object = readGuid(handler, attributes);
							final Statement statement = new Statement(handler.fStmGuid, handler.fPackage, handler.fCurrentResource,
									handler.fCurrentPredicate, object, Relationship.USE);
							handler.statement(statement);
						}
						return Expectation.RESOURCE_OR_OBJECTEND;
					}
				}

				@Override
				public Expectation end(final ResourceXMLHandler handler, final String name) throws SAXException {
					if (!"predicate".equals(name)) {
						return super.end(handler, name);
					} else {
						handler.fCurrentPredicate = null;
						return PREDICATE_OR_RESOURCEEND;
					}
				}
			},

			RESOURCE_OR_OBJECTEND {

				@Override
				public Expectation resource(final ResourceXMLHandler handler, final Attributes attributes) throws SAXException {
					// A nested resource yields an OWN statement from the current resource and
					// predicate. It is recorded on the parent's set before the child's own set is
					// registered. The statement is then pushed, so the resource's end tag can
					// restore the parent.
					final Resource object = readGuid(handler, attributes);
					final Statement stm = new Statement(handler.fStmGuid, handler.fPackage, handler.fCurrentResource,
							handler.fCurrentPredicate, object, Relationship.OWN);
					handler.statement(stm);
					handler.resource(object);

					handler.fCurrentResource = object;
					// Cleared because the nested resource starts its own list of predicates.
					handler.fCurrentPredicate = null;
					handler.fOwnerStack.push(stm);

					return PREDICATE_OR_RESOURCEEND;
				}

				@Override
				public Expectation end(final ResourceXMLHandler handler, final String name) throws SAXException {
					if (!"object".equals(name)) {
						return super.end(handler, name);
					} else {
						return OBJECT_OR_PREDICATEEND;
					}
				}

			},

			LITERAL {

				@Override
				public Expectation chars(final ResourceXMLHandler handler, final char[] ch, final int start, final int length) {
					Assert.assertNotNull(handler.fCurrentPredicate);
					handler.fLiteralBuilder.append(ch, start, length);
					return LITERAL;
				}

				@Override
				public Expectation end(final ResourceXMLHandler handler, final String name) throws SAXException {
					if (!"object".equals(name)) {
						return super.end(handler, name);
					} else {
						// After the literal statement is recorded, the builder and statement guid
						// are reset so the next literal starts empty.
						final Literal literal = new Literal(handler.fLiteralBuilder.toString());
						handler.statement(new Statement(handler.fStmGuid, handler.fPackage, handler.fCurrentResource,
								handler.fCurrentPredicate, literal, Relationship.USE));
						handler.fStmGuid = null;
						handler.fLiteralBuilder.setLength(0);
						return OBJECT_OR_PREDICATEEND;
					}
				}
			};

			/**
			 * A NumberFormatException raised while creating the resource is wrapped as a
			 * SAXException, which read reports as InvalidContentException.
			 */
			private static Resource readGuid(final ResourceXMLHandler handler, final Attributes attr) throws SAXException {
				try {
					final String guid = attr.getValue("guid");
					return handler.newResource(guid);
				} catch (final NumberFormatException e) {
					throw new SAXException(e);
				}
			}

			private static INodeId readStmGuid(final Attributes attr) throws SAXException {
				try {
					final String guid = attr.getValue("statement-guid");
					return NodeIdFactoryProvider.instance().create(guid);
				} catch (final NumberFormatException e) {
					throw new SAXException(e);
				}
			}

			/**
			 * An absent type or "resource" means a non-literal object, and "literal" selects the
			 * LITERAL state. Any other value rejects the document.
			 */
			private static boolean isLiteralType(final Attributes attr) throws SAXException {
				final String type = attr.getValue("type");
				if (type == null) {
					return false;
				}
				if (type.equals("resource")) {
					return false;
				}
				if (type.equals("literal")) {
					return true;
				}
				throw new SAXException("unknown literal type " + type);
			}

			public Expectation resource(final ResourceXMLHandler handler, final Attributes attributes) throws SAXException {
				throw new SAXException("resource");
			}

			public Expectation predicate(final ResourceXMLHandler handler, final Attributes attributes) throws SAXException {
				throw new SAXException("predicate");
			}

			public Expectation object(final ResourceXMLHandler handler, final Attributes attributes) throws SAXException {
				throw new SAXException("object");
			}

			public Expectation end(final ResourceXMLHandler handler, final String name) throws SAXException {
				throw new SAXException("unexpected end " + name);
			}

			/**
			 * Returning the same state means whitespace between elements is ignored in every state
			 * except LITERAL.
			 */
			public Expectation chars(final ResourceXMLHandler handler, final char[] ch, final int start, final int length) {
				return this;
			}
		}

		// Temporary statements
		private final IMap<INode, PredicateSet> fStatements = new HashMap<INode, PredicateSet>();

		/**
		 * Holds one OWN statement per open nested resource. The root is never pushed, so the stack
		 * is empty exactly when parsing is at the root level.
		 */
		private final Stack<Statement> fOwnerStack = new Stack<Statement>();

		private final StringBuilder fLiteralBuilder = new StringBuilder();

		private final ch.dalbenex.core.Package fPackage;

		private Expectation fExpectNext;

		@Nullable
		private INode fRootResource = null;

		@Nullable
		private INode fCurrentResource = null;

		@Nullable
		private INode fCurrentPredicate = null;

		@Nullable
		private INodeId fStmGuid = null;

		/**
		 * Maps a guid string to a Resource. On a miss, uncachedGet builds a new Resource, so equal
		 * guids share one instance.
		 */
		private final Cache<String, Resource> fResourceCache;

		public ResourceXMLHandler(final ch.dalbenex.core.Package pkg) {
			fPackage = pkg;
			fExpectNext = Expectation.ROOT_RESOURCE;

			fResourceCache = new Cache<String, Resource>() {

				@Override
				protected Resource uncachedGet(final String guid) {
					return new Resource(guid);
				}
			};
		}

		protected Resource newResource(final String guid) {
			return fResourceCache.get(guid);
		}

		protected void resource(final INode resource) {
			// Puts a fresh empty set, replacing any earlier set for the same node.
			fStatements.put(resource, new PredicateSet());
		}

		protected void statement(final Statement statement) {
			// The subject must already have been registered through resource(), or the assertion
			// fails.
			final PredicateSet statements = fStatements.get(statement.subject());
			Assert.assertNotNull(statements);
			statements.add(statement);
		}

		@Override
		public void startElement(final String uri, final String localName, final String name, final Attributes attributes) throws SAXException {
			// Dispatches on the qualified element name. Any name other than resource, predicate or
			// object aborts the parse.
			if ("resource".equals(name)) {
				fExpectNext = fExpectNext.resource(this, attributes);
			} else if ("predicate".equals(name)) {
				fExpectNext = fExpectNext.predicate(this, attributes);
			} else if ("object".equals(name)) {
				fExpectNext = fExpectNext.object(this, attributes);
			} else {
				throw new SAXException(name);
			}
		}

		@Override
		public void endElement(final String uri, final String localName, final String name) throws SAXException {
			fExpectNext = fExpectNext.end(this, name);
		}

		// Inside a character-sequence we do not need to
		// check if it has arrived completely. This is not
		// deterministic anyway.
		@Override
		public void characters(final char[] ch, final int start, final int length) throws SAXException {
			fExpectNext = fExpectNext.chars(this, ch, start, length);
		}

		@Override
		public void endDocument() throws SAXException {
			// A complete document has a root, an empty owner stack and the RESOURCE_OR_OBJECTEND
			// state, which together hold only after the root's end tag.
			if (fRootResource == null) {
				throw new SAXException("root resource is null");
			}
			if (fOwnerStack.isEmpty() && fExpectNext == Expectation.RESOURCE_OR_OBJECTEND) {
				// Okay
			} else {
				throw new SAXException("Reached end of document but not all tags are finished.");
			}
		}

	}

	/**
	 * Shared instance. The protected constructor still allows subclasses, for example to override
	 * contentHandler.
	 */
	public static final IResourceConverter INSTANCE = new XMLResourceConverter_4_1();

	protected XMLResourceConverter_4_1() {
		// Singleton
	}

	@Override
	public void write(final IRootResourceContent content, final OutputStream target) {
		final Element resourceElement = new Element("resource");
		// Only the root element gets the format attribute; nested resource elements carry just a
		// guid.
		resourceElement.setAttribute("format", FORMAT_VERSION.toString());
		final Document document = new Document(resourceElement);
		// The root node must be a Resource, or the cast fails.
		final Resource resource = (Resource) content.getRootResource();

		writeResource(resource, content, resourceElement);

		final XMLOutputter xmloutputter = new XMLOutputter();
		xmloutputter.setFormat(xmloutputter.getFormat().setIndent("  "));
		try {
			xmloutputter.output(document, target);
		} catch (final IOException e) {
			// The IOException is passed to Assert.fail rather than thrown, since write declares no
			// checked exceptions.
			Assert.fail(e);
		}
	}

	private void writeResource(final Resource resource, final IRootResourceContent content,
			final Element resourceElement) {
		resourceElement.setAttribute("guid", resource.getId().toString());
		final IPredicateSet statements = content.getStatements(resource);
		Assert.assertNotNull(statements);

		for (final INode propertyNode : statements.selectPredicates()) {
			// Every predicate must be a Resource because its guid is written. Assert.fail handles
			// any other node.
			if (!(propertyNode instanceof Resource)) {
				Assert.fail("property " + propertyNode + "is not a resource");
			}
			final Resource property = (Resource) propertyNode;
			final Element predicateElement = new Element("predicate").setAttribute("guid", property.getId().toString());
			resourceElement.addContent(predicateElement);

			for (final Statement statement : statements.forPredicate(property)) {
				final Element objectElement = new Element("object").setAttribute("statement-guid",
						statement.getId().toString());
				final INode object = statement.object();
				// An owned object is written as a resource element nested in the object element,
				// without a guid on the object. Reading that back takes the RESOURCE_OR_OBJECTEND
				// path and rebuilds an OWN statement.
				if (statement.isOwn()) {
					final Element ownerElement = new Element("resource");
					objectElement.addContent(ownerElement);
					writeResource((Resource) object, content, ownerElement);
				} else {
					statement.object().accept(new ObjectWriter(objectElement));
				}
				predicateElement.addContent(objectElement);
			}
		}
	}

	@Override
	public String getCharset() {
		return XMLConverterUtil.getEncoding();
	}

	@Override
	public IRootResourceContent read(final ch.dalbenex.core.Package pkg, final InputStream in)
			throws InvalidContentException, IOException {
		// Buffers the raw stream before handing it to the SAX parser as an InputSource.
		return read(pkg, new InputSource(new BufferedInputStream(in)));
	}

	@Override
	public IRootResourceContent read(final ch.dalbenex.core.Package pkg, final InputSource in)
			throws InvalidContentException, IOException {
		Assert.assertNotNull(pkg);
		// The parser is borrowed and always released in the finally block, even when parsing
		// fails.
		final SAXParser parser = XMLConverterUtil.acquireParser();
		final ResourceXMLHandler handler = new ResourceXMLHandler(pkg);
		try {
			parser.parse(in, contentHandler(handler));
			// The handler's statement map is passed on directly as the content's statements.
			return new RootResourceContent(pkg, handler.fRootResource, handler.fStatements);
		} catch (final SAXException e) {
			// Parse errors, including the handler's own SAXExceptions, become
			// InvalidContentException, while IOException propagates unchanged.
			throw new InvalidContentException(e);
		} finally {
			XMLConverterUtil.releaseParser(parser);
		}
	}

	/** The handler the parser reports to; it hands the elements on to the given handler. */
	protected DefaultHandler contentHandler(final ResourceXMLHandler handler) {
		return handler;
	}

}
