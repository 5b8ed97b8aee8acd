/*
 * Unlocks previously locked files. SafeGalleryStorage copies or moves each LockFileVO out to a
 * target path according to its type; then its database row and its entry in the shared
 * LockDataManager are removed, and the restored file goes to the media scanner. unlockFiles loops
 * over a list and reports each result to the optional Listener. If the locked file is missing or
 * any step fails, restoreFolder puts the file back into its in-memory folder, reloading that
 * folder from the database when it is no longer registered.
 */
package media.lock;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.List;

import app.ads.LockDataManager;
import app.ads.SafeGalleryStorage;
import db.DbSession;
import dao.FileDao;
import dao.LockFolderDao;
import app.util.StringUtil;

import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class FileUnlocker {

    //=============================================================================
    // Interfaces
    //=============================================================================

    public interface Listener {
        /**
         * unlocked is true when unlockFile returned a non-empty path.
         */
        void onFileUnlocked(LockFileVO lockFileVo, boolean unlocked);
    }

    //=============================================================================
    // Instance properties
    //=============================================================================
    private Context context;
    private SafeGalleryStorage dao;
    private Listener listener;

    public FileUnlocker(Context context) throws Exception {
        this.context = context;
        this.dao = new SafeGalleryStorage();
    }

    /**
     * In one session, deletes the file row, then deletes the folder row when no files remain; the
     * stored locked file is removed only after that block finishes without an exception.
     */
    private void deleteRecord(LockFileVO lockFileVO) throws Exception {
        DbSession dbSession = new DbSession(this.context);

        try {
            dbSession.setWritable(true);
            dbSession.open();

            // 파일 삭제
            FileDao fileDao = new FileDao(dbSession.getDatabase());
            fileDao.deleteByNo(lockFileVO.getNo());

            // 잠금폴더에 파일이 없으면 폴더도 삭제
            int count = fileDao.countByFolderNo(lockFileVO.getFoldNo());
            // For example, a folder holding two files keeps its row after the first unlock (count
            // 1) and loses it after the second (count 0).
            if(count == 0) {
                LockFolderDao folderDao = new LockFolderDao(dbSession.getDatabase());
                folderDao.deleteByNo(lockFileVO.getFoldNo());
            }

            dbSession.setTransactionSuccessful();
        } finally {
            dbSession.endTransaction();
            dbSession.close();
        }

        // This sits outside the try, so an exception in the database step skips deleting the
        // stored file.
        this.dao.deleteLockFile(lockFileVO);
    }

    /**
     * Puts the file back into its in-memory folder so it stays listed after a failed unlock. Types
     * 1, 2, 4 and 3 map to the audio, camera, custom and locked folder lists; any other type is
     * still looked up in the database but is not registered again.
     */
    private void restoreFolder(LockFileVO lockFileVO) {
        // 미디어폴더 확인
        LockFolderVO lockFolderVO = null;
        switch(lockFileVO.getType()) {
            case 1:
                lockFolderVO = LockDataManager.getInstance().getAudioFolder(lockFileVO.getFoldNo());
                break;

            case 2:
                lockFolderVO = LockDataManager.getInstance().getCameraFolder(lockFileVO.getFoldNo());
                break;

            case 4:
                lockFolderVO = LockDataManager.getInstance().getCustomFolder(lockFileVO.getFoldNo());
                break;

            case 3:
                lockFolderVO = LockDataManager.getInstance().getLockedFolder(lockFileVO.getFoldNo());
                break;
        }

        if(lockFolderVO == null) {
            // DB에서 잠금폴더 조회
            DbSession dbSession = new DbSession(this.context);
            try {
                // Only a read is needed, so the session is opened read-only and just closed
                // afterwards.
                dbSession.setWritable(false);
                dbSession.open();
                LockFolderDao folderDao = new LockFolderDao(dbSession.getDatabase());
                lockFolderVO = folderDao.findByNo(lockFileVO.getFoldNo());
            } finally {
                dbSession.close();
            }

            // 다시 폴더 목록에 추가
            if(lockFolderVO != null) {
                switch(lockFileVO.getType()) {
                    case 1:
                        LockDataManager.getInstance().addAudioFolder(lockFolderVO);
                        break;

                    case 2:
                        LockDataManager.getInstance().addCameraFolder(lockFolderVO);
                        break;

                    case 4:
                        LockDataManager.getInstance().addCustomFolder(lockFolderVO);
                        break;

                    case 3:
                        LockDataManager.getInstance().addLockedFolder(lockFolderVO);
                        break;
                }
            }
        }

        // If the folder is found neither in memory nor in the database, the file is not attached
        // to any folder.
        if(lockFolderVO != null) {
            lockFolderVO.addMediaFile(lockFileVO);
        }
    }

    public String unlockFile(LockFileVO lockFileVO, String unlockPath) {
        String saveFilePath = null;

        // 잠금폴더 파일이 없으면 에러
        File file = new File(lockFileVO.getPath());
        // A missing locked file counts as failure, but the folder state is still restored before
        // returning null.
        if(file.exists() == false) {
            restoreFolder(lockFileVO);
            return null;
        }

        try {
            // Types 1 and 3 copy, type 2 uses moveMediaToFolder and type 4 uses moveMedia; any
            // other type leaves saveFilePath null and is treated as a failure below.
            switch(lockFileVO.getType()) {
                case 1:
                    saveFilePath = this.dao.copyMedia(lockFileVO, unlockPath);
                    break;

                case 2:
                    saveFilePath= this.dao.moveMediaToFolder(lockFileVO, unlockPath);
                    break;

                case 4:
                    saveFilePath = this.dao.moveMedia(lockFileVO, unlockPath);
                    break;

                case 3:
                    saveFilePath = this.dao.copyMedia(lockFileVO, unlockPath);
                    break;
            }

            // Null and empty results both count as failure.
            if(!StringUtil.isNotEmpty(saveFilePath)) {
                restoreFolder(lockFileVO);
                return null;
            }

            // DB 데이터 삭제
            deleteRecord(lockFileVO);

            // 미디어 폴더에서 삭제
            switch(lockFileVO.getType()) {
                case 1:
                    LockDataManager.getInstance().removeAudioFile(lockFileVO);
                    break;

                case 2:
                    LockDataManager.getInstance().removeCameraFile(lockFileVO);
                    break;

                case 4:
                    LockDataManager.getInstance().removeCustomFile(lockFileVO);
                    break;

                case 3:
                    LockDataManager.getInstance().removeLockedFile(lockFileVO);
                    break;
            }

            // 복원된 파일 미디어 스캔
            if(StringUtil.isNotEmpty(saveFilePath)) {
                // Scans only the restored path, with no MIME types and no completion callback.
                MediaScannerConnection.scanFile(this.context, new String[] {saveFilePath}, null, null);
            }
        } catch(Exception ignored) {
            // If the failure comes after a successful copy or move, saveFilePath is already set
            // and is still returned to the caller.
            restoreFolder(lockFileVO);
        }

        return saveFilePath;
    }

    public void unlockFiles(List<LockFileVO> lockFileList, String unlockPath) {
        boolean isSuccess;
        for (LockFileVO lockFileVo : lockFileList) {
            // Success means unlockFile returned a non-empty path.
            isSuccess = StringUtil.isNotEmpty(unlockFile(lockFileVo, unlockPath));
            if (this.listener != null) {
                this.listener.onFileUnlocked(lockFileVo, isSuccess);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
