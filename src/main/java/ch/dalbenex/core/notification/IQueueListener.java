/*
 * Callback for the moment a queue has no more pending notifications.
 */
package ch.dalbenex.core.notification;

public interface IQueueListener {
    void noPendingNotifications();
}
