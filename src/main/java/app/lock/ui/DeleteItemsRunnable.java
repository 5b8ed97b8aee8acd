/*
 * Worker body started by DeleteItemsCallback: it locks the dialog buttons, runs owner.deleteItems,
 * ignores any exception and always dismisses the progress dialog in finally.
 */
package app.lock.ui;

class DeleteItemsRunnable implements Runnable {
	
	final DeleteItemsCallback callback;
	
	DeleteItemsRunnable(DeleteItemsCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		try {
			callback.owner.progressDialog.lockButtons();
			/** 실제 삭제 작업 */
			callback.owner.deleteItems(callback.items, callback.category);
		} 
		catch (Exception e) {
		}
		finally {
			callback.owner.progressDialog.dismiss();
		}
	}
}
