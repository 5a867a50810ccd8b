package ch.dalbenex.core.notification;

public interface INotificationListener<N> {

    /**
     * <b>Note</b> No listener should throw any unchecked exceptions.
     */
    void handle(N notification);

}
