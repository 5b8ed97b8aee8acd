/*
 * Moves files from a file list into locked storage as custom-folder entries. processFiles casts
 * each FileItem to LockableFile and calls moveFile. moveFile asks SafeGalleryStorage to lock the
 * file, finds or creates the custom folder, saves the folder and file rows through saveRecords,
 * updates the shared LockDataManager, deletes the original and rescans its path. On failure it
 * tries to move the locked copy back, and deletes that copy only when the move back worked or the
 * original still exists.
 */
package media.lock;

import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.List;

import app.ads.LockDataManager;
import app.ads.SafeGalleryStorage;
import db.DbSession;
import dao.FileDao;
import dao.LockFolderDao;
import files.FileItem;
import files.LockableFile;
import files.MediaScanHelper;
import app.util.StringUtil;

import peltaren.android.common.data.db.vo.BaseLockVO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class ImageMover {

    //=============================================================================
    // Interfaces
    //=============================================================================

    public interface Listener {
        /**
         * moved holds moveFile's return value.
         */
        void onFileMoved(LockableFile target, boolean moved);
    }

    //=============================================================================
    // Instance properties
    //=============================================================================
    private Context context;
    /**
     * A value of -1 means the folder is chosen by the name of the source file's parent directory;
     * any other value selects an existing custom folder by its number.
     */
    private int folderNo;
    private SafeGalleryStorage dao = null;
    private String sdCardPath = null;
    private Listener listener = null;

    public ImageMover(Context context, int folderNo) throws Exception {
        this.context = context;
        this.folderNo = folderNo;
        this.sdCardPath = LockDataManager.getInstance().getSdCardRoot();
        this.dao = new SafeGalleryStorage();
    }

    /**
     * The folder number must be known before fileVO.setFoldNo, so a new folder is inserted and
     * read back first; if that read returns null, the call throws and the session ends without
     * being marked successful.
     */
    private void saveRecords(boolean isNewFolder, LockFolderVO folderVO, LockFileVO fileVO) throws Exception {
        DbSession dbSession = new DbSession(this.context);

        try {
            dbSession.setWritable(true);
            dbSession.open();

            if(isNewFolder) {
                LockFolderDao folderDao = new LockFolderDao(dbSession.getDatabase());

                folderVO.setRegDt(new Date());

                // 폴더 저장
                folderDao.insert(folderVO);

                // 폴더 번호가 없으므로 저장후 다시 읽어 온다
                LockFolderVO newFolderVO = folderDao.findByTypeAndName(folderVO.getType(), folderVO.getFoldName());
                folderVO.setNo(newFolderVO.getNo());
            }

            FileDao fileDao = new FileDao(dbSession.getDatabase());
            fileVO.setFoldNo(folderVO.getNo());
            fileVO.setRegDt(new Date());

            // 파일 저장
            fileDao.insert(fileVO);

            // 다시 읽어 온다
            BaseLockVO baseLockVO = fileDao.findByFolderAndPath(folderVO.getNo(), fileVO.getPath());
            // If no row matches the folder and path, fileVO keeps its previous number.
            if(baseLockVO != null) {
                fileVO.setNo(baseLockVO.getNo());
            }

            dbSession.setTransactionSuccessful();
        } finally {
            dbSession.endTransaction();
            dbSession.close();
        }
    }

    public void processFiles(String destFilePath, List<FileItem> items) {
        boolean isSuccess;
        for (FileItem item : items) {
            // An item that is not a LockableFile throws ClassCastException, which ends the loop
            // before the remaining items.
            LockableFile target = (LockableFile) item;
            isSuccess = moveFile(destFilePath, target);
            if (this.listener != null) {
                this.listener.onFileMoved(target, isSuccess);
            }
        }
    }

    public boolean moveFile(String destFilePath, LockableFile target) {
        boolean isSuccess = false;

        File file = new File(target.getPath());
        if(file.exists() == false) {
            return false;
        }

        LockFolderVO lockFolderVO = null;
        LockFileVO lockFileVO = null;
        boolean isNewFolder = false;
        try {
            // SD 파일을 미디어 파일로 이동
            String thumbPath = this.dao.lockMediaFile(this.context, target, destFilePath);

            // 잠금 폴더 VO 생성
            if(this.folderNo == -1){
                // The parent directory name of the source; for example, /sdcard/Pics/a.jpg gives
                // Pics.
                File folder = new File(target.getPath());
                lockFolderVO = LockDataManager.getInstance().findCustomFolderByName(folder.getParentFile().getName());
            }
            else {
                lockFolderVO = LockDataManager.getInstance().getCustomFolder(this.folderNo);
            }

            // 폴더 없으면 새로 생성
            if(lockFolderVO == null) {
                // The new folder takes its fields from the target through the LockFolderVO
                // constructor.
                lockFolderVO = new LockFolderVO(target);
                isNewFolder = true;
            }

            // 잠금 파일 VO 생성
            lockFileVO = new LockFileVO(target);
            // The single path returned by lockMediaFile becomes the stored file path.
            lockFileVO.setPath(thumbPath);
            // The file is flagged as on the SD card only when a root is known and the stored path
            // starts with it.
            lockFileVO.setAdditionalSDCard(StringUtil.isNotEmpty(this.sdCardPath) && lockFileVO.getPath().startsWith(this.sdCardPath));

            // 폴더 및 파일 정보 저장
            saveRecords(isNewFolder, lockFolderVO, lockFileVO);

            // 폴더에 파일 추가
            lockFolderVO.addMediaFile(lockFileVO);

            // 매체 폴더 정보 추가
            if(isNewFolder)
                LockDataManager.getInstance().addCustomFolder(lockFolderVO);

            // 파일 삭제
            file.delete();

            // 부모 폴더가 비어 있으면 삭제
            File parentFolder = file.getParentFile();
            // listFiles returns null for an unreadable directory, in which case the folder is
            // left in place.
            File[] children = parentFolder.listFiles();
            // Runs after the source is deleted, so a directory left empty by this move is removed.
            if( parentFolder.exists() && children != null && children.length == 0)
                parentFolder.delete();

            // 폴더에서 파일 삭제
            LockDataManager.getInstance().removeMediaItem(target);

            // 미디어 스캔
            MediaScanHelper.scanMedia(this.context, target.getPath());

            // Set only after the original is deleted, the in-memory item is removed and its path
            // is rescanned.
            isSuccess = true;
        } catch (Exception e) {
            // 오류 발생시 파일 이동 취소
            if(lockFileVO != null) {
                // Records whether the locked copy was moved back.
                boolean isRestored = false;
                try {
                    this.dao.moveMedia(lockFileVO, null);
                    isRestored = true;
                } catch(Exception ignored) {}

                // The locked copy is deleted when it was moved back or when the original still
                // exists; otherwise it is kept, because with the original gone it would be the
                // only copy.
                if (isRestored || file.exists()) {
                    this.dao.deleteLockFile(lockFileVO);
                }
            }
        }

        return isSuccess;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
