/*
 * Confirm listener for the vault deletion dialog: on confirm it starts a new thread running
 * DeleteItemsRunnable, which reads owner, items and category from this object; cancel does
 * nothing.
 */
package app.lock.ui;

import app.dialogs.InputDialog;
import app.model.LockCategory;

import java.util.List;

class DeleteItemsCallback implements InputDialog.InputDialogListener {
	
	final HideItemsDialog owner;
	final List items;
	final LockCategory category;
	
	DeleteItemsCallback(HideItemsDialog owner, List items, LockCategory category) {
		this.owner = owner;
		this.items = items;
		this.category = category;
	}
	
	@Override
	public void onConfirm() {
		Thread thread = new Thread(new DeleteItemsRunnable(this));
		thread.start();
	}

	@Override
	public void onCancel() {
		// NO OP
	}
	
}
