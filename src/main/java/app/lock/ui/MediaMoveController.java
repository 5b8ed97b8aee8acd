/*
 * Moves chosen media into a folder. It checks and flattens the user's selection, lets the user
 * refine it in an ItemPickerDialog, asks for a target folder in a ChoiceDialog, then updates
 * LockDataManager on a worker thread. Dialog work goes through MoveHandler: the worker thread and
 * dialog callbacks post message codes, and the handler shows or dismisses progressDialog, opens
 * the folder picker, refreshes the picker dialog and finally notifies the SelectionListener.
 * selectedItems, spinnerPosition and selectedFolderNo are shared across these steps and
 * overwritten on each run.
 */
package app.lock.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ads.LockDataManager;
import app.dialog.ChoiceDialog;
import app.dialog.DialogHelper;
import app.dialog.ItemPickerDialog;
import app.listener.SelectionListener;
import app.media.FileItem;
import app.media.FolderItem;
import app.media.LockableFile;
import app.res.ResourceUtil;
import app.ui.DialogUtils;

import peltaren.android.common.widget.spinner.MaterialSpinner;
import peltaren.android.gallerylocklite.act.LockShareAudioAct;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class MediaMoveController {
    /**
     * Holds the controller weakly and drops messages once it is gone; every case that shows
     * progress first dismisses any existing dialog, so only one is tracked at a time.
     */
    static class MoveHandler extends Handler {
        WeakReference<MediaMoveController> _weakCtrl;
        MoveHandler(MediaMoveController ctrl) {
            _weakCtrl = new WeakReference<MediaMoveController>(ctrl);
        }
        public void handleMessage(Message msg) {
            MediaMoveController self = _weakCtrl.get();
            if (self == null) {
                return;
            }
            switch (msg.what) {
                // Last step of a move: closes the progress dialog and tells the listener that the
                // selection changed.
                case 2131362159:
                    if (self.progressDialog != null) {
                        DialogUtils.dismissDialog(self.progressDialog, true);
                    }

                    if (self.listener != null) {
                        self.listener.onSelectionChanged();
                    }
                    break;

                case 2131362151:
                    if (self.progressDialog != null) {
                        DialogUtils.dismissDialog(self.progressDialog, true);
                    }
                    break;
                // Shows progress with a fixed string, while the next case uses the String carried
                // in msg.obj; neither shows anything once the activity is finishing.
                case 2131362158:
                    if (self.progressDialog != null) {
                        DialogUtils.dismissDialog(self.progressDialog, true);
                    }
                    if (self.activity != null && !self.activity.isFinishing()) {
                        self.progressDialog = ProgressDialog.show(self.activity, null, self.activity.getString(2131886447));
                    }
                    break;
                case 2131362169:
                    if (self.progressDialog != null) {
                        DialogUtils.dismissDialog(self.progressDialog, true);
                    }
                    if (self.activity != null && !self.activity.isFinishing()) {
                        self.progressDialog = ProgressDialog.show(self.activity, null, (String) msg.obj);
                    }
                    break;
                // Opens the folder choice once the item picker has returned a selection.
                case 2131362170:
                    self.showFolderPicker();
                    break;
                // moveSelectedItems posts this before the completion message, so an open picker
                // reflects selectedFolderNo before progress closes.
                case 2:
                    self.refreshFolderDialog();
                    break;
            }
        }
    }
    private Activity activity;
    private MoveHandler handler;

    private ItemPickerDialog folderDialog;
    private ProgressDialog progressDialog;
    private SelectionListener listener = null;

    /**
     * The items to move; collectSelectedItems fills it and the item picker's result replaces it.
     */
    private List<FileItem> selectedItems = null;
    /**
     * Index into the folder choices; reset to 0 for each picker and updated as the spinner
     * changes.
     */
    private int spinnerPosition = -1;
    /**
     * Folder number of the chosen entry; -1 for the first, fixed entry and before any choice is
     * confirmed.
     */
    private int selectedFolderNo = -1;

    public MediaMoveController(Activity activity, SelectionListener listener) {
        handler = new MoveHandler(this);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Runs on the worker thread, so it reaches dialogs only through the handler. Each file or
     * folder is removed from LockDataManager before the whole list goes to setMediaSources; items
     * of other types skip the removal loop but are still passed on.
     */
    private void moveSelectedItems() {
        for (FileItem item: selectedItems) {
            if (item instanceof LockableFile) {
                LockableFile one = ((LockableFile) item);
                LockDataManager.getInstance().removeMediaItem(one);
            } else if (item instanceof FolderItem) {
                FolderItem folder = ((FolderItem) item);
                LockDataManager.getInstance().removeMediaFolder(folder);
            }
        }
        LockDataManager.getInstance().setMediaSources(selectedItems);
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(2131362159);
    }

    /**
     * Does nothing for a null or empty selection, so no progress dialog appears; otherwise the
     * progress message is queued before the thread starts, ahead of the thread's own messages.
     */
    private void startMoveThread() {
        if (selectedItems != null && selectedItems.size() > 0) {
            handler.sendEmptyMessage(2131362158);

            Runnable run = new Runnable() {
                public void run() {
                    moveSelectedItems();
                }
            };
            Thread moveThread = new Thread(run);
            moveThread.start();
        }
    }

    /**
     * Rebuilds selectedItems in place: files are kept as they are and each folder is replaced by
     * its items, so one folder with 3 items plus 2 files gives 5 entries, and other item types are
     * dropped.
     */
    private void collectSelectedItems(List<FileItem> selection) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        } else {
            selectedItems.clear();
        }
        for (FileItem item: selection) {
            if (item instanceof LockableFile) {
                selectedItems.add(item);
            } else if (item instanceof FolderItem) {
                FolderItem folder = ((FolderItem) item);
                selectedItems.addAll(folder.getItems());
            }
        }
    }

    /**
     * Acts only while the picker dialog is on screen.
     */
    private void refreshFolderDialog() {
        if (folderDialog != null && folderDialog.isShowing()) {
            folderDialog.setSelection(selectedFolderNo);
        }
    }

    private void showFolderDialog() {
        // The picker starts from the flattened items, and its result replaces selectedItems
        // entirely before the folder choice is requested.
        folderDialog = new ItemPickerDialog(activity, selectedItems, new ItemPickerDialog.ItemPickerListener() {
            @Override
            public void onItemsPicked(List<FileItem> selection) {
                selectedItems = selection;
                handler.sendEmptyMessage(2131362170);
            }
        });
        if (activity != null) {
            // When the host is LockShareAudioAct, cancelling or dismissing the picker finishes
            // that activity.
            if (activity instanceof LockShareAudioAct) {
                folderDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                });

                folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }
        }

        folderDialog.show();
    }

    /**
     * Builds parallel arrays: index 0 is a fixed entry mapped to folder -1, followed by each
     * custom folder with its name and file count. For example, one folder "Trip" numbered 7 with 3
     * files gives labels [fixed, "Trip (3)"] and numbers [-1, 7], and choosing index 1 sets
     * selectedFolderNo to 7.
     */
    private void showFolderPicker(){
        spinnerPosition = 0;
        selectedFolderNo = -1;
        List<LockFolderVO> folders = LockDataManager.getInstance().getCustomFolders();
        final String[] spinnerValues = new String[folders.size() + 1];
        final int[] folderNos = new int[spinnerValues.length];

        int pos = 0;
        spinnerValues[pos] = activity.getString(2131886510);
        folderNos[pos] = -1;
        pos++;

        for (LockFolderVO folder : folders) {
            spinnerValues[pos] = String.format("%s (%d)", folder.getFoldName(), folder.getMediaFileCount());
            folderNos[pos] = folder.getNo();
            pos++;
        }

        ChoiceDialog choiceDlg = ChoiceDialog.create(activity
                , 2131231152
                , ResourceUtil.getString2(activity, 2131886544)
                , null, true,
                ResourceUtil.getString2(activity, 2131886403),
                new ChoiceDialog.ChoiceClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the spinner index at click time, so the last choice made before
                        // confirming wins.
                        selectedFolderNo = folderNos[spinnerPosition];
                        startMoveThread();
                    }
                },
                ResourceUtil.getString2(activity, 2131886383),
                null
        );
        choiceDlg.setItems(spinnerValues);
        choiceDlg.setSelectedIndex(spinnerPosition);
        choiceDlg.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
                spinnerPosition = position;
            }
        });
    }

    /**
     * Null or empty input only shows a message; otherwise a progress show and then a dismiss are
     * queued around collectSelectedItems, and the handler processes them in that order.
     */
    public void onItemsSelected(List<FileItem> selection) {
        if (selection == null || selection.size() == 0) {
            DialogHelper.showMessageDialog(activity
                    , ResourceUtil.getString2(activity, 2131886478)
                    , true
                    , ResourceUtil.getString2(activity, 2131886386)
                    , null);
            return;
        }

        Message.obtain(handler, 2131362169, activity.getString(2131886447)).sendToTarget();
        collectSelectedItems(selection);

        handler.sendEmptyMessage(2131362151);

        // Flattening can still produce nothing, for example from folders with no items, and that
        // case gets its own message instead of the picker.
        if (ListUtils.isEmpty(selectedItems)){
            DialogHelper.showMessageDialog(activity
                    , ResourceUtil.getString2(activity, 2131886439)
                    , false
                    , ResourceUtil.getString2(activity, 2131886386)
                    , null)
                    .setButtonColor(Color.rgb(189, 32, 49));
        } else {
            showFolderDialog();
        }
    }
}
