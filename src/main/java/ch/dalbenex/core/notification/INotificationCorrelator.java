/*
 * Merges new notifications into a pending list, which lets an implementation combine or reorder
 * them as they arrive. Dummy only appends; because it keeps no state and never inspects elements,
 * one shared raw instance is returned for every type argument.
 */
package ch.dalbenex.core.notification;

import java.util.List;

public interface INotificationCorrelator<N> {

    void addAndCorrelate(List<N> pendingNotifications, N newNotification);

    void addAndCorrelate(List<N> pendingNotifications, List<N> newNotifications);

    final class Dummy<N> implements INotificationCorrelator<N> {
        @SuppressWarnings("rawtypes")
        private static final INotificationCorrelator DUMMY = new Dummy();

        private Dummy() {
        }

        public void addAndCorrelate(List<N> pendingNotifications, N newNotification) {
            pendingNotifications.add(newNotification);
        }

        public void addAndCorrelate(List<N> pendingNotifications, List<N> newNotifications) {
            pendingNotifications.addAll(newNotifications);
        }

        @SuppressWarnings("unchecked")
        public static <N> INotificationCorrelator<N> instance() {
            return DUMMY;
        }
    }

}
