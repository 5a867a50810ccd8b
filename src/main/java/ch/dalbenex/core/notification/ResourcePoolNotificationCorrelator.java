package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Correlates pending {@link IResourcePoolNotification}s by merging runs of
 * notifications into {@link NotifyStructureChange} notifications.
 * 
 * Operates synchronously.
 */
@Deprecated
public class ResourcePoolNotificationCorrelator implements INotificationCorrelator<IResourcePoolNotification> {

    private final int fMinNotificationsToCorrelate;

    private final IResourcePoolNotificationVisitor<Boolean> fPreservedNotificationsDetector;

    /**
     * Creates a new correlator that will only perform correlation if at least
     * {@code minNotificationsToCorrelate} pending notifications exist.
     */
    public ResourcePoolNotificationCorrelator(final int minNotificationsToCorrelate) {
        fMinNotificationsToCorrelate = minNotificationsToCorrelate;

        fPreservedNotificationsDetector = new IResourcePoolNotificationVisitor<Boolean>() {
            @Override
            public Boolean visit(final NotifyChange notifyChange) {
                return Boolean.FALSE;
            }

            @Override
            public Boolean visit(final NotifyCleared notifyCleared) {
                return Boolean.TRUE;
            }

            @Override
            public Boolean visit(NotifyDiscarded notifyDiscarded) {
                return Boolean.TRUE;
            }

            @Override
            public Boolean visit(final NotifySaveRequested notifySaveRequested) {
                return Boolean.TRUE;
            }

            @Override
            public Boolean visit(final NotifySaveSucceeded notifySaveSucceeded) {
                return Boolean.TRUE;
            }

            @Override
            public Boolean visit(final NotifySaveFailed notifySaveFailed) {
                return Boolean.TRUE;
            }

            @Override
            public Boolean visit(final NotifyStructureChange notifyStructureChange) {
                return Boolean.FALSE;
            }

            @Override
            public Boolean visit(final NotifyTransactionBegin notifyTransactionBegin) {
                return Boolean.FALSE;
            }

            @Override
            public Boolean visit(final NotifyTransactionSucceeded notifyTransactionSucceeded) {
                return Boolean.FALSE;
            }

            @Override
            public Boolean visit(final NotifyTransactionFailed notifyTransactionFailed) {
                return Boolean.FALSE;
            }

            @Override
            public Boolean visit(final NotifyClassesChanged notifyClassChanged) {
                return Boolean.FALSE;
            }

            @Override
            public Boolean visit(final NotifyClasspathChanged notifyClasspathChanged) {
                return Boolean.FALSE;
            }

            @Override
            public Boolean visit(final NotifyAsyncUpdateBegin notifyAsyncUpdateBegin) {
                return Boolean.TRUE;
            }

            @Override
            public Boolean visit(final NotifyAsyncUpdateEnd notifyAsyncUpdateEnd) {
                return Boolean.TRUE;
            }

            @Override
            public Boolean visit(final NotifyScopeDisposed notifyScopeDisposed) {
                return Boolean.TRUE;
            }

            @Override
            public Boolean visit(final NotifyScopeCreated notifyScopeCreated) {
                return Boolean.TRUE;
            }

            @Override
            public Boolean visit(final NotifyDependenciesChanged notifyDependenciesChanged) {
                return Boolean.TRUE;
            }

            @Override
            public Boolean visit(NotifyIndexChanged<?> notifyIndexChanged) {
                return Boolean.TRUE;
            }
        };
    }

    /**
     * Creates a new correlator that will only perform correlation if at least
     * 10000 pending notifications exist.
     */
    public ResourcePoolNotificationCorrelator() {
        this(10000);
    }

    @Override
    public void addAndCorrelate(final List<IResourcePoolNotification> pendingNotifications,
            final IResourcePoolNotification newNotification) {
        pendingNotifications.add(newNotification);
        correlate(pendingNotifications);
    }

    @Override
    public void addAndCorrelate(final List<IResourcePoolNotification> pendingNotifications,
            final List<IResourcePoolNotification> newNotifications) {
        pendingNotifications.addAll(newNotifications);
        correlate(pendingNotifications);
    }

    /**
     * Performs the actual correlation once the minimum number of pending
     * notifications is reached.
     * 
     * @param pendingNotifications
     */
    private void correlate(final List<IResourcePoolNotification> pendingNotifications) {
        final int notificationCount = pendingNotifications.size();
        if (notificationCount < fMinNotificationsToCorrelate) {
            return;
        }

        /*
         * Find the last notification that must be preserved and correlate
         * only the notifications following it.
         */
        for (int i = notificationCount - 1; i >= 0; i--) {
            final IResourcePoolNotification pendingNotification = pendingNotifications.get(i);
            if (mustBePreserved(pendingNotification)) {
                final List<IResourcePoolNotification> subList = pendingNotifications.subList(i + 1, notificationCount);
                correlateSubRange(subList);
                return;
            }
        }

        /*
         * No notification must be preserved. Use the entire set of
         * pending notifications as the correlation range.
         */
        correlateSubRange(pendingNotifications);
    }

    /**
     * Returns {@code true} if the notification must not be merged into a
     * structure change.
     */
    protected boolean mustBePreserved(final IResourcePoolNotification pendingNotification) {
        return pendingNotification.accept(fPreservedNotificationsDetector);
    }

    /**
     * @param pendingNotifications
     */
    private static void correlateSubRange(final List<IResourcePoolNotification> pendingNotifications) {
        final int notificationCount = pendingNotifications.size();
        final List<IResourcePoolNotification> newPendingNotifications = new ArrayList<IResourcePoolNotification>();

        /*
         * Find the first transaction end (notifications before it are merged
         * and the end itself is kept) or a transaction start, whichever
         * comes first.
         */
        int i = 0;
        int firstTransactionEndIndex = -1;
        int lastTransactionStartIndex = notificationCount;
        for (; i < notificationCount; i++) {
            final IResourcePoolNotification pendingNotification = pendingNotifications.get(i);
            if (isTransactionEnd(pendingNotification)) {
                addNonNull(newPendingNotifications, createMergedChange(pendingNotifications.subList(0, i)));

                newPendingNotifications.add(pendingNotifications.get(i));
                firstTransactionEndIndex = i;
                break;
            } else if (isTransactionStart(pendingNotification)) {
                lastTransactionStartIndex = i;
                break;
            }
        }

        /*
         * Determine last unfinished transaction
         */
        for (; i < notificationCount; i++) {
            final IResourcePoolNotification pendingNotification = pendingNotifications.get(i);
            if (isTransactionEnd(pendingNotification)) {
                lastTransactionStartIndex = notificationCount;
            } else if (isTransactionStart(pendingNotification)) {
                lastTransactionStartIndex = i;
            }
        }

        /*
         * Merge everything between the first transaction end and the start
         * of the last unfinished transaction.
         */
        addNonNull(newPendingNotifications, createMergedChange(pendingNotifications.subList(firstTransactionEndIndex + 1,
                lastTransactionStartIndex)));

        if (lastTransactionStartIndex != pendingNotifications.size()) {
            newPendingNotifications.add(pendingNotifications.get(lastTransactionStartIndex));

            /*
             * Notifications of the unfinished transaction are merged separately
             */
            addNonNull(newPendingNotifications,
                    createMergedChange(pendingNotifications.subList(lastTransactionStartIndex + 1, notificationCount)));
        }

        pendingNotifications.clear();
        pendingNotifications.addAll(newPendingNotifications);
    }

    private static boolean isTransactionStart(final IResourcePoolNotification pendingNotification) {
        return pendingNotification instanceof NotifyTransactionBegin;
    }

    private static boolean isTransactionEnd(final IResourcePoolNotification pendingNotification) {
        return pendingNotification instanceof NotifyTransactionFailed || pendingNotification instanceof NotifyTransactionSucceeded;
    }

    private static <E> void addNonNull(final List<E> list, @CheckForNull final E element) {
        if (element != null) {
            list.add(element);
        }
    }

    /**
     * @param notifications
     * @return a notification indicating the difference between the pre- and
     *         post-modification pool of the first and last notification, or
     *         {@code null} if {@code notifications} is empty.
     */
    @CheckForNull
    private static IResourcePoolNotification createMergedChange(final List<IResourcePoolNotification> notifications) {
        if (notifications.isEmpty()) {
            return null;
        }

        final IResourcePoolNotification first = CollectionUtil.first(notifications);
        final IResourcePoolNotification last = CollectionUtil.last(notifications);

        /*
         * Only restore the fact that the resource pool was changed, in the form
         * of a structure change.
         */
        final IImmutableResourcePool prePool = first.getPreModificationPool();
        final IImmutableResourcePool postPool = last.getPostModificationPool();
        return new NotifyStructureChange(prePool, postPool, postPool.getAllScopes(), prePool.getAllScopes());
    }
}
