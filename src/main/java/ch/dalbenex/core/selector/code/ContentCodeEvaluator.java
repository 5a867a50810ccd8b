/*
 * Evaluates selector code for content output, where a selector's result becomes text. A class type
 * or range type that stands alone resolves to a single value holding its name. A literal type
 * resolves as usual, except Void on its own, which throws. The nested ContentTextVisitor turns
 * evaluation results into strings: a single value through String.valueOf, and a list as its
 * elements' strings joined by a line separator. Visitors for separators other than the default are
 * cached one at a time in a static slot.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.EvaluationValueUtil;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNullVisitor;
import ch.dalbenex.util.character.StringUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.convert.ToStringConverter;

public class ContentCodeEvaluator<V> extends AbstractCodeEvaluator<V> {

  /**
   * Renders a non-null evaluation value as text; subclasses can override either valueOf to change
   * how single values or lists are printed.
   */
  public static class ContentTextVisitor<V> implements IEvaluationValueNonNullVisitor<V, String> {

    /**
     * Shared default visitor using "\n", handed out by instance() and by getInstance whenever "\n"
     * is asked for.
     */
    private static final ContentTextVisitor<?> INSTANCE = new ContentTextVisitor<>("\n");

    /**
     * Holds the most recently created non-default visitor, so repeated requests for the same
     * separator reuse it; it starts as the default instance.
     */
    private static ContentTextVisitor<?> sLast = INSTANCE;

    private final String fLineSeparator;

    protected ContentTextVisitor(String lineSeparator) {

      fLineSeparator = lineSeparator;
    }

    @SuppressWarnings("unchecked")
    public static <V> ContentTextVisitor<V> instance() {

      return (ContentTextVisitor<V>) INSTANCE;
    }

    @Override
    public String visit(IEvaluationValueNonNull.ISingleValue<V> nodeResult) {

      return valueOf(nodeResult.getValue());
    }

    @Override
    public String visit(IEvaluationValueNonNull.IListValue<V> listResult) {

      return valueOf(listResult.getValues());
    }

    protected String valueOf(V value) {

      return String.valueOf(value);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected String valueOf(Iterable<V> nodeList) {

      // Each element is converted with ToStringConverter and then joined with the separator; for
      // example, elements a and b with separator ", " give "a, b". The raw cast lets the converter
      // accept V.
      return StringUtil.join(CollectionUtil.convert(nodeList, (IConverter) ToStringConverter.INSTANCE), fLineSeparator);
    }

    @SuppressWarnings("unchecked")
    public static <V> IEvaluationValueNonNullVisitor<V, String> getInstance(String lineSeparator) {

      // Trace: "\n" returns the shared instance; a first ", " creates a visitor and caches it; a
      // second ", " reuses it; a following ";" replaces the cache with a new visitor.
      if (INSTANCE.fLineSeparator.equals(lineSeparator)) {
        return instance();
      }

      ContentTextVisitor<V> visitor = (ContentTextVisitor<V>) sLast;

      if (!visitor.fLineSeparator.equals(lineSeparator)) {
        visitor = new ContentTextVisitor<>(lineSeparator);
        sLast = visitor;
      }

      return visitor;
    }
  }

  public ContentCodeEvaluator(ITypeSystem typeSystem, INodeEvaluator<V> nodeEvaluator) {

    super(typeSystem, nodeEvaluator);
  }

  @Override
  protected IEvaluationValue<V> resolveClassTypeOnly(IterationVariables<V> variables, IClassType classType) {

    // The class type's name itself becomes the content value, wrapped by the node evaluator as a
    // single value.
    return EvaluationValueUtil.createSingleValue(fNodeEvaluator, classType.getName());
  }

  @Override
  protected IEvaluationValue<V> resolveRangeTypeOnly(IterationVariables<V> variables, IRangeType rangeType) {

    return EvaluationValueUtil.createSingleValue(fNodeEvaluator, rangeType.getName());
  }

  @Override
  protected IEvaluationValue<V> resolveLiteralTypeOnly(IterationVariables<V> variables, ILiteralType literalType) {

    // Void alone has nothing to render, so it is rejected; every other literal falls through to
    // the general resolveType path.
    if (literalType.getId().equals(CorePackage.Void)) {
      throw new EvaluationException("Void alone is not allowed in the content.");
    }

    return resolveType(variables, literalType);
  }

  @Override
  protected String createEmptyValueErrorMessage(IType type) {

    return new StringBuilder("No value for type ").append(type.getName()).append(" when evaluated for empty context!")
        .toString();
  }
}
