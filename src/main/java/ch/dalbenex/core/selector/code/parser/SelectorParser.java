/*
 * Turns a sequence of text containers into one typed selector expression by driving a state
 * machine: each container is visited, text left buffered in the shared SelectorParserStateContext
 * is fed in afterwards, and the last state is turned into an expression. Parsing of a non-empty
 * input runs as a runnable on the first container's model, and the runnable's equality depends on
 * the parser and the container list. A failed state at any step becomes a SelectorParserException.
 * The type and evaluate methods all parse first and then ask the resulting expression.
 * createCached builds the parser itself through a type-system runnable.
 */
package ch.dalbenex.core.selector.code.parser;

import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.code.parser.expression.CodeExpression;
import ch.dalbenex.core.selector.code.parser.expression.IEvaluationContext;
import ch.dalbenex.core.selector.code.parser.state.FailedState;
import ch.dalbenex.core.selector.code.parser.state.ISelectorExpression;
import ch.dalbenex.core.selector.code.parser.state.IState;
import ch.dalbenex.core.selector.code.parser.state.OperatorKeywordState;
import ch.dalbenex.core.selector.code.parser.state.SelectorParserStateContext;
import ch.dalbenex.core.selector.code.parser.state.SelectorParserStateTypeVisitor;
import ch.dalbenex.core.selector.code.parser.state.StartState;
import ch.dalbenex.core.selector.element.IText;
import ch.dalbenex.core.selector.element.IVariable;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.collection.CollectionUtil;

import java.util.List;

public class SelectorParser {

    /**
     * Shared by every parse on this parser: it supplies the meta model and the visitor, and it
     * buffers text that popRemainingText drains after each step.
     */
    private final SelectorParserStateContext fSelectorParserContext;

    /**
     * Runnable that builds a parser for one type system; equals and hashCode depend only on the
     * class and that type system, so two requests for the same type system are equal.
     */
    public static class CreateSelectorParser extends IDependencyRunnableExecutor.CachedResultRunnable<SelectorParser> {

        private final ITypeSystem fTypeSystem;

        public CreateSelectorParser(ITypeSystem typeSystem) {
            super(true);
            fTypeSystem = typeSystem;
        }

        @Override
        protected SelectorParser resultRun() {
            return new SelectorParser(fTypeSystem);
        }

        @Override
        public int hashCode() {
            // Mixes in the class hash, so a different runnable class holding the same type system
            // gets a different hash.
            final int prime = 31;
            return prime * getClass().hashCode() + fTypeSystem.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            CreateSelectorParser other = (CreateSelectorParser) obj;
            if (!fTypeSystem.equals(other.fTypeSystem)) {
                return false;
            }
            return true;
        }

    }

    public interface ITextContainerExtractor<S> {

        Iterable<? extends ITextContainer> getTextContainers(S selector);

    }

    /**
     * Parses one container list; being an inner class, it uses the enclosing parser's state
     * context, and equality covers that parser as well as the list.
     */
    private class SelectorExpressionRunnable extends IDependencyRunnableExecutor.CachedResultRunnable<ISelectorExpression> {

        private final List<? extends ITextContainer> fTextContainers;
        /**
         * Computed once in the constructor so hashCode need not walk the list each call; it
         * matches equals, which compares the same list.
         */
        private final int fListHash;

        private SelectorExpressionRunnable(Iterable<? extends ITextContainer> textContainers) {
            super(true);
            fTextContainers = CollectionUtil.asList(textContainers);
            fListHash = fTextContainers.hashCode();
        }

        @Override
        public boolean isPermanent() {
            return false;
        }

        @Override
        protected ISelectorExpression resultRun() {
            // Folds the containers left to right; each step throws on a failed state, so a bad
            // container stops the parse before getResultExpression runs.
            IState state = createStartState();
            for (ITextContainer textContainer : fTextContainers) {
                state = getNextState(state, textContainer);
            }
            return getResultExpression(state);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The outer parser is part of the hash, so the same containers parsed by two different
            // parsers never count as equal.
            result = prime * result + getOuterType().hashCode();
            result = prime * result + fListHash;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            SelectorExpressionRunnable other = (SelectorExpressionRunnable) obj;
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (!fTextContainers.equals(other.fTextContainers)) {
                return false;
            }
            return true;
        }

        private SelectorParser getOuterType() {
            return SelectorParser.this;
        }
    }

    protected SelectorParser(ITypeSystem typeSystem) {
        this(new SelectorParserStateContext(typeSystem));
    }

    protected SelectorParser(SelectorParserStateContext selectorParserContext) {
        fSelectorParserContext = selectorParserContext;
    }

    /**
     * An empty input skips the runnable and goes straight to getResultExpression on a start state,
     * which always throws "selector must not be empty". Otherwise the first container's model
     * executes the runnable.
     */
    public ISelectorExpression getExpression(Iterable<? extends ITextContainer> textContainers) throws SelectorParserException {
        ITextContainer firstContainer = CollectionUtil.firstOrNull(textContainers);
        if (firstContainer == null) {
            return getResultExpression(createStartState());
        }
        return firstContainer.getModel().executeRunnable(new SelectorExpressionRunnable(textContainers));
    }

    public IState getNextState(IState state, ITextContainer textContainer) throws SelectorParserException {
        // The visitor built for the current state handles the container; any text the context
        // buffered during that visit is then fed in before the failure check.
        IState nextState = popRemainingText(textContainer.accept(createVisitor(state)));

        // Turns a failed state into an exception here; the IVariable and IText overloads only
        // return FailedState and leave the throwing to this step.
        if (nextState.failed()) {
            throw new SelectorParserException((FailedState) nextState);
        } else {
            return nextState;
        }
    }

    public IState getNextState(IState state, String text) throws SelectorParserException {
        // Buffered text is drained before the new text, so pending input keeps its order ahead of
        // the new piece.
        IState nextState = popRemainingText(state).handleText(text);
        if (nextState.failed()) {
            throw new SelectorParserException((FailedState) nextState);
        } else {
            return nextState;
        }
    }

    /**
     * Keeps asking the context for buffered text and passes each piece to handleText until the
     * context hands back an empty string; with nothing buffered the state comes back unchanged.
     */
    private IState popRemainingText(IState state) {
        String popRemaingText = fSelectorParserContext.popRemaingText();
        IState nextState = state;
        while (!popRemaingText.isEmpty()) {
            nextState = nextState.handleText(popRemaingText);
            popRemaingText = fSelectorParserContext.popRemaingText();
        }
        return nextState;
    }

    public IState getNextState(IState state, IVariable element) throws SelectorParserException {
        // A missing code or an unresolvable type yields a FailedState that wraps the current
        // state; only a resolved type turns the code into a CodeExpression.
        ICode code = element.getCode();
        if (code == null) {
            return new FailedState(state, "variable code was null: " + element.toString());
        }
        IType resultType = SelectorUtil.getResultType(fSelectorParserContext.getMetaModel(), code);
        if (resultType == null) {
            return new FailedState(state, "type cannot be resolved: " + element.toString());
        }
        return state.handleExpression(new CodeExpression(resultType, code));
    }

    public IState getNextState(IState state, IText element) {
        // A null text becomes a FailedState; any other text goes straight to the state's
        // handleText.
        String text = element.getText();
        if (text == null) {
            return new FailedState(state, "text was null: " + element.toString());
        }
        return state.handleText(text);
    }

    public StartState createStartState() {
        return new StartState(fSelectorParserContext);
    }

    public ISelectorExpression getResultExpression(IState state) throws SelectorParserException {
        // toFinalState is called before the checks, but the StartState test comes first so empty
        // input gets its own message rather than "incomplete expression".
        OperatorKeywordState typeState = state.toFinalState();
        if (state instanceof StartState) {
            throw new SelectorParserException(new FailedState(state, "selector must not be empty"));
        }
        // A null final state means the input stopped mid-expression, for example after an operator
        // keyword with no right operand.
        if (typeState == null) {
            throw new SelectorParserException(new FailedState(state, "incomplete expression"));
        }
        return typeState.getExpression();
    }

    private SelectorParserStateTypeVisitor createVisitor(IState state) throws SelectorParserException {
        return fSelectorParserContext.createSelectorParserStateTypeVisitor(this, state);
    }

    public IType getType(Iterable<? extends ITextContainer> textContainers) throws SelectorParserException {
        return getExpression(textContainers).getType();
    }

    public <V> IEvaluationValue<V> evaluate(Iterable<? extends ITextContainer> textContainers, IEvaluationContext<V> context)
            throws SelectorParserException {
        return getExpression(textContainers).evaluate(context);
    }

    public <S> IType getType(S selector, ITextContainerExtractor<S> textContainerExtractor) throws SelectorParserException {
        return getType(textContainerExtractor.getTextContainers(selector));
    }

    public <V, S> IEvaluationValue<V> evaluate(S selector, ITextContainerExtractor<S> textContainerExtractor,
            IEvaluationContext<V> context) throws SelectorParserException {
        return evaluate(textContainerExtractor.getTextContainers(selector), context);
    }

    /**
     * The type system executes the runnable; since requests for the same type system are equal, a
     * stored result can be handed back instead of a new parser.
     */
    public static SelectorParser createCached(final ITypeSystem typeSystem) {
        return typeSystem.executeRunnable(new CreateSelectorParser(typeSystem));
    }

    /**
     * Always builds a new parser with its own state context.
     */
    public static SelectorParser createUncached(final ITypeSystem typeSystem) {
        return new SelectorParser(typeSystem);
    }

    public static SelectorParser createUncached(final SelectorParserStateContext selectorParserContext) {
        return new SelectorParser(selectorParserContext);
    }
}
