package ch.dalbenex.core.selector;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.INodeVisitor;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.ISelectorRelationAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.select.SelectUniqueResourceAspectImpl;
import ch.dalbenex.core.selector.code.ICodeEvaluator;
import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.code.LinkSelectorTextContainerExtractor;
import ch.dalbenex.core.selector.code.SelectorCodeEvaluator;
import ch.dalbenex.core.selector.code.StatementPathEvaluator.StatementNode;
import ch.dalbenex.core.selector.code.StatementPathEvaluator.StatementPath;
import ch.dalbenex.core.selector.code.TypeEvaluator;
import ch.dalbenex.core.selector.code.TypeFromInstanceTokenVisitor;
import ch.dalbenex.core.selector.code.TypeFromPropertyTokenVisitor;
import ch.dalbenex.core.selector.code.parser.SelectorParser;
import ch.dalbenex.core.selector.code.parser.SelectorParserException;
import ch.dalbenex.core.selector.code.parser.expression.EvaluationContext;
import ch.dalbenex.core.selector.code.parser.expression.IEvaluationContext;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.element.IVariable;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.token.ICastToken;
import ch.dalbenex.core.selector.token.IClassToken;
import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.token.IFunctionToken;
import ch.dalbenex.core.selector.token.IIdToken;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IInstanceTokenTypeVisitor;
import ch.dalbenex.core.selector.token.IListToken;
import ch.dalbenex.core.selector.token.ILiteralToken;
import ch.dalbenex.core.selector.token.IModifiableAttributeToken;
import ch.dalbenex.core.selector.token.IModifiableClassToken;
import ch.dalbenex.core.selector.token.IModifiableIdToken;
import ch.dalbenex.core.selector.token.IModifiableIdTokenTypeVisitor;
import ch.dalbenex.core.selector.token.IModifiableLiteralToken;
import ch.dalbenex.core.selector.token.IModifiableRangeToken;
import ch.dalbenex.core.selector.token.IModifiableRelationToken;
import ch.dalbenex.core.selector.token.IModifiableResourceToken;
import ch.dalbenex.core.selector.token.IModifiableToMeRelationToken;
import ch.dalbenex.core.selector.token.IPropertyToken;
import ch.dalbenex.core.selector.token.IRangeToken;
import ch.dalbenex.core.selector.token.IResourceToken;
import ch.dalbenex.core.selector.token.ISelectorToken;
import ch.dalbenex.core.selector.token.ITypeToken;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVisitor;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNullVisitor;
import ch.dalbenex.core.selector.typesystem.impl.ListType;
import ch.dalbenex.core.selector.typesystem.impl.TypeSystem;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.util.LiteralUtil;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.collection.FastList;
import ch.dalbenex.util.filter.IFilter;

import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Utility functions on top of the selector model.
 */
public class SelectorUtil {
	
	/**
	 * A text indicating that the name is undefined, e.g. a reference attribute is <code>null</code>.
	 */
	public static final String UNDEFINED = "[undefined]";

	private SelectorUtil() {}
	
	/**
	 * Resolves the type of a token.
	 * 
	 * @param typeSystem
	 * @param token
	 * @return	the type or null if the type cannot be resolved
	 */
	@CheckForNull
	public static IType getTypeFromToken(final ITypeSystem typeSystem, final IInstanceToken token) {
		return token.accept(new TypeFromInstanceTokenVisitor(typeSystem, false));
	}
	
	/**
	 * Resolves the type of the last part of a token. Given the token `instance.attr`, the type of `instance` is
	 * resolved and the attribute `attr` is looked up on that type. This is different from
	 * {@link #getTypeFromToken(ITypeSystem, IInstanceToken)}.
	 * 
	 * @param typeSystem
	 * @param token
	 * @return	the type or null if the type cannot be resolved
	 */
	@CheckForNull
	public static IType getTypeFromLastToken(final ITypeSystem typeSystem, final IInstanceToken token) {
		return token.accept(new TypeFromInstanceTokenVisitor(typeSystem, true));
	}
	
	/**
	 * Resolves the type of a property token, e.g. of a function token.
	 * 
	 * @param typeSystem
	 * @param token
	 * @return null if the type cannot be resolved
	 */
	@CheckForNull
	public static IType getTypeFromPropertyToken(final ITypeSystem typeSystem, final IPropertyToken token) {
		return token.accept(new TypeFromPropertyTokenVisitor(typeSystem));
	}
	
	/**
	 * Returns the function of the owner type that is referenced by the given function token.
	 * 
	 * @param typeSystem
	 * @param functionToken
	 * @return null if no function can be found
	 */
	@CheckForNull
	public static IFunction getFunction(final ITypeSystem typeSystem, final IFunctionToken functionToken) {
		IInstanceToken instance = functionToken.getInstance();
		if (instance == null) {
			return null;
		}
		
		IType owner = getTypeFromToken(typeSystem, instance);
		if (owner == null) {
			return null;
		}
		
		INode function = getId(functionToken);
		if (function == null) {
			return null;
		}
		
		return getFlatType(owner).getFunction(function);
	}
	
	/**
	 * Returns the <code>ISimpleType</code> of the given type.
	 * 
	 * @param type
	 * @return the innermost simple type of the given type.
	 */
	public static ISimpleType getFlatType(final IType type) {
		return type.accept(GetFlatTypeVisitor.INSTANCE);
	}
	
	public static final class GetFlatTypeVisitor extends ITypeVisitor.TypeVisitorStub<ISimpleType> {
		public static final ITypeVisitor<ISimpleType> INSTANCE = new GetFlatTypeVisitor();
		
		private GetFlatTypeVisitor() {}
		
		@Override
		public ISimpleType visitSimpleType(ISimpleType simpleType) {
			return simpleType;
		}

		@Override
		public ISimpleType visit(IListType listType) {
			return listType.getInnerType().accept(this);
		}
	}
	
	/**
	 * Returns the <code>IListType</code> of the given type.
	 * 
	 * @param type
	 * @return the given type as an <code>IListType</code>.
	 */
	public static IListType asListType(final IType type) {
		return type.accept(AsListTypeVisitor.INSTANCE);
	}
	
	public static final class AsListTypeVisitor extends ITypeVisitor.TypeVisitorStub<IListType> {
		public static final ITypeVisitor<IListType> INSTANCE = new AsListTypeVisitor();
		
		private AsListTypeVisitor() {}
		
		@Override
		public IListType visitSimpleType(ISimpleType simpleType) {
			return new ListType(simpleType);
		}

		@Override
		public IListType visit(IListType listType) {
			return listType;
		}
	}

	/**
	 * Returns the name of a type token.
	 * 
	 * @param typeSystem
	 * @param typeToken
	 * @return null if the name cannot be resolved or undefined
	 */
	@CheckForNull
	public static String getNameFromToken(final ITypeSystem typeSystem, final ITypeToken typeToken) {
		IType type = getTypeFromToken(typeSystem, typeToken);
		if (type == null) {
			return null;
		} else {
			return type.getName();
		}
	}

	/**
	 * Returns the name of a resource token.
	 * 
	 * @param typeSystem
	 * @param resourceToken
	 * @return null if the name cannot be resolved or undefined
	 */
	@CheckForNull
	public static String getNameFromToken(final ITypeSystem typeSystem, final IResourceToken resourceToken) {
		INode resource = resourceToken.getResourceRef();
		if (resource != null) {
			return Select.simpleName(typeSystem.getResourceRepository().getJobExecutor(), resource);
		}
		return resourceToken.getIdAttr();
	}
	
	/**
	 * A link selector consists of 0..n links that each contain a {@link ICode} selector.
	 * If the link selector consists of exactly one link with one code selector, this
	 * code selector is returned. In all other cases, <code>null</code> is returned.
	 * 
	 * @return null if the link selector cannot be evaluated with one code selector
	 */
	@CheckForNull
	public static ICode getSingleSelectorCodeOrNull(final ILinkSelector selector) {
		List<? extends ITextContainer> children = selector.getChildren();
		if (children.size() != 1 || !(children.get(0) instanceof IVariable)) {
			return null;
		}
		IVariable link = (IVariable) children.get(0);
		return link.getCode();
	}
	
	/**
	 * The result type is given by the type of the {@link ICode} selector statement token.
	 * 
	 * @return null if the result type cannot be evaluated
	 */
	@CheckForNull
	public static IType getResultType(final ITypeSystem typeSystem, final ICode code) {
		IInstanceToken statementToken = code.getStatementToken();
		if (statementToken == null) {
			return null;
		}
		return getTypeFromToken(typeSystem, statementToken);
	}
	
	/**
	 * Returns the node of the result type of the given link selector.
	 * 
	 * @return null if the selector cannot be parsed
	 */
	@CheckForNull
	public static INode getResultTypeNode(final ISelectable selectable, final ILinkSelector selector) {
		ITypeSystem typeSystem = TypeSystem.create(selectable);
		try {
			SelectorParser selectorParser = SelectorParser.createCached(typeSystem);
			IType type = selectorParser.getType(selector, LinkSelectorTextContainerExtractor.INSTANCE);
			return getTypeNode(type);
		} catch (SelectorParserException e) {
			return null;
		}
	}
	
	/**
	 * Returns the node representing the given type.
	 * 
	 * @param type
	 * @return the id node of the underlying simple type.
	 */
	public static INode getTypeNode(IType type) {
		return type.accept(TypeNode.SINGLETON);
	}
	
	public static final class TypeNode extends ITypeVisitor.TypeVisitorStub<INode> {
		public static final TypeNode SINGLETON = new TypeNode();
		
		private TypeNode() {}
		
		@Override
		public INode visitSimpleType(ISimpleType simpleType) {
			return simpleType.getId();
		}

		@Override
		public INode visit(IListType listType) {
			return listType.getInnerType().accept(this);
		}
	}
	
	/**
	 * Returns the given value as a single element list.
	 */
	@Deprecated
	public static List<IEvaluationValue<StatementPath>> nextEvaluationValue(IEvaluationValue<StatementPath> value) {
		return Collections.singletonList(value);
	}

	/**
	 * Returns the next value in the statement result provided that the node matches the end
	 * of the statement path.
	 * 
	 * @param value
	 * @param node
	 * @return the sources of the paths ending in the node, or the null value if there are none.
	 */
	@CheckForNull
	public static IEvaluationValue<StatementPath> nextEvaluationValue(IEvaluationValue<StatementPath> value, INode node) {
		IEvaluationValueNonNull<StatementPath> nonNullValue = value.toNonNullValue();
		if (nonNullValue == null) {
			return IEvaluationValue.NullValue.instance();
		}
		return nonNullValue.accept(new IEvaluationValueNonNullVisitor<StatementPath, IEvaluationValue<StatementPath>>() {
			@Override
			public IEvaluationValue<StatementPath> visit(IEvaluationValueNonNull.ISingleValue<StatementPath> nodeResult) {
				StatementPath statementPath = nodeResult.getValue();
				if (node.equals(statementPath.getEnd())) {
					return toEvaluationValue(statementPath.getSource());
				} else {
					return IEvaluationValue.NullValue.instance();
				}
			}

			private IEvaluationValue<StatementPath> toEvaluationValue(@CheckForNull StatementNode source) {
				if (source == null) {
					return IEvaluationValue.NullValue.instance();
				}
				return new IEvaluationValueNonNull.SingleValue<StatementPath>(source);
			}
			
			@Override
			public IEvaluationValue<StatementPath> visit(IEvaluationValueNonNull.IListValue<StatementPath> listResult) {
				FastList<StatementPath> sources = new FastList<StatementPath>();
				for (StatementPath statementPath : listResult.getValues()) {
					StatementNode source = statementPath.getSource();
					if (source == null) {
						continue;
					}
					if (node.equals(statementPath.getEnd())) {
						sources.add(source);
					}
				}
				if (sources.isEmpty()) {
					return IEvaluationValue.NullValue.instance();
				}
				return new IEvaluationValueNonNull.ListValue<StatementPath>(sources);
			}
			
		}).toNonNullValue();
	}
	
	/**
	 * Returns the next statement path given the resource.
	 * 
	 * @param value
	 * @param resource
	 * @return the next element in the source path of the resource or <code>null</code> if the
	 *         resource does not match the end of the statement path
	 */
	@CheckForNull
	public static StatementPath nextEvaluationValue(StatementPath value, INode resource) {
		if (value.getEnd().equals(resource)) {
			return value.getSource();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns all statements present in the given <code>IEvaluationValue</code>.
	 * The ordering of the elements is not defined.
	 * 
	 * @param value
	 * @return Empty set if the given value is a <code>null</code> value.
	 */
	public static IStatementSet getCurrentStatements(IEvaluationValue<StatementPath> value) {
		IEvaluationValueNonNull<StatementPath> nonNullValue = value.toNonNullValue();
		if (nonNullValue == null) {
			return new StatementSet();
		}
		return getCurrentStatements(nonNullValue.toNodeList());
	}
	
	/**
	 * Returns all statements present in the given paths.
	 * Duplicates are removed. The ordering of the elements is not defined.
	 * 
	 * @param paths
	 * @return Empty set if no path has a statement.
	 */
	public static IStatementSet getCurrentStatements(Iterable<StatementPath> paths) {
		StatementSet statements = new StatementSet();
		for (StatementPath path : paths) {
			Statement statement = path.getStatementOrNull();
			if (statement == null) {
				continue;
			}
			statements.add(statement);
		}
		return statements;
	}
	
	// Inconsistency validation
	
	/**
	 * Validates that the given selector is not empty.
	 * 
	 * @param context
	 * @param inconsistencyList The inconsistency is added immediately to the given list.
	 * @param selector
	 * @param selectorRelation
	 * @return <code>true</code> only if the validation succeeded
	 */
	public static boolean validateSelectorIsNotEmpty(final ValidationContext context, final List<IResourceInconsistency> inconsistencyList, final ILinkSelector selector, INode selectorRelation) {
		Statement selectorStm = Select.statementForRelationOrNull(context.getReadJobExecutor(), selectorRelation, context.getResource());
		if (selectorStm == null) {
			return false;
		}

		if (!selector.getChildren().isEmpty()) {
			return true;
		}
			
		inconsistencyList.add(new SingleStatementInconsistency(selectorStm, "Selector is empty"));
		return false;
	}

	/**
	 * Validate that the selectors return a subclass of the range of the selector relation.
	 * 
	 * @param context
	 * @param inconsistencyList
	 * @param selector
	 * @param selectorRelation
	 */
	public static void validateSelectorMatchesRelationRange(final ValidationContext context, final List<IResourceInconsistency> inconsistencyList, final ILinkSelector selector, INode selectorRelation) {
		Statement selectorStm = Select.statementForRelationOrNull(context.getReadJobExecutor(), selectorRelation, context.getResource());
		if (selectorStm == null) {
			return;
		}
		
		INode selectorResultType = getResultTypeNode(context.getSelectable(), selector);
		if (selectorResultType == null) {
			inconsistencyList.add(new SingleStatementInconsistency(selectorStm, "Selector is invalid"));
			return;
		}

		IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
		INode relation = Select.ownerOrNull(readJobExecutor, context.getResource());
		if (relation == null) {
			return;
		}
		INode range = Select.objectForRelationOrNull(readJobExecutor, CorePackage.Relation_range, relation);
		if (range == null) {
			return;
		}
		
		if (!Select.isSubclass(context.getReadJobExecutor(), selectorResultType, range)) {
			String expectedTypeName = Select.simpleName(context.getReadJobExecutor(), range);
			String actualTypeName = Select.simpleName(context.getReadJobExecutor(), selectorResultType);
			inconsistencyList.add(new SingleStatementInconsistency(selectorStm, "Selector returns " + actualTypeName + " but must return " + expectedTypeName));
		}
	}
	
	/*
	 * Validates the selector by evaluating it against the root types of the selector relation.
	 */
	public static void validateSelectorRootTypes(final ValidationContext context, final List<IResourceInconsistency> inconsistencies, final ILinkSelector selector, INode linkSelectorRelation) {
		IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
		
		INode selectorRelation = context.getResource();
		Statement selectorStm = Select.statementForRelationOrNull(readJobExecutor, linkSelectorRelation, selectorRelation);
		if (selectorStm == null) {
			return;
		}
		
		ITypeSystem typeSystem = context.getTypeSystem();
		validateSelectorRootTypes(typeSystem, readJobExecutor, selectorStm, selector, inconsistencies);
	}

	private static void validateSelectorRootTypes(
			final ITypeSystem typeSystem, final IReadJobExecutor readJobExecutor,
			final Statement selectorStm, final ILinkSelector selector, final List<IResourceInconsistency> inconsistencies) {
		IterationVariables<INode> iterationVariables = new IterationVariables<>();
		if (!addRootTypes(typeSystem, readJobExecutor, selectorStm, iterationVariables)) {
			return;
		}
		ICodeEvaluator<INode> codeEvaluator = new SelectorCodeEvaluator<>(typeSystem, new TypeEvaluator(typeSystem));
		IEvaluationContext<INode> evalContext = new EvaluationContext<INode>(typeSystem, codeEvaluator, iterationVariables);
		try {
			SelectorParser.createCached(typeSystem).evaluate(selector.getChildren(), evalContext);
		} catch(SelectorParserException e) {
			inconsistencies.add(new SingleStatementInconsistency(selectorStm, e.getMessage()));
		} catch (EvaluationException e) {
			inconsistencies.add(new SingleStatementInconsistency(selectorStm, e.getMessage()));
		}
	}

	/**
	 * Add the root types to the given <code>IterationVariables</code>.
	 * 
	 * @param typeSystem
	 * @param readJobExecutor
	 * @param linkSelectorStm
	 * @param iterationVariables must be mutable
	 * @return <code>false</code> if and only if the root types cannot be evaluated.
	 */
	public static boolean addRootTypes(ITypeSystem typeSystem, IReadJobExecutor readJobExecutor, Statement linkSelectorStm, IterationVariables<INode> iterationVariables) {
		INodeList rootTypes = getRootTypes(readJobExecutor, linkSelectorStm);
		if (rootTypes == null) {
			return false;
		}
		addRootTypes(typeSystem, iterationVariables, rootTypes);
		return true;
	}

	/**
	 * @param readJobExecutor
	 * @param linkSelectorStm
	 * @return <code>null</code> if the root types cannot be evaluated.
	 */
	@CheckForNull
	public static INodeList getRootTypes(final IReadJobExecutor readJobExecutor, Statement linkSelectorStm) {
		ISelectorRelationAspect selectorRelationAspect = getSelectorRelationAspect(readJobExecutor, linkSelectorStm.predicate());
		if (selectorRelationAspect == null) {
			return null;
		}
		return readJobExecutor.execute(new SelectRootTypes(selectorRelationAspect, linkSelectorStm));
	}

	public static class SelectRootTypes extends ReadJobNonNull<INodeList> {

		private final ISelectorRelationAspect fSelectorRelationAspect;
		private final Statement fLinkSelectorStm;

		public SelectRootTypes(final ISelectorRelationAspect selectorRelationAspect, final Statement linkSelectorStm) {
			super(true);
			fSelectorRelationAspect = selectorRelationAspect;
			fLinkSelectorStm = linkSelectorStm;
		}
		
		@Override
		protected INodeList doExecuteOn(ISelectable selectable) {
			return fSelectorRelationAspect.getRootTypes(selectable, fLinkSelectorStm);
		}

		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = prime * result + fLinkSelectorStm.hashCode();
			result = prime * result + fSelectorRelationAspect.hashCode();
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
			SelectRootTypes other = (SelectRootTypes) obj;
			if (!fLinkSelectorStm.equals(other.fLinkSelectorStm)) {
				return false;
			}
			if (!fSelectorRelationAspect.equals(other.fSelectorRelationAspect)) {
				return false;
			}
			return true;
		}

	}

	@CheckForNull
	private static ISelectorRelationAspect getSelectorRelationAspect(final IReadJobExecutor readJobExecutor, INode linkSelectorRelation) {
		return Select.aspect(readJobExecutor, SelectUniqueResourceAspectImpl.forPredicate(linkSelectorRelation, ISelectorRelationAspect.class));
	}

	/**
	 * Returns the code evaluator for the given link statement, as created by the selector relation aspect.
	 * 
	 * @param typeSystem
	 * @param readJobExecutor
	 * @param linkSelectorStm
	 * @param nodeEvaluator
	 * @return <code>null</code> if the code evaluator cannot be evaluated
	 */
	@CheckForNull
	public static <V> ICodeEvaluator<V> getCodeEvaluator(final ITypeSystem typeSystem, final IReadJobExecutor readJobExecutor, Statement linkSelectorStm, INodeEvaluator<V> nodeEvaluator) {
		ISelectorRelationAspect selectorRelationAspect = getSelectorRelationAspect(readJobExecutor, linkSelectorStm.predicate());
		if (selectorRelationAspect == null) {
			return null;
		}
		return selectorRelationAspect.createCodeEvaluator(readJobExecutor, linkSelectorStm, typeSystem, nodeEvaluator);
	}
	
	/**
	 * Returns whether the given link statement is a text selector.
	 * 
	 * @param readJobExecutor
	 * @param linkSelectorStm
	 * @return <code>true</code> if the target range is a literal, <code>false</code> if it is a class.
	 *         Otherwise the selector relation aspect decides.
	 */
	public static boolean isTextSelector(final IReadJobExecutor readJobExecutor, final Statement linkSelectorStm) {
		INode targetRange = Select.objectForRelationOrNull(readJobExecutor, CorePackage.SelectorRelation_targetRange, linkSelectorStm.predicate());
		if (targetRange != null) {
			if (Select.isTypeOf(readJobExecutor, targetRange, CorePackage.Class)) {
				return false;
			}
			if (Select.isTypeOf(readJobExecutor, targetRange, CorePackage.Literal)) {
				return true;
			}
		}
		
		// Fall back to the selector relation aspect
		ISelectorRelationAspect selectorRelationAspect = getSelectorRelationAspect(readJobExecutor, linkSelectorStm.predicate());
		if (selectorRelationAspect == null) {
			return false;
		}
		return selectorRelationAspect.isTextSelector();
	}
	
	private static void addRootTypes(final ITypeSystem typeSystem, IterationVariables<INode> iterationVariables, INodeList rootTypes) {
		for (INode rootType : rootTypes) {
			iterationVariables.add(typeSystem.resolveSimpleType(rootType), rootType);
		}
	}
	
	/**
	 * Returns the first token if the instance token is only composed by functions and the folded
	 * selector.
	 * 
	 * @param instanceToken
	 * @return the token or <code>null</code> if the first token is not an id token.
	 */
	@CheckForNull
	public static IIdToken getFirstToken(final IInstanceToken instanceToken) {
		return instanceToken.accept(new IInstanceTokenTypeVisitor<IIdToken>() {

			@Override
			@Nullable
			public IIdToken visit(ISelectorToken element) {
				IInstanceToken firstToken = element.getInstance();
				if (firstToken == null) {
					return null;
				}
				return firstToken.accept(this);
			}

			@Override
			@Nullable
			public IIdToken visit(IListToken element) {
				IInstanceToken firstToken = element.getInnerToken();
				if (firstToken == null) {
					return null;
				}
				return firstToken.accept(this);
			}

			@Override
			public IIdToken visit(IResourceToken element) {
				return element;
			}

			@Override
			public IIdToken visit(IClassToken element) {
				return element;
			}

			@Override
			public IIdToken visit(IRangeToken element) {
				return element;
			}

			@Override
			public IIdToken visit(ILiteralToken element) {
				return element;
			}

			@Override
			public IIdToken visit(IFunctionToken element) {
				IInstanceToken firstToken = element.getInstance();
				if (firstToken == null) {
					return null;
				}
				return firstToken.accept(this);
			}

			@Override
			public IIdToken visit(ICastToken element) {
				IInstanceToken firstToken = element.getInstance();
				if (firstToken == null) {
					return null;
				}
				return firstToken.accept(this);
			}
			
		});
	}
	
	/**
	 * Read the id of the attribute or relation token.
	 * 
	 * @param idToken
	 * @return the id of the token or <code>null</code>
	 */
	@CheckForNull
	public static INode getId(final IIdToken idToken) {
		INode resource = idToken.getIdRef();
		if (resource != null) {
			return resource;
		}
		String literal = idToken.getIdAttr();
		if (literal != null) {
			return LiteralUtil.create(literal);
		}
		return null;
	}

	/**
	 * Read the id of the function token.
	 * 
	 * @param functionToken
	 * @return the id of the token or <code>null</code>
	 */
	@CheckForNull
	public static INode getId(final IFunctionToken functionToken) {
		INode resource = functionToken.getFunctionRef();
		if (resource != null) {
			return resource;
		}
		String literal = functionToken.getFunctionId();
		if (literal != null) {
			return LiteralUtil.create(literal);
		}
		return null;
	}
	
	private static abstract class SetAttributeIdOrReleationVisitor<T extends IModifiableIdToken> implements INodeVisitor {
		
		protected final T fIdToken;

		public SetAttributeIdOrReleationVisitor(T idToken) {
			fIdToken = idToken;
		}

		@Override
		public final void visit(final Literal literal) {
			fIdToken.setIdAttr(LiteralUtil.getStringValue(literal));
		}

		@Override
		public final void visit(final Resource resource) {
			setRelation(fIdToken, resource);
		}
		
		protected abstract void setRelation(T idToken, Resource resource);
	}
	
	public static void setId(IModifiableLiteralToken token, INode id) {
		id.accept(new SetAttributeIdOrReleationVisitor<IModifiableLiteralToken>(token) {
			@Override
			protected void setRelation(IModifiableLiteralToken idToken, Resource resource) {
				idToken.setLiteralRef(resource);
			}
		});
	}
	
	public static void setId(IModifiableResourceToken token, INode id) {
		id.accept(new SetAttributeIdOrReleationVisitor<IModifiableResourceToken>(token) {
			@Override
			protected void setRelation(IModifiableResourceToken idToken, Resource resource) {
				idToken.setResourceRef(resource);
			}
		});
	}
	
	public static void setId(IModifiableClassToken token, INode id) {
		id.accept(new SetAttributeIdOrReleationVisitor<IModifiableClassToken>(token) {
			@Override
			protected void setRelation(IModifiableClassToken idToken, Resource resource) {
				idToken.setClassRef(resource);
			}
		});
	}
	
	public static void setId(IModifiableRangeToken token, INode id) {
		id.accept(new SetAttributeIdOrReleationVisitor<IModifiableRangeToken>(token) {
			@Override
			protected void setRelation(IModifiableRangeToken idToken, Resource resource) {
				idToken.setRangeRef(resource);
			}
		});
	}
	
	public static void setId(IModifiableAttributeToken token, INode id) {
		id.accept(new SetAttributeIdOrReleationVisitor<IModifiableAttributeToken>(token) {
			@Override
			protected void setRelation(IModifiableAttributeToken idToken, Resource resource) {
				idToken.setAttributeRef(resource);
			}
		});
	}

	public static void setId(IModifiableRelationToken token, INode id) {
		id.accept(new SetAttributeIdOrReleationVisitor<IModifiableRelationToken>(token) {
			@Override
			protected void setRelation(IModifiableRelationToken idToken, Resource resource) {
				idToken.setRelationRef(resource);
			}
		});
	}
	
	public static void setId(IModifiableToMeRelationToken token, INode id) {
		id.accept(new SetAttributeIdOrReleationVisitor<IModifiableToMeRelationToken>(token) {
			@Override
			protected void setRelation(IModifiableToMeRelationToken idToken, Resource resource) {
				idToken.setRelationRef(resource);
			}
		});
	}

	/**
	 * Sets the id on the given token, dispatching on its concrete token type.
	 */
	public static void setId(IModifiableIdToken idToken, final INode id) {
		idToken.accept(new IModifiableIdTokenTypeVisitor<NoResult>() {

			@Override
			public NoResult visit(IModifiableRelationToken element) {
				setId(element, id);
				return NoResult.NO_RESULT;
			}

			@Override
			public NoResult visit(IModifiableAttributeToken element) {
				setId(element, id);
				return NoResult.NO_RESULT;
			}

			@Override
			public NoResult visit(IModifiableResourceToken element) {
				setId(element, id);
				return NoResult.NO_RESULT;
			}

			@Override
			public NoResult visit(IModifiableClassToken element) {
				setId(element, id);
				return NoResult.NO_RESULT;
			}

			@Override
			public NoResult visit(IModifiableLiteralToken element) {
				setId(element, id);
				return NoResult.NO_RESULT;
			}

			@Override
			public NoResult visit(IModifiableToMeRelationToken element) {
				setId(element, id);
				return NoResult.NO_RESULT;
			}

			@Override
			public NoResult visit(IModifiableRangeToken element) {
				setId(element, id);
				return NoResult.NO_RESULT;
			}
			
		});

	}
	
	/**
	 * Returns a filter that only includes nodes that exist for the given type model job executor.
	 * 
	 * @param typeModelJobExecutor
	 */
	public static IFilter<? super INode> createTypesInTypeModelFilter(final IReadJobExecutor typeModelJobExecutor) {
		return new IFilter<INode>() {

			@Override
			public boolean include(INode element) {
				return Select.exists(typeModelJobExecutor, element);
			}
			
		};
	}

}
