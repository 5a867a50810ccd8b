/*
 * Adapts the JDK ReentrantReadWriteLock to IReentrantReadWriteLock; the superclass already
 * supplies both extra methods, and fair selects fair ordering.
 */
package ch.dalbenex.core.lock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AsReentrantReadWriteLock extends ReentrantReadWriteLock implements IReentrantReadWriteLock {
  private static final long serialVersionUID = 1L;

  public AsReentrantReadWriteLock(boolean fair) {
    super(fair);
  }
}
