/*
 * Contract for debug output that mixes plain text with nodes and packaged resources, supports
 * separated node lists and can open indented child writers.
 */
package ch.dalbenex.core.util;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;

/**
 * A write which prints texts and {@link INode}s for debug purposes.
 */
public interface IDebugWriter extends AutoCloseable {

  public void print(Object obj);

  public void print(String str);

  public void print(PackagedResource resource);

  public void print(INode resource);

  public void print(Iterable< ? extends INode> nodeList, String separator);

  public void println(Object obj);

  public void println(String str);

  public void println();

  /**
   * Returns a separate writer for the indented section.
   */
  public IDebugWriter indent(int space);

  @Override
  public void close();

  public void flush();

}
