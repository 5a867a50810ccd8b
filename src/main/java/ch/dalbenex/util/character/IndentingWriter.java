/*
 * Copies characters to the wrapped writer and inserts the current indent as spaces before the
 * first character of each line; the array and string writes both pass through the single-character
 * write.
 */
package ch.dalbenex.util.character;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * A writer indenting every line by a number of spaces (written before the first character of each line).
 */
@NotThreadSafe
public class IndentingWriter extends FilterWriter {

	private int fIndent;

	private boolean fAtLineStart = true;

	public IndentingWriter(final Writer out) {
		super(out);
	}

	public void setIndent(final int indent) {
		fIndent = indent;
	}

	@Override
	public void write(final int c) throws IOException {
		// Blank lines get no indent and a carriage return does not end a line; only a line feed
		// starts a new one, so "\r\n" endings work too.
		if (fAtLineStart && c != '\n' && c != '\r') {
			for (int i = 0; i < fIndent; i++) {
				out.write(' ');
			}
			fAtLineStart = false;
		}
		out.write(c);
		if (c == '\n') {
			fAtLineStart = true;
		}
	}

	@Override
	public void write(final char[] buffer, final int offset, final int length) throws IOException {
		for (int i = offset; i < offset + length; i++) {
			write(buffer[i]);
		}
	}

	@Override
	public void write(final String s, final int offset, final int length) throws IOException {
		for (int i = offset; i < offset + length; i++) {
			write(s.charAt(i));
		}
	}
}
