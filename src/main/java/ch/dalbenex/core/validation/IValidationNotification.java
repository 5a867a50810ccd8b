/*
 * A validation event, dispatched to a visitor by double dispatch.
 */
package ch.dalbenex.core.validation;

public interface IValidationNotification {
	
	void accept(IValidationNotificationVisitor visitor);

}
