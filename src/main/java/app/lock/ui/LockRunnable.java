/*
 * Worker body for a lock task: it marks the controller's task dialog running, calls lockFiles, and
 * dismisses the dialog in finally, even if lockFiles throws.
 */
package app.lock.ui;

class LockRunnable implements Runnable{
	final LockProgressListener listener;
	
	LockRunnable(LockProgressListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			listener.controller.taskDialog.markRunning();
			listener.controller.lockFiles(listener.items, listener.folderIndex, listener.category);
		}
		catch (Exception ex) {
		}
		finally{
			listener.controller.taskDialog.dismiss();
		}
	}
}
