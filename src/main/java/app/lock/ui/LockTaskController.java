/*
 * Drives locking of one path. showLockDialog either warns that there is no target or opens a
 * LockProgressDialog for a LockTarget built from the path. When that dialog finishes, a handler
 * message opens a folder picker that lists LockDataManager's locked folders after a hint entry.
 * Confirming records the chosen folder number and, when the path is not empty, shows a wait dialog
 * and starts a worker thread. The worker dismisses the wait dialog, hands the target to
 * LockDataManager.setSelection and posts a message that passes the folder number to the lock
 * dialog if it is still showing. All dialog work goes through LockTaskHandler, so it runs on the
 * thread that built the controller rather than on the worker.
 */
package app.lock.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import app.ads.LockDataManager;
import app.lock.target.LockTarget;
import app.res.ResourceUtil;
import app.ui.dialog.ChoiceDialog;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.LockProgressDialog;
import app.util.DialogUtils;
import app.util.StringUtil;

import peltaren.android.common.widget.spinner.MaterialSpinner;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

/**
 * 기존 폴더 목록을 이동할 대상으로 바인딩해주는 역할을 한다.
 */
public class LockTaskController {
    private Activity        activity;
    /**
     * Built once in the constructor and never reassigned.
     */
    private LockTarget      task         = null;
    /**
     * Wait dialog; any earlier one is dismissed before a new one is shown.
     */
    private ProgressDialog  progressDialog;
    /**
     * Set by showLockDialog and updated by refreshLockDialog only while it is showing.
     */
    private LockProgressDialog lockDialog;
    
    /**
     * Spinner index in the folder picker, where index 0 is the hint entry.
     */
    private int selectedPosition = -1;
    /**
     * Here -1 means no folder. The confirm callback sets it from folderNos; picking position 2
     * gives the number of the second locked folder.
     */
    private int selectedFolderNo = -1;
    
    private LockTaskHandler handler = new LockTaskHandler(this);
    
    /**
     * Static with a WeakReference so pending messages do not keep the controller alive; messages
     * that arrive after it is collected do nothing.
     */
    static class LockTaskHandler extends Handler {
        WeakReference<LockTaskController> owner;
        
        LockTaskHandler(LockTaskController activity) {
            owner = new WeakReference<LockTaskController>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            LockTaskController activity = owner.get();
            if (activity != null) {
                switch (msg.what) {
                    // 대상 폴더 선택 다이얼로그 표시
                    case 2131362170:
                        activity.showFolderPicker();
                        break;
                        
                    // 선택된 폴더를 잠금 다이얼로그에 반영
                    case 2:
                        activity.refreshLockDialog();
                        break;
                    
                    // 진행 다이얼로그 닫기
                    case 2131362159:
                        if (activity.progressDialog != null) {
                            DialogUtils.dismissDialog(activity.progressDialog, true);
                        }
                        
                        break;
                        
                    // 진행 다이얼로그 표시
                    case 2131362158:
                        if (activity.progressDialog != null) {
                            DialogUtils.dismissDialog(activity.progressDialog, true);
                        }

                        // The wait dialog is shown only while the activity is alive and not
                        // finishing, because a dialog needs a live window.
                        if (activity.activity != null && !activity.activity.isFinishing()) {
                            activity.progressDialog =
                                    ProgressDialog.show(activity.activity, null,
                                            activity.activity.getString(R.string.wait_message));
                        }
                        break;
                    
                    default:
                        break;
                }
            }
        }
    };
    
    /**
     * The path may be empty; both showLockDialog and startLockTask check for that.
     */
    public LockTaskController(Activity activity, String path) {
        this.activity = activity;
        this.task = new LockTarget(path, null);
    }
    
    private void startLockTask() {
        // An empty path starts nothing, so no wait dialog appears.
        if (StringUtil.isNotEmpty(task.getPath())) {
            handler.sendEmptyMessage(2131362158);
            Thread loaderThread = new Thread(new Runnable() {
                public void run() {
                    runLockTask();
                }
            });
            
            loaderThread.start();
        }
    }
    
    /**
     * Runs on the worker thread, so it changes dialogs only by sending messages. The refresh
     * message is queued after setSelection returns.
     */
    private void runLockTask() {
        handler.sendEmptyMessage(2131362159);
        
        LockDataManager.getInstance().setSelection(task);
        handler.sendEmptyMessage(2);
    }
    
    private void showFolderPicker() {
        // Reset on every opening so an earlier choice is not carried over.
        selectedPosition = 0;
        selectedFolderNo = -1;
        
        List<LockFolderVO> folders = LockDataManager.getInstance().getLockedFolders();
        
        // The arrays are one longer than the folder list to hold the hint at index 0. For example,
        // 3 folders give 4 entries and folderNos {-1, n1, n2, n3}.
        String[] folderNames = new String[folders.size() + 1];
        final int[] folderNos = new int[folders.size() + 1];
        
        folderNames[0] = activity.getString(R.string.folder_select_hint);
        folderNos[0] = -1;

        int i = 1;
        for (LockFolderVO folder : folders) {
            // Each label shows the name and its media count, such as "Trip (12)".
            folderNames[i] = String.format("%s (%d)", folder.getFoldName(), folder.getMediaFileCount());
            folderNos[i] = folder.getNo();
            i++;
        }
        
        ChoiceDialog chedialog = ChoiceDialog.create(activity, R.drawable.myaccount_lock_folder, ResourceUtil.getString2(activity, R.string.select_move_folder_help), null, true, ResourceUtil.getString2(activity, R.string.cancel), new ChoiceDialog.ChoiceClickListener() {
            public void onClick(View v) {
                // Picking the hint gives -1, and the lock task still starts.
                selectedFolderNo = folderNos[selectedPosition];
                startLockTask();
            }
        }, ResourceUtil.getString2(activity, R.string.close), null);
        
        chedialog.setItems(folderNames);
        chedialog.setSelectedIndex(selectedPosition);
        chedialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(@SuppressWarnings("rawtypes") MaterialSpinner spinner, int position, long id, Object item) {
                selectedPosition = position;
            }
        });
    }
    
    private void refreshLockDialog() {
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.setSelectedFolderNo(selectedFolderNo);
        }
    }
    
    public void showLockDialog() {
        // An empty path shows a notice instead of the lock dialog.
        if (task != null && StringUtil.isEmpty(task.getPath())) {
            DialogHelper.showDialog(activity, ResourceUtil.getString2(activity, R.string.no_lock_target_msg), true, ResourceUtil.getString2(activity, R.string.confirm), null);
        }
        else {
            this.lockDialog = new LockProgressDialog(activity, task, new LockProgressDialog.LockProgressListener() {
                public void onFinished() {
                    // Opens the folder picker through the handler once the lock dialog reports it
                    // has finished.
                    handler.sendEmptyMessage(2131362170);
                }
            });

            this.lockDialog.show();
        }
    }
}
