/*
 * Pairs an action, run by execute, with a name from getName.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

public interface IOperation {

  void execute();

  String getName();

}
