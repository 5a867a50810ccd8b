package ch.dalbenex.core.selector.metaelement.validation;

import ch.dalbenex.core.selector.metaelement.util.IModelItemPath;

import java.io.Serializable;

public interface IElementInconsistency extends Serializable {

	public enum Type {
		Warning, Error
	};

	/**
	 * @return the path where the inconsistency exists
	 */
	public IModelItemPath getItemPath();

	/**
	 * @return a message that describes the inconsistency
	 */
	public String getMessage();

	/**
	 * @return the type of this inconsistency
	 */
	public Type getType();
}
