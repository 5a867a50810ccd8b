/*
 * Tells where a transaction block starts and ends by notification type alone: a begin notification
 * opens a block, and a failed or succeeded notification closes it.
 */
package ch.dalbenex.core.notification;

public class ResourcePoolNotificationTransactionDetector implements ITransactionDetector<IResourcePoolNotification> {

    /**
     * Shared instance; the protected constructor leaves further instances to subclasses and the
     * package.
     */
    public static final ITransactionDetector<  IResourcePoolNotification>  INSTANCE = new ResourcePoolNotificationTransactionDetector();
    
    protected ResourcePoolNotificationTransactionDetector() {
    }
    
    @Override
    public boolean isNotificationBlockBegin(IResourcePoolNotification notification) {
        return notification instanceof NotifyTransactionBegin;
    }

    @Override
    public boolean isNotificationBlockEnd(IResourcePoolNotification notification) {
        // Uses instanceof, so subclasses of either end type also close a block.
        return notification instanceof NotifyTransactionFailed || notification instanceof NotifyTransactionSucceeded;
    }
}
