/*
 * Debug writer that prints a packaged resource as "package:resource" and a node through
 * String.valueOf, so the output comes from the objects' own string forms and no lookups run.
 */
package ch.dalbenex.core.util;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;

import java.io.Writer;

/**
 * Prints nodes by their raw ids, without executing read jobs.
 */
public class RawDataDebugPrintWriter extends AbstractDebugPrintWriter {

	public RawDataDebugPrintWriter(final Writer out) {
		super(out);
	}

	@Override
	public void print(final PackagedResource resource) {
		print(resource.getPackage() + ":" + resource.getResource());
	}

	@Override
	public void print(final INode resource) {
		print(String.valueOf(resource));
	}

	@Override
	protected IDebugWriter createSubWriter(final Writer subWriter) {
		// Nested writers keep the same raw format, so a whole nested print stays free of read
		// jobs.
		return new RawDataDebugPrintWriter(subWriter);
	}
}
