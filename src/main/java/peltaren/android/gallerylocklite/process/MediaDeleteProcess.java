/*
 * Deletes the audio files, camera-roll media or locked media that a user selected, after asking
 * for confirmation. Each public show…DeleteDialog method checks the selection, expands folders
 * where needed, and on KitKat or later refuses batches that contain external-storage items.
 * Otherwise it opens a MultiMediaProcessDialog whose confirm button starts a worker thread. The
 * worker deletes items one by one, raises the shared progressValue and posts messages to
 * SelfHandler, which moves the progress bar and, on the completion message, dismisses the dialog
 * and hands the deleted count to the listener. For locked media the worker also removes database
 * rows, updates AppDataManager's in-memory lists and re-sorts them.
 */
package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.audio.AudioDirectoryInfo;
import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.audio.AudioFileItem;
import peltaren.android.common.contents.audio.AudioMediaStore;
import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants.LockContentType;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.MultiMediaProcessDialog;
import peltaren.android.gallerylocklite.view.dialog.MultiMediaProcessDialog.OnClickMultiMediaProcesskDialogListener;

public class MediaDeleteProcess {
	/**
	 * Built during construction, so it is bound to the looper of the thread that creates this
	 * object; worker threads post to it so that progress and completion handling run on that
	 * thread.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	/**
	 * Written by the worker thread and read by the handler; it is the number passed to the
	 * progress bar, whose maximum is set to the dialog's selected count.
	 */
	private int progressValue = 0;
	private Activity ownerActivity;
	
	/**
	 * Each show…Dialog call replaces this field; the confirm callbacks and worker threads read the
	 * field itself, not a captured local.
	 */
	private MultiMediaProcessDialog dialog;
	private RoundCornerProgressBar progress;
	
	private OnMediaDeleteListener mediaDeleteListener;
	
	public static interface OnMediaDeleteListener {
		public void onCompleteMediaDeleted(int deletedCount);
	}
	
	/**
	 * The handler is static and holds the process only weakly, so queued messages do not keep the
	 * process or its activity reachable; once the process is collected, messages are ignored.
	 */
	static class SelfHandler extends Handler {
		WeakReference<MediaDeleteProcess> refer;
		
		public SelfHandler(MediaDeleteProcess processClass) {
			refer = new WeakReference<MediaDeleteProcess>(processClass);
		}
		
		@Override
        public void handleMessage(Message msg) {
			MediaDeleteProcess processClass = refer.get();
            if (processClass != null) {
                switch (msg.what) {
                	// The two completion ids are handled the same way; msg.obj is the Integer
                	// deleted count that the worker passed to Message.obtain.
                	case R.id.handle_msg_camera_media_delete_completed:
    				case R.id.handle_msg_lock_media_delete_completed:
                		if (processClass.dialog != null) {
                			DialogUtil.dismissDialog(processClass.dialog, true);
                		}
                		
                		if (processClass.mediaDeleteListener != null) {
                			processClass.mediaDeleteListener.onCompleteMediaDeleted((Integer)msg.obj);
                		}
                		break;
                		
                	// The field is read when the message is handled, not when it is sent, so
                	// several queued updates may all show the latest value.
                	case R.id.handle_msg_set_progress_value:
                		if (processClass.progress != null) {
                			processClass.progress.setProgress(processClass.progressValue);
                		}
                		break;
                }
            }
		}
	}
	
	public MediaDeleteProcess(Activity ownerActivity) {
		this.ownerActivity = ownerActivity;
	}
	
	public MediaDeleteProcess(Activity ownerActivity, OnMediaDeleteListener listener) {
		this.ownerActivity = ownerActivity;
		this.mediaDeleteListener = listener;
	}
	
	/**
	 * 선택된 오디오 삭제 실행
	 * @param mediaList
	 */
	public void showAudioDeleteDialog(final List<AudioFileItem> mediaList) {
		// A null list and a list that yields no files both lead to the same "nothing selected"
		// notice.
		if (mediaList == null) {
			this.showNoSelectedMessage();
			
		} else {
			// Folders are expanded into their files before the size check; for example, a
			// selection holding only one empty folder gives size 0 and shows the notice.
			List<AudioFileItem> deleteMediaList = getDeleteTargetAudioList(mediaList);
			if (deleteMediaList.size() == 0) {
				this.showNoSelectedMessage();
			} else {
				// On KitKat and later, a single external-storage file blocks the whole batch, and
				// nothing is deleted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ProcessUtil.existExternalStorageAudioFile(deleteMediaList)) {
					this.showKitkatNotAllowedRootFolderMessage();
				} else {
					this.showMultiAudioDeleteDialog(deleteMediaList);
				}
			}
		}
	}
	
	/**
	 * 선택된 카메라 미디어 삭제 실행 
	 * @param mediaList
	 */
	public void showCameraMediaDeleteDialog(final List<CameraRollItem> mediaList) {
		if (mediaList == null) {
			this.showNoSelectedMessage();
			
		} else {
			List<CameraRollItem> deleteMediaList = getDeleteTargetCameraMediaList(mediaList);
			if (deleteMediaList.size() == 0) {
				this.showNoSelectedMessage();
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ProcessUtil.existExternalStorageMedia(deleteMediaList)) {
					this.showKitkatNotAllowedRootFolderMessage();
				} else {
					this.showMultiCameraDeleteDialog(deleteMediaList);
				}
			}
		}
	}
	
	/**
	 * 선택된 잠금 미디어 삭제 실행
	 * @param mediaList
	 * @param mediaType
	 */
	public void showLockMediaDeleteDialog(final List<LockVO> mediaList, LockContentType mediaType) {
		if (mediaList == null) {
			this.showNoSelectedMessage();
			return;
		}
		
		// Locked selections are not expanded, so a selected empty folder still counts and reaches
		// the dialog, where deleting it removes its row.
		int selectedCount = mediaList.size();
		if (selectedCount == 0) {
			this.showNoSelectedMessage();
			
		} else if (selectedCount > 0) {
			this.showMultiLockMediaDeleteDialog(mediaList, mediaType);
		}
	}
	
	/**
	 * 킷캣 이상에서 외부 저장소 미디어가 포함되어 있는경우 삭제 제한 표시
	 */
	private void showKitkatNotAllowedRootFolderMessage() {
		AlertCommonDialog alertDialog = AlertCommonDialog.showDialog(ownerActivity, 
				ResourceGetter.getString(ownerActivity, R.string.str_dlg_message_kitkat_warnning), true
				, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);
		// Shows the warning text in red to set it apart from the ordinary notices.
		alertDialog.setMessageTextColor(Color.rgb(189, 32, 49));
	}
	
	
	/**************************************************************************
	 *      Private Methods         
	 **************************************************************************/
	
	/**
	 * 미디어 삭제 확인 대화창 표시 
	 */
	private void showMultiCameraDeleteDialog(final List<CameraRollItem> p_deleteMediaList) {
		// The list was already expanded into files, so this count equals the number of files and
		// is used both in the message and as the progress maximum.
		final int selectedCount = p_deleteMediaList.size();
		
		dialog = new MultiMediaProcessDialog(ownerActivity, new OnClickMultiMediaProcesskDialogListener() {
			@Override
			public void onClickConfirm() {
				// The dialog enters its processing state before the worker starts; if deletion
				// throws, the exception is swallowed and no completion message is posted, so the
				// listener is not called, but finally still dismisses the dialog.
				dialog.startProcess();
				Thread deleteThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							deleteTargetCameraMedia(p_deleteMediaList);
							
						} catch (Exception e) {
							
						} finally {
							dialog.dismiss();
						}
					}
				});
				deleteThread.start();
			}

			@Override public void onClickCancel() {}
		});
		
		dialog.show(String.format(ownerActivity.getResources().getString(R.string.str_dlg_message_lock_media_delete), selectedCount)
				, ownerActivity.getResources().getString(R.string.str_btn_delete));
		
		// The bar is taken from the dialog only after show(), and its maximum matches the count in
		// the message, so one step per file fills it.
		this.progress = dialog.getRoundCornerProgressBar();
		this.progress.setMax(selectedCount);
	}
	
	private void showMultiAudioDeleteDialog(final List<AudioFileItem> p_deleteAudioList) {
		final int selectedCount = p_deleteAudioList.size();
		
		dialog = new MultiMediaProcessDialog(ownerActivity, new OnClickMultiMediaProcesskDialogListener() {
			@Override
			public void onClickConfirm() {
				dialog.startProcess();
				Thread deleteThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							deleteTargetAudioMedia(p_deleteAudioList);
							
						} catch (Exception e) {
							
						} finally {
							dialog.dismiss();
						}
					}
				});
				deleteThread.start();
			}

			@Override public void onClickCancel() {}
		});
		
		dialog.show(String.format(ownerActivity.getResources().getString(R.string.str_dlg_message_lock_media_delete), selectedCount)
				, ownerActivity.getResources().getString(R.string.str_btn_delete));
		
		this.progress = dialog.getRoundCornerProgressBar();
		this.progress.setMax(selectedCount);
	}
	
	/**
	 * 미디어 삭제 확인 대화창 표시 
	 */
	private void showMultiLockMediaDeleteDialog(final List<LockVO> p_deleteMediaList, final LockContentType lockMediaType) {
		// Folders contribute their file count, and an empty folder counts as one; for example, a
		// file plus a folder holding 3 files gives 4.
		final int selectedCount = getDeleteTargetLockMediaCount(p_deleteMediaList);
		dialog = new MultiMediaProcessDialog(ownerActivity, new OnClickMultiMediaProcesskDialogListener() {
			@Override
			public void onClickConfirm() {
				dialog.startProcess();
				Thread deleteThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							deleteTargetLockMedia(p_deleteMediaList, lockMediaType);
							
						} catch (Exception e) {
							
						} finally {
							dialog.dismiss();
						}
					}
				});
				deleteThread.start();
			}

			@Override public void onClickCancel() {}
		});
		
		dialog.show(String.format(ownerActivity.getResources().getString(R.string.str_dlg_message_lock_media_delete), selectedCount)
				, ownerActivity.getResources().getString(R.string.str_btn_delete));
		
		this.progress = dialog.getRoundCornerProgressBar();
		this.progress.setMax(selectedCount);
	}
	
	/**
	 * 전달된 오디오 삭제
	 * @param itemList
	 */
	private int deleteTargetAudioMedia(List<AudioFileItem> itemList) {
		int totalDeletedCount = 0;
		
		// A list built by getDeleteTargetAudioList holds only files; the directory branch expands
		// any folder that arrives unexpanded.
		for (AudioFileItem item : itemList) {
			if (item instanceof AudioFileInfo) {
				AudioFileInfo audioItem = (AudioFileInfo)item;
				totalDeletedCount += this.deleteAudioFile(audioItem);
				// Progress advances for every attempted file, even when deletion returns 0, so the
				// bar still reaches its maximum.
				this.progressValue++;
				this.selfHandler.sendEmptyMessage(R.id.handle_msg_set_progress_value);
				
			} else if (item instanceof AudioDirectoryInfo) {
				AudioDirectoryInfo folder = (AudioDirectoryInfo)item;
				List<AudioFileInfo> fileList = folder.getAudioFileList();
				
				for (AudioFileInfo audioItem : fileList) {
					totalDeletedCount += this.deleteAudioFile(audioItem);
					this.progressValue++;
					this.selfHandler.sendEmptyMessage(R.id.handle_msg_set_progress_value);
				}
			}
			
		} // end of loop
		// Sends the camera completion id; the handler treats it the same as the lock id, so the
		// audio path needs no id of its own.
		Message.obtain(this.selfHandler, R.id.handle_msg_camera_media_delete_completed, totalDeletedCount).sendToTarget();
		return totalDeletedCount;
	}
	
	/**
	 * 전달된 카메라 미디어 삭제
	 * @param itemList
	 */
	private int deleteTargetCameraMedia(List<CameraRollItem> itemList) {
		int totalDeletedCount = 0;
		
		for (CameraRollItem item : itemList) {
			if (item instanceof CameraMediaInfo) {
				CameraMediaInfo mediaItem = (CameraMediaInfo)item;
				totalDeletedCount += this.deleteCameraMedia(mediaItem);
				this.progressValue++;
				this.selfHandler.sendEmptyMessage(R.id.handle_msg_set_progress_value);
				
			} else if (item instanceof CameraFolderInfo) {
				CameraFolderInfo folder = (CameraFolderInfo)item;
				List<CameraMediaInfo> mediaList = folder.getMediaList();
				
				for (CameraMediaInfo mediaItem : mediaList) {
					totalDeletedCount += this.deleteCameraMedia(mediaItem);
					this.progressValue++;
					this.selfHandler.sendEmptyMessage(R.id.handle_msg_set_progress_value);
				}
			}
			
		} // end of loop
		Message.obtain(this.selfHandler, R.id.handle_msg_camera_media_delete_completed, totalDeletedCount).sendToTarget();
		return totalDeletedCount;
	}
	
	/**
	 * 전달된 잠금 미디어 삭제
	 * @param deleteList
	 */
	private int deleteTargetLockMedia(List<LockVO> deleteList, LockContentType lockMediaType) {
		// Items whose files and rows were removed are collected here, and their in-memory entries
		// are dropped in a second pass after all deletions finish.
		List<LockVO> listDone = new ArrayList<LockVO>();
		
		int totalDeletedCount = 0;
		LockFileVO file;
		int deleteCount;
		for (LockVO item : deleteList) {
			if (item instanceof LockFileVO) { // 미디어 파일
				file = (LockFileVO)item;
				// deleteLockMedia returns 0 or 1, and progress advances only on success; for
				// example, with 3 files where 1 fails, the bar stops at 2 of 3.
				deleteCount = this.deleteLockMedia(file, lockMediaType);
				if (deleteCount > 0) {
					listDone.add(file);
					totalDeletedCount += deleteCount;
					this.progressValue += deleteCount;
				}
				this.selfHandler.sendEmptyMessage(R.id.handle_msg_set_progress_value);
				
			} else if (item instanceof LockFolderVO) {
				LockFolderVO folder = (LockFolderVO)item;
				// A folder is added to listDone only when all of its files were deleted; otherwise
				// only the deleted files are added, so the folder and its remaining files stay.
				if (folder.getMediaFileCount() > 0) {
					List<LockVO> folderDone = new ArrayList<LockVO>();
					for (LockFileVO fileItem : folder.getMediaFileList()) {
						deleteCount = this.deleteLockMedia(fileItem, lockMediaType);
						if (deleteCount > 0) {
							folderDone.add(fileItem);
							totalDeletedCount += deleteCount;
							this.progressValue++;
						}
						
						this.selfHandler.sendEmptyMessage(R.id.handle_msg_set_progress_value);
					}
					
					if (folderDone.size() == folder.getMediaFileList().size()) {
						listDone.add(folder);
					} else {
						listDone.addAll(folderDone);
					}
				} else {
					// An empty folder is recorded directly, so deleteLockFolder removes its row
					// and its list entry; the progress value is not advanced for it.
					listDone.add(folder);
				}
			}
			
		} // end of loop 
		
		for (LockVO item : listDone) {
			if (item instanceof LockFileVO) {
				file = (LockFileVO)item;
				// The content type chooses which AppDataManager list loses the file; a type
				// outside these four cases removes nothing.
				switch (lockMediaType) {
					case LOCK_IMAGE:
						AppDataManager.getManager().removeLockImage(file);
						break;
					case LOCK_VIDEO:
						AppDataManager.getManager().removeLockVideo(file);
						break;
					case LOCK_WEB_IMAGE:
						AppDataManager.getManager().removeLockWebImage(file);;
						break;
					case LOCK_AUDIO:
						AppDataManager.getManager().removeLockAudio(file);;
						break;
				}
				// The lists drop a folder once its last file leaves; that folder's row went
				// with the file in deleteLockMedia.
				this.checkNDeleteLockFolder(file.getFoldNo(), lockMediaType);
				
			} else if (item instanceof LockFolderVO) {
				this.deleteLockFolder((LockFolderVO)item, lockMediaType);
			}
		}
		
		// After the removals, the matching in-memory list is re-sorted before the listener hears
		// of completion.
		switch (lockMediaType) {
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
		Message.obtain(this.selfHandler, R.id.handle_msg_lock_media_delete_completed, totalDeletedCount).sendToTarget();
		
		return totalDeletedCount;
	}
	
	/**
	 * 오디오 파일 삭제
	 * @param item
	 */
	private int deleteAudioFile(AudioFileInfo item) { 
		int deletedCount = 0;
		// The file is looked up by its stored path; if it is already missing, 0 is returned and
		// neither the media store nor the manager is touched.
		File file = new File(item.getPath());
		if (file.exists()) {
			try {
				File parentFile = file.getParentFile();
				// The media-store entry and the in-memory list are updated only after the file
				// itself is gone; a failed delete returns 0 and leaves them unchanged.
				if (file.delete()) {
					AudioMediaStore.deleteAudioFile(ownerActivity, item.getPath());
					AppDataManager.getManager().removeAudio(item);
					deletedCount++;
				} else {
					return deletedCount;
				}
				
				// 미디어를 포함하고 있던 폴더 또한 삭제
				try {
					// listFiles returns null when the parent cannot be listed; the resulting
					// exception is caught here, and the folder is kept while the count of 1 still
					// stands.
					File[] subFileList = parentFile.listFiles();
					if (subFileList.length == 0) {
						parentFile.delete();
					}
				} catch (Exception e) {}
				
			} catch (Exception e) {}
		}
		
		return deletedCount;
	}
	
	/**
	 * 카메라 미디어 삭제
	 * @param item
	 */
	private int deleteCameraMedia(CameraMediaInfo item) { 
		int deletedCount = 0;
		File file = new File(item.getData());
		if (file.exists()) {
			try {
				File parentFile = file.getParentFile();
				if (file.delete()) {
					// The media type chooses the video or the image media-store table, keyed by
					// the item's id.
					if (item.getMediaType() == CameraRollMediaStore.CameraRollMediaType.VIDEO) {
						CameraRollMediaStore.deleteVideo(ownerActivity, item.getId());
					} else {
						CameraRollMediaStore.deleteImage(ownerActivity, item.getId());
					}
					AppDataManager.getManager().removeCameraMedia(item);
					deletedCount++;
				} else {
					return deletedCount;
				}
				
				// 미디어를 포함하고 있던 폴더 또한 삭제
				try {
					File[] subFileList = parentFile.listFiles();
					if (subFileList.length == 0) {
						parentFile.delete();
					}
				} catch (Exception e) {}
				
			} catch (Exception e) {}
		}
		
		return deletedCount;
	}
	
	/**
	 * 잠금 미디어 삭제
	 * @param fileItem
	 * @param mediaType
	 */
	private int deleteLockMedia(LockFileVO fileItem, LockContentType mediaType) {
		int deletedCount = 0;
		
		// If removing the locked file throws, 0 is returned before the database is opened, so the
		// row stays and the item is not counted.
		try {
			// 파일 삭제
			LockMediaFileHandler fileHandler = new LockMediaFileHandler();
			fileHandler.deleteLockMediaFile(fileItem);
			
		} catch (Exception e) {
			return deletedCount;
		}
		
		try {
			DBAdapter dbAdapter = new DBAdapter(ownerActivity);
			try {
				dbAdapter.open(true);
				dbAdapter.beginTransaction();
				
				LockFileDAO dao = new LockFileDAO(dbAdapter.getDB());
				// The file row is deleted, and its folder's row too if none remain, in one
				// transaction, so both changes commit together or not at all.
				dao.deleteMediaFile(fileItem.getNo());
				// the folder row goes with its last file, as on unlock
				if (dao.selectMediaFileCountInFold(fileItem.getFoldNo()) == 0) {
					new LockFolderDAO(dbAdapter.getDB()).deleteMediaFold(fileItem.getFoldNo());
				}
				
				dbAdapter.setTransactionSuccessful();
				
			} catch (Exception e) {
				// Returning from this catch still runs the finally block, which ends the
				// transaction and closes the adapter before 0 is returned.
				return deletedCount;
			} finally {
				try {
					dbAdapter.endTransaction();
					dbAdapter.close();
				} catch (Exception e) {}
			}
			
			// Reached only when the transaction block finished without an exception, so a returned
			// 1 means both the file and its row were removed.
			deletedCount++;
			
		} catch (Exception e) {}
		
		return deletedCount;
	}
	
	/**
	 * 잠금 미디어 폴더 삭제: 하위 미디어가 없는 폴더인경우
	 * @param foldNo
	 * @param mediaType
	 */
	 
	private void checkNDeleteLockFolder(int foldNo, LockContentType mediaType) {
		// The folder is looked up in the in-memory list for the content type; other types return
		// without doing anything.
		LockFolderVO folderItem;
		
		switch (mediaType) {
			case LOCK_IMAGE:
				folderItem = AppDataManager.getManager().getLockImageFolder(foldNo);
				break;
			case LOCK_VIDEO:
				folderItem = AppDataManager.getManager().getLockVideoFolder(foldNo);
				break;
			case LOCK_WEB_IMAGE:
				folderItem = AppDataManager.getManager().getLockWebImageFolder(foldNo);
				break;
			case LOCK_AUDIO:
				folderItem = AppDataManager.getManager().getLockAudioFolder(foldNo);
				break;
			default:
				return;
		}
		
		// The folder is deleted only when it is still in the list and now holds no files; a folder
		// with files left is kept.
		if (folderItem != null && folderItem.getMediaFileCount() == 0) {
			this.deleteLockFolder(folderItem, mediaType);
		}
	}
	
	/**
	 * 잠금 미디어 폴더 삭제
	 * @param folderItem
	 * @param mediaType
	 */
	private void deleteLockFolder(LockFolderVO folderItem, LockContentType mediaType) {
		DBAdapter dbAdapter = new DBAdapter(ownerActivity);
		try {
			dbAdapter.open(true);
			dbAdapter.beginTransaction();
			
			LockFolderDAO dao = new LockFolderDAO(dbAdapter.getDB());
			// The in-memory folder entry is removed only after the database delete succeeds
			// without throwing, since both steps share the try block.
			dao.deleteMediaFold(folderItem.getNo());
			
			dbAdapter.setTransactionSuccessful();
			
			switch (mediaType) {
				case LOCK_IMAGE:
					AppDataManager.getManager().removeLockImageFolder(folderItem);
					break;
				case LOCK_VIDEO:
					AppDataManager.getManager().removeLockVideoFolder(folderItem);
					break;
				case LOCK_WEB_IMAGE:
					AppDataManager.getManager().removeLockWebImageFolder(folderItem);;
					break;
				case LOCK_AUDIO:
					AppDataManager.getManager().removeLockAudioFolder(folderItem);;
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
	
	/**************************************************************************
	 *      Private Methods: Util
	 **************************************************************************/
	
	private void showNoSelectedMessage() {
		AlertCommonDialog.showDialog(ownerActivity, 
				ResourceGetter.getString(ownerActivity, R.string.str_dlg_select_not_exist), true
				, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);
	}
	
	/** 
	 * 전달된 오디오 항목중 삭제 대상 오디오 여부 정보 리스트 반환
	 * @param itemList
	 * @return
	 */
	private List<AudioFileItem> getDeleteTargetAudioList(List<AudioFileItem> itemList) {
		// Builds a list of files only: each directory is replaced by its files and other item
		// kinds are skipped, so an empty directory contributes nothing.
		List<AudioFileItem> fileList = new ArrayList<AudioFileItem>();
		
		for (AudioFileItem item : itemList) {
			if (item instanceof AudioDirectoryInfo) {
				fileList.addAll(((AudioDirectoryInfo)item).getAudioFileList());
			} else if (item instanceof AudioFileInfo) { 
				fileList.add(item);
			}
		}
		
		return fileList;
	}
	
	/** 
	 * 전달된 카메라 미디어 항목중 삭제 대상 미디어 여부 정보 리스트 반환
	 * @param itemList
	 * @return
	 */
	private List<CameraRollItem> getDeleteTargetCameraMediaList(List<CameraRollItem> itemList) {
		// Same expansion for camera-roll items: each folder becomes its media, single media are
		// kept, and the result drives the count and the deletion.
		List<CameraRollItem> fileList = new ArrayList<CameraRollItem>();
		
		for (CameraRollItem item : itemList) {
			if (item instanceof CameraFolderInfo) {
				fileList.addAll(((CameraFolderInfo)item).getMediaList());
			} else if (item instanceof CameraMediaInfo) { 
				fileList.add(item);
			}
		}
		
		return fileList;
	}

	/**
	 * 전달된 잠금 미디어 항목중 삭제 대상 잠금 미디어 개수 반환
	 * @param itemList
	 * @return
	 */
	private int getDeleteTargetLockMediaCount(List<LockVO> itemList) {
		int deleteCount = 0;
		
		for (LockVO item : itemList) {
			if (item instanceof LockFolderVO) {
				LockFolderVO folderItem = (LockFolderVO)item;
				// An empty folder still counts as one item to delete, so the dialog message and
				// the progress maximum include it.
				if (folderItem.getMediaFileCount() == 0) {
					deleteCount++;
				} else {
					deleteCount += folderItem.getMediaFileCount();
				}
			} else if (item instanceof LockFileVO) { 
				deleteCount++;
			}
		}
		
		return deleteCount;
	}
	
	/**
	 * Replaces the listener; the handler reads this field only when a completion message arrives,
	 * so a listener set before then still receives the count.
	 */
	public void setOnMediaDeleteListener(OnMediaDeleteListener listener) {
		this.mediaDeleteListener = listener;
	}
}
