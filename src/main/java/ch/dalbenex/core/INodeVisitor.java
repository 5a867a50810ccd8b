package ch.dalbenex.core;

/**
 * Visitor over the kinds of {@link INode}.
 */
public interface INodeVisitor {

	void visit(Resource resource);

	void visit(Literal literal);
}
