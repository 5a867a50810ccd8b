/*
 * Holds one inconsistency report: the model item path, message and type given at construction,
 * plus the creation time, which only toString shows, as time, " - ", type, ":", message.
 */
package ch.dalbenex.core.selector.metaelement.validation;

import ch.dalbenex.core.selector.metaelement.util.IModelItemPath;

import java.util.Calendar;
import java.util.Date;

public class ElementInconsistency implements IElementInconsistency {

	private static final long serialVersionUID = -9081798360855394245L;

	private final IModelItemPath fItemPath;
	private final String fMessage;
	private final Type fType;
	private final Date fTime;

	public ElementInconsistency(IModelItemPath itemPath, String message, Type type) {
		fItemPath = itemPath;
		fMessage = message;
		fType = type;
		// Read from Calendar's current time at construction, not when the report is printed.
		fTime = Calendar.getInstance().getTime();
	}

	@Override
	public IModelItemPath getItemPath() {
		return fItemPath;
	}

	@Override
	public String getMessage() {
		return fMessage;
	}

	@Override
	public Type getType() {
		return fType;
	}

	@Override
	public String toString() {
		return fTime + " - " + fType + ":" + fMessage;
	}

}
