/*
 * Renames one selected item, a gallery photo or folder or a locked file or folder, through a
 * text-input dialog. Each show method checks the selection, prefills an InputDialog with the
 * current name and keeps the dialog and its EditText in fields. The confirm callback reads that
 * EditText, runs the matching rename method, then posts a message that RenameHandler turns into
 * dismissing the dialog and refreshing the SelectionListener. Gallery renames move the file or
 * directory on disk, while locked renames update the database in a transaction and re-sort cached
 * folders. A duplicate folder name shows a message whose button reopens the dialog.
 */
package app.lock.ui;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import app.ads.LockDataManager;
import app.camera.media.CameraFolderInfo;
import app.camera.media.CameraPhotoInfo;
import app.camera.media.MediaQuery;
import app.camera.media.SelectableItem;
import app.model.LockCategory;
import app.res.ResourceUtil;
import scan.MediaRescanner;
import app.util.FileUtils;
import app.util.StringUtil;
import db.DbSession;
import dao.FileDao;
import dao.LockFolderDao;
import dialog.DialogHelper;
import dialog.InputDialog;
import listener.SelectionListener;
import common.DialogUtils;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;

public class RenamePresenter {
    private Activity activity;
    /**
     * Most recently built input dialog; RenameHandler dismisses whatever this holds when the close
     * message arrives.
     */
    private InputDialog dialog;
    /**
     * EditText of the latest dialog; both confirm callbacks read this field rather than a captured
     * local, so they see the text of the most recently built dialog.
     */
    private EditText nameInput;
    /**
     * Optional listener; refresh is only called on it after a null check.
     */
    private SelectionListener callback = null;
    /**
     * Built with no looper argument, so it handles messages on the thread that constructs the
     * presenter; it holds the presenter weakly, so messages arriving after the presenter is
     * collected are dropped.
     */
    private RenameHandler handler = new RenameHandler(this);

    public RenamePresenter(Activity activity, SelectionListener listener) {
        this.activity = activity;
        callback = listener;
    }

    public void showRenameDialog(List<SelectableItem> list) {
        // Null and empty lists are caught first, so list.get(0) further down always has an
        // element.
        if (list == null || list.size() == 0) {
            Activity activity = this.activity;
            DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, 2131886478), true, ResourceUtil.getString2(this.activity, 2131886386), (DialogHelper.DialogClickListener) null);
        } else if (list.size() > 1) {
            Activity activity = this.activity;
            DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, 2131886460), true, ResourceUtil.getString2(this.activity, 2131886386), (DialogHelper.DialogClickListener) null);
        } else if (SelectionUtil.anyLockedMedia(list)) {
            Activity activity = this.activity;
            DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, 2131886439), false, ResourceUtil.getString2(this.activity, 2131886386), (DialogHelper.DialogClickListener) null).setMessageColor(Color.rgb(189, 32, 49));
        } else {
            SelectableItem selectableItem = list.get(0);
            // Stays empty when the item is neither a CameraPhotoInfo nor a CameraFolderInfo, so
            // the field opens blank.
            String currentName = "";
            if (selectableItem instanceof CameraPhotoInfo) {
                currentName = ((CameraPhotoInfo) selectableItem).getTitle();
            } else if (selectableItem instanceof CameraFolderInfo) {
                currentName = ((CameraFolderInfo) selectableItem).getFolderName();
            }
            InputDialog inputDialog = new InputDialog(this.activity, new InputDialog.InputDialogListener() {
                @Override
                public void onConfirm() {
                    String name = RenamePresenter.this.nameInput.getText().toString();
                    // A name that StringUtil.hasText rejects skips the rename, but the close
                    // message is still sent, so the dialog closes either way.
                    if (StringUtil.hasText(name)) {
                        RenamePresenter.this.renameItem(list, name);
                    }
                    // close the input dialog and refresh
                    RenamePresenter.this.handler.sendEmptyMessage(2131362149);
                }

                @Override
                public void onCancel() {
                }
            });
            this.dialog = inputDialog;
            EditText editText = inputDialog.getEditText();
            this.nameInput = editText;
            editText.setText(currentName);
            // Selecting all text on focus lets typing replace the prefilled name in one step.
            this.nameInput.setSelectAllOnFocus(true);
            this.nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Applies the soft-input mode to the dialog's window each time the name field
                    // gains focus, not when the dialog is built.
                    if (hasFocus) {
                        RenamePresenter.this.dialog.getWindow().setSoftInputMode(5);
                    }
                }
            });
            this.dialog.getMessageView().setVisibility(8);
            this.dialog.getEditText().setVisibility(0);
            this.dialog.setTitleAndButton(this.activity.getString(2131886450), this.activity.getResources().getString(2131886400));
        }
    }

    /**
     * Works only on list.get(0), since the show method has limited the list to one item. It ends
     * by calling refresh directly, and RenameHandler refreshes again when the confirm message is
     * handled.
     */
    private void renameItem(List<SelectableItem> list, String newName) {
        SelectableItem selectableItem = list.get(0);
        if (selectableItem instanceof CameraPhotoInfo) {
            CameraPhotoInfo cameraPhotoInfo = (CameraPhotoInfo) selectableItem;
            // LockDataManager receives the new name before the file is touched, whether or not the
            // disk rename below succeeds.
            LockDataManager.getInstance().renameAlbumFile(cameraPhotoInfo, newName);
            File file = new File(cameraPhotoInfo.getData());
            if (file.exists()) {
                File parentFile = file.getParentFile();
                if (parentFile.exists()) {
                    // Keeps the old extension: with data DCIM/a.jpg, newName beach and
                    // getFileExtension giving jpg, the target is beach.jpg in the same directory.
                    String fileName = newName + "." + FileUtils.getFileExtension(file.getName());
                    String newPath = parentFile.getAbsoluteFile() + FileUtils.fileSeparator + fileName;
                    // The old media entry is deleted and the new path scanned only when renameTo
                    // succeeds; a file that already holds the new name is not overwritten.
                    if (!new File(newPath).exists() && file.renameTo(new File(newPath))) {
                        // Removing the entry for the old id and scanning the new path makes the
                        // media index drop the stale path and pick up the renamed file.
                        MediaQuery.deleteImage(this.activity, cameraPhotoInfo.getId());
                        MediaScannerConnection.scanFile(this.activity, new String[]{newPath}, (String[]) null, (MediaScannerConnection.OnScanCompletedListener) null);
                    }
                }
            }
        } else if (selectableItem instanceof CameraFolderInfo) {
            // A name already used by an album stops the rename and shows a message; its button
            // reopens this dialog for the same item so another name can be chosen.
            if (LockDataManager.getInstance().hasAlbumNamed(newName)) {
                Activity activity = this.activity;
                DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, 2131886424), true, ResourceUtil.getString2(this.activity, 2131886386), (DialogHelper.DialogClickListener) new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The list is shared with the caller; if it has been emptied meanwhile,
                        // the item is put back so showRenameDialog again gets exactly one element.
                        if (list.size() == 0) {
                            list.add(selectableItem);
                        }
                        RenamePresenter.this.showRenameDialog(list);
                    }
                });
            } else {
                CameraFolderInfo folderInfo = (CameraFolderInfo) selectableItem;
                String newFolderPath = null;
                // With no media, no directory is renamed and newFolderPath stays null, so the
                // album keeps its name.
                if (folderInfo.getMediaCount() > 0) {
                    // rename the folder on disk through the first media file whose folder can be renamed
                    for (CameraPhotoInfo photoInfo : folderInfo.getItems()) {
                        File photoFile = new File(photoInfo.getData());
                        if (!photoFile.exists()) {
                            continue;
                        }
                        File folder = photoFile.getParentFile();
                        if (!folder.exists()) {
                            continue;
                        }
                        // Builds a sibling path: a folder DCIM/Trip with newName Beach gives
                        // DCIM/Beach.
                        newFolderPath = folder.getParent() + FileUtils.fileSeparator + newName;
                        // Stops at the first directory renamed successfully. If every attempt
                        // fails, newFolderPath is null.
                        if (folder.renameTo(new File(newFolderPath))) {
                            break;
                        }
                        // Resetting after a failed attempt keeps a path that was never created
                        // from reaching renameAlbum.
                        newFolderPath = null;
                    }
                    // Rescans whenever the folder has media, even if no rename succeeded, and
                    // passes no Handler for a reply.
                    MediaRescanner.rescan(this.activity, (Handler) null);
                }
                // Only a directory renamed on disk gives the album its new name and path.
                if (newFolderPath != null) {
                    LockDataManager.getInstance().renameAlbum(folderInfo, newName, newFolderPath);
                }
            }
        }
        SelectionListener selectionListener = this.callback;
        // Refreshes right after the rename, also when the duplicate-name message was shown and
        // nothing changed.
        if (selectionListener != null) {
            selectionListener.refresh();
        }
    }

    /**
     * Same selection checks and dialog setup as showRenameDialog but without the locked-media
     * check; lockCategory is carried into the rename to choose which cached list is re-sorted.
     */
    public void showLockRenameDialog(List<LockVO> list, LockCategory lockCategory) {
        if (list == null || list.size() == 0) {
            Activity activity = this.activity;
            DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, 2131886478), true, ResourceUtil.getString2(this.activity, 2131886386), (DialogHelper.DialogClickListener) null);
        } else if (list.size() > 1) {
            Activity activity = this.activity;
            DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, 2131886460), true, ResourceUtil.getString2(this.activity, 2131886386), (DialogHelper.DialogClickListener) null);
        } else {
            LockVO lockVO = list.get(0);
            String currentName = "";
            if (lockVO instanceof LockFolderVO) {
                currentName = ((LockFolderVO) lockVO).getFoldName();
            } else if (lockVO instanceof LockFileVO) {
                currentName = ((LockFileVO) lockVO).getDisplayName();
            }
            InputDialog inputDialog = new InputDialog(this.activity, new InputDialog.InputDialogListener() {
                @Override
                public void onConfirm() {
                    String name = RenamePresenter.this.nameInput.getText().toString();
                    if (StringUtil.hasText(name)) {
                        RenamePresenter.this.renameLockItem(list, name, lockCategory);
                    }
                    // close the input dialog and refresh
                    RenamePresenter.this.handler.sendEmptyMessage(2131362149);
                }

                @Override
                public void onCancel() {
                }
            });
            this.dialog = inputDialog;
            EditText editText = inputDialog.getEditText();
            this.nameInput = editText;
            editText.setText(currentName);
            this.nameInput.setSelectAllOnFocus(true);
            this.nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        RenamePresenter.this.dialog.getWindow().setSoftInputMode(5);
                    }
                }
            });
            this.dialog.getMessageView().setVisibility(8);
            this.dialog.getEditText().setVisibility(0);
            this.dialog.setTitleAndButton(this.activity.getString(2131886450), this.activity.getResources().getString(2131886400));
        }
    }

    /**
     * Renames in the database first and then in memory: a LockFileVO changes its display name, a
     * LockFolderVO its folder name after a duplicate check within its type.
     */
    private void renameLockItem(List<LockVO> list, String newName, LockCategory lockCategory) {
        LockVO lockVO = list.get(0);
        boolean nameExists = false;
        if (lockVO instanceof LockFileVO) {
            LockFileVO lockFileVO = (LockFileVO) lockVO;
            // Each rename opens its own transactional session; if updateDisplayName throws,
            // setDisplayName, commit and the re-sort are skipped and the exception is swallowed,
            // so no error is shown.
            DbSession dbSession = new DbSession(this.activity);
            try {
                dbSession.setTransactional(true);
                dbSession.open();
                new FileDao(dbSession.getDatabase()).updateDisplayName(lockFileVO.getNo(), newName);
                lockFileVO.setDisplayName(newName);
                dbSession.commit();
                // Maps the category to a type code, LOCK_IMAGE 1 through LOCK_AUDIO 4, and
                // re-sorts only the folder holding this file; other categories leave the order
                // unchanged.
                switch (lockCategory) {
                    case LOCK_IMAGE:
                        LockDataManager.getInstance().sortFolderById(1, lockFileVO.getFoldNo());
                        break;
                    case LOCK_VIDEO:
                        LockDataManager.getInstance().sortFolderById(2, lockFileVO.getFoldNo());
                        break;
                    case LOCK_WEB_IMAGE:
                        LockDataManager.getInstance().sortFolderById(3, lockFileVO.getFoldNo());
                        break;
                    case LOCK_AUDIO:
                        LockDataManager.getInstance().sortFolderById(4, lockFileVO.getFoldNo());
                        break;
                    default:
                        break;
                }
            } catch (Exception ignored) {
            } finally {
                // end and close run whether or not commit was reached, and their own failures are
                // swallowed too.
                try {
                    dbSession.end();
                    dbSession.close();
                } catch (Exception unused) {
                }
            }
        } else if (lockVO instanceof LockFolderVO) {
            LockFolderVO lockFolderVO = (LockFolderVO) lockVO;
            // Checks the new name only among folders of the same type; a type outside 1 to 4
            // leaves nameExists false, so no duplicate check happens.
            switch (lockFolderVO.getType()) {
                case 1:
                    nameExists = LockDataManager.getInstance().hasImageFolderNamed(newName);
                    break;
                case 2:
                    nameExists = LockDataManager.getInstance().hasVideoFolderNamed(newName);
                    break;
                case 3:
                    nameExists = LockDataManager.getInstance().hasWebImageFolderNamed(newName);
                    break;
                case 4:
                    nameExists = LockDataManager.getInstance().hasAudioFolderNamed(newName);
                    break;
            }
            if (nameExists) {
                Activity activity = this.activity;
                DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, 2131886424), true, ResourceUtil.getString2(this.activity, 2131886386), (DialogHelper.DialogClickListener) new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same re-add as in renameItem, then the dialog reopens with the original
                        // category.
                        if (list.size() == 0) {
                            list.add(lockVO);
                        }
                        RenamePresenter.this.showLockRenameDialog(list, lockCategory);
                    }
                });
            } else {
                DbSession dbSession = new DbSession(this.activity);
                try {
                    dbSession.setTransactional(true);
                    dbSession.open();
                    // Unlike a file rename, a folder rename re-sorts every cached folder of its
                    // type rather than one folder's contents.
                    new LockFolderDao(dbSession.getDatabase()).updateFolderName(lockFolderVO.getNo(), newName);
                    lockFolderVO.setFoldName(newName);
                    dbSession.commit();
                    switch (lockCategory) {
                        case LOCK_IMAGE:
                            LockDataManager.getInstance().sortFoldersByType(1);
                            break;
                        case LOCK_VIDEO:
                            LockDataManager.getInstance().sortFoldersByType(2);
                            break;
                        case LOCK_WEB_IMAGE:
                            LockDataManager.getInstance().sortFoldersByType(3);
                            break;
                        case LOCK_AUDIO:
                            LockDataManager.getInstance().sortFoldersByType(4);
                            break;
                        default:
                            break;
                    }
                } catch (Exception ignored) {
                } finally {
                    try {
                        dbSession.end();
                        dbSession.close();
                    } catch (Exception unused) {
                    }
                }
            }
        }
        // Runs after either branch, including a duplicate-name refusal.
        SelectionListener selectionListener = this.callback;
        if (selectionListener != null) {
            selectionListener.refresh();
        }
    }

    static class RenameHandler extends Handler {
        WeakReference<RenamePresenter> owner;

        RenameHandler(RenamePresenter renamePresenter) {
            this.owner = new WeakReference<>(renamePresenter);
        }

        @Override
        public void handleMessage(Message message) {
            // A collected presenter yields null and the message is dropped.
            RenamePresenter renamePresenter = (RenamePresenter) this.owner.get();
            if (renamePresenter != null) {
                int what = message.what;
                // Either of these two codes closes the dialog and refreshes, and every other code
                // is ignored; the confirm callbacks send the first one.
                if (what == 2131362149 || what == 2131362157) {
                    if (renamePresenter.dialog != null) {
                        DialogUtils.dismiss(renamePresenter.dialog, true);
                    }
                    if (renamePresenter.callback != null) {
                        renamePresenter.callback.refresh();
                    }
                }
            }
        }
    }
}
