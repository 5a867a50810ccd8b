/*
 * Folds a newly arrived pool notification into a list of pending ones by looking only at the last
 * pending entry. Structure changes absorb neighbouring structure changes and per-scope
 * notifications (plain changes, class changes and classpath changes) into a single
 * NotifyStructureChange. That merged change takes its pre-modification pool from the older
 * notification and its post-modification pool from the newer one. Any other notification is
 * appended unchanged, and the list is modified in place.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;

import java.util.List;

import javax.annotation.Nonnull;

public class StructureChangeNotificationCorrelator implements INotificationCorrelator<IResourcePoolNotification>
{
    /**
     * Maps a notification to itself when it can be folded into a structure change and to null
     * otherwise; only NotifyChange, NotifyClassesChanged and NotifyClasspathChanged come back
     * non-null. A NotifyStructureChange maps to null here, so structure changes are handled by the
     * cast in addAndCorrelate instead.
     */
    private final IResourcePoolNotificationVisitor<ResourceScopeNotification> fMergableNotificationsDetector =
        new IResourcePoolNotificationVisitor<ResourceScopeNotification>()
        {
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyChange notifyChange) {return notifyChange;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyCleared notifyCleared) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyDiscarded notifyDiscarded) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifySaveRequested notifySaveRequested) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifySaveSucceeded notifySaveSucceeded) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifySaveFailed notifySaveFailed) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyStructureChange notifyStructureChange) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyTransactionBegin notifyTransactionBegin) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyTransactionSucceeded notifyTransactionSucceeded) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyTransactionFailed notifyTransactionFailed) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyClassesChanged notifyClassChanged) {return notifyClassChanged;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyClasspathChanged notifyClasspathChanged) {return notifyClasspathChanged;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyAsyncUpdateBegin notifyAsyncUpdateBegin) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyAsyncUpdateEnd notifyAsyncUpdateEnd) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyScopeDisposed notifyScopeDisposed) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyScopeCreated notifyScopeCreated) {return null;}
            @Override
            @Nonnull
        public ResourceScopeNotification visit(NotifyDependenciesChanged notifyDependenciesChanged) {return null;}
            @Override
            @Nonnull
            public ResourceScopeNotification visit(NotifyIndexChanged<?> notifyIndexChanged) {return null;}
        };

    /**
     * Returns the notification typed as a ResourceScopeNotification when the detector accepts it,
     * else null; because the method is protected, a subclass can override it to change what gets
     * merged.
     */
    protected ResourceScopeNotification getMergableNotificationOrNull(IResourcePoolNotification pendingNotification)
    {
        return pendingNotification.accept(fMergableNotificationsDetector);
    }

    @Override
	public void addAndCorrelate(List<IResourcePoolNotification> pendingNotifications, IResourcePoolNotification newNotification)
	{
		// An empty list has nothing to merge with, and both handlers below read the last element,
		// so they need at least one entry.
		if (pendingNotifications.isEmpty())
		{
			pendingNotifications.add(newNotification);
			return;
		}
		// Structure changes are tried first; the detector returns null for them, so a structure
		// change that could not merge skips the second branch and is appended.
		NotifyStructureChange newStructuredChange = ObjectUtil.castOrNull(newNotification, NotifyStructureChange.class);
		if (newStructuredChange != null && handleNewStructureChange(pendingNotifications, newStructuredChange))
		{
			return;
		}
		// Example: the list ends with a structure change whose added set is {S1}, and a
		// NotifyChange for scope A arrives; the last entry is replaced by a structure change with
		// added set {S1, A} and with A also added to its removed set.
		ResourceScopeNotification newResourcePoolNotification = getMergableNotificationOrNull(newNotification);
		if (newResourcePoolNotification != null && handleNewResourceScopeNotification(pendingNotifications, newResourcePoolNotification))
		{
			return;
		}

		pendingNotifications.add(newNotification);
	}

	/**
	 * Merges a per-scope notification only into a trailing structure change; if the last entry is
	 * anything else, including another per-scope notification, it returns false and the caller
	 * appends.
	 */
	private static boolean handleNewResourceScopeNotification(List<IResourcePoolNotification> pendingNotifications, ResourceScopeNotification newResourcePoolNotification)
	{
		final int lastIndex = pendingNotifications.size() - 1;

		NotifyStructureChange oldStructuredChange = ObjectUtil.castOrNull(pendingNotifications.get(lastIndex), NotifyStructureChange.class);
		if (oldStructuredChange != null)
		{
			pendingNotifications.set(lastIndex, merge(oldStructuredChange, newResourcePoolNotification));
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the new structure change has been absorbed into the list, leaving nothing
	 * for the caller to append.
	 */
	private boolean handleNewStructureChange(List<IResourcePoolNotification> pendingNotifications, NotifyStructureChange newStructuredChange)
	{
		final int lastIndex = pendingNotifications.size() - 1;
		IResourcePoolNotification pendingNotification = pendingNotifications.get(lastIndex);
		NotifyStructureChange oldStructuredChange = ObjectUtil.castOrNull(pendingNotifications.get(lastIndex), NotifyStructureChange.class);
		if (oldStructuredChange != null)
		{
			pendingNotifications.set(lastIndex, merge(oldStructuredChange, newStructuredChange));
			return true;
		}

		// A trailing per-scope notification is removed and folded in, and the result is re-added
		// through addAndCorrelate, so it can in turn merge with a structure change before it.
		// Example: [Struct(S1), Change(A)] plus Struct(S2) collapses into one structure change
		// holding S1, S2 and A; [Change(A)] alone becomes a list holding just the merged change.
		ResourceScopeNotification oldResourcePoolNotification = getMergableNotificationOrNull(pendingNotification);
		if (oldResourcePoolNotification != null)
		{
			pendingNotifications.remove(lastIndex);
			addAndCorrelate(pendingNotifications, merge(oldResourcePoolNotification, newStructuredChange));
			return true;
		}

		return false;
	}

    /**
     * Folds a later per-scope notification into an earlier structure change by putting its scope
     * into both the added and the removed sets.
     */
    private static NotifyStructureChange merge(NotifyStructureChange oldNotification, ResourceScopeNotification newNotification)
    {
        final ImmutableUnOrderedSet.Builder<IResourceScope> scopesAdded = ImmutableUnOrderedSet.buildUnOrderedSet();
        scopesAdded.addAll(oldNotification.getScopesAdded());
        scopesAdded.add(newNotification.getResourceScope());

        final ImmutableUnOrderedSet.Builder<IResourceScope> scopesRemoved = ImmutableUnOrderedSet.buildUnOrderedSet();
        scopesRemoved.addAll(oldNotification.getScopesRemoved());
        scopesRemoved.add(newNotification.getResourceScope());

        return new NotifyStructureChange(oldNotification.getPreModificationPool(), newNotification.getPostModificationPool(), scopesAdded.createCollection(), scopesRemoved.createCollection());
    }

    /**
     * Mirror of the merge above for a per-scope notification followed by a structure change; the
     * older notification still supplies the pre-modification pool.
     */
    private static NotifyStructureChange merge(ResourceScopeNotification oldNotification, NotifyStructureChange newNotification)
    {
        final ImmutableUnOrderedSet.Builder<IResourceScope> scopesAdded = ImmutableUnOrderedSet.buildUnOrderedSet();
        scopesAdded.addAll(newNotification.getScopesAdded());
        scopesAdded.add(oldNotification.getResourceScope());

        final ImmutableUnOrderedSet.Builder<IResourceScope> scopesRemoved = ImmutableUnOrderedSet.buildUnOrderedSet();
        scopesRemoved.addAll(newNotification.getScopesRemoved());
        scopesRemoved.add(oldNotification.getResourceScope());

        return new NotifyStructureChange(oldNotification.getPreModificationPool(), newNotification.getPostModificationPool(), scopesAdded.createCollection(), scopesRemoved.createCollection());

    }
    /**
     * Joins the added sets and the removed sets of two consecutive structure changes, spanning
     * from the first one's pre-modification pool to the second one's post-modification pool.
     */
    private static NotifyStructureChange merge(NotifyStructureChange oldNotification, NotifyStructureChange newNotification)
	{
		final ImmutableUnOrderedSet.Builder<IResourceScope> scopesAdded = ImmutableUnOrderedSet.buildUnOrderedSet();
		scopesAdded.addAll(oldNotification.getScopesAdded());
		scopesAdded.addAll(newNotification.getScopesAdded());

		final ImmutableUnOrderedSet.Builder<IResourceScope> scopesRemoved = ImmutableUnOrderedSet.buildUnOrderedSet();
		scopesRemoved.addAll(oldNotification.getScopesRemoved());
		scopesRemoved.addAll(newNotification.getScopesRemoved());

		return new NotifyStructureChange(oldNotification.getPreModificationPool(), newNotification.getPostModificationPool(), scopesAdded.createCollection(), scopesRemoved.createCollection());
	}

	/**
	 * Correlates each notification in order, so the result is the same as if the batch had arrived
	 * one notification at a time.
	 */
	@Override
	public void addAndCorrelate(List<IResourcePoolNotification> pendingNotifications,
			List<IResourcePoolNotification> newNotifications)
	{
		for (IResourcePoolNotification newNotification : newNotifications)
		{
			addAndCorrelate(pendingNotifications, newNotification);
		}

	}
}
