package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INodeVisitor;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Resource;

import org.jdom.Element;
import org.jdom.Text;

public class ObjectWriter implements INodeVisitor {

    /**
     * Values for the element's type attribute; this class itself sets only the resource and
     * literal values.
     */
    public static final String STRINGBASED_TYPE = "string";

    public static final String LONG_TYPE = "long";

    public static final String DOUBLE_TYPE = "double";

    public static final String INTEGER_TYPE = "integer";

    public static final String BOOLEAN_TYPE = "boolean";

    public static final String RESOURCE_TYPE = "resource";

    public static final String LITERAL_TYPE = "literal";

    private final Element fElement;

    public ObjectWriter(final Element element) {
        fElement = element;
    }

    private void handleResource(final Resource resource) {
        // Attributes are set on the element given at construction, so the caller owns that element
        // and where it sits.
        fElement.setAttribute("type", RESOURCE_TYPE).setAttribute("guid", resource.getId().toString());
    }

    @Override
    public void visit(final Resource resource) {
        handleResource(resource);
    }

    @Override
    public void visit(final Literal literal) {
        // addContent appends, so writing several literals into one element would join their texts.
        fElement.setAttribute("type", LITERAL_TYPE).addContent(new Text(literal.getValue()));
    }
    
}
