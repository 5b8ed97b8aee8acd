/*
 * Confirmation callback for UnlockDialog: posts the start message so the handler shows progress,
 * then starts a new thread that unlocks the collected items.
 */
package app.lock.ui;

import dialog.UnlockDialog;

class UnlockListener implements UnlockDialog.ConfirmListener {
    final UnlockController owner;
    final UnlockController.UnlockResult result;

    UnlockListener(UnlockController unlockController, UnlockController.UnlockResult unlockResult) {
        this.owner = unlockController;
        this.result = unlockResult;
    }

    @Override
    public void onConfirm() {
        this.owner.handler.sendEmptyMessage(2131362174);
        new Thread(new UnlockRunnable(this)).start();
    }
}
