/*
 * Reads only the ownership tree from a document in the layout XMLResourceConverter_5_6 writes. A
 * plain SAX DefaultHandler follows nested owns and resource elements with two parallel stacks,
 * subjects and predicates, and records an own statement for every resource below the root. Parsing
 * is cut short with StopSAXParsingException at the first predicate element, which read treats as
 * normal completion. Writing is unsupported.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.id.NodeIdFactoryProvider;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.core.set.PredicateSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.cache.SimpleCache;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.xml.reader.StopSAXParsingException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLResourceExtractor implements IResourceConverter{

	public static final XMLResourceExtractor INSTANCE = new XMLResourceExtractor();
	
	public static class ResourceExtractorXMLHandler extends DefaultHandler{

		/**
		 * Open resource elements, innermost last; the first one pushed is the root.
		 */
		private final List<Resource> fSubjects = new ArrayList<Resource>();
		/**
		 * Predicates of the open owns elements, innermost last.
		 */
		private final List<INode> fPredicates = new ArrayList<INode>();
		private final IMap<INode, PredicateSet> fStatementsMap;
		/**
		 * Built over fStatementsMap, which getStatements returns, and creates an empty
		 * PredicateSet the first time a subject is asked for.
		 */
		private final SimpleCache<INode, PredicateSet> fStatementsCache;
		private final ch.dalbenex.core.Package fPackage;
		@CheckForNull private Resource fRoot = null;

		public ResourceExtractorXMLHandler(ch.dalbenex.core.Package pkg) {
			fPackage = pkg;
			
			fStatementsMap = new HashMap<INode, PredicateSet>();
			
			fStatementsCache = new SimpleCache<INode, PredicateSet>(fStatementsMap){
				@Override
				protected PredicateSet uncachedGet(INode context) {
					return new PredicateSet();
				}
			};
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			if(qName.equals("owns")){
				final INode predicate = new Resource(attributes.getValue("predicate"));
				fPredicates.add(predicate);
			}
			else if(qName.equals("resource")){
				final Resource object = new Resource(attributes.getValue("guid"));
				// The first resource element is the root and has no owning statement.
				if(!fSubjects.isEmpty()){
					// Inside root owns p there is one subject and one predicate, so the sizes
					// match; a resource directly under another resource has two subjects but one
					// predicate and is rejected.
					if(fSubjects.size() != fPredicates.size()){
						throw new SAXException("malformed xml-content");
					}
					final INodeId statementId = NodeIdFactoryProvider.instance().create(attributes.getValue("statement-guid"));
					final INode subject = CollectionUtil.last(fSubjects);
					final INode predicate = CollectionUtil.last(fPredicates);
					fStatementsCache.get(subject).add(new Statement(statementId, fPackage, subject, predicate, object, Relationship.OWN));
				} else {
					fRoot = object;
				}
				fSubjects.add(object);
			}
			else if(qName.equals("predicate")){
				// The owns section precedes all predicates in the written layout, so nothing after
				// this point is needed.
				throw new StopSAXParsingException();
			}
			else{
				// Any other element, including an object outside a predicate section, is rejected.
				throw new SAXException("unexpected content");	
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			
			if(qName.equals("owns")){
				fPredicates.remove(fPredicates.size() - 1);
			}
			else if(qName.equals("resource")){
				fSubjects.remove(fSubjects.size() - 1);
			}
		}
		
		public INode getRootResource(){
			return ObjectUtil.checkForNull(fRoot);
		}
		
		public IMap<INode, ? extends IPredicateSet> getStatements(){
			return fStatementsMap;
		}
	}
	
	@Override
	public void write(IRootResourceContent content, OutputStream target) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRootResourceContent read(ch.dalbenex.core.Package pkg, InputSource in) throws InvalidContentException, IOException {
		Assert.assertNotNull(pkg);

		final SAXParser parser = XMLConverterUtil.acquireParser();
		final ResourceExtractorXMLHandler handler = new ResourceExtractorXMLHandler(pkg);
		try{
			parser.parse(in, handler);
			return new RootResourceContent(pkg, handler.getRootResource(), handler.getStatements());
		}
        catch (final StopSAXParsingException e) {
        	// The early stop yields the same result built from everything collected before the
        	// first predicate element.
        	return new RootResourceContent(pkg, handler.getRootResource(), handler.getStatements());
        }
		catch(final SAXException e){
			throw new InvalidContentException(e);	
		}finally{
			XMLConverterUtil.releaseParser(parser);
		}
	}

	@Override
	public IRootResourceContent read(ch.dalbenex.core.Package pkg, InputStream in) throws InvalidContentException, IOException {
		return read(pkg,  new InputSource(new BufferedInputStream(in)));
	}

	@Override
	public String getCharset() {
		return XMLConverterUtil.getEncoding();
	}
}
