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

/**
 * Restores locked files to normal storage, deletes their lock records and locked copies, and asks
 * the media scanner to index the restored file.
 */
public class MediaUnlockHandler {
	
	public interface OnMediaUnlockListener {
		public abstract void completeUnlockMedia(LockFileVO lockFile, boolean isSuccess);
	}
	
	
	private Context context = null;
	
	private LockMediaFileHandler fileHandler = null;
	
	private OnMediaUnlockListener onMediaUnlockListener = null;
	
	
	public MediaUnlockHandler(Context context) throws Exception {
		this.context = context;
		
		this.fileHandler = new LockMediaFileHandler();
	}
	
	
	/**
	 * Success means a non-empty restored path. On failure the listener still fires once per file.
	 */
	public void unlock(List<LockFileVO> mediaList, final String password) {
		String unlockedPath;
		boolean isSuccess;
		
		for (LockFileVO lockFile : mediaList) {
			unlockedPath = unlock(lockFile, password);
			isSuccess = StringUtil.isNotEmpty(unlockedPath);
			if (onMediaUnlockListener != null) {
				onMediaUnlockListener.completeUnlockMedia(lockFile, isSuccess);
			}
		}
	}
	
	/**
	 * Returns the restored path, or null on failure. Type codes: 1 image, 2 video, 3 web image, 4
	 * audio.
	 */
	public String unlock(LockFileVO lockFile, final String password) {
		File lockedFile = new File(lockFile.getPath());
		
		if (!lockedFile.exists()) {
			// 잠겨진 파일이 없는 경우 처리
			processErrorFile(lockFile);
			return null;
		}
		
		String unlockedPath = null;
		
		try {
			// 1. 비잠금 처리
			switch (lockFile.getType()) {
			case 1:
				// 이미지인경우
				unlockedPath = fileHandler.unlockImageMediaFile(lockFile, password);
				break;
			case 2:
				// 비디오경우
				unlockedPath = fileHandler.unlockVideoMediaFile(lockFile, password);
				break;
			case 3:
				// 웹이미지인경우
				unlockedPath = fileHandler.unlockImageMediaFile(lockFile, password);
				break;
			case 4:
				// 음원인경우
				unlockedPath = fileHandler.unlockAudioMediaFile(lockFile, password);
				break;
				
			// An unknown type yields no restored file, so the lock record and locked copy are
			// kept.
			default:
				unlockedPath = null;
				break;
			}
			
			if (!StringUtil.isNotEmpty(unlockedPath)) {
				processErrorFile(lockFile);
				return null;
			}
			
			// 2. 비잠금 처리 대상 목록 삭제
			deleteLockMediaFile(lockFile);
			
			// 3. 잠금 정보 목록 관리 객체에서 제거
			switch (lockFile.getType()) {
			case 1:
				// 이미지인경우
				AppDataManager.getManager().removeLockImage(lockFile);
				break;
			case 2:
				// 비디오경우
				AppDataManager.getManager().removeLockVideo(lockFile);
				break;
			case 3:
				// 웹이미지인경우
				AppDataManager.getManager().removeLockWebImage(lockFile);
				break;
			case 4:
				// 음원인경우
				AppDataManager.getManager().removeLockAudio(lockFile);
				break;
			}
			
			// The scan is skipped when nothing was restored.
			if (StringUtil.isNotEmpty(unlockedPath)) {
				// 4. 갤러리 스캔
				MediaScannerConnection.scanFile(context, new String[] { unlockedPath }, null, null);
			}
			
		} catch (Exception e) {
			// 예외 발생 시 처리
			processErrorFile(lockFile);
		}
		
		return unlockedPath;
	}
	
	
	/**
	 * Deletes the file row and, once its folder is empty, the folder row, in one transaction. The
	 * locked file is deleted only after the commit.
	 */
	private void deleteLockMediaFile(LockFileVO lockFile) throws Exception {
		DBAdapter dbAdapter = new DBAdapter(context);
		
		LockFolderDAO folderDAO;
		LockFileDAO fileDAO;
		
		try {
			
			dbAdapter.open(true);
			dbAdapter.beginTransaction();
			
			fileDAO = new LockFileDAO(dbAdapter.getDB());
			
			// 1. 잠금 관리 정보 삭제
			fileDAO.deleteMediaFile(lockFile.getNo());
			
			// 폴더에 남아있는 파일 수 조회
			long remainCnt = fileDAO.selectMediaFileCountInFold(lockFile.getFoldNo());
			// 2. 폴더에 남아있는 잠금 파일이 없으면 잠금 폴더 삭제
			if (remainCnt == 0) {
				folderDAO = new LockFolderDAO(dbAdapter.getDB());
				folderDAO.deleteMediaFold(lockFile.getFoldNo());
			}
			
			dbAdapter.setTransactionSuccessful();
			
		} finally {
			dbAdapter.endTransaction();
			dbAdapter.close();
		}
		
		// 3. 잠금 파일 삭제
		fileHandler.deleteLockMediaFile(lockFile);
	}
	
	
	/**
	 * Puts the file back into its in-memory folder after a failure, so the list shown still
	 * matches the lock database.
	 */
	private void processErrorFile(LockFileVO lockFile) {
		// 메모리에 관리하던 값을 현재 것과 동일하게 유지하기위한 처리 로직
		
		LockFolderVO lockFolder = null;
		switch (lockFile.getType()) {
		case 1:
			// 이미지인경우
			lockFolder = AppDataManager.getManager().getLockImageFolder(lockFile.getFoldNo());
			break;
		case 2:
			// 비디오경우
			lockFolder = AppDataManager.getManager().getLockVideoFolder(lockFile.getFoldNo());
			break;
		case 3:
			// 웹이미지인경우
			lockFolder = AppDataManager.getManager().getLockWebImageFolder(lockFile.getFoldNo());
			break;
		case 4:
			// 음원인경우
			lockFolder = AppDataManager.getManager().getLockAudioFolder(lockFile.getFoldNo());
			break;
			
		default:
			break;
		}
		
		// 폴더 정보가 없는 경우는 DB에서 가져옴
		if (lockFolder == null) {
			DBAdapter dbAdapter = new DBAdapter(context);
			
			try {
				dbAdapter.open(false);
				
				LockFolderDAO folderDAO = new LockFolderDAO(dbAdapter.getDB());
				lockFolder = folderDAO.selectMediaFoldByNo(lockFile.getFoldNo());
				
			} finally {
				dbAdapter.close();
			}
			
			// DB에는 있는데 메모리에 없는 경우 메모리에 추가
			if (lockFolder != null) {
				switch (lockFile.getType()) {
				case 1:
					// 이미지인경우
					AppDataManager.getManager().addLockImageFolder(lockFolder);
					break;
				case 2:
					// 비디오경우
					AppDataManager.getManager().addLockVideoFolder(lockFolder);
					break;
				case 3:
					// 웹이미지인경우
					AppDataManager.getManager().addLockWebImageFolder(lockFolder);
					break;
				case 4:
					// 음원인경우
					AppDataManager.getManager().addLockAudioFolder(lockFolder);
					break;
				}
			}
		}
		
		// 폴더 정보가 있는 경우에만 처리
		if (lockFolder != null) {
			lockFolder.addMediaFile(lockFile);
		}
	}
	
	
	public void setOnMediaUnlockListener(OnMediaUnlockListener onMediaUnlockListener) {
		this.onMediaUnlockListener = onMediaUnlockListener;
	}

}
