package app.lock.ui;

/** 실제 작업 thread */
class DeleteImagesRunnable implements Runnable {
			
	/** 삭제 작업 정보를 담고 있는 callback 객체 */
	final DeleteImagesCallback callback;
			
	DeleteImagesRunnable(DeleteImagesCallback callback) {
		this.callback = callback;
	}
			
	@Override
	public void run() {
		try {
			// Buttons are locked before deletion starts. Progress and the result reach the UI
			// through the handler.
			callback.owner.progressDialog.lockButtons();
			/** 실제 삭제 작업을 실행한다. */
			callback.owner.deleteImages(callback.items);
		} 
		catch (Exception e) {
		}
		finally {
			// In finally, so the dialog closes even when deletion throws. Exceptions are
			// swallowed.
			callback.owner.progressDialog.dismiss();
		}
	}
}
