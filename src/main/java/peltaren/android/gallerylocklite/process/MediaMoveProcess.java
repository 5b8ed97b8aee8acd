/*
 * Lets the user pick a destination folder for selected media and then moves the media there.
 * Camera-roll files are moved on storage with the media store updated, while locked items are
 * moved only by changing their folder number in the database and in the shared in-memory folder
 * lists. A select method builds a spinner of candidate folders from AppDataManager and records the
 * chosen index in moveTargetPosition. Select opens a confirm dialog whose confirm button runs the
 * move on a new thread, which posts progress and completion messages to SelfHandler. The handler
 * updates the progress bar, dismisses the dialog and asks the listener to refresh the screen.
 */
package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.util.FileUtil;
import peltaren.android.common.util.StringUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.MultiMediaProcessDialog;
import peltaren.android.gallerylocklite.view.dialog.SingleSelectItemCommonDialog;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;

public class MediaMoveProcess {
    /**
     * Receives the worker thread's messages on the thread whose looper it was created with, so
     * progress-bar changes, dialog dismissal and screen refresh all happen there rather than on
     * the worker.
     */
    static class SelfHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the process object reachable; once it has
         * been collected, the null check below drops any message still queued.
         */
        WeakReference<MediaMoveProcess> refer;

        SelfHandler(MediaMoveProcess moveProcess) {
            refer = new WeakReference<>(moveProcess);
        }

        @Override
        public void handleMessage(Message msg) {
            final MediaMoveProcess self = refer.get();
            if (self != null) {
                switch (msg.what) {
                    // Both completion codes take the same path, and the lock-media move also posts
                    // the camera code, so both move kinds end here.
                    case R.id.handle_msg_camera_media_move_completed:
                    case R.id.handle_msg_lock_media_move_completed:
                        // 다이얼로그 삭제
                        if (self.dialog != null) {
                            DialogUtil.dismissDialog(self.dialog, true);
                        }
                        // 화면 갱신 요청
                        if (self.refreshListener != null) {
                            self.refreshListener.requestRefresh();
                        }
                        break;
                    // The value is read from the shared field when the message is handled, not
                    // carried in the message, so several queued messages may all show the latest
                    // count.
                    case R.id.handle_msg_set_progress_value:
                        if (self.progress != null) {
                            self.progress.setProgress(self.progressValue);
                        }
                        break;
                    default:
                        break;
                }// end switch
            }// end if
        }// handleMessage
    }// inner class : SelfHandler

    /**
     * Progress bar taken from the most recent confirm dialog and updated only by the handler.
     */
    private RoundCornerProgressBar progress = null;
    /**
     * Index into the folder arrays built by the most recent selection dialog; it is -1 until a
     * selection dialog has been shown.
     */
    private int moveTargetPosition = -1;
    /**
     * Count of camera items processed, incremented on the worker thread and read by the handler on
     * its own thread.
     */
    private int progressValue = 0;
    /**
     * Confirm dialog of the current move, replaced by each move-dialog call; the worker dismisses
     * it in its finally block and the handler dismisses it again on completion.
     */
    private MultiMediaProcessDialog dialog;
    private OnRefreshRequestListener refreshListener = null;
    /**
     * Built during field initialization, so it binds to the looper of the thread running the
     * constructor, which must therefore have one, as the UI thread does.
     */
    private SelfHandler selfHandler = new SelfHandler(this);

    private Activity ownerActivity;

    /**
     * 생성자
     * @param activity
     * @param refreshListener 화면갱신 리스너 : 없을경우 NULL
     */
    public MediaMoveProcess(Activity activity, OnRefreshRequestListener refreshListener) {
        this.ownerActivity = activity;
        this.refreshListener = refreshListener;
    }

    /**
     * Leaves refreshListener null, so a finished move only dismisses the dialog unless
     * setOnRefreshRequestListener is called later.
     */
    public MediaMoveProcess(Activity activity) {
        this.ownerActivity = activity;
    }

    /**
     * 카메라 폴더 선택 대화상자 표시<br />
     * (이동할 카메라 폴더 선택)
     * @param targetList 이동대상 카메라 미디어 목록
     * @param excludeBucketId 대상폴더를 제외하고 표시하기위한 폴더 검색KEY
     */
    public void showSelectCameraFolderDialog(final List<CameraRollItem> targetList,
                                             final String excludeBucketId) {
        // A null or empty selection shows a notice and stops before any folder list is read.
        if (targetList == null || targetList.size() == 0) {
            AlertCommonDialog.showDialog(ownerActivity,
                ResourceGetter.getString(ownerActivity, R.string.str_dlg_select_not_exist),
                true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);
            return;
        }

        // 외부저장소 기능 사용 가능여부 체크 (KITKAT 버전에서는 제한적임)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                ProcessUtil.existExternalStorageMedia(targetList)) {
            AlertCommonDialog dialog = AlertCommonDialog.showDialog(ownerActivity,
                    ResourceGetter.getString(ownerActivity, R.string.str_dlg_message_kitkat_warnning),
                    false, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);
            dialog.setMessageTextColor(Color.rgb(189, 32, 49));
            return;
        }

        // The candidate folders come from the shared AppDataManager cache, so its counts are
        // whatever that cache currently holds.
        final List<CameraFolderInfo> cameraFolderList = AppDataManager
                .getManager().getCameraFolderList();
        final List<String> spinnerItemList = new ArrayList<>();
        final List<String> bucketIdList = new ArrayList<>();

        // 대화상자에 표시한 스피너 목록을 배열화함.
        for (int i = 0, size = cameraFolderList.size(); i < size; i++) {
            final CameraFolderInfo folderInfo = cameraFolderList.get(i);

            // 제외대상 폴더, 추가SD카드 폴더, 이미지 폴더가 아닌 경우 제외함.
            if (folderInfo.isAdditionalSDCard() ||
                folderInfo.getFolderType() != CameraRollMediaStore.CameraRollMediaType.IMAGE ||
                excludeBucketId.equals(folderInfo.getBucketId())) {
                continue;
            }

            // Adds a label such as "Camera (12)" from the display name and media count.
            // spinnerItems and bucketIds are filled together, so spinner index i always pairs with
            // bucket id i.
            spinnerItemList.add(String.format("%s (%d)", folderInfo.getBucketDisplayName(),
                folderInfo.getMediaCount()));
            bucketIdList.add(folderInfo.getBucketId());
        }

        final String[] spinnerItems = spinnerItemList.toArray(new String[spinnerItemList.size()]);
        final String[] bucketIds = bucketIdList.toArray(new String[bucketIdList.size()]);

        // The position is reset to the first entry before the dialog opens, because the spinner
        // starts at index 0 and reports only later changes. If every folder is excluded, the
        // arrays are empty and Select does nothing.
        moveTargetPosition = 0;

        SingleSelectItemCommonDialog dialog = SingleSelectItemCommonDialog.showDialogWithTitle(
                ownerActivity, R.drawable.ic_folder_line, "Select Folder",
                null, true, ResourceGetter.getString(ownerActivity, R.string.str_btn_select),
                new SingleSelectItemCommonDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guards the array lookup; for example, with three folders listed, picking
                        // the second sets position 1 and moves to bucketIds[1].
                        if (moveTargetPosition > -1 && moveTargetPosition < bucketIds.length) {
                            showCameraMoveDialog(targetList, bucketIds[moveTargetPosition]);
                        }
                    }
                }, ResourceGetter.getString(ownerActivity, R.string.str_btn_cancel), null);
        dialog.setSpinnerItems(spinnerItems);
        dialog.setSelectedItemIndex(moveTargetPosition);
        // The listener only records the index; nothing is moved until Select is pressed.
        dialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
                moveTargetPosition = position;
            }
        });

    }// showSelectCameraFolderDialog

    /**
     * 보안 미디어 폴더 선택 대화상자 표시<br />
     * (이동할 보안폴더 선택)
     * @param targetList 이동대상 잠금 미디어 목록
     * @param excludeFolderNo 대상폴더를 제외하고 표시하기위한 폴더 검색KEY
     */
    public void showSelectLockFolderDialog(final List<LockVO> targetList,
                                           final int excludeFolderNo,
                                           final AppConstants.LockContentType lockContentType) {
        // Same empty-selection guard as the camera path.
        if (targetList == null || targetList.size() == 0) {
            AlertCommonDialog.showDialog(ownerActivity,
                    ResourceGetter.getString(ownerActivity, R.string.str_dlg_select_not_exist),
                    true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);
            return;
        }

        List<LockFolderVO> lockFolderList = null;

        // 원설 폴더구분에 따라 보안폴더 선택
        switch (lockContentType) {
            case LOCK_IMAGE:
                lockFolderList = AppDataManager.getManager().getLockImageFoldList();
                break;
            case LOCK_VIDEO:
                lockFolderList = AppDataManager.getManager().getLockVideoFoldList();
                break;
            case LOCK_WEB_IMAGE:
                lockFolderList = AppDataManager.getManager().getLockWebImageFoldList();
                break;
            case LOCK_AUDIO:
                lockFolderList = AppDataManager.getManager().getLockAudioFoldList();
                break;
        }

        final List<String> spinnerItemList = new ArrayList<>();
        final List<Integer> foldNoList = new ArrayList<>();

        // 대화상자에 표시한 스피너 목록을 배열화함.
        for (int i = 0, size = lockFolderList.size(); i < size; i++) {
            final LockFolderVO folderVo = lockFolderList.get(i);

            // 제외대상 폴더일경우 제외함.
            if (excludeFolderNo == folderVo.getNo()) {
                continue;
            }

            spinnerItemList.add(String.format("%s (%d)", folderVo.getFoldName(),
                    folderVo.getMediaFileCount()));
            foldNoList.add(folderVo.getNo());
        }

        final String[] spinnerItems = spinnerItemList.toArray(new String[spinnerItemList.size()]);
        // Kept parallel to spinnerItems, like the bucket ids in the camera dialog.
        final Integer[] foldNos = foldNoList.toArray(new Integer[foldNoList.size()]);

        moveTargetPosition = 0;

        SingleSelectItemCommonDialog dialog = SingleSelectItemCommonDialog.showDialogWithTitle(
                ownerActivity, R.drawable.ic_folder_line, "Select Folder",
                null, true, ResourceGetter.getString(ownerActivity, R.string.str_btn_select),
                new SingleSelectItemCommonDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same bounds guard; the content type is passed on so the move searches
                        // the matching folder list.
                        if (moveTargetPosition > -1 && moveTargetPosition < foldNos.length) {
                            showLockMediaMoveDialog(targetList, foldNos[moveTargetPosition],
                                    lockContentType);
                        }
                    }
                }, ResourceGetter.getString(ownerActivity, R.string.str_btn_cancel), null);
        dialog.setSpinnerItems(spinnerItems);
        dialog.setSelectedItemIndex(moveTargetPosition);
        dialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
                moveTargetPosition = position;
            }
        });
    }// showSelectLockFolderDialog

    /**
     * 카메라 미디어 파일 이동<br />
     * (다이얼로그표시 : 정말 이동하시겠습니까?)
     * @param targetList 이동 대상 카메라 미디어목록
     * @param bucketId 이동 대상 폴더
     */
    private void showCameraMoveDialog(final List<CameraRollItem> targetList, final String bucketId) {
        // Counts every entry in the list, including entries that are not CameraMediaInfo and are
        // later skipped; this becomes the progress maximum and the number in the message.
        final int processItemCount = targetList.size();

        // 이동 실행 확인 다이얼로그 표시
        dialog = new MultiMediaProcessDialog(ownerActivity,
                new MultiMediaProcessDialog.OnClickMultiMediaProcesskDialogListener() {
                    @Override
                    public void onClickConfirm() {
                        // Runs on the UI thread before the worker starts.
                        dialog.startProcess();
                        // The move runs off the UI thread. The finally block dismisses the dialog
                        // even when the move throws, reading the dialog field at that moment.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    moveTargetCameraMedia(targetList, bucketId);
                                } catch (Exception e) {
                                } finally {
                                    dialog.dismiss();
                                }
                            }
                        }).start();
                    }

                    // Nothing has started before confirm, so cancelling needs no cleanup here.
                    @Override
                    public void onClickCancel() {
                    }
                }
        );
        dialog.show(String.format(ownerActivity.getString(R.string.str_dlg_message_media_move),
                        processItemCount),
                ownerActivity.getResources().getString(R.string.str_btn_move));

        // Read only after show, and the maximum is the item count so each increment stands for one
        // item; for example, 5 items give a max of 5.
        progress = dialog.getRoundCornerProgressBar();
        progress.setMax(processItemCount);
    }// showCameraMoveDialog

    /**
     * 잠금 미디어 파일 이동<br />
     * (다이얼로그표시 : 정말 이동하시겠습니까?)
     * @param targetList 이동 대상 잠금 미디어목록
     * @param folderNo 이동 대상 폴더(잠금미디어 폴더)
     */
    private void showLockMediaMoveDialog(final List<LockVO> targetList, final int folderNo,
                                         final AppConstants.LockContentType lockContentType) {
        // Counts every entry in the list, including entries that are not LockFileVO.
        final int processItemCount = targetList.size();

        // 이동 실행 확인 다이얼로그 표시
        dialog = new MultiMediaProcessDialog(ownerActivity,
                new MultiMediaProcessDialog.OnClickMultiMediaProcesskDialogListener() {
                    @Override
                    public void onClickConfirm() {
                        // Same confirm sequence as the camera move: mark the dialog, run the move
                        // on a new thread, and dismiss in finally.
                        dialog.startProcess();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    moveTargetLockMediaMedia(targetList, folderNo, lockContentType);
                                } catch (Exception e) {
                                } finally {
                                    dialog.dismiss();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                }
        );
        dialog.show(String.format(ownerActivity.getString(R.string.str_dlg_message_media_move),
                        processItemCount),
                ownerActivity.getResources().getString(R.string.str_btn_move));

        // The bar's maximum is set here, but the lock move posts no progress messages, only
        // completion.
        progress = dialog.getRoundCornerProgressBar();
        progress.setMax(processItemCount);
    }// showLockMediaMoveDialog

    /**
     * 카메라 미디어 파일 이동
     * [not UI Thread or Direct Call ... (background 작업)]
     * @param items 이동 대상목록
     * @param targetFolderId 이동 대상 카메라 폴더 ID
     * @return 항상 0
     */
    private int moveTargetCameraMedia(final List<CameraRollItem> items, final String targetFolderId) {
        // 이동할 대상 폴더를 검색하여 해당 폴더의 미디어 파일 경로 검출
        CameraFolderInfo targetFolder = AppDataManager.getManager().getCameraFolderInfo(targetFolderId);
        // Resolved once per call and reused for every item.
        String targetMediaFolderPath = null;
        if (targetFolder != null) {
            // Takes the directory of the folder's first media file as the real location; for
            // example, a first file at /storage/emulated/0/DCIM/Camera/a.jpg gives
            // /storage/emulated/0/DCIM/Camera, provided that file still exists.
            if (targetFolder.getMediaCount() > 0) {
                CameraMediaInfo mediaInfo = targetFolder.getMedia(0);
                File mediaFolder = new File(mediaInfo.getData());
                if (mediaFolder.exists()) {
                    targetMediaFolderPath = mediaFolder.getParentFile().getAbsolutePath();
                }
            }

            // 폴더가 존재하지 않거나 파일이 없어 미디어 폴더를 검출하지 못한경우 일반 이미지 폴더 사용
            if (StringUtil.isEmpty(targetMediaFolderPath)) {
                // The fallback path is built as root/Pictures/display name, with the additional SD
                // card path as root for such folders and primary external storage otherwise.
                if (targetFolder.isAdditionalSDCard()) {
                    targetMediaFolderPath = String.format("%s/%s/%s",
                            AppDataManager.getManager().getAdditionalSDCardPath(),
                            Environment.DIRECTORY_PICTURES,
                            targetFolder.getBucketDisplayName());
                } else {
                    targetMediaFolderPath = String.format("%s/%s/%s",
                            Environment.getExternalStorageDirectory().getAbsolutePath(),
                            Environment.DIRECTORY_PICTURES,
                            targetFolder.getBucketDisplayName());
                }
            }

            // Runs only when the target folder was found; otherwise the method goes straight to
            // sorting and the completion message.
            for (int i = 0, size = items.size(); i < size; i++) {
                CameraRollItem item = items.get(i);

                // Only CameraMediaInfo entries are moved and counted, and other entries are
                // skipped without advancing progress.
                if (item instanceof CameraMediaInfo) {
                    CameraMediaInfo mediaInfo = (CameraMediaInfo)item;
                    File mediaFile = new File(mediaInfo.getData());
                    // The source directory is kept so it can be removed once the move leaves it
                    // empty.
                    File rootFolder = mediaFile.getParentFile();

                    // 대상 미디어 폴더가 없을경우 신규 디렉토리 생성
                    String targetMediaFilePath = targetMediaFolderPath +
                            FileUtil.FILE_SEPARATOR + mediaFile.getName();
                    File targetMediaFolderFile = new File(targetMediaFolderPath);

                    // mkdirs creates any missing parents; after the first item creates the folder,
                    // later items find it present.
                    if (!targetMediaFolderFile.exists()) {
                        targetMediaFolderFile.mkdirs();
                    }

                    try {
                        // 파일 이동 (기존폴더에서 신규폴더로 이동)
                        if (FileUtil.moveFile(mediaFile, new File(targetMediaFilePath))) {
                            // The in-memory path is updated before moveCameraMediaInfo so the data
                            // manager records the new location.
                            mediaInfo.setData(targetMediaFilePath);

                            // DB 정보 갱신
                            AppDataManager.getManager().moveCameraMediaInfo(mediaInfo, targetFolder);

                            // 파일이 존재하는 폴더내에 파일이 없을경우 해당 폴더 삭제
                            if (rootFolder.exists() && rootFolder.listFiles().length == 0) {
                                rootFolder.delete();
                            }

                            // 기존 미디어 스토어 정보 삭제
                            if (mediaInfo.getMediaType() ==
                                    CameraRollMediaStore.CameraRollMediaType.IMAGE) {
                                // The old media store entry is removed by id because its path no
                                // longer exists, and the scan that follows registers the file at
                                // its new path.
                                CameraRollMediaStore.deleteImage(ownerActivity, mediaInfo.getId());
                            } else if (mediaInfo.getMediaType() ==
                                    CameraRollMediaStore.CameraRollMediaType.VIDEO) {
                                CameraRollMediaStore.deleteVideo(ownerActivity, mediaInfo.getId());
                            }

                            // Gallery Scan
                            MediaScannerConnection.scanFile(ownerActivity,
                                    new String[]{targetMediaFilePath}, null, null);
                        }// if : move success
                    } catch (Exception e) {
                    }

                    // Counted after the try, so an item whose move fails or throws still advances
                    // the bar and the rest of the list still runs.
                    progressValue++;
                    selfHandler.sendEmptyMessage(R.id.handle_msg_set_progress_value);
                }// if : CameraMedia
            }// for : items
        }// if : targetFolder

        // 폴더 정보 정렬
        AppDataManager.getManager().sortCameraRollFolder();

        // Posted after sorting, so the handler dismisses the dialog and refreshes only once the
        // folder data is final.
        selfHandler.sendEmptyMessage(R.id.handle_msg_camera_media_move_completed);
        return 0;
    }// moveTargetCameraMedia

    /**
     * 잠금 미디어 파일 이동
     * [not UI Thread or Direct Call ... (background 작업)]
     * @param items 이동 대상목록
     * @param targetFolderNo 이동 대상 잠금 미디어 폴더 번호
     * @return 항상 0
     */
    private int moveTargetLockMediaMedia(final List<LockVO> items, final int targetFolderNo,
                                         final AppConstants.LockContentType lockContentType) {
        // 이동할 대상 폴더 검색
        LockFolderVO lockFolder = null;

        // 원설 폴더구분에 따라 대상 폴더 선택
        switch (lockContentType) {
            case LOCK_IMAGE:
                lockFolder = AppDataManager.getManager().getLockImageFolder(targetFolderNo);
                break;
            case LOCK_VIDEO:
                lockFolder = AppDataManager.getManager().getLockVideoFolder(targetFolderNo);
                break;
            case LOCK_WEB_IMAGE:
                lockFolder = AppDataManager.getManager().getLockWebImageFolder(targetFolderNo);
                break;
            case LOCK_AUDIO:
                lockFolder = AppDataManager.getManager().getLockAudioFolder(targetFolderNo);
                break;
        }

        // When no folder of this type has that number, nothing is moved, but completion is still
        // posted below.
        if (lockFolder != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                LockVO lockVo = items.get(i);

                // Only LockFileVO entries are moved, and other entries are skipped.
                if (lockVo instanceof LockFileVO) {
                    LockFileVO current = (LockFileVO)lockVo;

                    // Each item gets its own adapter and transaction, so a failure on one item
                    // does not undo items already committed.
                    DBAdapter adapter = new DBAdapter(ownerActivity);

                    try {
                        adapter.open(true);
                        adapter.beginTransaction();

                        // 보안파일 정보 DB상에서 이동
                        LockFileDAO lockFileDAO = new LockFileDAO(adapter.getDB());
                        lockFileDAO.updateFoldNo(current.getNo(), lockFolder.getNo());

                        // 보안파일 객체 정보 리스트에서 이동
                        switch (lockContentType) {
                            // The item is taken out of its source list in the shared data before
                            // it is added to the target folder, so it appears in only one folder
                            // at a time.
                            case LOCK_IMAGE:
                                AppDataManager.getManager().removeLockImage(current);
                                break;
                            case LOCK_VIDEO:
                                AppDataManager.getManager().removeLockVideo(current);
                                break;
                            case LOCK_WEB_IMAGE:
                                AppDataManager.getManager().removeLockWebImage(current);
                                break;
                            case LOCK_AUDIO:
                                AppDataManager.getManager().removeLockAudio(current);
                                break;
                        }

                        // 대상 폴더에 추가.
                        current.setFoldNo(lockFolder.getNo());
                        lockFolder.addMediaFile(current);

                        // Reached only when the database update and both list changes finished
                        // without throwing.
                        adapter.setTransactionSuccessful();
                    } catch (Exception e) {
                    } finally {
                        // The transaction is ended and the adapter closed in finally so each
                        // item's connection is released. The nested try keeps a failure here from
                        // stopping the loop.
                        try {
                            adapter.endTransaction();
                            adapter.close();
                        } catch (Exception e) {
                        }
                    }

                    // 파일이동이 아닌 단순 DB에 폴더번호정보만 변경하면 이동되므로 sdcard 는 그대로 놔줌.
                }// end if : instance check
            }

            // 대상 폴더 정렬 처리
            switch (lockContentType) {
                // Sorting runs once after all items, on the data of the moved content type.
                case LOCK_IMAGE:
                    AppDataManager.getManager().sortLockData(AppConstants.IMAGE_TYPE);
                    break;
                case LOCK_VIDEO:
                    AppDataManager.getManager().sortLockData(AppConstants.VIDEO_TYPE);
                    break;
                case LOCK_WEB_IMAGE:
                    AppDataManager.getManager().sortLockData(AppConstants.WEB_IMAGE_TYPE);
                    break;
                case LOCK_AUDIO:
                    AppDataManager.getManager().sortLockData(AppConstants.AUDIO_TYPE);
                    break;
            }
        }// end if : lockFolder

        // Uses the camera completion code, which the handler treats the same as the lock code.
        selfHandler.sendEmptyMessage(R.id.handle_msg_camera_media_move_completed);
        return 0;
    }// moveTargetLockMediaMedia

    /**
     * 화면갱신 리스너 등록
     * @param listener 화면갱신 리스너
     */
    public void setOnRefreshRequestListener(OnRefreshRequestListener listener) {
        // The handler reads the field when the completion message arrives, so a listener set or
        // cleared during a move takes effect for that move.
        refreshListener = listener;
    }
}
