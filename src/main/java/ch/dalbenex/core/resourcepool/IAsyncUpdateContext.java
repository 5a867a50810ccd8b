/*
 * Brackets asynchronous updates by handler id and reports how many are pending. UNSUPPORTED throws
 * on begin and end and always reports zero.
 */
package ch.dalbenex.core.resourcepool;

public interface IAsyncUpdateContext {
	
	void beginUpdate(String handlerId);

	void endUpdate(String handlerId);
	
	int getNumberOfPendingUpdates();
	
	final IAsyncUpdateContext UNSUPPORTED = new IAsyncUpdateContext() {

		@Override
		public void endUpdate(String handlerId) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void beginUpdate(String handlerId) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int getNumberOfPendingUpdates() {
			return 0;
		}
		
	};
	
}
