/*
 * Callback for the type system's lifecycle, notified when it is disposed and when it is updated
 * externally.
 */
package ch.dalbenex.core.selector.typesystem;

public interface ITypeSystemChangeListener {

  public void typeSystemDisposed();

  public void typeSystemExternallyUpdated();
}
