/*
 * Debug writer that renders nodes through names queried with a read executor: the full name for
 * packaged resources and the simple name for plain nodes, each followed by the raw node in
 * parentheses. Sub-writers created for indentation use the same executor.
 */
package ch.dalbenex.core.util;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;

import java.io.OutputStream;
import java.io.Writer;

public class DebugPrintWriter extends AbstractDebugPrintWriter {

  private final IReadJobExecutor fExecutor;

  public DebugPrintWriter(IReadJobExecutor executor, OutputStream out, boolean autoFlush) {
    super(out, autoFlush);
    fExecutor = executor;
  }

  public DebugPrintWriter(IReadJobExecutor executor, OutputStream out) {
    super(out);
    fExecutor = executor;
  }

  public DebugPrintWriter(IReadJobExecutor executor, Writer out, boolean autoFlush) {
    super(out, autoFlush);
    fExecutor = executor;
  }

  public DebugPrintWriter(IReadJobExecutor executor, Writer out) {
    super(out);
    fExecutor = executor;
  }
  
  @Override
  public void print(PackagedResource resource) {
    // Output looks like fullName(node), with the node's own text form in the parentheses.
    print(Select.fullName(fExecutor, resource) + "(" + resource.getResource() + ")");
  }
  
  @Override
  public void print(INode resource) {
    print(Select.simpleName(fExecutor, resource) + "(" + resource + ")");
  }
  
  @Override
  protected IDebugWriter createSubWriter(Writer subWriter) {
    // The sub-writer shares this executor and is built without auto-flush.
    return new DebugPrintWriter(fExecutor, subWriter);
  }
}
