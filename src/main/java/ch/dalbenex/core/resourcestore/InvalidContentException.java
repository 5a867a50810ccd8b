/*
 * Checked exception for unreadable content. It can be tagged with a file name later, and
 * getMessage then puts that name in front of the message.
 */
package ch.dalbenex.core.resourcestore;

import javax.annotation.CheckForNull;

public class InvalidContentException extends Exception {

	private static final long serialVersionUID = 1L;

	@CheckForNull private String fFileName;

	public InvalidContentException(final String message) {
		super(message);
	}

	public InvalidContentException(final Throwable t) {
		super(t);
	}

	public InvalidContentException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public void setFileName(final String fileName) {
		fFileName = fileName;
	}

	/**
	 * Example: message "bad tag" with file name a.xml reads "In file a.xml: bad tag"; with no name
	 * set, the plain message is returned.
	 */
	@Override
	public String getMessage() {
		if (fFileName == null) {
			return super.getMessage();
		}

		return new StringBuilder().append("In file ").append(fFileName).append(": ").append(super.getMessage()).toString();

	}

}
