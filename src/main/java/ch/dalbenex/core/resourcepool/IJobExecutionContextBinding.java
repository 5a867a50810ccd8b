package ch.dalbenex.core.resourcepool;

public interface IJobExecutionContextBinding {

  /**
   * The resource pool of this binding.
   */
  IResourcePool getResourcePool();
  
  DependencyCollectorStack getDependencyCollectorStack();
  
  boolean isValid();
  
}
