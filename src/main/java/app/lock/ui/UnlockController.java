/*
 * Unlocks a selection of locked files and folders: it first checks which files still exist on
 * disk, shows an UnlockDialog with the counts and, on confirmation, removes the items from
 * LockDataManager on a worker thread. UnlockListener and UnlockRunnable carry the confirmation to
 * unlockItems, which reports back only through ProgressHandler messages, so dialog changes and the
 * SelectionListener refresh happen on the handler's thread. The dialog, progressDialog and
 * callback fields are shared between the caller's code and that handler.
 */
package app.lock.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ads.LockDataManager;
import app.model.LockCategory;
import app.res.ResourceUtil;
import dialog.DialogHelper;
import dialog.UnlockDialog;
import listener.SelectionListener;
import common.DialogUtils;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;

public class UnlockController {
    /**
     * Package-visible so UnlockListener can post the start message; built with no looper argument,
     * so it handles messages on the thread that creates the controller.
     */
    ProgressHandler handler = new ProgressHandler(this);
    private Activity activity;
    private UnlockDialog dialog;
    private SelectionListener callback = null;
    /**
     * Passed to UnlockDialog; unlockItems ignores it and switches on each item's own type code.
     */
    private final LockCategory type;
    /**
     * Null until the start message is handled; replaced each time one arrives.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Tally built by collectResult: successCount and failCount count individual files, not
     * selected items, and items holds what unlockItems will remove.
     */
    public class UnlockResult {
        private int failCount = 0;
        private List<LockVO> items = new ArrayList();
        private int successCount = 0;

        public UnlockResult() {
        }

        public void addItem(LockVO lockVO) {
            this.items.add(lockVO);
        }

        public void countFailure() {
            this.failCount++;
        }

        public void countSuccess() {
            this.successCount++;
        }

        public int getFailCount() {
            return this.failCount;
        }

        public List<LockVO> getItems() {
            return this.items;
        }

        public int getSuccessCount() {
            return this.successCount;
        }
    }

    public UnlockController(Activity activity, LockCategory lockCategory, SelectionListener listener) {
        this.activity = activity;
        this.type = lockCategory;
        this.callback = listener;
    }

    /**
     * Example: an existing file plus a folder of three files with one missing gives successCount
     * 3, failCount 1 and two items, the second a folder copy holding two files.
     */
    private UnlockResult collectResult(List<LockVO> list) {
        UnlockResult unlockResult = new UnlockResult();
        for (LockVO item : list) {
            // A file whose path is missing is counted as failed and left out of items, so it is
            // not unlocked.
            if (item instanceof LockFileVO) {
                if (new File(((LockFileVO) item).getPath()).exists()) {
                    unlockResult.countSuccess();
                    unlockResult.addItem(item);
                } else {
                    unlockResult.countFailure();
                }
            } else if (item instanceof LockFolderVO) {
                List<LockFileVO> mediaFileList = ((LockFolderVO) item).getMediaFileList();
                // Missing files are removed from the object returned by cloneObject rather than
                // from the selected folder, and that object is added even when all its files are
                // missing.
                LockFolderVO cloneObject = ((LockFolderVO) item).cloneObject();
                // the copy keeps only the files that still exist
                for (LockFileVO mediaFile : mediaFileList) {
                    if (new File(mediaFile.getPath()).exists()) {
                        unlockResult.countSuccess();
                    } else {
                        unlockResult.countFailure();
                        cloneObject.removeMediaFile(mediaFile);
                    }
                }
                unlockResult.addItem(cloneObject);
            }
        }
        return unlockResult;
    }

    /**
     * Closes the unlock confirmation dialog, not the progress dialog; the handler calls it for
     * code 2.
     */
    private void dismissProgress() {
        UnlockDialog unlockDialog = this.dialog;
        if (unlockDialog != null && unlockDialog.isShowing()) {
            this.dialog.close();
        }
    }

    /**
     * Runs on the worker thread from UnlockRunnable and changes no views itself. It gathers every
     * file and folder member into one list while removing each item from LockDataManager by its
     * type code; codes outside 1 to 4 are still listed but not removed.
     */
    final void unlockItems(List<LockVO> list) {
        ArrayList arrayList = new ArrayList();
        for (LockVO item : list) {
            if (item instanceof LockFileVO) {
                LockFileVO lockFileVO = (LockFileVO) item;
                arrayList.add(lockFileVO);
                switch (lockFileVO.getType()) {
                    case 1:
                        LockDataManager.getInstance().removeAudioFile(lockFileVO);
                        break;
                    case 2:
                        LockDataManager.getInstance().removeCameraFile(lockFileVO);
                        break;
                    case 3:
                        LockDataManager.getInstance().removeLockedFile(lockFileVO);
                        break;
                    case 4:
                        LockDataManager.getInstance().removeCustomFile(lockFileVO);
                        break;
                }
            } else if (item instanceof LockFolderVO) {
                LockFolderVO lockFolderVO = (LockFolderVO) item;
                arrayList.addAll(lockFolderVO.getMediaFileList());
                switch (lockFolderVO.getType()) {
                    case 1:
                        LockDataManager.getInstance().removeAudioFolder(lockFolderVO);
                        break;
                    case 2:
                        LockDataManager.getInstance().removeCameraFolder(lockFolderVO);
                        break;
                    case 3:
                        LockDataManager.getInstance().removeLockedFolder(lockFolderVO);
                        break;
                    case 4:
                        LockDataManager.getInstance().removeCustomFolder(lockFolderVO);
                        break;
                }
            }
        }
        // hide the progress and refresh
        this.handler.sendEmptyMessage(2131362175);
        // The unlocked files become the recent-files list before the final message closes the
        // confirmation dialog.
        LockDataManager.getInstance().setRecentFiles(arrayList);
        this.handler.sendEmptyMessage(2);
    }

    /**
     * File checks run on the calling thread before the dialog appears; a null or empty list only
     * shows a message.
     */
    public void showUnlockDialog(List<LockVO> list) {
        if (list == null || list.size() == 0) {
            Activity activity = this.activity;
            DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, 2131886478), true, ResourceUtil.getString2(this.activity, 2131886386), (DialogHelper.DialogClickListener) null);
            return;
        }
        UnlockResult collectResult = collectResult(list);
        // The same UnlockResult goes to the dialog for display and to UnlockListener, whose items
        // are what gets unlocked.
        UnlockDialog unlockDialog = new UnlockDialog(this.activity, this.type, collectResult, new UnlockListener(this, collectResult));
        this.dialog = unlockDialog;
        unlockDialog.show();
    }

    static class ProgressHandler extends Handler {
        WeakReference<UnlockController> owner;

        ProgressHandler(UnlockController unlockController) {
            this.owner = new WeakReference<>(unlockController);
        }

        @Override
        public void handleMessage(Message message) {
            UnlockController unlockController = (UnlockController) this.owner.get();
            // Messages are dropped once the controller has been collected.
            if (unlockController != null) {
                int what = message.what;
                // Code 2, sent last by unlockItems, closes the confirmation dialog, the start and
                // finished codes drive the progress dialog, and other codes are ignored.
                if (what != 2) {
                    switch (what) {
                        case 2131362175:
                            // unlock finished
                            if (unlockController.progressDialog != null) {
                                DialogUtils.dismiss(unlockController.progressDialog, true);
                            }
                            if (unlockController.callback != null) {
                                unlockController.callback.refresh();
                                return;
                            }
                            return;
                        case 2131362174:
                            // unlock started
                            if (unlockController.progressDialog != null) {
                                DialogUtils.dismiss(unlockController.progressDialog, true);
                            }
                            // A new progress dialog appears only while the activity exists and is
                            // not finishing; any earlier one is dismissed first, so at most one is
                            // held.
                            if (!(unlockController.activity == null || unlockController.activity.isFinishing())) {
                                unlockController.progressDialog = ProgressDialog.show(unlockController.activity, (CharSequence) null, unlockController.activity.getResources().getString(2131886453));
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                } else {
                    unlockController.dismissProgress();
                }
            }
        }
    }
}
