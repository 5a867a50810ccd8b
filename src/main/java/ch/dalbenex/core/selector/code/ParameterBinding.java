/*
 * Pairs a function parameter with the binding assigned to it; both are fixed at construction and
 * only read afterwards.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.IParameter;

public class ParameterBinding<V> {
  
  private final IParameter fParameter;
  
  private final IBinding<V> fBinding;

  public ParameterBinding(IParameter parameter, IBinding<V> binding) {
    fParameter = parameter;
    fBinding = binding;
  }
  
  public IParameter getParameter() {
    return fParameter;
  }
  
  public IBinding<V> getBinding() {
    return fBinding;
  }
}
