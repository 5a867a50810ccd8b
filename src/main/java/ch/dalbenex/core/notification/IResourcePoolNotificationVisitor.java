/*
 * Double-dispatch interface over the notification types: each notification's accept calls the
 * overload that matches its own class, so a visitor handles every kind without instanceof checks
 * and returns a result of type T. Adding a notification type means adding an overload here, and
 * the compiler then makes every concrete implementor, Stub included, handle it.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.util.NoResult;

public interface IResourcePoolNotificationVisitor<T> {

    /**
     * The static type of the argument picks the overload, so each accept must pass this from its
     * concrete class for the right method to run.
     */
    T visit(NotifyChange notifyChange);

    T visit(NotifyCleared notifyCleared);

    T visit(NotifyDiscarded notifyDiscarded);

    T visit(NotifySaveRequested notifySaveRequested);

    T visit(NotifySaveSucceeded notifySaveSucceeded);

    T visit(NotifySaveFailed notifySaveFailed);

    T visit(NotifyStructureChange notifyStructureChange);

    T visit(NotifyTransactionBegin notifyTransactionBegin);

    T visit(NotifyTransactionSucceeded notifyTransactionSucceeded);

    T visit(NotifyTransactionFailed notifyTransactionFailed);

    T visit(NotifyClassesChanged notifyClassChanged);

    T visit(NotifyClasspathChanged notifyClasspathChanged);

    T visit(NotifyScopeDisposed notifyScopeDisposed);

    T visit(NotifyScopeCreated notifyScopeCreated);

    T visit(NotifyDependenciesChanged notifyDependenciesChanged);

    /**
     * The wildcard lets one method receive index changes of any change type, since
     * NotifyIndexChanged is generic in its change.
     */
    T visit(NotifyIndexChanged<?> notifyIndexChanged);

    /**
     * These two bracket groups of notifications that the async-aware block detector counts and
     * correlates.
     */
    T visit(NotifyAsyncUpdateBegin notifyAsyncUpdateBegin);

    T visit(NotifyAsyncUpdateEnd notifyAsyncUpdateEnd);

    /**
     * No-op visitor that answers NoResult.NO_RESULT for every type; a subclass overrides only the
     * kinds it cares about, and each new notification type needs an overload here so that such
     * subclasses keep compiling.
     */
    class Stub implements IResourcePoolNotificationVisitor<NoResult> {

        @Override
        public NoResult visit(NotifyChange notifyChange) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyCleared notifyCleared) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyDiscarded notifyDiscarded) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifySaveRequested notifySaveRequested) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifySaveSucceeded notifySaveSucceeded) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifySaveFailed notifySaveFailed) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyStructureChange notifyStructureChange) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyTransactionBegin notifyTransactionBegin) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyTransactionSucceeded notifyTransactionSucceeded) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyTransactionFailed notifyTransactionFailed) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyClassesChanged notifyClassChanged) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyClasspathChanged notifyClasspathChanged) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyScopeDisposed notifyScopeDisposed) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyScopeCreated notifyScopeCreated) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyDependenciesChanged notifyDependenciesChanged) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyIndexChanged<?> notifyIndexChanged) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyAsyncUpdateBegin notifyAsyncUpdateBegin) {
            return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(NotifyAsyncUpdateEnd notifyAsyncUpdateEnd) {
            return NoResult.NO_RESULT;
        }
    }
}
