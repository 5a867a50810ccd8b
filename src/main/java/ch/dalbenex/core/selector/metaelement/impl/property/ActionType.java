/*
 * Two kinds of update action, resolved by double dispatch: each constant's accept calls the
 * matching visitor method.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

public enum ActionType {
	UPDATE_RESOURCES {
		
		@Override
		public void accept(IActionTypeVisitor visitor) {
			visitor.updateResources();
		}
	},
	UPDATE_CONNECTIONS_ONLY {

		@Override
		public void accept(IActionTypeVisitor visitor) {
			visitor.updateConnectionsOnly();
		}
	};
	
	public abstract void accept(IActionTypeVisitor visitor);
	
	public interface IActionTypeVisitor {
		
		void updateResources();
		
		void updateConnectionsOnly();
	}
}
