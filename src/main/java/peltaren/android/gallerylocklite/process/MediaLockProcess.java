/*
 * Runs the flow for locking camera-roll media that the user selected. showMediaLockDialog flattens
 * the selection into single media items in lockTargetList, sets the existPhoto/existVideo flags
 * and opens MediaLockDialog. A lock click in that dialog leads to a lock folder picker for photos,
 * then one for videos, each shown only when that media type is present. prepareLockService then
 * hands the list to AppDataManager on a worker thread. Steps and progress dialogs are chained
 * through SelfHandler messages, so UI work runs on the looper of the thread that built this
 * object, and the flow must start with showMediaLockDialog because every later step reads the
 * state it sets.
 */
package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.context.ResourceGetter;
import com.jaredrummler.materialspinner.MaterialSpinner;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockShareMediaAct;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.MediaLockDialog;
import peltaren.android.gallerylocklite.view.dialog.SingleSelectItemCommonDialog;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;

/**
 * 잠금처리 프로세스
 */
public class MediaLockProcess {
	
	/**
	 * Local message codes handled in the same switch as the R.id codes that SelfHandler also
	 * receives.
	 */
	protected static final int MSG_SHOW_SELECT_LOCK_VIDEO_FOLDER_DIALOG = 1;
	protected static final int MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG = 2;
	
	/**
	 * Only one progress dialog is kept at a time; every handler case that shows or hides one
	 * dismisses the current one first.
	 */
	private ProgressDialog progressDlg = null;
	
	private Activity ownerActivity;
	private OnRefreshRequestListener refreshListener = null;
	private MediaLockDialog dialogMediaLock;
	
	/**
	 * Flattened media to lock, reused across calls by clearing it, and replaced by the list that
	 * MediaLockDialog returns on a lock click.
	 */
	private List<CameraRollItem> lockTargetList = null;
	/**
	 * Set only in setTargetMedia, these flags decide which folder pickers appear: photo first,
	 * then video.
	 */
	private boolean existPhoto = false;
	private boolean existVideo = false;
	
	/**
	 * Spinner position shared by both folder pickers; each picker resets it to 0, the "keep lock
	 * folder" entry.
	 */
	private int selectFolderIndex = -1;
	/**
	 * -1 means the "keep lock folder" entry was chosen, or that no picker was shown for that media
	 * type.
	 */
	private int selectLockPhotoFolderNo = -1;
	private int selectLockVideoFolderNo = -1;

	/**
	 * Created with this object, so its messages run on the looper of the constructing thread.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	
	
	public MediaLockProcess(Activity owner) {
		ownerActivity = owner;
	}

	public MediaLockProcess(Activity owner, OnRefreshRequestListener listener) {
		ownerActivity = owner;
		refreshListener = listener;
	}
	
	
	
	public void showMediaLockDialog(List<CameraRollItem> selectList) {
		// A null or empty selection only shows a "nothing selected" alert.
		if(selectList != null && selectList.size() != 0) {
			Message.obtain(selfHandler, 
					R.id.handle_msg_show_progress_dialog, 
					ownerActivity.getString(R.string.str_dlg_message_media_lock_prepare)).sendToTarget();
			
			setTargetMedia(selectList);
			
			selfHandler.sendEmptyMessage(R.id.handle_msg_hide_progress_dialog);
			
			// On KitKat and later, if any target is on external storage, only the warning appears
			// and the lock dialog is never opened.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ProcessUtil.existExternalStorageMedia(lockTargetList)) {
				AlertCommonDialog cd = AlertCommonDialog.showDialog(ownerActivity, 
						ResourceGetter.getString(ownerActivity, R.string.str_dlg_message_kitkat_warnning), 
						false, 
						ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), 
						null);
				cd.setMessageTextColor(Color.rgb(189, 32, 49)); // 경고 문구 붉은색 으로
			} else {
				showDialogMediaLock();
			}
			
		} else {
			AlertCommonDialog.showDialog(ownerActivity, 
					ResourceGetter.getString(ownerActivity, R.string.str_dlg_select_not_exist), 
					true, 
					ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), 
					null);
		}
	}
	
	private void showDialogMediaLock() {
		// The callback keeps the dialog's list, but existPhoto and existVideo still hold the
		// values computed from the original selection.
		dialogMediaLock = new MediaLockDialog(ownerActivity, lockTargetList, 
				new MediaLockDialog.OnClickMediaLockDialogListener() {
					@Override
					public void onClickLock(List<CameraRollItem> lockTargetMediaList) {
						lockTargetList = lockTargetMediaList;
						selfHandler.sendEmptyMessage(R.id.handle_msg_show_select_folder_dialog);
					}
		});
		
		// When started from a share intent, cancelling or dismissing the lock dialog finishes the
		// hosting activity.
		if(ownerActivity != null && (ownerActivity instanceof LockShareMediaAct)) {
			// 외부 컨텐츠 공유를 통해 실행한 경우
			dialogMediaLock.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// 바로 Act 종료
					ownerActivity.finish();
				}
			});
			
			dialogMediaLock.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// 바로 Act 종료
					ownerActivity.finish();
				}
			});
		}
		dialogMediaLock.show();
	}
	
	
	/**
	 * 카메라 미디어 잠금처리를 위한 사전 준비 수행
	 */
	private void prepareCameraMediaLock() {
		// 저장소에서 잠금처리 대상 제거
		for(CameraRollItem selectedItem : lockTargetList) {
			// Runs on the worker thread from prepareLockService and removes each target from
			// AppDataManager's camera data, using the media or folder removal that matches the
			// item's type.
			if(selectedItem instanceof CameraMediaInfo) {
				CameraMediaInfo cmi = (CameraMediaInfo)selectedItem;
				AppDataManager.getManager().removeCameraMedia(cmi);				
			} else if(selectedItem instanceof CameraFolderInfo) {
				CameraFolderInfo cfi = (CameraFolderInfo)selectedItem;
				AppDataManager.getManager().removeCameraFolder(cfi);
			}
		}
		
		// Gives the manager the final list, which the lock view in MediaLockDialog presumably
		// reads.
		AppDataManager.getManager().setLockTargetMediaList(lockTargetList);
		
		// Queued before the completion message, so the lock process view opens before the progress
		// dialog closes and the refresh listener fires.
		selfHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG);
		selfHandler.sendEmptyMessage(R.id.handle_msg_lock_prepare_completed);
	}
	
	
	private void showSelectLockFolderDialog() {
		// Photo picker takes priority; its select button chains to the video picker when videos
		// are also present.
		if(existPhoto) {
			showSelectLockImageFolderDialog();
		} else if(existVideo) {
			showSelectLockVideoFolderDialog();
		}
	}
	
	private void showSelectLockImageFolderDialog() {
		// Reset so a reopened picker starts on the "keep" entry and a cancelled earlier choice is
		// not reused.
		selectFolderIndex = 0;
		selectLockPhotoFolderNo = -1;
		
		// 업데이트된 잠금 이미지 폴더 정보 목록에서 객체 획득
		List<LockFolderVO> lockFolderList = AppDataManager.getManager().getLockImageFoldList();
		
		// Spinner에 표시할 항목 구성
		String[] items = new String[lockFolderList.size() + 1];
		// Parallel to items: spinner position n maps to folderNoList[n]. With two folders numbered
		// 4 and 9, the positions 0, 1, 2 give -1, 4, 9.
		final int[] folderNoList = new int[lockFolderList.size() + 1];
		
		items[0] = ownerActivity.getString(R.string.str_keep_lock_folder);
		folderNoList[0] = -1;
		
		int index = 1;
		for(LockFolderVO folder : lockFolderList) {
			// Label shows the folder name and its file count, e.g. "Trips (12)".
			items[index] = String.format("%s (%d)", folder.getFoldName(), folder.getMediaFileCount());
			folderNoList[index] = folder.getNo();
			index++;
		}
		
		SingleSelectItemCommonDialog spinnerDialog = SingleSelectItemCommonDialog.showDialogWithTitle(
				ownerActivity,
				R.drawable.ic_folder_line, 
				ResourceGetter.getString(ownerActivity, R.string.str_select_lock_image_folder), 
				null, 
				true, 
				ResourceGetter.getString(ownerActivity, R.string.str_btn_select), 
				new SingleSelectItemCommonDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the last position reported by the spinner listener, or 0 if the
						// user never changed it.
						selectLockPhotoFolderNo = folderNoList[selectFolderIndex];
						
						if(existVideo) {
							// The video picker is opened through the handler rather than directly,
							// so it shows after this click has been handled.
							selfHandler.sendEmptyMessage(MSG_SHOW_SELECT_LOCK_VIDEO_FOLDER_DIALOG);
						} else {
							prepareLockService();
						}
					}
				}, 
				ResourceGetter.getString(ownerActivity, R.string.str_btn_cancel), 
				null);
		
		spinnerDialog.setSpinnerItems(items);
		spinnerDialog.setSelectedItemIndex(selectFolderIndex);
		spinnerDialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(MaterialSpinner parent, int position, long id, Object item) {
				selectFolderIndex = position;
			}
		});
	}
	
	private void showSelectLockVideoFolderDialog() {
		// selectLockPhotoFolderNo is left as the photo picker set it; only the video choice is
		// reset here.
		selectFolderIndex = 0;
		selectLockVideoFolderNo = -1;
		
		// 업데이트된 잠금 비디오 폴더 정보 목록에서 객체 획득
		List<LockFolderVO> lockFolderList = AppDataManager.getManager().getLockVideoFoldList();
		
		// Spinner에 표시할 항목 구성
		String[] items = new String[lockFolderList.size() + 1];
		final int[] folderNoList = new int[lockFolderList.size() + 1];
		
		items[0] = ownerActivity.getString(R.string.str_keep_lock_folder);
		folderNoList[0] = -1;
		
		int index = 1;
		for(LockFolderVO folder : lockFolderList) {
			items[index] = String.format("%s (%d)", folder.getFoldName(), folder.getMediaFileCount());
			folderNoList[index] = folder.getNo();
			index++;
		}
		
		SingleSelectItemCommonDialog spinnerDialog = SingleSelectItemCommonDialog.showDialogWithTitle(
				ownerActivity,
				R.drawable.ic_folder_line, 
				ResourceGetter.getString(ownerActivity, R.string.str_select_lock_video_folder), 
				null, 
				true, 
				ResourceGetter.getString(ownerActivity, R.string.str_btn_select), 
				new SingleSelectItemCommonDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Last user step: both folder numbers are now fixed and passed on through
						// showMediaLockInternalDialog.
						selectLockVideoFolderNo = folderNoList[selectFolderIndex];
						prepareLockService();
					}
				}, 
				ResourceGetter.getString(ownerActivity, R.string.str_btn_cancel), 
				null);
		
		spinnerDialog.setSpinnerItems(items);
		spinnerDialog.setSelectedItemIndex(selectFolderIndex);
		spinnerDialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(MaterialSpinner parent, int position, long id, Object item) {
				selectFolderIndex = position;
			}
		});
	}
	
	private void prepareLockService() {
		// Does nothing for an empty list; otherwise it shows the prepare progress dialog and does
		// the data work off the UI thread.
		if(lockTargetList != null && lockTargetList.size() > 0) {
			selfHandler.sendEmptyMessage(R.id.handle_msg_lock_prepare);
			
			// 서비스 구동을 위한 실 프로세스는 별도 스레드에서 구동
			new Thread(new Runnable() {
				@Override
				public void run() {
					prepareCameraMediaLock();
				}
			}).start();
		}
	}
	
	private void showMediaLockInternalDialog() {
		// Skipped when the lock dialog was already closed, e.g. when it was dismissed while the
		// worker ran.
		if(dialogMediaLock != null && dialogMediaLock.isShowing()) {
			dialogMediaLock.showLockMediaProcessView(selectLockPhotoFolderNo, selectLockVideoFolderNo);
		}
	}
	
	private void setTargetMedia(List<CameraRollItem> selectList) {
		existPhoto = false;
		existVideo = false;
		
		// Reuses the existing list so earlier references to it see the new contents.
		if(lockTargetList == null) {
			lockTargetList = new ArrayList<CameraRollItem>();
		} else {
			lockTargetList.clear();
		}
		
		// Folders are expanded into their media and other item types are ignored. Any media type
		// other than VIDEO counts as a photo.
		for(CameraRollItem selectedItem : selectList) {
			if(selectedItem instanceof CameraMediaInfo) {
				lockTargetList.add(selectedItem);
				
				CameraMediaInfo cmi = (CameraMediaInfo)selectedItem;
				if(cmi.getMediaType() == CameraRollMediaStore.CameraRollMediaType.VIDEO) {
					existVideo = true;
				} else {
					existPhoto = true;
				}				
			} else if(selectedItem instanceof CameraFolderInfo) {
				CameraFolderInfo cfi = (CameraFolderInfo)selectedItem;
				for(CameraMediaInfo cmi : cfi.getMediaList()) {
					lockTargetList.add(cmi);
					
					if(cmi.getMediaType() == CameraRollMediaStore.CameraRollMediaType.VIDEO) {
						existVideo = true;
					} else {
						existPhoto = true;
					}
				}
			}
		}
	}
	
	
	
	public void setOnRefreshRequestListener(OnRefreshRequestListener l) {
		refreshListener = l;
	}
	
	
	public Activity getOwnerActivity() {
		return ownerActivity;
	}
	public void setOwnerActivity(Activity ownerActivity) {
		this.ownerActivity = ownerActivity;
	}
	
	
	
	
	static class SelfHandler extends Handler {
		/**
		 * Weak reference so queued messages do not keep the process alive; messages that arrive
		 * after it is collected are dropped.
		 */
		WeakReference<MediaLockProcess> refer;
		
		SelfHandler(MediaLockProcess p) {
			refer = new WeakReference<MediaLockProcess>(p);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MediaLockProcess p = refer.get();
			if(p != null) {
				switch(msg.what) {
				case MSG_SHOW_SELECT_LOCK_VIDEO_FOLDER_DIALOG :
					p.showSelectLockVideoFolderDialog();
					break;
					
				case MSG_SHOW_MEDIA_LOCK_INTERNAL_DIALOG :
					p.showMediaLockInternalDialog();
					break;
					
				case R.id.handle_msg_show_progress_dialog : {
					// 진행 대화상자 표시
					if(p.progressDlg != null) {
						// Dismiss any earlier dialog so that a second show does not leave an
						// orphaned progress dialog.
						DialogUtil.dismissDialog(p.progressDlg, true);
					}
					
					p.progressDlg = ProgressDialog.show(
							p.ownerActivity, null, (String)msg.obj);
					}
					break;
					
				case R.id.handle_msg_hide_progress_dialog : {
					// 진행 대화상자 숨김
					if(p.progressDlg != null) {
						DialogUtil.dismissDialog(p.progressDlg, true);
					}
					}
					break;
					
				case R.id.handle_msg_lock_prepare : {
					// 서비스 구동 전 관련 작업 수행 : 구동 관련 대화상자 표시
					if(p.progressDlg != null) {
						DialogUtil.dismissDialog(p.progressDlg, true);
					}
					
					// Only shown while the activity is still alive, because showing a dialog on a
					// finishing activity would fail.
					if(p.ownerActivity != null && !p.ownerActivity.isFinishing()) {
						p.progressDlg = ProgressDialog.show(
								p.ownerActivity, 
								null,
								p.ownerActivity.getString(R.string.str_dlg_message_media_lock_prepare));
					}
					}
					break;
					
				// Sent by the worker after the data hand-off; it closes the progress dialog and
				// asks the owner to refresh its list.
				case R.id.handle_msg_lock_prepare_completed : {
					// 서비스 구동을 위한 관련 작업이 끝났다면...
					// 진행 대화상자 종료
					if(p.progressDlg != null) {
						DialogUtil.dismissDialog(p.progressDlg, true);
					}
					
					// 화면 갱신을 위한 인터페이스 메서드 호출
					if(p.refreshListener != null) {
						p.refreshListener.requestRefresh();
					}
					}
					break;
					
				case R.id.handle_msg_show_select_folder_dialog :
					p.showSelectLockFolderDialog();
					break;
				}
			}
		}
	}
}
