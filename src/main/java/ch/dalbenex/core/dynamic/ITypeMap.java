package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.set.INodeSet;

import java.util.Arrays;
import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface ITypeMap {

	@CheckForNull
	public Class<?> getClassForType(INode type);

	public ResolutionDebugInfo getClassForTypeResolutionDebugInfo(INode type);

	/**
	 * Calculate the interface of a type.
	 * 
	 * @param type
	 *          the type guid
	 * @return the interface for the given type
	 */
	@CheckForNull
	public Class<? extends IDynamicResource> getInterfaceForType(INode type);

	/**
	 * Calculates the type of a given type interface.
	 * 
	 * @param type
	 *          must be a type interface like IConnection
	 * @return the type of the interface. Returns null if the type is not found.
	 */
	@CheckForNull
	public INode getNodeForType(Class<?> type);

	/**
	 * Calculate the shallow types of an instance.
	 * 
	 * @param repository
	 * @param resource
	 *          id of the resource whose type must be extracted
	 * @return the shallow types of the resource
	 */
	public INodeSet getShallowTypes(IReadJobExecutor repository, INode resource);

	public static class ResolutionDebugInfo {
		private final boolean fWasFound;
		private final List<String> fClassResolutionAttempts;

		public ResolutionDebugInfo(boolean wasFound, String... classResolutionAttempts) {
			this(wasFound, Arrays.asList(classResolutionAttempts));
		}

		public ResolutionDebugInfo(boolean wasFound, List<String> classResolutionAttempts) {
			fWasFound = wasFound;
			fClassResolutionAttempts = classResolutionAttempts;
		}

		public List<String> getClassesResolutionAttempts() {
			return fClassResolutionAttempts;
		}

		public boolean wasFound() {
			return fWasFound;
		}

		@Override
		public String toString() {
			return fClassResolutionAttempts.toString();
		}
	}

}
