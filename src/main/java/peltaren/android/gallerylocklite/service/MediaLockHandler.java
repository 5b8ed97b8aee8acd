/*
 * Locks camera-roll images and videos. For each item it makes a locked copy and a thumbnail
 * through the file handler, then picks an existing lock folder or builds a new one. It writes the
 * folder and file records in one database transaction and adds them to the in-memory folder lists
 * held by AppDataManager. Only after that does it delete the original, its parent folder if that
 * is now empty, and the item's MediaStore entry. The list form of lock calls the single-item form
 * once per entry and reports each result to the listener.
 */
package peltaren.android.gallerylocklite.service;

import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.List;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.contents.media.CameraRollMediaStore.CameraRollMediaType;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class MediaLockHandler {
	
	public interface OnMediaLockListener {
		public abstract void completeLockMedia(CameraMediaInfo cameraMediaInfo, boolean isSuccess);
	}
	
	
	private Context context = null;
	
	/**
	 * A value of -1 means no folder was chosen, so the folder is looked up by the media's bucket
	 * display name; any other value picks that lock folder for every item of that media type.
	 */
	private int selectLockPhotoFolderNo = -1;
	private int selectLockVideoFolderNo = -1;
	
	private LockMediaFileHandler fileHandler = null;
	
	private String additionalSDCardPath = null;
	
	private OnMediaLockListener onMediaLockListener = null;
	
	
	public MediaLockHandler(Context context) throws Exception {
		this(context, -1, -1);
	}
	public MediaLockHandler(Context context, int selectLockPhotoFolderNo, int selectLockVideoFolderNo) throws Exception {
		this.context = context;
		this.selectLockPhotoFolderNo = selectLockPhotoFolderNo;
		this.selectLockVideoFolderNo = selectLockVideoFolderNo;
		
		// The path is read once, here, so it is fixed for the life of this handler.
		this.additionalSDCardPath = AppDataManager.getManager().getAdditionalSDCardPath();
		this.fileHandler = new LockMediaFileHandler();
	}
	
	
	public void lock(String password, List<CameraRollItem> mediaList) {
		boolean isSuccess;
		
		for (CameraRollItem itemInfo : mediaList) {
			// Every entry must be a CameraMediaInfo or the cast throws and stops the loop, so the
			// remaining entries get no callback.
			CameraMediaInfo cameraMediaInfo = (CameraMediaInfo)itemInfo;
			isSuccess = lock(password, cameraMediaInfo);
			if (onMediaLockListener != null) {
				onMediaLockListener.completeLockMedia(cameraMediaInfo, isSuccess);
			}
		}
	}
	
	public boolean lock(String password, CameraMediaInfo cameraMediaInfo) {
		LockFileVO lockFile = null;
		File fileLock = new File(cameraMediaInfo.getData());
		String[] cameraMediaPath = null;
		// This flag decides what an exception means: before the original is deleted the lock is
		// undone and false is returned, after it the lock stands.
		boolean isOriginalDeleted = false;
		
		if (!fileLock.exists()) {
			// 잠글 파일이 없는 경우
			return false;
		}
		
		try {
			// 1. 잠금 처리
			if (cameraMediaInfo.getMediaType() == CameraRollMediaType.IMAGE) {
				// 이미지인경우
				cameraMediaPath = fileHandler.lockImageMediaFile(context, cameraMediaInfo, password);
			} else if (cameraMediaInfo.getMediaType() == CameraRollMediaType.VIDEO) {
				// 비디오 경우
				cameraMediaPath = fileHandler.lockVideoMediaFile(context, cameraMediaInfo, password);
			}

			
			// 2. DB 처리
			boolean needInsertFolder = false;
			LockFolderVO folderVO = null;
			
			// 2.1 폴더 정보가 없으면 새로 추가
			if (cameraMediaInfo.getMediaType() == CameraRollMediaType.IMAGE) {
				// 이미지인경우
				if (selectLockPhotoFolderNo == -1) {
					// Images from the same gallery bucket, such as an album named "Camera", end up
					// in one lock folder of that name.
					folderVO = AppDataManager.getManager().getLockImageFolderByFolderName(cameraMediaInfo.getBucketDisplayName());
				} else {
					folderVO = AppDataManager.getManager().getLockImageFolder(selectLockPhotoFolderNo);
				}
			} else if (cameraMediaInfo.getMediaType() == CameraRollMediaType.VIDEO) {
				// 비디오 경우
				if (selectLockVideoFolderNo == -1) {
					folderVO = AppDataManager.getManager().getLockVideoFolderByFolderName(cameraMediaInfo.getBucketDisplayName());
				} else {
					folderVO = AppDataManager.getManager().getLockVideoFolder(selectLockVideoFolderNo);
				}
			}
			
			// Null means there is no folder by that name, or no folder with the chosen number. The
			// new folder takes its details from the media and gets its number only when it is
			// inserted below.
			if (folderVO == null) {
				folderVO = new LockFolderVO(cameraMediaInfo);
				needInsertFolder = true;
			}
			
			lockFile = new LockFileVO(cameraMediaInfo);
			// The lock call returns the locked file path at index 0 and its thumbnail path at
			// index 1.
			lockFile.setPath(cameraMediaPath[0]);
			lockFile.setThumPath(cameraMediaPath[1]);
			// 2.2 추가 SD카드에 위치한 정보이면 확장 SD카드 저장 파일로 설정
			if (StringUtil.isNotEmpty(additionalSDCardPath) && lockFile.getPath().startsWith(additionalSDCardPath)) {
				// A locked path starting with the additional SD card prefix is flagged, for
				// example a prefix "/ext" and a path "/ext/a/b" gives true. An empty prefix always
				// gives false.
				lockFile.setAdditionalSDCard(true);
			} else {
				lockFile.setAdditionalSDCard(false);
			}
			
			// The database is written before the original is deleted. If this call throws, the
			// original is still in place and the catch removes only the locked copy.
			insertLockMediaInfo(needInsertFolder, folderVO, lockFile);
			
			// This runs after the insert, so the file added to the in-memory folder already
			// carries its row number.
			folderVO.addMediaFile(lockFile);
			if (needInsertFolder) {
				if (cameraMediaInfo.getMediaType() == CameraRollMediaType.IMAGE) {
				AppDataManager.getManager().addLockImageFolder(folderVO);
				} else if (cameraMediaInfo.getMediaType() == CameraRollMediaType.VIDEO) {
				AppDataManager.getManager().addLockVideoFolder(folderVO);
				}
			}
			
			// 3. 비잠금 처리 대상 목록 삭제
			// 3.1 파일삭제
			fileLock.delete();
			// From here on, a failure in folder cleanup, list removal or the MediaStore delete
			// still makes lock return true.
			isOriginalDeleted = true;
			
			// 3.2 파일 삭제 후 폴더에 아무것도 없으면 폴더도 삭제
			File lastParentFile = fileLock.getParentFile();
			// listFiles() returns null for a path that is not a readable directory; such a
			// directory is left in place.
			File[] lastParentChildren = lastParentFile.listFiles();
			// The parent is removed only when it exists and lists zero entries.
			if(lastParentFile.exists() && lastParentChildren != null && lastParentChildren.length == 0) {
				lastParentFile.delete();
			}
			
			// 4. 사진/비디오 목록 관리 객체에서 제거
			AppDataManager.getManager().removeCameraMedia(cameraMediaInfo);
			
			// 5. MediaStore삭제
			if (cameraMediaInfo.getMediaType() == CameraRollMediaType.IMAGE) {
				// 이미지인경우
				CameraRollMediaStore.deleteImage(context, cameraMediaInfo.getId());
			} else if (cameraMediaInfo.getMediaType() == CameraRollMediaType.VIDEO) {
				// 비디오 경우
				CameraRollMediaStore.deleteVideo(context, cameraMediaInfo.getId());
			}
			
		} catch (Exception e) {
			if (isOriginalDeleted) {
				// The original is gone, so the locked copy and its record are kept
				return true;
			}
			// 예외가 발생하면 잠금 처리한 파일 삭제
			if (lockFile != null) {
				// 비디오인 경우
				if (lockFile.getType() == AppConstants.VIDEO_TYPE) {
					// For videos an unlock is tried first, and its errors are ignored so that the
					// delete below still runs.
					try {
						fileHandler.unlockVideoMediaFile(lockFile, null);
					} catch (Exception e2) {}
				}
				
				// lockFile is set only after the lock call and folder lookup succeed. If those
				// steps throw, it is still null and there is nothing to remove.
				fileHandler.deleteLockMediaFile(lockFile);
			}
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Opens the database with open(true) and inserts the new folder, if one is needed, and then
	 * the file, inside one transaction. Each new row is read back, the folder by type and name and
	 * the file by folder number and path, to learn its number. Any exception skips
	 * setTransactionSuccessful, so the finally block rolls back both inserts.
	 */
	private void insertLockMediaInfo(boolean needInsertFolder, LockFolderVO folderVO, LockFileVO lockFile) throws Exception {
		DBAdapter dbAdapter = new DBAdapter(context);
		
		LockFolderDAO folderDAO;
		LockFileDAO fileDAO;
		
		try {
			
			dbAdapter.open(true);
			dbAdapter.beginTransaction();
			
			fileDAO = new LockFileDAO(dbAdapter.getDB());
			
			// 폴더 정보를 추가해야 하는 경우
			if (needInsertFolder) {
				folderDAO = new LockFolderDAO(dbAdapter.getDB());
				folderVO.setRegDt(new Date());
				folderDAO.insertMediaFold(folderVO);
				
				// 방금 추가한 폴더 번호 설정
				folderVO.setNo(folderDAO.selectMediaFoldByName(folderVO.getType(), folderVO.getFoldName()).getNo());
			}
			
			// 잠그려는 미디어 정보 DB에 등록
			lockFile.setFoldNo(folderVO.getNo());
			lockFile.setRegDt(new Date());
			fileDAO.insertMediaFile(lockFile);
			
			// 방금 등록한 정보 다시 조회
			LockFileVO addedImgInfo = fileDAO.selectMediaFile(folderVO.getNo(), lockFile.getPath());
			// If the read-back finds nothing, lockFile keeps whatever number it had before.
			if (addedImgInfo != null) {
				// 잠겨진 파일 리스트에 추가한 정보 설정
				lockFile.setNo(addedImgInfo.getNo());
			}
			
			dbAdapter.setTransactionSuccessful();
			
		} finally {
			dbAdapter.endTransaction();
			dbAdapter.close();
		}
	}
	
	
	/**
	 * Set the listener before the list form of lock runs. Callbacks come on the thread that calls
	 * lock.
	 */
	public void setOnMediaLockListener(OnMediaLockListener onMediaLockListener) {
		this.onMediaLockListener = onMediaLockListener;
	}

}
