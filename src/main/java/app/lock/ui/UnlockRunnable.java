/*
 * Worker-thread body that passes the items of the listener's UnlockResult to its controller's
 * unlockItems.
 */
package app.lock.ui;

class UnlockRunnable implements Runnable {
    final UnlockListener listener;

    UnlockRunnable(UnlockListener unlockListener) {
        this.listener = unlockListener;
    }

    @Override
    public void run() {
        UnlockListener unlockListener = this.listener;
        unlockListener.owner.unlockItems(unlockListener.result.getItems());
    }
}
