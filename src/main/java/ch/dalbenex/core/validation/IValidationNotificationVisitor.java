/*
 * Visitor with one accept overload per concrete notification type.
 */
package ch.dalbenex.core.validation;

public interface IValidationNotificationVisitor {
	
	void accept(NotifyInconsistenciesChanged notification);

	void accept(NotifyInvalidOwnedChanged notification);

}
