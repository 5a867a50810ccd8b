/*
 * Thread-safe validator contract covering start and stop, revalidation of a scope, a delay in
 * milliseconds, and its notificator.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.scope.IResourceScope;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface IValidator {

	void revalidate(IResourceScope scope);
	
	void start();
	
	void stop();

	void setRevalidationDelay(int milisecs);
	
	IValidationNotificator getValidationNotificator();

}
