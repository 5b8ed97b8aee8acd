/*
 * Lets the user rename one gallery item at a time: either a device media file or folder, or a
 * locked file or folder kept in the app's database. Each show method checks that exactly one item
 * is selected and fills a MultiMediaProcessDialog with the current name. On confirm, it runs the
 * matching rename method and then posts a message to SelfHandler, which dismisses that dialog and
 * asks the listener to refresh. Device renames move the file or folder on disk and rescan it;
 * locked renames update the database row and the in-memory lists, then re-sort them. A folder name
 * clash shows an alert whose button reopens the rename dialog, and the dialog and editText fields,
 * shared by both flows, are replaced on every show.
 */
package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.util.FileUtil;
import peltaren.android.common.util.StringUtil;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.resource.MediaScanner;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.MultiMediaProcessDialog;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;

/**
 * 미디어(폴더/아이템) 이름 변경 Process
 */
public class MediaRenameProcess {
	/** 컨텍스트 */
	private Activity ownerActivity = null;

	/** 갱신 요청 리스너 */
	private OnRefreshRequestListener refreshListener = null;;

	/** 핸들러 */
	private SelfHandler selfHandler = new SelfHandler(this);

	/**
	 * Holds the most recently shown rename dialog; the handler dismisses whichever dialog this
	 * field points to when the completion message arrives.
	 */
	private MultiMediaProcessDialog dialog;
	/** 입력 필드 */
	private EditText editText;

	/**
	 * 생성자
	 * 
	 * @param ctx
	 *            Context
	 */
	public MediaRenameProcess(Activity ctx) {
		// Without a listener, nothing is asked to refresh until setOnRefreshRequestListener is
		// called.
		ownerActivity = ctx;
	}

	/**
	 * 생성자
	 * 
	 * @param ctx
	 *            Context
	 * @param refreshListener
	 *            갱신 요청 리스너
	 */
	public MediaRenameProcess(Activity ctx, OnRefreshRequestListener refreshListener) {
		ownerActivity = ctx;
		this.refreshListener = refreshListener;
	}

	/**
	 * 디바이스 미디어 항목 이름변경 Dialog 표시
	 * 안드로이드 4.4(KitKat) 이상에서 외부 저장소 미디어는 이름변경이 제한됨
	 * 
	 * @param targetList 이름변경할 미디어 리스트
	 */
	public void showCameraMediaRenameDialog(final List<CameraRollItem> targetList) {
		// A null or empty selection and a selection of two or more both stop at an alert, so the
		// rename code below can always assume exactly one item at index 0.
		if(targetList == null || targetList.size() == 0) {
			AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_select_not_exist), true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm) , null) ;
		} else if(targetList.size() > 1) {
			AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_multi_select_not_allow), true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm) , null) ;
		} else {
			// On KitKat or later, any selected item on external storage blocks the rename before
			// the dialog is built; the warning is non-cancelable and colors its message text.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ProcessUtil.existExternalStorageMedia(targetList)) {
				AlertCommonDialog askDlg = AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_message_kitkat_warnning), false, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm) , null) ;
				askDlg.setMessageTextColor(Color.rgb(189, 32, 49));

				return ;
			}
			
			CameraRollItem item = targetList.get(0);
			
			// Stays empty when the item is neither a media file nor a folder, so the input field
			// starts blank.
			String itemTitle = "";
			if(item instanceof CameraMediaInfo) {
				itemTitle = ((CameraMediaInfo)item).getTitle() ;
			} else if(item instanceof CameraFolderInfo) {
				itemTitle = ((CameraFolderInfo)item).getBucketDisplayName() ;
			}
			
			// Dialog 표시
			dialog = new MultiMediaProcessDialog(ownerActivity, new MultiMediaProcessDialog.OnClickMultiMediaProcesskDialogListener() {
				@Override
				public void onClickConfirm() {
					// Reads the editText field at click time, which is the one set by the latest
					// show call; an empty name skips the rename but still closes the dialog
					// through the message below.
					String folderName = editText.getText().toString();
					if(StringUtil.isNotEmpty(folderName)) {
						renameCameraMedia(targetList, folderName) ;
					}
						
					// The message is handled after onClickConfirm returns, so a name-clash alert
					// raised during the rename is already showing when the old dialog is
					// dismissed.
					selfHandler.sendEmptyMessage(R.id.handle_msg_camera_media_rename_completed);
				}
				
				@Override
				public void onClickCancel() {}
			});
			// 대화상자 EditText 처리
			editText = dialog.getEditText();
			// 타이틀 표시
			editText.setText(itemTitle);
			editText.setSelectAllOnFocus(true);
			// Once the field gains focus, the soft keyboard is forced to stay visible for this
			// dialog window.
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			
			// The same dialog type also serves as a progress view, so the progress bar is hidden
			// and the text field shown before display.
			dialog.getRoundCornerProgressBar().setVisibility(View.GONE);
			dialog.getEditText().setVisibility(View.VISIBLE);
			// 메시지 및 버튼 텍스트 처리
			String message = ownerActivity.getString(R.string.str_dlg_message_media_rename);
			String rightBtnText = ownerActivity.getResources().getString(R.string.str_btn_rename);
			dialog.show(message, rightBtnText);
		}
	}

	/**
	 * 보안 컨텐츠 항목 이름변경 Dialog 표시
	 * 
	 * @param targetList 이름변경할 미디어 리스트
	 * @param lockContentType 보안 미디어 형태
	 */
	public void showLockMediaRenameDialog(final List<LockVO> targetList, final AppConstants.LockContentType lockContentType) {
		if(targetList == null || targetList.size() == 0) {
			AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_select_not_exist), true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm) , null) ;
		} else if(targetList.size() > 1) {
			AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_multi_select_not_allow), true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm) , null) ;
		} else {
			// Same flow as the device dialog, without the KitKat storage check, since locked items
			// are renamed only in the database.
			LockVO vo = targetList.get(0);
			
			String itemTitle = "";
			if(vo instanceof LockFolderVO) {
				itemTitle = ((LockFolderVO)vo).getFoldName() ;
			} else if(vo instanceof LockFileVO) {
				itemTitle = ((LockFileVO)vo).getDisplayName() ;
			}
			
			// Dialog 표시
			dialog = new MultiMediaProcessDialog(ownerActivity, new MultiMediaProcessDialog.OnClickMultiMediaProcesskDialogListener() {
				@Override
				public void onClickConfirm() {
					String folderName = editText.getText().toString();
					if(StringUtil.isNotEmpty(folderName)) {
						renameLockMedia(targetList, folderName, lockContentType) ;
					}
					
					// Sends the device rename message id; the handler treats both rename ids the
					// same way.
					selfHandler.sendEmptyMessage(R.id.handle_msg_camera_media_rename_completed);
				}
				
				@Override
				public void onClickCancel() {}
			});
			// 대화상자 EditText 처리
			editText = dialog.getEditText();
			// 타이틀 표시
			editText.setText(itemTitle);
			editText.setSelectAllOnFocus(true);
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			
			dialog.getRoundCornerProgressBar().setVisibility(View.GONE);
			dialog.getEditText().setVisibility(View.VISIBLE);
			// 메시지 및 버튼 텍스트 처리
			String message = ownerActivity.getString(R.string.str_dlg_message_media_rename);
			String rightBtnText = ownerActivity.getResources().getString(R.string.str_btn_rename);
			dialog.show(message, rightBtnText);
		}
	}

	/**
	 * 기기 미디어 항목의 이름을 변경한다.
	 * 
	 * @param targetMediaList 변경할 미디어 리스트
	 * @param reNameTitle 변경할 미디어 이름
	 */
	private void renameCameraMedia(List<CameraRollItem> targetMediaList, String reNameTitle) {
		// Relies on the show method having allowed exactly one item into the list.
		CameraRollItem item = targetMediaList.get(0);
		if(item instanceof CameraMediaInfo) {
			CameraMediaInfo media = (CameraMediaInfo)item;
			// 데이터 갱신
			AppDataManager.getManager().renameCameraMedia(media, reNameTitle);
			// 실제 파일 처리
			File file = new File(media.getData());
			if(file.exists()) {
				File parentFile = file.getParentFile();
				if(parentFile.exists()) {
					// 파일명 변경
					String extName = FileUtil.getExtension(file.getName());
					// With an extension value of jpg and a title of trip, the new name is trip.jpg
					// in the same parent folder.
					String convName = reNameTitle + "." + extName;
					String newPath = parentFile.getAbsoluteFile() + FileUtil.FILE_SEPARATOR + convName;
					
					// The old store entry is deleted and the new path scanned only when renameTo
					// succeeds; a file that already holds the new name is not overwritten.
					if(!new File(newPath).exists() && file.renameTo(new File(newPath))) {
						// 기기 미디어에서 해당 항목 삭제
						if(media.getMediaType() == CameraRollMediaStore.CameraRollMediaType.VIDEO) {
							// The renamed file is a new path to the media store, so the old entry
							// is removed by id and the new path is scanned in its place.
							CameraRollMediaStore.deleteVideo(ownerActivity, media.getId());
						} else {
							CameraRollMediaStore.deleteImage(ownerActivity, media.getId());
						}
						// 새로 생성된 파일 스캔
						MediaScannerConnection.scanFile(ownerActivity, new String[] { newPath }, null, null);
					}
				}
			}
		} else if(item instanceof CameraFolderInfo) {
			// 같은 이름을 갖는 폴더가 이미 존재하면 다시 입력받는다.
			if(AppDataManager.getManager().existCameraFolderName(reNameTitle)) {
				// Nothing is renamed in this case; the alert's button reopens the rename dialog
				// for the same folder.
				AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_exist_folder_msaage), true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm) , new AlertCommonDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reopened dialog accepts exactly one item, so an emptied list gets
						// the folder back before the retry.
						if(targetMediaList.size() == 0) {
							targetMediaList.add(item);
						}
						
						showCameraMediaRenameDialog(targetMediaList);
					}
				});
			} else {
				CameraFolderInfo folder = (CameraFolderInfo)item;
	
				String reNameFolderPath = null;
				// A folder with no media moves nothing on disk, and reNameFolderPath stays null,
				// so the folder keeps its name.
				if(folder.getMediaCount() > 0) {
					// Each media item's parent directory is used to find the folder on disk; items
					// whose file or parent is missing are skipped.
					for(CameraMediaInfo media : folder.getMediaList()) {
						File file = new File(media.getData());
						if(!file.exists()) {
							continue;
						}
						
						File parentFile = file.getParentFile();
						if(!parentFile.exists()) {
							continue;
						}
						
						// With a parent of /a/Old, a title of New and a separator of /, the target
						// becomes /a/New.
						reNameFolderPath = parentFile.getParent() + FileUtil.FILE_SEPARATOR + reNameTitle;
						// Every media item shares one parent folder, so the loop stops after the
						// first rename that succeeds. If every rename fails, the path is null.
						if(parentFile.renameTo(new File(reNameFolderPath))) {
							break;
						}
						reNameFolderPath = null;
					}
					
					// Runs after the loop whether or not any rename succeeded.
					MediaScanner.scanFile(ownerActivity, null);
				}
				
				// Only a folder renamed on disk takes the new name and path.
				if(reNameFolderPath != null) {
					AppDataManager.getManager().renameCameraFolder(folder, reNameTitle, reNameFolderPath);
				}
			}
		}
		
		// 타겟 변경을 상위 뷰에 전달
		if(refreshListener != null) {
			// Runs on every path, including a name clash or a failed disk rename, so the view is
			// asked to refresh even when nothing changed.
			refreshListener.requestRefresh();
		}
	}

	/**
	 * 보안 미디어 항목의 이름을 변경한다.
	 * 
	 * @param targetMediaList 변경할 미디어 리스트
	 * @param reNameTitle 변경할 미디어 이름
	 * @param lockContentType 미디어 타입
	 */
	private void renameLockMedia(List<LockVO> targetMediaList, String reNameTitle, AppConstants.LockContentType lockContentType) {
		// lockContentType only chooses which list is re-sorted; the branch is picked from the
		// item's own class.
		LockVO lockMedia = targetMediaList.get(0);
		if(lockMedia instanceof LockFileVO) {
			LockFileVO file = (LockFileVO)lockMedia;
			// 파일 정보 업데이트 및 데이터 변경
			DBAdapter dbAdapter = new DBAdapter(ownerActivity);
			try {
				dbAdapter.open(true);
				dbAdapter.beginTransaction();
				
				LockFileDAO fileDao = new LockFileDAO(dbAdapter.getDB());
				// The row is updated inside a transaction, and the in-memory name is changed only
				// if this update does not throw.
				fileDao.updateDisplayName(file.getNo(), reNameTitle);
				// 구성 데이터 변경
				file.setDisplayName(reNameTitle);
				
				dbAdapter.setTransactionSuccessful();
				// 데이터 재정렬
				switch (lockContentType) {
				case LOCK_IMAGE:
					AppDataManager.getManager().sortLockFile(1, file.getFoldNo());
					break;
				case LOCK_VIDEO:
					AppDataManager.getManager().sortLockFile(2, file.getFoldNo());
					break;
				case LOCK_WEB_IMAGE:
					AppDataManager.getManager().sortLockFile(3, file.getFoldNo());
					break;
				case LOCK_AUDIO:
					AppDataManager.getManager().sortLockFile(4, file.getFoldNo());
					break;
				}
			} catch (Exception e) {
			} finally {
				try {
					// Runs on success and failure alike; a failure while ending or closing is
					// ignored.
					dbAdapter.endTransaction();
					dbAdapter.close();
				} catch (Exception e) {}
			}
		} else if(lockMedia instanceof LockFolderVO) {
			// 같은 이름을 갖는 폴더가 이미 존재하면 다시 입력받는다.
			boolean isExistFolderName = false;
			LockFolderVO folder = (LockFolderVO)lockMedia;
			// Type codes 1 to 4 select the image, video, web image or audio name check; any other
			// code leaves isExistFolderName false, so the rename goes ahead.
			switch(folder.getType()) {
			case 1:
				isExistFolderName = AppDataManager.getManager().existLockImageFolderName(reNameTitle) ;
				break;
			case 2:
				isExistFolderName = AppDataManager.getManager().existLockVideoFolderName(reNameTitle) ;
				break;
			case 3:
				isExistFolderName = AppDataManager.getManager().existLockWebImageFolderName(reNameTitle) ;
				break;
			case 4:
				isExistFolderName = AppDataManager.getManager().existLockAudioFolderName(reNameTitle) ;
				break;
			}
			
			if(isExistFolderName) {
				AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_exist_folder_msaage), true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm) , new AlertCommonDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(targetMediaList.size() == 0) {
							// Puts the folder back if the list was emptied, because the reopened
							// dialog takes exactly one item.
							targetMediaList.add(lockMedia);
						}
						
						showLockMediaRenameDialog(targetMediaList, lockContentType);
					}
				});
			} else {
				DBAdapter dbAdapter = new DBAdapter(ownerActivity);
				try {
					dbAdapter.open(true);
					dbAdapter.beginTransaction();
					
					LockFolderDAO folderDao = new LockFolderDAO(dbAdapter.getDB());
					// The folder name is changed only in the database and in memory; no directory
					// on disk is touched.
					folderDao.updateFolderName(folder.getNo(), reNameTitle);
					// 구성 데이터 변경
					folder.setFoldName(reNameTitle);
					
					dbAdapter.setTransactionSuccessful();
					// 데이터 재정렬
					switch (lockContentType) {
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
				} catch (Exception e) {
				} finally {
					try {
						dbAdapter.endTransaction();
						dbAdapter.close();
					} catch (Exception e) {}
				}
			}
		}
				
		// 타겟 변경을 상위 뷰에 전달
		if(refreshListener != null) {
			// Called on every path, including a name clash, in addition to the refresh the handler
			// asks for.
			refreshListener.requestRefresh();
		}
	}

	/**
	 * 갱신 요청 리스너 설정
	 * 
	 * @param refreshListener 갱신 요청 리스너
	 */
	public void setOnRefreshRequestListener(OnRefreshRequestListener refreshListener) {
		// Replaces any listener given to the constructor; later refresh requests go to this one.
		this.refreshListener = refreshListener;
	}

	/**
	 * 처리 메시지를 위한 핸들러 클래스
	 */
	static class SelfHandler extends Handler {
		/**
		 * A weak reference lets the process object be collected while messages are still queued;
		 * such messages are then dropped.
		 */
		WeakReference<MediaRenameProcess> refer;

		/**
		 * The no-argument Handler constructor binds to the creating thread's Looper, so
		 * MediaRenameProcess must be built on a thread with a Looper, normally the UI thread.
		 */
		SelfHandler(MediaRenameProcess process) {
			refer = new WeakReference<MediaRenameProcess>(process);
		}

		@Override
		public void handleMessage(Message msg) {
			MediaRenameProcess process = refer.get();
			if(process == null) {
				return;
			}

			switch(msg.what) {
			case R.id.handle_msg_camera_media_rename_completed:
			// Both rename ids close the dialog and ask for a refresh, so the locked and device
			// flows end the same way.
			case R.id.handle_msg_lock_media_rename_completed:
				if(process.dialog != null) {
					// Dismisses whatever dialog the field holds when the message runs, which may
					// already be a newer dialog if one was shown in between.
					DialogUtil.dismissDialog(process.dialog, true);
				}

				if(process.refreshListener != null) {
					process.refreshListener.requestRefresh();
				}

				break;
			}
		}
	}
}
