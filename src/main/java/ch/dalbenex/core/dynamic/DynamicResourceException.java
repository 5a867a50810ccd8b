/*
 * Unchecked exception that records the Java type, resource node and resource name involved in a
 * failed dynamic-resource conversion and appends all three to its message.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.INode;

public class DynamicResourceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final Class<?> fType;
	private final INode fResource;
	private final String fName;

	public DynamicResourceException(final Class<?> type, final INode resource, final String name) {
		fType = type;
		fResource = resource;
		fName = name;
	}

	public DynamicResourceException(final Class<?> type, final INode resource, final String name, final String message) {
		super(message);
		fType = type;
		fResource = resource;
		fName = name;
	}

	public DynamicResourceException(final Class<?> type, final INode resource, final String name, final Throwable cause) {
		// Builds a default message from the name and canonical type name, so type must not be null
		// here.
		this(type, resource, name,
				new StringBuilder("Exception while converting the dalbenex resource ").append(name)
						.append(" to a java object of type ").append(type.getCanonicalName()).toString(),
				cause);
	}

	public DynamicResourceException(final Class<?> type, final INode resource, final String name, final String message,
			final Throwable cause) {
		super(message, cause);
		fType = type;
		fResource = resource;
		fName = name;
	}

	@Override
	public String getMessage() {
		// String.valueOf turns a missing message into "null" instead of failing; for example
		// message "x" with String.class gives "x type: 'class java.lang.String' resource: '…'
		// name: '…'".
		return new StringBuilder(String.valueOf(super.getMessage())).append(" type: '").append(fType)
				.append("' resource: '").append(fResource).append("' name: '").append(fName).append("'").toString();
	}

	public Class<?> getType() {
		return fType;
	}

	public INode getResource() {
		return fResource;
	}

	public String getResourceName() {
		return fName;
	}

}
