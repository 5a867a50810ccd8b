/*
 * A holder whose value may be null; DUMMY is an INode binding that always returns null.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;

import javax.annotation.CheckForNull;

public interface IBinding<V> {

  IBinding<INode> DUMMY = new IBinding<INode>() {
    @Override
    public INode getValue() {

      return null;
    };
  };

  @CheckForNull
  V getValue();
}
