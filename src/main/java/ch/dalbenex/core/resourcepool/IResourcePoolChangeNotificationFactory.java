/*
 * Marker interface with no methods, so implementing it adds no behaviour.
 */
package ch.dalbenex.core.resourcepool;

public interface IResourcePoolChangeNotificationFactory {
  
}
