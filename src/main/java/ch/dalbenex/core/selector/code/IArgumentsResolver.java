/*
 * Looks up argument values by result type: pop and peek may return null, exists reports presence.
 * Instances must not be shared across threads.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.IType;

import javax.annotation.CheckForNull;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface IArgumentsResolver<V> {

  public @CheckForNull V pop(IType resultType);

  public @CheckForNull V peek(IType resultType);

  public boolean exists(IType resultType);
}
