package ch.dalbenex.core.notification;

/**
 * Marker for resource pool notifications that belong to a transaction.
 */
public interface ITransactionNotification extends IResourcePoolNotification {
}
