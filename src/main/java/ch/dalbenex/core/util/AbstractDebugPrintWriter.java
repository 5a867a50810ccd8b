/*
 * PrintWriter base for debug output that prints node lists with separators and creates indented
 * sub-writers. Subclasses decide how a single node prints and how a sub-writer wraps the indenting
 * writer.
 */
package ch.dalbenex.core.util;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.character.IndentingWriter;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;

public abstract class AbstractDebugPrintWriter extends PrintWriter implements IDebugWriter {

  public AbstractDebugPrintWriter(OutputStream out, boolean autoFlush) {
    super(out, autoFlush);
  }

  protected AbstractDebugPrintWriter(OutputStream out) {
    super(out);
  }

  protected AbstractDebugPrintWriter(Writer out, boolean autoFlush) {
    super(out, autoFlush);
  }

  protected AbstractDebugPrintWriter(Writer out) {
    super(out);
  }

  public IDebugWriter indent(int space) {
    // Flushes buffered text into the underlying writer first, so it appears before anything the
    // indented sub-writer writes there.
    flush();

    IndentingWriter indentingWriter = new IndentingWriter(out);
    indentingWriter.setIndent(2);
    return createSubWriter(indentingWriter);
  }

  protected abstract IDebugWriter createSubWriter(Writer subWriter);

  @Override
  public void print(Iterable< ? extends INode> nodeList, String separator) {
    Iterator< ? extends INode> itNode = nodeList.iterator();

    // The separator is printed only between elements, so an empty iterable prints nothing and one
    // element prints without a separator.
    while (itNode.hasNext()) {
      print(itNode.next());
      if (itNode.hasNext()) {
        print(separator);
      }
    }
  }
}
