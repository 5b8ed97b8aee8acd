/*
 * Builds path strings for the old locked-media root (<storage>/.gallery_lock/media) and the new
 * one (<storage>/.SafeGallery/media) on primary external storage, plus the same pair on the
 * additional SD card when AppDataManager reports one. The constructor fails fast when primary
 * storage is not mounted. The usual sequence is makeMigrationLockMediaFolder to create the new
 * roots, loadLockMedia to read the lock folders and files from the database into
 * lockMediaFoldList, then moveMediaLockFile for each media/thumbnail pair. moveMediaLockFile
 * returns the new paths on success and the unchanged input paths on any failure, so the caller can
 * tell the two apart by comparing them.
 */
package peltaren.android.gallerylocklite.data;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.resource.NotFoundExternalStorageException;
import peltaren.android.common.util.FileUtil;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

// 보안파일 저장하는 장소가 변경
// /.gallery_lock -> /.SafeGallery
// file path 관리를 위한 handler
public class MediaLockMigrationHandler {
	/**
	 * Old root folder name, relative to a storage root; LOCK_MEDIA_FOLDNAME is the subfolder under
	 * it (and under CHANGE_LOCK_FOLD) that holds the per-folder media directories.
	 */
	public final String LOCK_FOLD = ".gallery_lock";
	public final String LOCK_MEDIA_FOLDNAME = "media";
	public final static String LOCK_IMAGE_MEDIA_FILE_EXT = ".slm";
	public final static String LOCK_VIDEO_MEDIA_FILE_EXT = ".slv";
	public final static String LOCK_MEDIA_THUM_EXT = ".slt";
	/**
	 * Platform separator used to join every path built in this class.
	 */
	private final String FILE_SPEC = File.separator;
	
	// 변경할 폴더명
	public final String CHANGE_LOCK_FOLD = ".SafeGallery";
	
	// 내장메모리 관리를 위한 파일 path
	private final String internalMemoryPath;
	/**
	 * Old root on primary storage, e.g. /storage/emulated/0 becomes
	 * /storage/emulated/0/.gallery_lock; internalLockMediaPath then appends /media.
	 */
	private final String internalSafeGalleryPath;
	private final String internalLockMediaPath;
	private final String migInternalLockMediaPath;
	/**
	 * New root on primary storage, e.g. /storage/emulated/0/.SafeGallery; migInternalLockMediaPath
	 * appends /media and is where getMoveTargetFolderPath creates destination folders.
	 */
	private final String migInternalSmartLockPath;
	
	// 외장메모리 관리를 위한 파일 path
	private final String additionalMemoryPath;
	private final String additionalSafeGalleryPath;
	private final String additionalLockMediaPath;
	private final String migAdditionalLockMediaPath;
	private final String migAdditionalSmartLockPath;
	/**
	 * True only when AppDataManager returned a non-empty additional card path; when false every
	 * additional* and migAdditional* path is null.
	 */
	private final boolean existExternal;
	
	// 보안폴더로 마이그레이션된 보안미디어 파일 정보 리스트
	private List<LockFolderVO> lockMediaFoldList = null;
	/**
	 * Number of file records attached to folders by the last loadLockMedia call.
	 */
	private int lockMediaCnt = 0;
	
	private Context context = null;
	
	public MediaLockMigrationHandler(Context context) throws NotFoundExternalStorageException {
		// lock 파일정보 관리를 위한 context
		this.context = context;
		
		// Any state other than MEDIA_MOUNTED throws before a single path field is assigned, so a
		// constructed handler always has its internal paths.
		boolean externalExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(!externalExist) {
        	throw new NotFoundExternalStorageException("external storage not found.");
        }
        
        // 내장메모리 경로설정
        internalMemoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        internalSafeGalleryPath = new StringBuffer(internalMemoryPath).append(FILE_SPEC).append(LOCK_FOLD).toString();
		internalLockMediaPath = new StringBuffer(internalSafeGalleryPath).append(FILE_SPEC).append(LOCK_MEDIA_FOLDNAME).toString();
		
		// 마이그레이션 내장메모리 경로설정
		migInternalSmartLockPath = new StringBuffer(internalMemoryPath).append(FILE_SPEC).append(CHANGE_LOCK_FOLD).toString();
		// Built from migInternalSmartLockPath, so it has to come after that line.
		migInternalLockMediaPath = new StringBuffer(migInternalSmartLockPath).append(FILE_SPEC).append(LOCK_MEDIA_FOLDNAME).toString();
		
		// 외장메모리 경로설정
		String tmpPath = AppDataManager.getManager().getAdditionalSDCardPath();
		// The card path is taken as given; an empty or null value means no additional card is
		// handled.
		if(StringUtil.isNotEmpty(tmpPath)) {
			additionalMemoryPath = tmpPath;
			existExternal = true;
		} else {
			additionalMemoryPath = null;
			existExternal = false;
		}
		
		// The four card paths mirror the internal ones, e.g. /storage/sdcard1 gives
		// /storage/sdcard1/.gallery_lock/media and /storage/sdcard1/.SafeGallery/media.
		if(existExternal) {
			additionalSafeGalleryPath = new StringBuffer(additionalMemoryPath).append(FILE_SPEC).append(LOCK_FOLD).toString();
			additionalLockMediaPath = new StringBuffer(additionalSafeGalleryPath).append(FILE_SPEC).append(LOCK_MEDIA_FOLDNAME).toString();
			migAdditionalSmartLockPath = new StringBuffer(additionalMemoryPath).append(FILE_SPEC).append(CHANGE_LOCK_FOLD).toString();
			migAdditionalLockMediaPath = new StringBuffer(migAdditionalSmartLockPath).append(FILE_SPEC).append(LOCK_MEDIA_FOLDNAME).toString();
		} else { 
			additionalSafeGalleryPath = null;
			additionalLockMediaPath = null;
			migAdditionalSmartLockPath = null;
			migAdditionalLockMediaPath = null;
		}
	}
	
	/**
	 * Creates the new media root on primary storage and, if present, on the card, each with an
	 * empty .nomedia file so the Android media scanner skips its contents; mkdirs results are not
	 * checked and touch failures are swallowed.
	 */
	public void makeMigrationLockMediaFolder() {
		// 내장폴더 경로만들기
		File tmpFile = new File(migInternalLockMediaPath);
		if(tmpFile.exists() == false) {
			tmpFile.mkdirs();
		}
		
		// .nomedia 파일을 백업폴더에도 만들어준다.
		File tmpNomediaFile = new File(new StringBuffer(migInternalLockMediaPath).append(FILE_SPEC).append(".nomedia").toString());
		if(tmpNomediaFile.exists() == false) {
			try {
				FileUtil.touchFile(tmpNomediaFile.getAbsolutePath());
			} catch(Exception exx) { }
		}
		
		if(existExternal) {
			tmpFile = new File(migAdditionalLockMediaPath);
			if(tmpFile.exists() == false) {
				tmpFile.mkdirs();
			}
			
			// .nomedia 파일을 백업폴더에도 만들어준다.
			tmpNomediaFile = new File(new StringBuffer(migAdditionalLockMediaPath).append(FILE_SPEC).append(".nomedia").toString());
			if(tmpNomediaFile.exists() == false) {
				try {
					FileUtil.touchFile(tmpNomediaFile.getAbsolutePath());
				} catch(Exception exx) { }
			}
		}
	}
	
	/**
	 * Opens the database only for this count and closes it in finally; any exception yields 0, so
	 * 0 can mean either no locked files or a failed query.
	 */
	public int getLockMediaTotalCount() {
		// 전체 보안파일 개수 가져오기
		int totalCount = 0;
		DBAdapter dbAdapter = new DBAdapter(context);
		try {
			dbAdapter.open(false);
			LockFileDAO lockFileDAO = new LockFileDAO(dbAdapter.getDB());

			totalCount = lockFileDAO.selectMediaFileCount();
		} catch(Exception exx) {
			totalCount = 0;
		} finally {
			dbAdapter.close();
		}
		
		return totalCount;
	}
	
	/**
	 * Resets the list and counter first, so calling again replaces earlier results rather than
	 * adding to them; an exception part way through is logged and leaves whatever was loaded so
	 * far.
	 */
	public void loadLockMedia() {
		// 보안파일 정보 및 폴더 정보 불러오기
		lockMediaFoldList = new ArrayList<LockFolderVO>();
		lockMediaCnt = 0;
		
		DBAdapter dbAdapter = new DBAdapter(context);
		try {
			dbAdapter.open(false);
			LockFolderDAO lockFolderDAO = new LockFolderDAO(dbAdapter.getDB());	// 보안폴더 dao
			LockFileDAO lockFileDAO = new LockFileDAO(dbAdapter.getDB());		// 보안파일 dao

			List<LockFolderVO> tmpLockFoldList = lockFolderDAO.selectMediaFold();
			List<LockFileVO> tmpLockMediaList = null;
			for(LockFolderVO tmpLockFoldVO : tmpLockFoldList) {					// 보안폴더 리스트
				tmpLockMediaList = lockFileDAO.selectMediaFileInFold(tmpLockFoldVO.getNo());	// 폴더가 가진 보안미디어 리스트
				// A folder is kept whenever the query returns a list, including an empty one, so
				// folders with no files still appear in lockMediaFoldList.
				if(tmpLockMediaList != null) {
					lockMediaFoldList.add(tmpLockFoldVO);
					for(LockFileVO tmpLockMediaVO : tmpLockMediaList) {
						tmpLockFoldVO.addMediaFile(tmpLockMediaVO);
						lockMediaCnt++;
						
						// The flag is set at the first VIDEO_TYPE file and then left alone, so one
						// video in a folder is enough to mark it.
						if(tmpLockFoldVO.isExistVideoMedia() == false && tmpLockMediaVO.getType() == AppConstants.VIDEO_TYPE) {
							tmpLockFoldVO.setExistVideoMedia(true);
						}
					}
				}
			}
		} catch(Exception exx) {
			Log.e("safe_gallery", "lock media migration error.", exx);
		} finally {
			dbAdapter.close();
		}
	}
	
	/**
	 * Creates the named folder under the old .gallery_lock/media root, and the matching folder on
	 * the card when one exists; existing folders are left as they are.
	 */
	public void makeLockFolder(String folderPath) {
		// <내장메모리>/.gallery_lock/media/folderName
		File tmpFile = new File(getLockMediaFolderPath(folderPath));
		if(tmpFile.exists() == false) {
			tmpFile.mkdirs();
		}
		
		// 외장메모리 경로도 같이 처리
		if(existExternal) {
			tmpFile = new File(getExternalLockMediaFolderPath(folderPath));
			if(tmpFile.exists() == false) {
				tmpFile.mkdirs();
			}
		}
	}
	
	/**
	 * Moves a media file and its thumbnail into <new root>/media/<foldName> on the same storage as
	 * the source. If a file with the media file's name is already there, a folder named by the
	 * current millisecond time is used instead, e.g. media/Trip/a.slm taken leads to
	 * media/<millis>/a.slm. The thumbnail goes next to the media file, and its own name is not
	 * checked for collisions.
	 */
	public String[] moveMediaLockFile(String mediaFilePath, String thumbFilePath, String foldName) {
		File mediaFile = new File(mediaFilePath);
		File thumbFile = new File(thumbFilePath);
		
		String targetMediaPath = null;
		String targetThumbPath = null;
		
		String targetFolderPath = getMoveTargetFolderPath(mediaFilePath, foldName);
		// A null or empty path here means mkdirs failed; the inputs are returned so the caller
		// sees nothing moved.
		if(StringUtil.isEmpty(targetFolderPath)) {
			// 대상 폴더를 만들지 못한 경우에는 그대로 경로를 리턴해서 해당 작업이 중지하도록 한다.
			return new String[] { mediaFilePath, thumbFilePath };
		}
		targetMediaPath = new StringBuffer(targetFolderPath).append(LockMediaFileHandler.FILE_SPEC).append(mediaFile.getName()).toString();
		
		if((new File(targetMediaPath)).exists()) {
			// 같은 이름의 파일이 이미 있으면 타겟 옮겨지는 폴더를 한번 더 바꿔준다.
			targetFolderPath = getMoveTargetFolderPath(mediaFilePath, String.valueOf(System.currentTimeMillis()));
			if(StringUtil.isEmpty(targetFolderPath)) {
				return new String[] { mediaFilePath, thumbFilePath };
			}
			targetMediaPath = new StringBuffer(targetFolderPath).append(LockMediaFileHandler.FILE_SPEC).append(mediaFile.getName()).toString();
		}
		targetThumbPath = new StringBuffer(targetFolderPath).append(LockMediaFileHandler.FILE_SPEC).append(thumbFile.getName()).toString();

		if(StringUtil.isNotEmpty(targetMediaPath) && StringUtil.isNotEmpty(targetThumbPath)) {
			// renameTo only moves within one filesystem; the target root is picked on the same
			// storage as the source, so a plain rename is used.
			boolean result = mediaFile.renameTo(new File(targetMediaPath));
			if(result == false) {
				// moving fail
				return new String[] { mediaFilePath, thumbFilePath };
			}

			// If the thumbnail cannot be moved, the media file is renamed back so the pair stays
			// together in the source folder.
			if((result = thumbFile.renameTo(new File(targetThumbPath))) == false) {
				// moving fail
				new File(targetMediaPath).renameTo(mediaFile);
				return new String[] { mediaFilePath, thumbFilePath };
			} else {
				// Only after both renames succeed is the source folder checked, and it is deleted
				// only when nothing is left in it.
				File sourceFoldFile = mediaFile.getParentFile();
				if(sourceFoldFile.listFiles().length == 0) {
					// 파일 이동때문에 폴더안에 파일이 하나도 없는 경우에는 폴더를 삭제한다.
					sourceFoldFile.delete();
				}
			}
		}
		
		return new String[] { targetMediaPath, targetThumbPath };
	}
	
	// 폴더 바꿀 경로를 만들어주는 함수(없으면 생성)
	private String getMoveTargetFolderPath(String source, String foldName) {
		String targetFolderPath = null;
		// The card is chosen by path prefix, e.g. card /storage/sdcard1 and source
		// /storage/sdcard1/.gallery_lock/media/A/x.slm give
		// /storage/sdcard1/.SafeGallery/media/<foldName>; any other source goes to the internal
		// new root.
		boolean isExternalStorage = existExternal ? source.startsWith(additionalMemoryPath) : false;
		if(isExternalStorage) {
			targetFolderPath = new StringBuffer(migAdditionalLockMediaPath).append(LockMediaFileHandler.FILE_SPEC).append(foldName).toString();
		} else {
			targetFolderPath = new StringBuffer(migInternalLockMediaPath).append(LockMediaFileHandler.FILE_SPEC).append(foldName).toString();
		}
		File targetFolderFile = new File(targetFolderPath);
		if(targetFolderFile.exists() == false) {
			// Returns null rather than a path when the folder could not be created, which
			// moveMediaLockFile treats as a failed move.
			if(targetFolderFile.mkdirs() == false) {
				return null;
			}
		}
		return targetFolderPath;
	}
	
	private String getLockMediaFolderPath(String folderName) {
		return new StringBuffer(internalLockMediaPath).append(FILE_SPEC).append(folderName).toString();
	}
	
	/**
	 * Only meaningful when existExternal is true; otherwise additionalLockMediaPath is null and
	 * the result starts with "null".
	 */
	private String getExternalLockMediaFolderPath(String folderName) {
		return new StringBuffer(additionalLockMediaPath).append(FILE_SPEC).append(folderName).toString();
	}
	
	/******* getter method *******/
	public String getInternalSafeGalleryPath() {
		return internalSafeGalleryPath;
	}
	
	public int getLockMediaCnt() {
		return lockMediaCnt;
	}
	
	public String getAdditionalSafeGalleryPath() {
		return additionalSafeGalleryPath;
	}

	public String getInternalLockMediaPath() {
		return internalLockMediaPath;
	}

	public String getAdditionalLockMediaPath() {
		return additionalLockMediaPath;
	}

	public boolean existExternal() {
		return existExternal;
	}

	/**
	 * Null until loadLockMedia has run; the list is the handler's own field, not a copy.
	 */
	public List<LockFolderVO> getLockMediaFoldList() {
		return lockMediaFoldList;
	}
}
