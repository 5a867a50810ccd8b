/*
 * Parse-wide state shared by every parser state. It holds the type system used for typing
 * operators and the map from keyword to binary operator. It also holds a one-slot buffer for text
 * left over after a closing bracket. The default map registers union, intersect, except and else
 * under each operator's own getKeyword value. The buffer is a single field, not a stack: each push
 * overwrites it, and a pop returns its content and resets it to "". A second push before a pop
 * therefore discards the first text.
 */
package ch.dalbenex.core.selector.code.parser.state;

import ch.dalbenex.core.selector.code.parser.SelectorParser;
import ch.dalbenex.core.selector.code.parser.expression.ElseOperator;
import ch.dalbenex.core.selector.code.parser.expression.ExceptOperator;
import ch.dalbenex.core.selector.code.parser.expression.IBinaryOperator;
import ch.dalbenex.core.selector.code.parser.expression.IntersectOperator;
import ch.dalbenex.core.selector.code.parser.expression.UnionOperator;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

public class SelectorParserStateContext {

	private final ITypeSystem fTypeSystem;
	private final IMap<String, IBinaryOperator> fBinaryOperatorMap;
	/**
	 * Starts as "" so a pop with nothing pushed returns empty text.
	 */
	private String fRemainingText = "";

	public SelectorParserStateContext(final ITypeSystem typeSystem) {
		this(typeSystem, createDefaultBinaryOperatorMap());
	}

	public SelectorParserStateContext(final ITypeSystem typeSystem, IMap<String, IBinaryOperator> binaryOperatorMap) {
		this.fTypeSystem = typeSystem;
		this.fBinaryOperatorMap = binaryOperatorMap;
	}

	public static IMap<String, IBinaryOperator> createDefaultBinaryOperatorMap() {
		final HashMap<String, IBinaryOperator> binaryOperatorMap = new HashMap<>();
		addOperator(binaryOperatorMap, new UnionOperator());
		addOperator(binaryOperatorMap, new IntersectOperator());
		addOperator(binaryOperatorMap, new ExceptOperator());
		addOperator(binaryOperatorMap, new ElseOperator());
		return binaryOperatorMap;
	}

	private static void addOperator(final HashMap<String, IBinaryOperator> binaryOperatorMap, IBinaryOperator operator) {
		binaryOperatorMap.put(operator.getKeyword(), operator);
	}

	public ITypeSystem getMetaModel() {
		return fTypeSystem;
	}

	public IMap<String, IBinaryOperator> getBinaryOperatorMap() {
		return fBinaryOperatorMap;
	}

	/**
	 * Factory for the visitor that turns each text container element into the next parser state,
	 * starting from the given state.
	 */
	public SelectorParserStateTypeVisitor createSelectorParserStateTypeVisitor(SelectorParser selectorParser, IState state) {
		return new SelectorParserStateTypeVisitor(selectorParser, state);
	}

	public void pushRemaingText(String remainingText) {
		fRemainingText = remainingText;
	}

	public String popRemaingText() {
		String remainingText = fRemainingText;
		fRemainingText = "";
		return remainingText;
	}
}
