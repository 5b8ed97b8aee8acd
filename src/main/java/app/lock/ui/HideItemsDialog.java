/*
 * Deletes selected photos, camera items or vault entries while a progress dialog shows how far it
 * has got. A public confirm method checks the selection, expanding folders into files or counting
 * them, and then a show method opens an InputDialog whose callback starts a worker thread when the
 * user confirms. The worker calls deleteImages, deleteVideos or deleteItems, which delete file by
 * file, raise processedCount and post progress messages to ProgressHandler. A final message
 * carries the deleted count to ActionListener. The show methods set progressDialog and progressBar
 * before any worker runs, and the handler and the runnables share them.
 */
package app.lock.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ads.LockDataManager;
import app.ads.SafeGalleryStorage;
import app.camera.media.CameraFolderInfo;
import app.camera.media.CameraPhotoInfo;
import app.camera.media.MediaQuery;
import app.camera.media.SelectableItem;
import app.db.DbSession;
import app.dialogs.DialogHelper;
import app.dialogs.InputDialog;
import app.model.LockCategory;
import app.res.ResourceUtil;
import dao.FileDao;
import dao.LockFolderDao;
import dialog.DialogUtils;
import gallery.FileItem;
import gallery.FolderItem;
import gallery.LockableFile;
import gallery.MediaScanHelper;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;

/** 선택한 항목들의 삭제 작업을 진행하는 dialog. */
public class HideItemsDialog {
	
	/**
	 * Context for database sessions, resource strings, media scanning and the message dialogs;
	 * every work method uses it.
	 */
	private Activity activity = null;
	/**
	 * Receives the deleted count when a result message is handled; it stays null with the
	 * one-argument constructor until setListener is called, and the handler checks for that.
	 */
	private ActionListener listener = null;
	
	//++++++++++++++
	// Private Variables
	//++++++++++++++
	
	InputDialog progressDialog;
	
	/**
	 * Bar of the current progress dialog, captured by the show methods after the dialog is shown;
	 * its max is the expected number of steps.
	 */
	private RoundCornerProgressBar progressBar;
	
	/**
	 * Incremented by the worker thread for each processed file and read by ProgressHandler when a
	 * progress message arrives, so the bar shows the count at handling time rather than at sending
	 * time.
	 */
	private int processedCount = 0;
	
	/**
	 * Created in the field initializer with the no-argument Handler constructor, so it is bound to
	 * the Looper of the thread that constructs this object, and messages posted from the worker
	 * threads are handled on that thread.
	 */
	private ProgressHandler handler = new ProgressHandler(this);
	
	/**
	 * Callback receiving the number of items actually deleted once a deletion run finishes.
	 */
	public interface ActionListener {
		public void onResult(int count);
	}
	
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
	
	public HideItemsDialog(Activity activity, ActionListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	public HideItemsDialog(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * 작업 진행 상황을 progress bar 에 반영하고, 작업 결과를 {@link ActionListener} 를 통해서 넘겨주는 handler.<br>
	 * 
	 * @see ActionListener
	 */
	static class ProgressHandler extends Handler {
		
		/**
		 * Weak so pending messages do not keep the owner alive; once it has been collected,
		 * handleMessage does nothing.
		 */
		WeakReference<HideItemsDialog> owner;
		
		ProgressHandler(HideItemsDialog owner) {
			this.owner = new WeakReference<HideItemsDialog>(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			HideItemsDialog dialog = owner.get();
			if (dialog != null) {
				// Both result messages are handled the same way, locking the dialog and passing
				// the Integer in msg.obj to the listener; deleteImages and deleteVideos send
				// msg_restore_result, and deleteItems sends msg_import_result.
				switch (msg.what) {
				case R.id.msg_restore_result:{
					/** 작업 완료 시 다이얼로그 버튼을 잠그고 결과를 넘긴다. */
					if (dialog.progressDialog != null) {
						DialogUtils.setDialogLocked(dialog.progressDialog, true);
					}
					if (dialog.listener != null) {
						dialog.listener.onResult((Integer) msg.obj);
					}
					break;
				}
				
				case R.id.msg_import_result: {
					if (dialog.progressDialog != null) {
						DialogUtils.setDialogLocked(dialog.progressDialog, true);
					}
					if (dialog.listener != null) {
						dialog.listener.onResult((Integer) msg.obj);
					}
					break;
				}
				
				// Progress messages carry no payload; the bar is set from processedCount as it
				// stands when the message is handled.
				case R.id.msg_progress_import_video: {
					if (dialog.progressBar != null) {
						dialog.progressBar.setProgress(dialog.processedCount);
					}
					break;
				}
				}
			}
		}
	}
	
	//+++++++++++++++++++++++++
	// Methods
	//+++++++++++++++++++++++++
	
	/** 사진 삭제 작업을 담당하는 메서드. */
	final int deleteImages(List<FileItem> items) {
		
		// Runs on the worker thread. Only files whose deletion returned 1 are counted, but
		// processedCount advances for every file tried; for three files of which one no longer
		// exists, it returns 2 and moves the bar by 3.
		int deletedItems = 0;
		
		for (FileItem item: items) {
			if (item instanceof LockableFile) {
				/** 파일일 경우 */
				deletedItems += deleteImageFile((LockableFile) item);
				processedCount++;
				handler.sendEmptyMessage(R.id.msg_progress_import_video);
			}
			else if (item instanceof FolderItem) {
				/** folder 일 경우 */
				FolderItem folderItem = (FolderItem) item;
				// Folders are expanded here as well, although confirmDeleteImages has already
				// flattened them with filterImages.
				List<LockableFile> files = folderItem.getFiles(); 
				for (LockableFile file: files) {
					deletedItems += deleteImageFile(file);
					processedCount++;
					handler.sendEmptyMessage(R.id.msg_progress_import_video);
				}
			}
		}
		// Posted after every file has been tried, carrying the deleted count for the listener.
		Message.obtain(handler, R.id.msg_restore_result, Integer.valueOf(deletedItems)).sendToTarget();
		return deletedItems;
	}
	
	/** 동영상 삭제 작업을 담당하는 메서드. */
	final int deleteVideos(List<SelectableItem> items) {
		
		// Same flow as deleteImages for camera items; each photo goes through deleteVideoFile,
		// which also removes its media database row by id.
		int deletedItems = 0;
		
		for (SelectableItem item: items) {
			if (item instanceof CameraPhotoInfo) {
				/** photo 일 경우 */
				deletedItems += deleteVideoFile((CameraPhotoInfo) item);
				processedCount++;
				handler.sendEmptyMessage(R.id.msg_progress_import_video);
			}
			else if (item instanceof CameraFolderInfo) {
				/** folder 일 경우 */
				CameraFolderInfo folderItem = (CameraFolderInfo) item;
				List<CameraPhotoInfo> photos = folderItem.getItems();
				for (CameraPhotoInfo photo: photos) {
					deletedItems += deleteVideoFile(photo);
					processedCount++;
					handler.sendEmptyMessage(R.id.msg_progress_import_video);
				}
			}
		}
		Message.obtain(handler, R.id.msg_restore_result, Integer.valueOf(deletedItems)).sendToTarget();
		return deletedItems;
	}
	
	/** 안전 보관함의 파일 및 폴더를 삭제하기 위한 메서드. */
	final int deleteItems(List<LockVO> items, LockCategory category) {
		
		// Deletion runs in two passes. The first deletes stored files and their rows and collects
		// what was handled, and the second updates the in-memory lists and folder rows for the
		// collected items.
		List<LockVO> hiddenItems = new ArrayList<LockVO>();
		int total = 0;
		
		for (LockVO item: items) {
			if (item instanceof LockFileVO) {
				/** 파일일 경우 */
				LockFileVO fVO = (LockFileVO) item;
				// deleteFile returns 0 or 1, so total and processedCount grow by at most one per
				// file; a file that failed is not collected and stays in the in-memory lists.
				int count = deleteFile(fVO, category);
				if (count > 0) {
					hiddenItems.add(fVO);
					total += count;
					processedCount += count;
				}
				handler.sendEmptyMessage(R.id.msg_progress_import_video);
			}
			else if (item instanceof LockFolderVO) {
				/** folder 일 경우 */
				LockFolderVO fVO = (LockFolderVO) item;
				// A folder is collected even if some of its files failed, and an empty folder is
				// collected without any file work; for example, a folder of 2 files where one
				// fails adds 1 to total and still reaches deleteFolder.
				if (fVO.getMediaFileCount() > 0) {
					/** 폴더 안의 파일들을 삭제 */
					List<LockFileVO> files = fVO.getMediaFileList(); 
					for (LockFileVO file: files) {
						int count = deleteFile(file, category);
						if (count > 0) {
							total += count;
							processedCount++;
						}
						handler.sendEmptyMessage(R.id.msg_progress_import_video);
					}
					hiddenItems.add(fVO);
				}
				else {
					hiddenItems.add(fVO);
				}
			}
		}
		
		/**
		 * 메모리 데이터 및 DB 삭제
		 */
		for(LockVO item: hiddenItems) {
			// For a single file, the category picks which LockDataManager list it is removed from;
			// categories outside the four cases are left untouched, and the file's folder is then
			// checked by deleteEmptyFolder.
			if (item instanceof LockFileVO) {
				LockFileVO fVO = (LockFileVO) item;
				/** 메모리 데이터 리스트에서 파일 정보 삭제 */
				switch (category) {
				case LOCK_IMAGE:
					LockDataManager.getInstance().removeAudioFile(fVO);
					break;
				case LOCK_VIDEO:
					LockDataManager.getInstance().removeCameraFile(fVO);
					break;
				case LOCK_WEB_IMAGE:
					LockDataManager.getInstance().removeLockedFile(fVO);
					break;
				case LOCK_AUDIO:
					LockDataManager.getInstance().removeCustomFile(fVO);
					break;
				default:
					break;
				}
				
				/** 빈 폴더 삭제 */
				deleteEmptyFolder(fVO.getFoldNo(), category);
			}
			else if (item instanceof LockFolderVO) {
				// Whole folders go to deleteFolder, which deletes the folder row and its in-memory
				// entry.
				LockFolderVO fVO = (LockFolderVO) item;
				deleteFolder(fVO, category);
			}
		}
		
		/** 폴더 정렬 타입대로 다시 정렬 */
		switch (category) {
		// After all removals, each category re-sorts its folders using its own type number, 1 to
		// 4.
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
		
		// The result uses msg_import_result and carries the number of files deleted; empty folders
		// add nothing to it.
		Message.obtain(handler, R.id.msg_import_result, Integer.valueOf(total)).sendToTarget();
		return total;
	}
	
	/** 안전 보관함 파일 DB 삭제 */
	private int deleteFile(LockFileVO fileVO, LockCategory category) {
		// Returns 1 only when both the storage deletion and the row deletion complete without an
		// exception; deleteLockFile runs before the row delete, so a database failure returns 0
		// after it has already run.
		try {
			/** 미디어 파일 삭제 */
			SafeGalleryStorage storage = new SafeGalleryStorage();
			storage.deleteLockFile(fileVO);

			/** LockFile DB 삭제 처리 */
			DbSession session = new DbSession(activity);
			// Opens a new session for each file, and marks the transaction successful only after
			// deleteByNo returns.
			try {
				session.openDatabase(true);
				session.beginTransaction();
				FileDao fileDao = new FileDao(session.getDatabase());
				fileDao.deleteByNo(fileVO.getNo());
				session.setTransactionSuccessful();
			} 
			catch (Exception e) {
				// This return still runs the finally block, which ends the transaction and closes
				// the session.
				return 0;
			}
			finally {
				// Errors from ending or closing are ignored so they cannot change the result.
				try {
					session.endTransaction();
					session.close();
				} catch (Exception e) {}
			}
		} catch (Exception e) {
			return 0;
		}
		return 1;
	}
	
	/** 안전 보관함 폴더 DB 삭제 */
	private void deleteFolder(LockFolderVO folderVO, LockCategory category) {
		/** LockFolder DB 삭제 처리 */
		DbSession session = new DbSession(activity);
		// The in-memory removal runs only after the row delete and setTransactionSuccessful
		// succeed; any exception skips it and is ignored, and the session is always ended and
		// closed.
		try {
			session.openDatabase(true);
			session.beginTransaction();
			LockFolderDao folderDao = new LockFolderDao(session.getDatabase());
			folderDao.deleteByNo(folderVO.getNo());
			session.setTransactionSuccessful();
			
			/** 메모리 데이터의 폴더 리스트에서 삭제 */
			switch (category) {
			case LOCK_IMAGE:
				LockDataManager.getInstance().removeAudioFolder(folderVO);
				break;
			case LOCK_VIDEO:
				LockDataManager.getInstance().removeCameraFolder(folderVO);
				break;
			case LOCK_WEB_IMAGE:
				LockDataManager.getInstance().removeLockedFolder(folderVO);
				break;
			case LOCK_AUDIO:
				LockDataManager.getInstance().removeCustomFolder(folderVO);
				break;
			default:
				break;
			}
		} 
		catch (Exception e) {
		}
		finally {
			try {
				session.endTransaction();
				session.close();
			} catch (Exception e) {}
		}
	}
	
	/** 빈 폴더 DB 삭제 */
	private void deleteEmptyFolder(int folderNo, LockCategory category) {
		
		// Looks the folder up by number in the category's in-memory list; it stays null when the
		// folder is not found or the category has no case, and then nothing happens.
		LockFolderVO folderVO = null;
		
		/** 메모리 데이터의 폴더 리스트에서 검색 */
		switch (category) {
		case LOCK_IMAGE:
			folderVO = LockDataManager.getInstance().getAudioFolder(folderNo);
			break;
		case LOCK_VIDEO:
			folderVO = LockDataManager.getInstance().getCameraFolder(folderNo);
			break;
		case LOCK_WEB_IMAGE:
			folderVO = LockDataManager.getInstance().getLockedFolder(folderNo);
			break;
		case LOCK_AUDIO:
			folderVO = LockDataManager.getInstance().getCustomFolder(folderNo);
			break;
		default:
			break;
		}
		if (folderVO != null) {
			/** 파일이 없다면 삭제 처리 */
			final int count = folderVO.getMediaFileCount();
			// Only a folder with no remaining media files is deleted.
			if (count == 0) {
				deleteFolder(folderVO, category);
			}
		}
	}
	
	/** 사진  파일 및 MediaStore 정보 삭제 */
	private int deleteImageFile(LockableFile lockFile) {
		/** 실제 파일 및 폴더 삭제 */
		File file = new File(lockFile.getFilePath());
		// A missing file or a failed delete returns 0 and changes nothing else; 1 is returned
		// after a successful delete even if the folder cleanup below fails.
		if (file.exists()) {
			try{
				File folder = file.getParentFile();
				if (file.delete()) {
					// Rescanning the path lets the media index drop the deleted file.
					MediaScanHelper.scanFile(activity, lockFile.getFilePath());
					
					/** 메모리 데이터 리스트에서 삭제 */
					LockDataManager.getInstance().removeMediaItem(lockFile);

					try {
						/** 폴더안의 모든 파일을 삭제한 후에 폴더도 삭제한다. */
						File[] files = folder.listFiles();
						// listFiles returns null when the folder cannot be read; the resulting
						// exception is caught and the folder is kept.
						if (files.length == 0) {
							folder.delete();
						}
					}
					catch (Exception ignore) {}
					return 1;
				}
			}
			catch (Exception ignore) {}
		}
		return 0;
	}
	
	/** 동영상  파일 및 MediaStore 정보 삭제 */
	private int deleteVideoFile(CameraPhotoInfo photo) {
		/** 실제 파일 및 폴더 삭제 */
		File file = new File(photo.getData());
		if (file.exists()) {
			try{
				File folder = file.getParentFile();
				if (file.delete()) {
					// The media database row is removed by the photo's id rather than by
					// rescanning its path.
					MediaQuery.deleteImage(activity, photo.getId());
					
					/** 메모리 데이터 리스트에서 삭제 */
					LockDataManager.getInstance().removeAlbumItem(photo);

					try {
						/** 폴더안의 모든 파일을 삭제한 후에 폴더도 삭제한다. */
						File[] files = folder.listFiles();
						if (files.length == 0) {
							folder.delete();
						}
					}
					catch (Exception ignore) {}
					return 1;
				}
			}
			catch (Exception ignore) {}
		}
		return 0;
	}
	
	/**
	 * Flattens the selection into single files: a folder adds all its files, a file adds itself,
	 * and other types are dropped. Example: a folder with 2 files plus one file gives 3 entries.
	 */
	private List<FileItem> filterImages(List<FileItem> items) {
		
		List<FileItem> backups = new ArrayList<FileItem>();
		
		/**
		 * 선택된 항목들을 파일 단위로 list 에 모두 저장한다.(폴더는 안의 파일들로)
		 */
		for (FileItem item: items) {
			if (item instanceof FolderItem) {
				
				FolderItem folder = (FolderItem) item;
				backups.addAll(folder.getFiles());
			}
			else if (item instanceof LockableFile) {
				
				backups.add(item);
			}
		}
		return backups;
	}
	
	/**
	 * Same flattening for camera folders and photos.
	 */
	private List<SelectableItem> filterVideos(List<SelectableItem> items) {
		
		List<SelectableItem> backups = new ArrayList<SelectableItem>();
		
		/**
		 * 선택된 항목들을 파일 단위로 list 에 모두 저장한다.(폴더는 안의 파일들로)
		 */
		for (SelectableItem item: items) {
			if (item instanceof CameraFolderInfo) {
				
				CameraFolderInfo folder = (CameraFolderInfo) item;
				backups.addAll(folder.getItems());
			}
			else if (item instanceof CameraPhotoInfo) {
				
				backups.add(item);
			}
		}
		return backups;
	}
	
	/** 선택된 항목들에 대한 전체 개수를 구한다.(폴더는 안의 파일 개수, 빈 폴더는 1개) */
	private int countItems(List<LockVO> items) {
		
		// Example: a folder with 5 files, an empty folder and one file give 5 + 1 + 1 = 7.
		int totalCount = 0;
		
		for (LockVO item: items) {
			if (item instanceof LockFolderVO) {
				LockFolderVO folder = (LockFolderVO) item;
				if (folder.getMediaFileCount() != 0) {
					totalCount += folder.getMediaFileCount();
				}
				else {
					totalCount += 1;
				}
			}
			else if (item instanceof LockFileVO) {
				totalCount += 1;
			}
		}
		
		return totalCount;
	}

	private void showImageDialog(List<FileItem> items) {
		
		// This is the flattened size, so the bar max matches one processedCount step per file.
		final int count = items.size();
		
		// progressDialog is assigned before any worker can run, because the runnable reaches the
		// dialog through owner.progressDialog.
		progressDialog = new InputDialog(activity, new DeleteImagesCallback(this, items));
		progressDialog.showWithButtons(
				String.format(activity.getResources().getString(R.string.msg_progress_restore_label), count),
				activity.getResources().getString(2131886388));
		
		// The bar is kept for ProgressHandler, and its max equals the count shown in the label.
		RoundCornerProgressBar progressBar = progressDialog.getProgressBar();
		this.progressBar = progressBar;
		progressBar.setMax(count);
	}
	
	private void showVideoDialog(List<SelectableItem> items) {
		
		final int count = items.size();
		
		progressDialog = new InputDialog(activity, new DeleteVideosCallback(this, items));
		progressDialog.showWithButtons(
				String.format(activity.getResources().getString(R.string.msg_progress_restore_label), count),
				activity.getResources().getString(2131886388));
		
		RoundCornerProgressBar progressBar = progressDialog.getProgressBar();
		this.progressBar = progressBar;
		progressBar.setMax(count);
	}
	
	private void showItemsDialog(List<LockVO> items, LockCategory category) {
		
		// Counts the files inside folders, so the label and the bar max reflect files rather than
		// selected entries.
		final int count = countItems(items);
		
		progressDialog = new InputDialog(activity, new DeleteItemsCallback(this, items, category));
		progressDialog.showWithButtons(
				String.format(activity.getResources().getString(R.string.msg_progress_restore_label), count),
				activity.getResources().getString(2131886388));
		
		RoundCornerProgressBar progressBar = progressDialog.getProgressBar();
		this.progressBar = progressBar;
		progressBar.setMax(count);
	}

	/** 사진 삭제를 시작하기 위해 진행 다이얼로그를 보여준다. */
	public void confirmDeleteImages(List<FileItem> items) {

		// A null selection shows the default confirmation message and stops.
		if (items == null) {
			DialogHelper.showSimple(activity,
					ResourceUtil.getString2(activity, R.string.dialog_title_confirm_restore_default),
					true,
					ResourceUtil.getString2(activity, R.string.cmmn_close),
					null);
			return;
		}

		// Folders are expanded before the checks, so a selection of only empty folders counts as
		// empty.
		List<FileItem> backups = filterImages(items);

		if (backups.size() == 0) {
			DialogHelper.showSimple(activity,
					ResourceUtil.getString2(activity,	R.string.dialog_title_confirm_restore_default),
					true,
					ResourceUtil.getString2(activity, R.string.cmmn_close),
					null);
		}
		else if (SelectionUtil.anyLocked(backups)) {
			// If any flattened file is locked, nothing is deleted and a message is shown in red
			// text.
			DialogHelper.showSimple(activity,
					ResourceUtil.getString2(activity, R.string.dialog_message_cannot_restore_titem),
					true,
					ResourceUtil.getString2(activity, R.string.cmmn_close),
					null)
					.setMessageTextColor(Color.rgb(189, 32, 49));
		}
		else {
			// Otherwise the progress dialog opens; deletion starts only when the user confirms it.
			showImageDialog(backups);
		}
	}
	
	/** 동영상 삭제를 시작하기 위해 진행 다이얼로그를 보여준다. */
	public void confirmDeleteVideos(List<SelectableItem> items) {

		if (items == null) {
			DialogHelper.showSimple(activity,
					ResourceUtil.getString2(activity, R.string.dialog_title_confirm_restore_default),
					true,
					ResourceUtil.getString2(activity, R.string.cmmn_close),
					null);
			return;
		}

		// Same checks for camera items, with anyLockedMedia as the lock test.
		List<SelectableItem> backups = filterVideos(items);

		if (backups.size() == 0) {
			DialogHelper.showSimple(activity,
					ResourceUtil.getString2(activity,	R.string.dialog_title_confirm_restore_default),
					true,
					ResourceUtil.getString2(activity, R.string.cmmn_close),
					null);
		}
		else if (SelectionUtil.anyLockedMedia(backups)) {
			DialogHelper.showSimple(activity,
					ResourceUtil.getString2(activity, R.string.dialog_message_cannot_restore_titem),
					true,
					ResourceUtil.getString2(activity, R.string.cmmn_close),
					null)
					.setMessageTextColor(Color.rgb(189, 32, 49));
		}
		else {
			showVideoDialog(backups);
		}
	}
	
	public void confirmDeleteItems(List<LockVO> items, LockCategory category) {

		if (items == null) {
			DialogHelper.showSimple(activity,
					ResourceUtil.getString2(activity, R.string.dialog_title_confirm_restore_default),
					true,
					ResourceUtil.getString2(activity, R.string.cmmn_close),
					null);
			return;
		}
		
		// Vault items are neither flattened nor lock-checked here; countItems and deleteItems
		// expand the folders later.
		int size = items.size();
		if (size == 0) {
			DialogHelper.showSimple(activity,
					ResourceUtil.getString2(activity,	R.string.dialog_title_confirm_restore_default),
					true,
					ResourceUtil.getString2(activity, R.string.cmmn_close),
					null);
		}
		else if (size > 0) {
			showItemsDialog(items, category);
		}
	}
	
}
