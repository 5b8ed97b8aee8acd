/*
 * Downloads an image from a URL, locks the downloaded file and files it under a lock folder named
 * after the URL's domain, or under a chosen folder. Folder and file records go into the database
 * in one transaction before the in-memory web-image folder list is updated. Only after that are
 * the downloaded file and its parent folder, if empty, deleted. The list form calls the
 * single-item form for each entry and reports the entry's URL and result to the listener.
 */
package peltaren.android.gallerylocklite.service;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Date;
import java.util.List;

import peltaren.android.common.util.StringUtil;
import peltaren.android.common.util.UrlUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.data.WebImageDownloadHandler;
import peltaren.android.gallerylocklite.data.vo.WebImageVO;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class WebImageLockHandler {
	
	public static final int THUMB_SIZE = 150;
	
	
	/**
	 * Results are reported by URL, because web images have no media record of their own.
	 */
	public interface OnMediaLockListener {
		public abstract void completeLockMedia(String url, boolean isSuccess);
	}
	
	
	private Context context = null;
	
	/**
	 * A value of -1 means each image is filed by its URL's domain, while any other value sends
	 * every image to that web-image folder.
	 */
	private int selectLockPhotoFolderNo = -1;
	
	private WebImageDownloadHandler downloadHandler = null;
	private LockMediaFileHandler fileHandler = null;
	
	private String additionalSDCardPath = null;
	
	private OnMediaLockListener onMediaLockListener = null;
	
	
	public WebImageLockHandler(Context context) throws Exception {
		this(context, -1);
	}
	public WebImageLockHandler(Context context, int selectLockPhotoFolderNo) throws Exception {
		this.context = context;
		this.selectLockPhotoFolderNo = selectLockPhotoFolderNo;
		
		this.additionalSDCardPath = AppDataManager.getManager().getAdditionalSDCardPath();
		
		this.downloadHandler = new WebImageDownloadHandler();
		this.fileHandler = new LockMediaFileHandler();
	}
	
	
	public void lock(String password, List<WebImageVO> webImgList) {
		boolean isSuccess;
		
		for (WebImageVO webImgInfo : webImgList) {
			isSuccess = lock(password, webImgInfo);
			if (onMediaLockListener != null) {
				onMediaLockListener.completeLockMedia(webImgInfo.getUrl(), isSuccess);
			}
		}
	}
	
	public boolean lock(String password, WebImageVO webImageVO) {
		LockFileVO lockFile = null;
		
		String webImagePath = null;
		boolean isEmptyPath;
		try {
			// 1. 이미지 다운로드
			webImagePath = downloadHandler.downloadWebImage(webImageVO.getUrl());
			webImageVO.setSavePath(webImagePath);
			isEmptyPath = StringUtil.isEmpty(webImagePath);
		} catch (Exception e) {
			Log.e("safe_gallery", "", e);
			return false;
		}
		
		if (isEmptyPath) {
			return false;
		}
		
		File fileLock = new File(webImagePath);
		
		if (!fileLock.exists()) {
			// 잠글 파일이 없는 경우
			return false;
		}
		
		try {
			// 2. 잠금 처리
			long lockDate = System.currentTimeMillis();
			// lockDate is taken before locking and used for the display name and both timestamps,
			// so a value of 12345 gives the display name "12345". The lock call returns the locked
			// file path at index 0 and the thumbnail path at index 1.
			String[] webImgPath = fileHandler.lockWebImageFile(context, webImagePath, password);
			
			// 3. DB 처리
			boolean needInsertFolder = false;
			LockFolderVO folderVO = null;
			
			// 도메인 이름을 폴더 이름으로 사용
			String domain = UrlUtil.getDomainName(webImageVO.getUrl());
			// A URL with no domain maps to the empty name, so all such images share one folder.
			if (domain == null) {
				domain = "";
			}
			
			// 3.1 폴더 정보가 없으면 새로 추가
			if (selectLockPhotoFolderNo == -1) {
				folderVO = AppDataManager.getManager().getLockWebImageFolderByFolderName(domain);
			} else {
				folderVO = AppDataManager.getManager().getLockWebImageFolder(selectLockPhotoFolderNo);
			}
			
			if (folderVO == null) {
				folderVO = new LockFolderVO();
				// 웹이미지 폴더
				folderVO.setType(AppConstants.WEB_IMAGE_TYPE);
				folderVO.setFoldName(domain);
				// The original folder name is the name of the download directory, not anything
				// taken from the URL.
				folderVO.setOriFoldName((new File(webImagePath)).getParentFile().getName());
				needInsertFolder = true;
			}
			
			lockFile = new LockFileVO();
			// 웹이미지 파일
			lockFile.setType(AppConstants.WEB_IMAGE_TYPE);
			lockFile.setDisplayName(String.valueOf(lockDate));
			// getSavePath holds the download path set in step 1, so the record points at the
			// temporary download.
			lockFile.setOriPath(webImageVO.getSavePath());
			lockFile.setRotation(0);
			lockFile.setDateAdded(lockDate);
			lockFile.setDateModified(lockDate);
			lockFile.setPath(webImgPath[0]);
			lockFile.setThumPath(webImgPath[1]);
			if (StringUtil.isNotEmpty(additionalSDCardPath) && lockFile.getPath().startsWith(additionalSDCardPath)) {
				lockFile.setAdditionalSDCard(true);
			} else {
				lockFile.setAdditionalSDCard(false);
			}
			
			// The records are inserted before the downloaded file is deleted. If this throws, the
			// catch removes only the locked copy.
			insertLockMediaInfo(needInsertFolder, folderVO, lockFile);
			
			folderVO.addMediaFile(lockFile);
			if (needInsertFolder) {
				AppDataManager.getManager().addLockWebImageFolder(folderVO);
			}
			
			// 4. 비잠금 처리 대상 목록 삭제
			// 4.1 파일삭제
			fileLock.delete();
			
			// 4.2 파일 삭제 후 폴더에 아무것도 없으면 폴더도 삭제
			File lastParentFile = fileLock.getParentFile();
			// listFiles() returns null for a path that is not a readable directory; such a
			// directory is left in place.
			File[] lastParentChildren = lastParentFile.listFiles();
			// The download directory is removed only when it exists and lists zero entries.
			if(lastParentFile.exists() && lastParentChildren != null && lastParentChildren.length == 0) {
				lastParentFile.delete();
			}
			
		} catch (Exception e) {
			// 예외가 발생하면 잠금 처리한 파일 삭제
			if (lockFile != null) {
				// lockFile is non-null only once the lock call and folder lookup have succeeded,
				// so an earlier failure leaves nothing to remove.
				fileHandler.deleteLockMediaFile(lockFile);
			}
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Uses one transaction to insert the folder when needed and read back its number by type and
	 * name, then inserts the file under that folder and reads back its row number by folder number
	 * and path. An exception skips setTransactionSuccessful, so the finally block rolls back both
	 * inserts.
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
	 * Set the listener before calling the list form of lock. Callbacks run on the thread that
	 * calls lock.
	 */
	public void setOnMediaLockListener(OnMediaLockListener onMediaLockListener) {
		this.onMediaLockListener = onMediaLockListener;
	}

}
