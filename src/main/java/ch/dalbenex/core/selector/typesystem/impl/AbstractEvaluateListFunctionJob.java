/*
 * A read job that evaluates a function over a list of nodes, for a given list-type domain and
 * parameters, and yields an evaluation value. Running the job hands the stored node list and
 * parameters to the subclass hook uncachedEvaluate. Equality and hashing combine the runtime
 * class, function, domain, node list and parameters, so two jobs built for the same call compare
 * equal. debugPrint and toString render the same four fields for diagnostics.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.collection.IFastContainmentList;

public abstract class AbstractEvaluateListFunctionJob extends ReadJobNonNull<IEvaluationValue<INode>> {

  protected final IFunction fFunction;
  protected final IListType fDomain;
  protected final IFastContainmentList<INode> fArgument;
  protected final IFunction.Parameters<INode> fParameters;

  public AbstractEvaluateListFunctionJob(final IFunction function, final IListType domain, final IFastContainmentList<INode> subjects, final IFunction.Parameters<INode> parameters) {
    // The base job receives the function's own isCached flag, so every job for a given function
    // gets the same setting.
    super(function.isCached());
    this.fFunction = function;
    this.fDomain = domain;
    this.fArgument = subjects;
    this.fParameters = parameters;
  }

  @Override
  protected IEvaluationValue<INode> doExecuteOn(final ISelectable selectable) {
    // Nothing is taken from the selectable here: the stored list and parameters are passed through
    // unchanged, and the subclass decides how to read the model through the selectable.
    return uncachedEvaluate(selectable, fArgument, fParameters);
  }

  /**
   * Subclasses compute the function's value over the whole subject list, not one node at a time.
   */
  protected abstract IEvaluationValue<INode> uncachedEvaluate(ISelectable selectable, IFastContainmentList<INode> subjects, IFunction.Parameters<INode> parameters);


  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final AbstractEvaluateListFunctionJob other = (AbstractEvaluateListFunctionJob)obj;

    // getOuterType yields fFunction, so this compares the functions. Jobs are equal only when the
    // class, function, domain, node list and parameters all match.
    if (!getOuterType().equals(other.getOuterType())) {
      return false;
    }
    if (!fDomain.equals(other.fDomain)) {
      return false;
    }
    if (!fArgument.equals(other.fArgument)) {
      return false;
    }
    if (!fParameters.equals(other.fParameters)) {
      return false;
    }
    return true;
  }


  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    // The seed is the runtime class's hash, so two subclasses holding identical fields still tend
    // to hash apart. This matches the class check in equals.
    int result = getClass().hashCode();
    result = prime * result + getOuterType().hashCode();
    result = prime * result + fParameters.hashCode();
    result = prime * result + fArgument.hashCode();
    result = prime * result + fDomain.hashCode();
    return result;
  }

  /**
   * Returns the function field, which equals and calculateHashCode use as the first component
   * after the class.
   */
  private IFunction getOuterType() {
    return AbstractEvaluateListFunctionJob.this.fFunction;
  }

  @Override
  public void debugPrint(final IReadJobExecutor executor, final IDebugWriter writer) {
    writer.print(getClass().getSimpleName());
    writer.print(" [fFunction=");
    // Unlike toString, the name is resolved through the executor to the function's full name. The
    // node list is labelled fSubjects here.
    writer.print(fFunction.getFullName(executor));
    writer.print(", fDomain=");
    writer.print(fDomain);
    writer.print(", fSubjects=");
    writer.print(fArgument);
    writer.print(", fParameters=");
    debugPrintArguments(writer);
    writer.print("]");
    writer.println();
  }

  private void debugPrintArguments(final IDebugWriter writer) {

    // Each parameter is printed as a node list or a single node, with ", " between entries but not
    // after the last. With three parameters, separators follow indices 0 and 1. With zero
    // parameters nothing is printed.
    for (int i = 0; i < fParameters.size(); i++) {
      if (fParameters.isNodeList(i)) {
        writer.print(fParameters.getNodeList(i), ", ");
      } else {
        writer.print(fParameters.getNode(i));
      }
      if (i < fParameters.size() - 1) {
        writer.print(", ");
      }
    }
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append(getClass().getSimpleName());
    builder.append(" [fFunction=");
    builder.append(fFunction);
    builder.append(", fDomain=");
    builder.append(fDomain);
    builder.append(", fArgument=");
    builder.append(fArgument);
    builder.append(", fParameters=");
    builder.append(fParameters);
    builder.append("]");
    return builder.toString();
  }
}
