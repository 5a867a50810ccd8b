/*
 * Creates bindings for a simple-type domain, optionally at a given occurrence, and may return
 * null. It also derives sub-factories for a variable or restricted to a domain and occurrence, and
 * builds argument resolvers.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.ISimpleType;

import javax.annotation.CheckForNull;

public interface IBindingFactory2<V> {

  public @CheckForNull IBinding<V> bind(ISimpleType domain);

  public @CheckForNull IBinding<V> bind(ISimpleType domain, int occurrence);

  public IBindingFactory2<V> subFactory(IVariable<V> variable);

  public IBindingFactory2<V> restrictFactory(ISimpleType domain, int occurrence);

  IArgumentsResolver<V> createParametersResolver(ISimpleType domain, int occurrence);
}
