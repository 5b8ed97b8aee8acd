package peltaren.android.gallerylocklite.service;

import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.List;

import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.audio.AudioFileItem;
import peltaren.android.common.contents.audio.AudioMediaStore;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

/**
 * Moves audio files into locked storage, records each in the lock database and the in-memory
 * folder lists, then removes the original file and its MediaStore entry.
 */
public class AudioLockHandler {
	
	public interface OnAudioLockListener {
		public abstract void completeLockAudio(AudioFileInfo audioFileInfo, boolean isSuccess);
	}
	
	
	private Context context = null;
	
	/**
	 * -1 means no target folder was chosen, so each file goes to the lock folder named after its
	 * original parent directory.
	 */
	private int selectLockAudioFolderNo = -1;
	
	private LockMediaFileHandler fileHandler = null;
	
	private String additionalSDCardPath = null;
	
	private OnAudioLockListener onAudioLockListener = null;
	
	
	public AudioLockHandler(Context context) throws Exception {
		this(context, -1);
	}
	public AudioLockHandler(Context context, int selectLockAudioFolderNo) throws Exception {
		this.context = context;
		this.selectLockAudioFolderNo = selectLockAudioFolderNo;
		
		this.additionalSDCardPath = AppDataManager.getManager().getAdditionalSDCardPath();
		this.fileHandler = new LockMediaFileHandler();
	}
	
	
	/**
	 * Items are cast to AudioFileInfo, so every element must be one or a ClassCastException stops
	 * the loop. The listener is called once per file, success or not.
	 */
	public void lock(String password, List<AudioFileItem> audioList) {
		boolean isSuccess;
		
		for (AudioFileItem itemInfo : audioList) {
			AudioFileInfo audioFileInfo = (AudioFileInfo)itemInfo;
			isSuccess = lock(password, audioFileInfo);
			if (onAudioLockListener != null) {
				onAudioLockListener.completeLockAudio(audioFileInfo, isSuccess);
			}
		}
	}
	
	/**
	 * Returns false if the source file is missing or any step throws. On failure the encrypted
	 * copy is removed, but database rows and in-memory changes made before the failure stay.
	 */
	public boolean lock(String password, AudioFileInfo audioFileInfo) {
		LockFileVO lockFile = null;
		String lockAudioPath = null;
		File fileAudio = new File(audioFileInfo.getPath());
		
		if (!fileAudio.exists()) {
			// 잠글 파일이 없는 경우
			return false;
		}
		
		try {
			// 1. 잠금 처리
			lockAudioPath = fileHandler.lockAudioMediaFile(context, audioFileInfo, password);
			
			// 2. DB 처리
			boolean needInsertFolder = false;
			// Either the folder chosen for this handler or one matched by name, so several files
			// in one batch share one folder.
			LockFolderVO folderVO = null;
			
			// 2.1 폴더 정보가 없으면 새로 추가
			if (selectLockAudioFolderNo == -1) {
				
				// 원본 파일이 있던 폴더 이름으로 잠금 폴더 조회
				File parentFileAudio = new File(audioFileInfo.getPath()).getParentFile();
				folderVO = AppDataManager.getManager().getLockAudioFolderByFolderName(parentFileAudio.getName());
				
			} else {
				folderVO = AppDataManager.getManager().getLockAudioFolder(selectLockAudioFolderNo);
			}
			
			// The folder is built here but only stored after the database insert, so a failed
			// insert leaves no half-added folder in memory.
			if (folderVO == null) {
				folderVO = new LockFolderVO(audioFileInfo);
				needInsertFolder = true;
			}
			
			lockFile = new LockFileVO(audioFileInfo);
			lockFile.setPath(lockAudioPath);
			// 2.2 추가 SD카드에 위치한 정보이면 확장 SD카드 저장 파일로 설정
			if (StringUtil.isNotEmpty(additionalSDCardPath) && lockFile.getPath().startsWith(additionalSDCardPath)) {
				lockFile.setAdditionalSDCard(true);
			} else {
				lockFile.setAdditionalSDCard(false);
			}
			
			// The database is written before the file is added to the in-memory folder so the
			// record carries its database number and folder number.
			insertLockAudioInfo(needInsertFolder, folderVO, lockFile);
			
			folderVO.addMediaFile(lockFile);
			if (needInsertFolder) {
				AppDataManager.getManager().addLockAudioFolder(folderVO);
			}
			
			// 3. 비잠금 처리 대상 목록 삭제
			// 3.1 파일삭제
			fileAudio.delete();
			
			// 3.2 파일 삭제 후 폴더에 아무것도 없으면 폴더도 삭제
			File lastParentFile = fileAudio.getParentFile();
			// listFiles() returns null for a path that is not a readable directory; such a
			// directory is left in place.
			File[] lastParentChildren = lastParentFile.listFiles();
			if(lastParentFile.exists() && lastParentChildren != null && lastParentChildren.length == 0) {
				lastParentFile.delete();
			}
			
			// 4. 음원 목록 관리 객체에서 제거
			AppDataManager.getManager().removeAudio(audioFileInfo);
			
			// 5. MediaStore삭제
			AudioMediaStore.deleteAudioFile(context, audioFileInfo.getPath());
			
		} catch (Exception e) {
			// 예외가 발생하면 잠금 처리한 파일 삭제
			if (lockFile != null) {
				// The unlock is attempted on a best-effort basis and its errors are swallowed; the
				// locked file is deleted only if the unlock worked or the original still exists.
				boolean isRestored = false;
				try {
					fileHandler.unlockAudioMediaFile(lockFile, null);
					isRestored = true;
				} catch (Exception e2) {}
				
				if (isRestored || fileAudio.exists()) {
					fileHandler.deleteLockMediaFile(lockFile);
				}
			}
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Inserts the folder row if needed, then the file row, in one transaction. endTransaction
	 * without setTransactionSuccessful rolls both back.
	 */
	private void insertLockAudioInfo(boolean needInsertFolder, LockFolderVO folderVO, LockFileVO lockFile) throws Exception {
		DBAdapter dbAdapter = new DBAdapter(context);
		
		LockFolderDAO folderDAO;
		LockFileDAO fileDAO;
		
		try {
			
			dbAdapter.open(true);
			dbAdapter.beginTransaction();
			
			// 폴더 정보를 추가해야 하는 경우
			if (needInsertFolder) {
				folderDAO = new LockFolderDAO(dbAdapter.getDB());
				folderVO.setRegDt(new Date());
				folderDAO.insertMediaFold(folderVO);
				
				// 방금 추가한 폴더 번호 설정
				folderVO.setNo(folderDAO.selectMediaFoldByName(folderVO.getType(), folderVO.getFoldName()).getNo());
			}
			
			// 잠그려는 미디어 정보 DB에 등록
			fileDAO = new LockFileDAO(dbAdapter.getDB());
			// Set after the folder insert so a new folder's number is already known.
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
	
	
	public void setOnAudioLockListener(OnAudioLockListener onAudioLockListener) {
		this.onAudioLockListener = onAudioLockListener;
	}

}
