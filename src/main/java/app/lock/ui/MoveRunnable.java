/*
 * Worker body for a move task: it marks the task dialog running, calls moveFilesToFolder, and
 * dismisses the dialog in finally.
 */
package app.lock.ui;

class MoveRunnable implements Runnable{
	final MoveProgressListener listener;
	
	MoveRunnable(MoveProgressListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			listener.controller.taskDialog.markRunning();
			listener.controller.moveFilesToFolder(listener.items, listener.folderName);
		}
		catch (Exception ex) {
		}
		finally{
			listener.controller.taskDialog.dismiss();
		}
	}
}
