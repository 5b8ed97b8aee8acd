/*
 * Listener that startMoveTask gives to the move progress dialog; onStart runs MoveRunnable on a
 * new thread, which calls moveFilesToFolder.
 */
package app.lock.ui;

import java.util.List;

import app.camera.media.SelectableItem;
import dialog.InputDialog;

/**
 * Internal worker implementations
 *
 */
class MoveProgressListener implements InputDialog.InputDialogListener {
	final MediaLockController controller;
	final List<SelectableItem> items;
	/**
	 * Holds the target bucket id that startMoveTask passes in, which moveFilesToFolder looks up.
	 */
	final String folderName;
	
	MoveProgressListener(MediaLockController controller, List<SelectableItem> items, String folderName) {
		this.controller = controller;
		this.items = items;
		this.folderName = folderName;
	}
	
	@Override
	public void onStart() {
		Thread thread = new Thread(new MoveRunnable(this));
		thread.start();
	}

	@Override
	public void onCancel() {
	}
}
