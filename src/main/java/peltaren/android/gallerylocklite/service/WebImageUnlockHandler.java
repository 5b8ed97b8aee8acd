/*
 * Unlocks hidden image and video files one by one and keeps the database, the in-memory lists and
 * the media store in step. For each file, unlock(LockFileVO) restores it through
 * LockMediaFileHandler. It then removes its row, and its folder row once that folder is empty, in
 * one transaction, deletes the locked copy, drops it from AppDataManager and asks the media
 * scanner to index the restored path. A missing file or any exception sends the file to
 * processErrorFile, which puts it back into its cached folder. The list overload reports each
 * outcome to an optional listener.
 */
package peltaren.android.gallerylocklite.service;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.List;

import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class WebImageUnlockHandler {
	private Context context = null;
	private LockMediaFileHandler fileHandler = null;
	private OnMediaUnlockListener onMediaUnlockListener = null;
	
	/**
	 * Constructor
	 * @param context
	 */
	public WebImageUnlockHandler(Context context) throws Exception {
		super();
		this.context = context;
		fileHandler = new LockMediaFileHandler();
	}
	
	/**
	 * Web image unlock handler
	 * @param webImageLockFileList
	 */
	public void unlock(List<LockFileVO> webImageLockFileList) {
		for(LockFileVO lockFileVO : webImageLockFileList) {
			boolean result = false;
			// A null or empty returned path counts as failure, so a type other than 1 or 2, a
			// missing file or a caught exception all report false to the listener.
			if(StringUtil.isNotEmpty(unlock(lockFileVO))) {
				result = true;
			}
			
			if(onMediaUnlockListener != null)
				onMediaUnlockListener.completeUnlockMedia(lockFileVO, result);
		}
	}
	
	
	/**
	 * Unlock Web image
	 * @param lockFileVO
	 * @return unlocked file path, or null if not unlocked
	 */
	public String unlock(LockFileVO lockFileVO) {
		File file = new File(lockFileVO.getPath());
		String unlockFilePath = null;
		
		if(file.exists()) {
			try {
				// type 1: image, type 2: video
				switch (lockFileVO.getType()) {
					case 1:
						unlockFilePath = fileHandler.unlockImageMediaFile(lockFileVO, null);
						break;
					case 2:
						unlockFilePath = fileHandler.unlockVideoMediaFile(lockFileVO, null);
						break;
				}
				
				// Runs only after the restore call has returned; if the database step throws, the
				// locked copy is not deleted and the catch below handles the file as an error.
				deleteLockMediaFile(lockFileVO);
				
				switch (lockFileVO.getType()) {
					case 1:
						AppDataManager.getManager().removeLockImage(lockFileVO);
						break;
					case 2:
						AppDataManager.getManager().removeLockVideo(lockFileVO);
						break;
				}
				
				// update media scanner data
				if(StringUtil.isNotEmpty(unlockFilePath))
					MediaScannerConnection.scanFile(context, new String[] { unlockFilePath }, null, null);

			} catch (Exception e) {
				processErrorFile(lockFileVO);
			}
		}
		else {
			processErrorFile(lockFileVO);
		}
		
		return unlockFilePath;
	}
	
	/**
	 * delete lock media file
	 * @param lockFileVO
	 */
	private void deleteLockMediaFile(LockFileVO lockFileVO) throws Exception{
		DBAdapter db = new DBAdapter(context);
		try {
			db.open(true);
			db.beginTransaction();
			LockFileDAO mediaDAO = new LockFileDAO(db.getDB());
			mediaDAO.deleteMediaFile(lockFileVO.getNo());

			// delete lock folder if empty lock folder
			if(mediaDAO.selectMediaFileCountInFold(lockFileVO.getFoldNo()) == 0) {
				LockFolderDAO foldDAO = new LockFolderDAO(db.getDB());
				foldDAO.deleteMediaFold(lockFileVO.getFoldNo());
			}
			
			db.setTransactionSuccessful();
		}
		finally {
			// Runs on both paths; when an exception skipped setTransactionSuccessful the
			// transaction ends unmarked and the exception still propagates to unlock().
			db.endTransaction();
			db.close();
		}
		
		// delete lock media file
		fileHandler.deleteLockMediaFile(lockFileVO);
	}

	/**
	 * process error file (ex: not exist file, unlock error)
	 * @param lockFileVO
	 */
	private void processErrorFile(LockFileVO lockFileVO){
		// Looks the folder up in the type's cache first, falls back to a database query, caches a
		// folder found there, and then re-adds the file to it; for a type other than 1 or 2 the
		// cache is skipped and the loaded folder is not cached.
		LockFolderVO foldVO = null;
		
		// get folder info from cache
		switch (lockFileVO.getType()) {
			case 1:
				foldVO = AppDataManager.getManager().getLockImageFolder(lockFileVO.getFoldNo());
				break;
			case 2:
				foldVO = AppDataManager.getManager().getLockVideoFolder(lockFileVO.getFoldNo());
				break;
		}
		
		if(foldVO == null) {
			DBAdapter db = new DBAdapter(context);
			
			try {
				db.open(false);
				LockFolderDAO foldDAO = new LockFolderDAO(db.getDB());
				foldVO = foldDAO.selectMediaFoldByNo(lockFileVO.getFoldNo());
			}
			finally {
				db.close();
			}
			
			if(foldVO != null) {
				switch (lockFileVO.getType()) {
					case 1:
						AppDataManager.getManager().addLockImageFolder(foldVO);
						break;
					case 2:
						AppDataManager.getManager().addLockVideoFolder(foldVO);
						break;
				}
			}
		}
		
		if(foldVO != null)
			foldVO.addMediaFile(lockFileVO);
	}
	
	/**
	 * set onMediaUnlockListener 
	 * @param onMediaUnlockListener
	 */
	public void setOnMediaUnlockListener(OnMediaUnlockListener onMediaUnlockListener) {
		this.onMediaUnlockListener = onMediaUnlockListener;
	}

	public interface OnMediaUnlockListener{
		public void completeUnlockMedia(LockFileVO lockFileVO, boolean unlockSuccess);
	}
}
