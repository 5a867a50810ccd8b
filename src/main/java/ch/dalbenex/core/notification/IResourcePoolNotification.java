/*
 * A change notification that carries the resource pool before and after the modification and is
 * dispatched through a visitor; copy rebuilds it with other pools.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;

import net.jcip.annotations.Immutable;

@Immutable
public interface IResourcePoolNotification {

    <T> T accept(IResourcePoolNotificationVisitor<T> visitor);

    IImmutableResourcePool getPreModificationPool();

    IImmutableResourcePool getPostModificationPool();

    IResourcePoolNotification copy(IImmutableResourcePool preResourcePool, IImmutableResourcePool postResourcePool);
}
