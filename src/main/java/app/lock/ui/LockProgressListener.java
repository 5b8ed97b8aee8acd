/*
 * Carries a lock request from MediaLockController's progress dialog to a worker thread. When the
 * dialog starts, a LockRunnable calls lockFiles with the stored items, folder index and category.
 */
package app.lock.ui;

import java.util.List;

import app.model.LockCategory;
import dialog.InputDialog;
import peltaren.android.gallerylocklite.db.vo.LockVO;

class LockProgressListener implements InputDialog.InputDialogListener {
	final MediaLockController controller;
	final List<LockVO> items;
	final int folderIndex;
	final LockCategory category;
	
	LockProgressListener(MediaLockController controller, List<LockVO> items, int folderIndex, LockCategory category) {
		this.controller = controller;
		this.items = items;
		this.folderIndex = folderIndex;
		this.category = category;
	}
	
	@Override
	public void onStart() {
		Thread thread = new Thread(new LockRunnable(this));
		thread.start();
	}

	/**
	 * Empty, so nothing here stops a thread that onStart has already started.
	 */
	@Override
	public void onCancel() {
	}
}
