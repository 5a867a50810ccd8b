package ch.dalbenex.core.validation;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckReturnValue;

public interface IValidationNotificator extends INotificationListener<IValidationNotification> {
	
	@CheckReturnValue
	IListenerHandle addValidationListener(Package package_, INode resource, IResourceValidationListener validationListener);

	@CheckReturnValue
	IListenerHandle addValidationListener(IResourceValidationListener validationListener);
	
	@CheckReturnValue
	IListenerHandle addDeepValidationListener(IDeepValidationListener validationListener);

	@CheckReturnValue
	IListenerHandle addDeepValidationListener(Package package_, INode resource, IDeepValidationListener validationListener);

	/**
	 * Returns the current model inconsistencies. To detect changes of the model inconsistencies register to the methods of this interface.
	 * <b>Note:</b> Methods of IInconsistencies is immutable. Methods does return the state of the model on moment when {@link #getInconsistencies()} is called.
	 * @return The inconsistencies of the model. 
	 */
	@CheckReturnValue
	IInconsistencies getInconsistencies();
	
}
