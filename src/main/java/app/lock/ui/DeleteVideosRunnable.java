/*
 * Worker body started by DeleteVideosCallback: it locks the dialog buttons, runs
 * owner.deleteVideos, ignores any exception and always dismisses the progress dialog in finally.
 */
package app.lock.ui;

class DeleteVideosRunnable implements Runnable {
			
	final DeleteVideosCallback callback;
			
	DeleteVideosRunnable(DeleteVideosCallback callback) {
		this.callback = callback;
	}
			
	@Override
	public void run() {
		try {
			callback.owner.progressDialog.lockButtons();
			/** 실제 삭제 작업 */
			callback.owner.deleteVideos(callback.items);
		} 
		catch (Exception e) {
		}
		finally {
			callback.owner.progressDialog.dismiss();
		}
	}
}
