/*
 * Converts a root resource's content to and from an XML document whose root "resource" element is
 * stamped with format 5.6.0. Writing builds a JDOM tree: first nested "owns" elements that mirror
 * the ownership tree, then the root's "guid" and one "predicate" element per property, whose
 * "object" children hold either a nested owned resource or whatever ObjectWriter emits. Reading
 * runs a SAX parse through ResourceXMLHandler, whose inner element handlers share its cursor
 * fields (current resource, predicate, statement id and a stack of open own statements) and fill a
 * map from each resource to its PredicateSet. Statements are created only from the predicate
 * section; the owns handlers override nothing but sub-element dispatch.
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
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.Stack;
import ch.dalbenex.util.xml.reader.AbstractXMLElementHandler;
import ch.dalbenex.util.xml.reader.IXMLElementHandler;
import ch.dalbenex.util.xml.reader.XMLDocumentHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.annotation.Nullable;
import javax.xml.parsers.SAXParser;

import net.jcip.annotations.ThreadSafe;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.osgi.framework.Version;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;


/**
 * This class is responsible for writing the root resource content (resource-definition) to
 * and reading from a xml file.
 * 
 * <b>Caution:</b> This class is not part of an API and may change. Access this class only
 * through its interface {@link IResourceConverter}.
 * 
 * @see IResourceConverter
 */
@ThreadSafe
public class XMLResourceConverter_5_6 implements IResourceConverter{
	
	/**
	 * The format version.
	 */
	public static final Version FORMAT_VERSION = new Version(5, 6, 0);

	/**
	 * Shared instance; each write builds its own JDOM tree and each read its own handler, so calls
	 * keep no state on this object.
	 */
	public static final IResourceConverter INSTANCE = new XMLResourceConverter_5_6();
	
	/**
	 * Sole constructor.
	 * <p>
	 * The shared instance is {@link #INSTANCE}.
	 */
	protected XMLResourceConverter_5_6(){
	}
	
	@Override
	public void write(IRootResourceContent content, OutputStream target){
		//Document.
		final Element resourceElement = new Element("resource");
		// On read, RootResourceHandler rejects any other version here, while a missing attribute
		// is accepted.
		resourceElement.setAttribute("format", FORMAT_VERSION.toString());
		final Document document = new Document(resourceElement);
		
		//Resource elements
		writeRootResource((Resource)content.getRootResource(), content, resourceElement);
		
		//Output document in UTF-8.
		final XMLOutputter xmloutputter = new XMLOutputter();
		// Two-space indent only changes layout; the reader does not depend on whitespace between
		// elements.
		xmloutputter.setFormat(xmloutputter.getFormat().setIndent("  "));
		try{
			xmloutputter.output(document, target);
		}catch(final IOException e){
			// The IOException is handed to Assert.fail instead of being declared, so write has no
			// checked exception.
			Assert.fail(e);
		}
	}
	
	private void writeRootResource(Resource rootResource, IRootResourceContent content, Element resourceElement){
		// The owns section is written before the predicates, so XMLResourceExtractor, which stops
		// at the first predicate element, sees the whole ownership tree.
		writeOwnStructure(rootResource, content, resourceElement);
		
		writeResource(rootResource, content, resourceElement);
	}
	
	/**
	 * Recursively writes the ownership tree: for R owning A via p and A owning B via q this yields
	 * <owns predicate=p><resource statement-guid=.. guid=A><owns predicate=q><resource ..
	 * guid=B/>.
	 */
	private void writeOwnStructure(INode resource, IRootResourceContent content, Element resourceElement){
		final IPredicateSet statements = content.getStatements(resource);
		for(final INode predicate : statements.selectPredicates()){
			final Iterator<Statement> itStatement = statements.forPredicate(predicate).iterator();
			// A predicate with no statements produces no owns element.
			if(itStatement.hasNext()){
				Statement statement = itStatement.next();
				// Only the first statement of a predicate decides whether the group is written;
				// the statements after it are written without their own isOwn check.
				if(!statement.isOwn()){
					continue;
				}
				final Element owns = new Element("owns");
				resourceElement.addContent(owns);
				owns.setAttribute("predicate", statement.predicate().toString());
				do{
					final Element ownedResourceElement = new Element("resource");
					owns.addContent(ownedResourceElement);
					ownedResourceElement.setAttribute("statement-guid", statement.getId().toString());
					ownedResourceElement.setAttribute("guid", statement.object().toString());
					writeOwnStructure(statement.object(), content, ownedResourceElement);
					// A do-while is used because the first statement was already taken; nextOrNull
					// returns null once the iterator is exhausted and ends the loop.
					statement = CollectionUtil.nextOrNull(itStatement);
				}while(statement != null);
			}
		}
	}
	
	/**
	 * Writes guid, then one predicate element per property with one object element per statement;
	 * owned objects are written in full inside their object element, so their statements nest
	 * under the owner.
	 */
	private void writeResource(Resource resource, IRootResourceContent content, Element resourceElement){
		resourceElement.setAttribute("guid", resource.getId().toString());
		
		final IPredicateSet statements = content.getStatements(resource);
		Assert.assertNotNull(statements);
		for(final INode propertyNode : statements.selectPredicates()){
			// Only a Resource id can be written as the predicate guid; anything else is reported
			// through Assert.fail.
			if(!(propertyNode instanceof Resource)){
				Assert.fail("property " + propertyNode + "is not a resource");
			}
			final Resource property = (Resource)propertyNode;
			
			//<predicate>.
			final Element predicateElement = new Element("predicate").setAttribute("guid", property.getId().toString());
			resourceElement.addContent(predicateElement);

			for(final Statement statement : statements.forPredicate(property)){
				
				//<object>.
				final Element objectElement = new Element("object").setAttribute("statement-guid", statement.getId().toString());
				
				final INode object = statement.object();
				// An own statement's object is cast to Resource and recursed into; the reader
				// recognises it as an object element without guid or literal type.
				if(statement.isOwn()){
					final Element ownerElement = new Element("resource");
					objectElement.addContent(ownerElement); 
					writeResource((Resource)object, content, ownerElement);
				}else{
					// Other objects go to the ObjectWriter visitor, which fills objectElement; the
					// reader accepts type="literal" with text or a guid attribute here.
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
	
	/**
	 * One instance per read; its inner handlers are non-static so they read and update these
	 * fields directly.
	 */
	static final class ResourceXMLHandler extends AbstractXMLElementHandler{

		/**
		 * Every resource met gets a PredicateSet here; the map is handed unchanged to
		 * RootResourceContent after parsing.
		 */
		private final IMap<INode, PredicateSet> fStatements = new HashMap<INode, PredicateSet>();
		
		/**
		 * Own statements whose nested resource element is still open; popping one restores its
		 * subject and predicate as the cursor.
		 */
		private final Stack<Statement> fOwnerStack = new Stack<Statement>();
		private final ch.dalbenex.core.Package fPackage;
		/**
		 * SAX may deliver one text node in several characters calls, so literal text accumulates
		 * here and is cleared after each literal.
		 */
		private final StringBuilder fLiteralBuilder = new StringBuilder();
		
		@Nullable private INode fRootResource = null;
		@Nullable private INode fCurrentResource = null;
		@Nullable private INode fCurrentPredicate = null;
		/**
		 * Statement id read from the current object element, consumed by the literal or nested
		 * resource it contains.
		 */
		@Nullable private INodeId fStmGuid = null;

		/**
		 * Repeated guid strings return the same Resource instance within one read, so subjects and
		 * objects of one guid share a map key.
		 */
		private final Cache<String, Resource> fResourceCache;
		
		private final RootResourceHandler fRootElementHandler;
		private final ResourceHandler fResourceElementHandler;
		private final PredicateHandler fPredicateHandler;
		private final ObjectHandler fObjectHandler;
		
		private final OwnsHandler fOwnsHandler;
		private final OwnsResourceHandler fOwnsResourceHandler;
		
		/**
		 * A NumberFormatException from the id factory is wrapped so it surfaces from read as
		 * InvalidContentException.
		 */
		static private INodeId readStmGuid(Attributes attr) throws SAXException{
			try{
				final String guid = attr.getValue("statement-guid");
				return NodeIdFactoryProvider.instance().create(guid);
			}catch(final NumberFormatException e){
				throw new SAXException(e);
			}
		}
		
		/**
		 * Examples: no type or "resource" gives false, "literal" gives true, "text" throws
		 * SAXException.
		 */
		static private boolean isLiteralType(Attributes attr) throws SAXException{
			final String type = attr.getValue("type");
			
			if(type == null){
				return false;
			}
			if(type.equals("resource")){
				return false;
			}
			if(type.equals("literal")){
				return true;
			}
			throw new SAXException("unknown literal type " + type);
		}
		
		public ResourceXMLHandler(ch.dalbenex.core.Package pkg) {
			fPackage = pkg;
			
			fResourceCache = new Cache<String, Resource>(){
				@Override
				protected Resource uncachedGet(String guid) {
					return new Resource(guid);
				}
			};
			
			fRootElementHandler = new RootResourceHandler();
			fResourceElementHandler = new ResourceHandler();
			fPredicateHandler = new PredicateHandler();
			fObjectHandler = new ObjectHandler(fResourceElementHandler);
			
			fOwnsHandler = new OwnsHandler();
			fOwnsResourceHandler = new OwnsResourceHandler();
		}
		
		/**
		 * The document element must be "resource"; anything else goes to the base class.
		 */
		@Override
		public IXMLElementHandler createSubElementHandler(String name) throws SAXException{
			if(name.equals("resource")){
				return fRootElementHandler;
			}
			return super.createSubElementHandler(name);
		}

		private class RootResourceHandler extends AbstractXMLElementHandler {

			public RootResourceHandler() {
			}
			
			@Override
			public void startElement(String uri, String localName, String name, Attributes attributes, Locator locator) throws SAXException {
				final String version = attributes.getValue("format");
				// "5.6" also matches, since Version fills the missing micro part with 0.
				if(version != null){
					if(!FORMAT_VERSION.equals(new Version(version))){
						throw new SAXException("Version mismatch: " + version + " != " + FORMAT_VERSION);
					}
				}
			
				final String guid = attributes.getValue("guid");
				if(guid == null){
					throw new SAXException("no guid for root resource given");
				}
				final INode root = newResource(guid);
				fRootResource = root;
				fCurrentResource = root;
				// Registering the root's set first is required, because statement() asserts that
				// the subject already has one.
				resource(root);
			}
	
			@Override
			public void endElement(String uri, String localName, String name) throws SAXException {
				if(fRootResource == null){
					throw new SAXException("root resource is null");
				}
				// A non-empty stack means some nested resource element was not closed.
				if(!fOwnerStack.isEmpty()){
					throw new SAXException("Reached end of document but not all tags are finished.");
				}
			}
			
			@SuppressWarnings("null")
			@Override
			public IXMLElementHandler createSubElementHandler(String name) throws SAXException{
				if(name.equals("owns")){
					// <owns>.
					return fOwnsHandler;
				}
				// <predicate>.
				if(name.equals("predicate")){
					return fPredicateHandler;
				}
				return super.createSubElementHandler(name);
			}
		}
		
		/**
		 * Handles a resource element nested in an object element, which stands for an own
		 * statement.
		 */
		private class ResourceHandler extends AbstractXMLElementHandler {

			public ResourceHandler() {
			}
			
			@SuppressWarnings("null")
			@Override
			public void startElement(String uri, String localName, String name, Attributes attributes, Locator locator) throws SAXException {
				final INode object = readGuid(attributes);
				// Built from the enclosing object's statement id and the still-current subject and
				// predicate, before the cursor moves to the new resource.
				final Statement stm = new Statement(fStmGuid, fPackage, fCurrentResource, fCurrentPredicate, object, Relationship.OWN);
				statement(stm);

				// The owned resource is registered after its owning statement and before its own
				// predicate elements add statements.
				resource(object);
				
				fCurrentResource = object;
				// No predicate is current until a nested predicate element sets one.
				fCurrentPredicate = null;
				fOwnerStack.push(stm);
			}
	
			@SuppressWarnings("null")
			@Override
			public void endElement(String uri, String localName, String name) throws SAXException {
				// Restores the parent's subject and predicate so the remaining object siblings in
				// the parent's predicate element attach correctly.
				final Statement top = fOwnerStack.pop();
				fCurrentPredicate = top.predicate();
				fCurrentResource = top.subject();
				fStmGuid = null;
			}
	
			@Override
			public IXMLElementHandler createSubElementHandler(String name) throws SAXException{
				if(name.equals("predicate")){
					return fPredicateHandler;
				}
				return super.createSubElementHandler(name);
			}
		}
		
		/**
		 * Only routes nested owns elements; no statements are created from the owns section.
		 */
		private class OwnsResourceHandler extends AbstractXMLElementHandler {

			public OwnsResourceHandler() {
			}
			
			@Override
			public IXMLElementHandler createSubElementHandler(String name) throws SAXException{
				if(name.equals("owns")){
					return fOwnsHandler;
				}
				return super.createSubElementHandler(name);
			}
		}
		
		/**
		 * Only routes resource children to OwnsResourceHandler.
		 */
		private class OwnsHandler extends AbstractXMLElementHandler {

			public OwnsHandler() {
			}
				
			@Override
			public IXMLElementHandler createSubElementHandler(String name) throws SAXException{
				if(name.equals("resource")){
					return fOwnsResourceHandler;
				}
				return super.createSubElementHandler(name);
			}
		}
	
		/**
		 * Resolves through the resource cache, so equal guids yield one instance.
		 */
		private Resource readGuid(Attributes attr) throws SAXException{
			try{
				final String guid = attr.getValue("guid");
				return newResource(guid);
			}catch(final NumberFormatException e){
				throw new SAXException(e);
			}
		}

		/**
		 * The predicate guid stays current for all object children and is cleared when the element
		 * ends.
		 */
		private class PredicateHandler extends AbstractXMLElementHandler {
	
			public PredicateHandler() {
			}
				
			@Override
			public void startElement(String uri, String localName, String name, Attributes attributes, Locator locator) throws SAXException {
				fCurrentPredicate = readGuid(attributes);
			}
	
			@Override
			public void endElement(String uri, String localName, String name) throws SAXException {
				fCurrentPredicate = null;
			}
	
			@Override
			public IXMLElementHandler createSubElementHandler(String name) throws SAXException{
				if(name.equals("object")){
					// <object>.
					return fObjectHandler;
				}
				return super.createSubElementHandler(name);
			}
		}
		
		/**
		 * An object is a literal (type="literal" with text), a used resource (guid attribute) or
		 * an owned resource (nested resource element).
		 */
		private class ObjectHandler extends AbstractXMLElementHandler {
	
			/**
			 * Flags set in startElement and consumed at the end or by the first child; this
			 * handler is reused for every object element, so both must be reset.
			 */
			private boolean fExpectResource = false;
			private boolean fExpectLiteral = false;
			
			private final IXMLElementHandler fResourceHandler;
			
			public ObjectHandler(IXMLElementHandler resourceHandler) {
				fResourceHandler = resourceHandler;
			}
			
			@SuppressWarnings("null")
			@Override
			public void startElement(String uri, String localName, String name, Attributes attributes, Locator locator) throws SAXException {
				Assert.assertNotNull(fCurrentPredicate);
				
				fStmGuid = readStmGuid(attributes);
				
				if(isLiteralType(attributes)){
					fExpectLiteral = true;
				}else{
					// A guid attribute means a USE statement that is recorded at once; the element
					// has no relevant content.
					if(attributes.getValue("guid") != null){
						final Resource object = readGuid(attributes);
						final Statement statement = new Statement(fStmGuid, fPackage, fCurrentResource, fCurrentPredicate, object, Relationship.USE);
						statement(statement);
					}else{
						// With neither literal type nor guid, the object's resource must follow as
						// a nested element.
						fExpectResource = true;
					}
				}
			}
	
			@SuppressWarnings("null")
			@Override
			public void characters(char[] chars, int start, int length) throws SAXException {
				if(fExpectLiteral){
					Assert.assertNotNull(fCurrentPredicate);
					
					fLiteralBuilder.append(chars, start, length);
				}
			}
		
			@SuppressWarnings("null")
			@Override
			public void endElement(String uri, String localName, String name) throws SAXException {
				if(fExpectLiteral){
					fExpectLiteral = false;
					
					// An empty literal element produces a Literal of the empty string.
					final Literal literal = new Literal(fLiteralBuilder.toString());
					statement(new Statement(fStmGuid, fPackage, fCurrentResource, fCurrentPredicate, literal, Relationship.USE));
					fStmGuid = null;
					fLiteralBuilder.setLength(0);
				}
			}
	
			@Override
			public IXMLElementHandler createSubElementHandler(String name) throws SAXException{
				// The flag is cleared on the first child; only a "resource" child is routed to
				// ResourceHandler, anything else goes to the base class.
				if(fExpectResource){
					fExpectResource = false;
					if(name.equals("resource")){
						return fResourceHandler;
					}
				}
				return super.createSubElementHandler(name);
			}
		}

		
		protected Resource newResource(String guid){
			return fResourceCache.get(guid);
		}

		/**
		 * Replaces any set already stored for this node.
		 */
		protected void resource(INode resource){
			fStatements.put(resource, new PredicateSet());
		}
		
		/**
		 * The subject must have been registered through resource() first, which the assertion
		 * checks.
		 */
		protected void statement(Statement statement){
			final PredicateSet statements = fStatements.get(statement.subject());
			Assert.assertNotNull(statements);
			statements.add(statement);
		}
	}
	
	@Override
	public IRootResourceContent read(ch.dalbenex.core.Package pkg, InputStream in) throws InvalidContentException, IOException {
		return read(pkg, new InputSource(new BufferedInputStream(in)));
	}

	@Override
	public IRootResourceContent read(ch.dalbenex.core.Package pkg, InputSource in) throws InvalidContentException, IOException {
		Assert.assertNotNull(pkg);

		// The parser comes from a shared pool and is returned in finally, even when parsing fails.
		final SAXParser parser = XMLConverterUtil.acquireParser();
		final ResourceXMLHandler handler = new ResourceXMLHandler(pkg);
		try{
			parser.parse(in, new XMLDocumentHandler(handler));
			// Root and statement map are read straight from the handler's fields once parsing
			// completes.
			return new RootResourceContent(pkg, handler.fRootResource, handler.fStatements);
		}catch(final SAXException e){
			// SAX errors become InvalidContentException; IOException passes through unchanged.
			throw new InvalidContentException(e);	
		}finally{
			XMLConverterUtil.releaseParser(parser);
		}
	}
}
