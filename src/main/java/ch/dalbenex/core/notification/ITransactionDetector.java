package ch.dalbenex.core.notification;

public interface ITransactionDetector<N> {

    /**
     * Use this method to detect the beginning of a notification transaction.
     */
    boolean isNotificationBlockBegin(N notification);

    /**
     * Use this method to detect the end of a notification transaction.
     */
    boolean isNotificationBlockEnd(N notification);

}
