/*
 * Runs two batch jobs behind a progress dialog: moving selected photos and videos into another
 * album on storage, and reassigning locked files to another locked folder in the database. A
 * public picker method builds a folder list and keeps the spinner choice in selectedIndex. On
 * Choose it calls a start method that creates taskDialog with a listener, and that listener's
 * onStart starts a worker thread running moveFilesToFolder or lockFiles. The worker reports
 * through ProgressHandler, which copies processedCount into progressBar and, on completion,
 * dismisses taskDialog and calls the SelectionListener. taskDialog, progressBar and processedCount
 * are shared between the UI thread and the worker.
 */
package app.lock.ui;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ads.LockDataManager;
import app.camera.media.CameraFolderInfo;
import app.camera.media.CameraPhotoInfo;
import app.camera.media.MediaQuery;
import app.camera.media.MediaQuery.MediaType;
import app.camera.media.SelectableItem;
import app.model.LockCategory;
import app.res.ResourceUtil;
import app.util.FileUtils;
import app.util.StringUtil;
import database.DbSession;
import dao.FileDao;
import dialog.ChoiceDialog;
import dialog.DialogHelper;
import dialog.InputDialog;
import listener.SelectionListener;
import helper.DialogUtils;

import peltaren.android.common.widget.spinner.MaterialSpinner;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;

public class MediaLockController{
	
	private Activity activity = null;
	/**
	 * Default access lets LockRunnable and MoveRunnable mark it running and dismiss it from the
	 * worker thread; each start method replaces it.
	 */
	InputDialog taskDialog;
	/**
	 * Taken from taskDialog by the start methods, which set its max to the item count; it is read
	 * only by ProgressHandler.
	 */
	private RoundCornerProgressBar progressBar = null;

	/**
	 * Spinner position shared by both pickers; it is reset to 0 when a picker opens and is read by
	 * that picker's Choose handler as an index into its id or number array.
	 */
	private int selectedIndex = -1;
	/**
	 * Incremented by the worker in moveFilesToFolder, once per photo item handled, and shown by
	 * MSG_INCREMENT_PROGRESS.
	 */
	private int processedCount = 0;
	
	private SelectionListener callback = null;
	/**
	 * Built with Handler's no-argument constructor, so it is bound to the Looper of the thread
	 * that constructs the controller; worker messages are handled on that thread.
	 */
	private ProgressHandler handler = new ProgressHandler(this);
	
	public MediaLockController(Activity activity, SelectionListener callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	/**
	 * Runs on the worker thread. Looks up the target album by bucket id, settles on one directory,
	 * then for each CameraPhotoInfo moves the file there, updates the album model and MediaStore,
	 * and posts a progress tick; other items are skipped with no tick. MSG_NOTIFY_TASK_COMPLETED
	 * is posted at the end even when no album is found, and the result is 0.
	 */
	final int moveFilesToFolder(List<SelectableItem> items, String targetBucketId) {
		CameraFolderInfo targetFolder = LockDataManager.getInstance().getAlbum(targetBucketId);
		if(null != targetFolder){
			String targetPath = null;
			// Prefers the directory of the album's first file, if that file still exists, so moved
			// files join the folder the album already uses.
			if(targetFolder.getMediaCount() > 0){
				CameraPhotoInfo instance = targetFolder.getItem(0);
				File file = new File(instance.getData());
				if(file.exists()){
					targetPath = file.getParentFile().getAbsolutePath();
				}
			}
			
			// Fallback when the album is empty or its first file is gone: root/Pictures/display
			// name. For example, a primary-storage album named Trips gives <external
			// storage>/Pictures/Trips, and albums on additional storage use the SD card root
			// instead.
			if(StringUtil.isEmpty(targetPath)){
				if(targetFolder.isAdditionalSdcard()){
					targetPath = String.format("%s/%s/%s", LockDataManager.getInstance().getSdCardRoot(),
							Environment.DIRECTORY_PICTURES, targetFolder.getBucketDisplayName());
				}
				else{
					targetPath = String.format("%s/%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
							Environment.DIRECTORY_PICTURES, targetFolder.getBucketDisplayName());
				}
			}
				
			for (SelectableItem item:items) {
				if(item instanceof CameraPhotoInfo){
					CameraPhotoInfo mediaInfo = (CameraPhotoInfo)item;
					File sourceFile = new File(mediaInfo.getData());
					
					File sourceDir = sourceFile.getParentFile();
					// The file keeps its own name: .../Camera/a.jpg moved to .../Pictures/Trips
					// becomes .../Pictures/Trips/a.jpg.
					String newPath = targetPath + FileUtils.fileSeparator + sourceFile.getName();
					
					File newDir = new File(targetPath);
					// Created on demand, since the fallback path may not exist yet.
					if(!newDir.exists()){
						newDir.mkdirs();
					}
					
				    try{
				    	File newFile = new File(newPath);
				    	if(FileUtils.moveFile(sourceFile, newFile)){
				    		// The item's path and album membership change only after moveFile
				    		// reports success, so a failed move leaves them at the old location.
				    		mediaInfo.setData(newPath);
				    		LockDataManager.getInstance().moveAlbumItem(mediaInfo, targetFolder);
							
				    		// Removes the source directory only when it is left empty, for example
				    		// after its last photo was moved out.
				    		if(sourceDir.exists() && sourceDir.listFiles().length == 0){
				    			sourceDir.delete();
				    		}
				    		
				    		// Drops the old MediaStore row by id; the scan below registers the
				    		// file at its new path.
				    		if(mediaInfo.getMediaType() == MediaType.IMAGE){
				    			MediaQuery.deleteImage(activity, mediaInfo.getId());
				    		}
				    		else if(mediaInfo.getMediaType() == MediaType.VIDEO){
				    			MediaQuery.deleteVideo(activity, mediaInfo.getId());
				    		}
				    		
				    		MediaScannerConnection.scanFile(activity, new String[]{newPath}, null, null);
				    	}
			    	}
		    		catch(Exception ex){
		    		}
				    // Counted for each photo item whether or not its move succeeded, so the bar
				    // advances once per attempt.
				    processedCount++;
					handler.sendEmptyMessage(MSG_INCREMENT_PROGRESS);
				}
			}//for
		}
		
		// Albums are re-sorted once after the batch rather than once per item.
		LockDataManager.getInstance().sortAlbums();
		handler.sendEmptyMessage(MSG_NOTIFY_TASK_COMPLETED);
		return 0;
	}
	
	/**
	 * Runs on the worker thread. Resolves the target folder from the category and index, then for
	 * each LockFileVO it writes the new folder number in its own transaction, removes the file
	 * from the category's list and adds it to the target folder; other LockVO types are skipped.
	 * The category's folders are re-sorted at the end, and MSG_NOTIFY_TASK_COMPLETED is posted
	 * even if no folder was found. Returns 0.
	 */
	final int lockFiles(List<LockVO> items, int targetFolderIndex, LockCategory category) {
		LockFolderVO targetFolder = null;
		// Each category maps to one group of LockDataManager folders; the same mapping is repeated
		// for removal, sorting and in showLockFolderPicker, so all four switches must change
		// together.
		switch (category) {
			case LOCK_IMAGE: {
				targetFolder = LockDataManager.getInstance().getAudioFolder(targetFolderIndex);
				break;
			}
			case LOCK_VIDEO: {
				targetFolder = LockDataManager.getInstance().getCameraFolder(targetFolderIndex);
				break;
			}
			case LOCK_WEB_IMAGE: {
				targetFolder = LockDataManager.getInstance().getLockedFolder(targetFolderIndex);
				break;
			}
			case LOCK_AUDIO: {
				targetFolder = LockDataManager.getInstance().getCustomFolder(targetFolderIndex);
				break;
			}
			default: {
				break;
			}
		}
		
		if(null != targetFolder){
			for (LockVO item:items){
				if(item instanceof LockFileVO){
					LockFileVO file = (LockFileVO)item;
					// One session and transaction per file, so a failure on one file does not
					// touch files handled before it.
					DbSession dbSession = new DbSession(activity);
					try {
						dbSession.open(true);
						dbSession.beginTransaction();

					    new FileDao(dbSession.getDatabase()).updateFolderNo(file.getNo(), targetFolder.getNo());
					    switch (category) {
					    	case LOCK_IMAGE: {
					    		LockDataManager.getInstance().removeAudioFile(file);
					    		break;
					    	}
							case LOCK_VIDEO: {
								LockDataManager.getInstance().removeCameraFile(file);
								break;
							}
							case LOCK_WEB_IMAGE: {
								LockDataManager.getInstance().removeLockedFile(file);
								break;
							}
							case LOCK_AUDIO: {
								LockDataManager.getInstance().removeCustomFile(file);
								break;
							}
							default: {
								break;
							}
					    }
						
					    // Reached only after updateFolderNo and the list removal return without
					    // throwing; setTransactionSuccessful is called last.
					    file.setFoldNo(targetFolder.getNo());
					    targetFolder.addMediaFile(file);
					    dbSession.setTransactionSuccessful();
					}
					catch (Exception ex) {
					}
					finally {
						try {
							// Runs in finally for every file; its own failures are caught so the
							// loop goes on to the next file.
							dbSession.endTransaction();
							dbSession.close();
						}
						catch (Exception ex) {
						}
					}
				}
			}//for
			
	    	// Re-sorts only the folders of the category being changed, once per batch.
	    	switch (category) {
		    	case LOCK_IMAGE: {
		    		LockDataManager.getInstance().sortFoldersByType(1);
		    		break;
		    	}
				case LOCK_VIDEO: {
					LockDataManager.getInstance().sortFoldersByType(2);
					break;
				}
				case LOCK_WEB_IMAGE: {
					LockDataManager.getInstance().sortFoldersByType(3);
					break;
				}
				case LOCK_AUDIO: {
					LockDataManager.getInstance().sortFoldersByType(4);
					break;
				}
				default: {
					break;
				}
	    	}
		}
	    
		handler.sendEmptyMessage(MSG_NOTIFY_TASK_COMPLETED);
		return 0;
	}
	
	/**
	 * Prepares a move: it creates taskDialog with a MoveProgressListener holding the items and
	 * bucket id, shows a message formatted with the item count (3 for three items), and sets the
	 * bar's max to that count. The work starts only when the dialog calls the listener's onStart.
	 */
	private void startMoveTask(List<SelectableItem> items, String targetFolderId) {
		int count = items.size();
		taskDialog = new InputDialog(activity, new MoveProgressListener(this,items,targetFolderId));
		taskDialog.showProgress(String.format(activity.getString(R.string.message_task_progress), count), activity.getResources().getString(2131886393));
		progressBar = taskDialog.getProgressBar();
		progressBar.setMax(count);
	}
	
	/**
	 * Same steps as startMoveTask, but with a LockProgressListener, whose onStart runs lockFiles.
	 */
	private void startLockTask(List<LockVO> items, int targetFolderIndex, LockCategory category) {
		int count = items.size();
		taskDialog = new InputDialog(activity, new LockProgressListener(this,items,targetFolderIndex,category));
		taskDialog.showProgress(String.format(activity.getString(R.string.message_task_progress), count), activity.getResources().getString(2131886393));
		progressBar = taskDialog.getProgressBar();
		progressBar.setMax(count);
	}
	
	//External interface//////////////////////////////////////////////////////////////////////
	public void showMoveFolderPicker(final List<SelectableItem> items, final String excludeId) {
		// Entry point for moving. A null or empty list shows select_empty. Otherwise it lists
		// qualifying albums as "name (count)" and, on Choose, starts the move with the bucket id
		// at selectedIndex.
		if (items != null && items.size() != 0) {
			// Any invalid item rejects the whole selection, with a red message.
			if(ListUtils.hasInvalidItems(items)){
				DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, R.string.filter_choice_empty),
						false, ResourceUtil.getString2(activity, R.string.ok), null).setColor(Color.rgb(189, 32, 49));
			}
			else{
				final List<CameraFolderInfo> folderList = LockDataManager.getInstance().getAlbums();
				final List<String> folderNames = new ArrayList<String>();
				final List<String> folderIds = new ArrayList<String>();
				
				int size = folderList.size();
				for (int i=0; i<size; i++) {
					CameraFolderInfo item = folderList.get(i);
					// Only image albums on primary storage, other than the excluded one, are
					// offered; excludeId is called with equals, so it must not be null.
					if(!item.isAdditionalSdcard()
							&& item.getMediaType() == MediaType.IMAGE
							&& !excludeId.equals(item.getBucketId())){
						folderNames.add(String.format("%s (%d)", item.getBucketDisplayName(), item.getMediaCount()));
						folderIds.add(item.getBucketId());
					}
				}
	
				final String[] values = folderNames.toArray(new String[folderNames.size()]);
				final String[] folderIdArray = folderIds.toArray(new String[folderIds.size()]);
				
				// Starts at 0 to match the spinner's initial selection: with two listed albums,
				// choosing without touching the spinner targets the first.
				selectedIndex = 0;
				ChoiceDialog dialog = ChoiceDialog.showDialog(activity, R.drawable.bg_trans, "Select Folder", null, true,
						ResourceUtil.getString2(activity, R.string.choose), new ChoiceDialog.ChoiceClickListener() {
							@Override
							public void onClick(View v) {
								// The bounds check also covers an empty list: with no albums,
								// folderIdArray has length 0 and Choose does nothing.
								if (selectedIndex > -1 && selectedIndex < folderIdArray.length) {
									startMoveTask(items, folderIdArray[selectedIndex]);
								}
							}
						}, ResourceUtil.getString2(activity, R.string.cancel), null);
				
				dialog.setItems(values);
				dialog.setSelection(selectedIndex);
				dialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener(){
					@Override
					public void onItemSelected(MaterialSpinner view, int position, long index, Object item) {
						selectedIndex = position;
					}
				});
			}
		}
		else {
			DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, R.string.select_empty),
					true, ResourceUtil.getString2(activity, R.string.ok), null);
		}
	}
	
	/**
	 * Lock counterpart of showMoveFolderPicker: it takes the folder group for the category, leaves
	 * out the folder numbered excludeFolderNo, and on Choose passes the chosen entry of
	 * folderNoArray to startLockTask with the same category.
	 */
	public void showLockFolderPicker(final List<LockVO> items, int excludeFolderNo, final LockCategory category) {
		if (items != null && items.size() != 0) {			
			List<LockFolderVO> folderList = null;
	    	switch (category) {
		    	case LOCK_IMAGE: {
		    		folderList = LockDataManager.getInstance().getAudioFolders();
		    		break;
		    	}
				case LOCK_VIDEO: {
					folderList = LockDataManager.getInstance().getCameraFolders();
					break;
				}
				case LOCK_WEB_IMAGE: {
					folderList = LockDataManager.getInstance().getLockedFolders();
					break;
				}
				case LOCK_AUDIO: {
					folderList = LockDataManager.getInstance().getCustomFolders();
					break;
				}
				default: {
					break;
				}
	    	}
	    	
			final List<String> folderNames = new ArrayList<String>();
			final List<Integer> folderNos = new ArrayList<Integer>();
				
			int size = folderList.size();
			for (int i=0; i<size; i++) {
				LockFolderVO item = folderList.get(i);
				if(excludeFolderNo != item.getNo()){
					folderNames.add(String.format("%s (%d)", item.getFoldName(), item.getMediaFileCount()));
					folderNos.add(item.getNo());
				}
			}
	
			final String[] folderNameArray = folderNames.toArray(new String[folderNames.size()]);
			final Integer[] folderNoArray = folderNos.toArray(new Integer[folderNos.size()]);
			
			selectedIndex = 0;
			ChoiceDialog dialog = ChoiceDialog.showDialog(activity, R.drawable.bg_trans, "Select Folder", null, true,
					ResourceUtil.getString2(activity, R.string.choose), new ChoiceDialog.ChoiceClickListener() {
						@Override
						public void onClick(View v) {
							// Same bounds check as the move picker; if every folder was excluded,
							// the array is empty and Choose does nothing.
							if (selectedIndex > -1 && selectedIndex < folderNoArray.length) {
								startLockTask(items, folderNoArray[selectedIndex], category);
							}
						}
					}, ResourceUtil.getString2(activity, R.string.cancel), null);
			
			dialog.setItems(folderNameArray);
			dialog.setSelection(selectedIndex);
			dialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener(){
				@Override
				public void onItemSelected(MaterialSpinner view, int position, long index, Object item) {
					selectedIndex = position;
				}
			});
		}
		else {
			DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, R.string.select_empty),
					true, ResourceUtil.getString2(activity, R.string.ok), null);
		}
	}
	
	//Kind of internal feature constants//////////////////////////////////////
	private static final int MSG_NOTIFY_TASK_COMPLETED = 2131362148;
	private static final int MSG_INCREMENT_PROGRESS = 2131362168;
	private static final int MSG_NOTIFY_LOCK_COMPLETED = 2131362156;
	
	/**
	 * Handles worker messages on the controller's Looper thread. The controller is held weakly, so
	 * messages that arrive after it has been collected are dropped.
	 */
	static class ProgressHandler extends Handler{
		WeakReference<MediaLockController> ownerRef = null;
		ProgressHandler(MediaLockController owner){
			ownerRef = new WeakReference<MediaLockController>(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MediaLockController instance = ownerRef.get();
			if(null != instance){
				switch (msg.what) {
					// Sets the bar to processedCount instead of adding one, so several ticks
					// handled together still show the right total.
					case MSG_INCREMENT_PROGRESS: {
						if(null != instance.progressBar){
							instance.progressBar.setProgress(instance.processedCount);
						}
						break;
					}
					// Either completion code closes the dialog and notifies the listener once per
					// message.
					case MSG_NOTIFY_TASK_COMPLETED:
					case MSG_NOTIFY_LOCK_COMPLETED:{
						if(null != instance.taskDialog){
							DialogUtils.dismiss(instance.taskDialog, true);
						}
						
						if (null != instance.callback) {
							instance.callback.onCompleted();
						}
						break;
					}
				}
			}
		}
	}
}
