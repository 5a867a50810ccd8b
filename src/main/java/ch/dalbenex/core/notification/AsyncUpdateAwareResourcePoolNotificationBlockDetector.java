/*
 * Counts nested block openings so that correlated notifications can be grouped. Each
 * NotifyAsyncUpdateBegin, or any notification the superclass treats as a block begin, raises
 * fNumberOfPendingUpdates, and each matching end lowers it. Only the outermost begin and the final
 * end are reported, so from a count of 0 the sequence begin, begin, end, end yields true, false,
 * false, true.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.util.Assert;

/**
 * An implementor may wrap any notifications between {@link NotifyAsyncUpdateBegin AsyncUpdateBegin} and
 * {@link NotifyAsyncUpdateEnd AsyncUpdateEnd} notifications in a custom block to support implementations, which may
 * want to correlate the enclosed notifications.
 */
public class AsyncUpdateAwareResourcePoolNotificationBlockDetector extends
        ResourcePoolNotificationTransactionDetector {
    /**
     * Built in the constructor so that its stack trace shows where the detector was created; it is
     * logged when an end arrives with no open block.
     */
    private Error fWasCreatedAt;
    private int fNumberOfPendingUpdates;

    /**
     * A nonzero starting count lets the detector start inside a block that is already open.
     */
    public AsyncUpdateAwareResourcePoolNotificationBlockDetector(int numberOfPendingUpdate) {
        fWasCreatedAt = new Error("was created using " + numberOfPendingUpdate + ", but became out of sync.");
        fNumberOfPendingUpdates = numberOfPendingUpdate;

    }

    public boolean isNotificationBlockBegin(IResourcePoolNotification notification) {
        if (notification instanceof NotifyAsyncUpdateBegin || super.isNotificationBlockBegin(notification)) {
            fNumberOfPendingUpdates++;
            if (fNumberOfPendingUpdates == 1) {
                return true;
            }
        }

        return false;
    }

    public boolean isNotificationBlockEnd(IResourcePoolNotification notification) {
        if (notification instanceof NotifyAsyncUpdateEnd || super.isNotificationBlockEnd(notification)) {
            if (fNumberOfPendingUpdates <= 0) {
                Assert.logError(fWasCreatedAt);
            }
            Assert.assertTrue("detect end of notification block, but never detected the begin",
                    fNumberOfPendingUpdates > 0);

            fNumberOfPendingUpdates--;
            if (fNumberOfPendingUpdates == 0) {
                return true;
            }
        }

        return false;
    }
}
