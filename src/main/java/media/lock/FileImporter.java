/*
 * Locks files named by LockTarget entries. Each source path is resolved to a local file, which
 * SafeGalleryStorage moves into the destination directory; the file is then recorded as a type 3
 * file inside a type 3 folder, both in the database and in the shared LockDataManager.
 * processFiles calls importFile once per target and reports each outcome to the optional Listener.
 * saveRecords writes the folder and file rows in one DbSession and copies their numbers back onto
 * the value objects before they join the in-memory lists. The original file, and its parent
 * directory if that is left empty, are deleted only after the records are saved.
 */
package media.lock;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Date;
import java.util.List;

import app.ads.LockDataManager;
import storage.PathResolver;
import app.ads.SafeGalleryStorage;
import db.DbSession;
import dao.FileDao;
import dao.LockFolderDao;
import source.LockTarget;
import app.util.StringUtil;
import app.util.UrlUtils;

import peltaren.android.common.data.db.vo.BaseLockVO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class FileImporter {

    //=============================================================================
    // Interfaces
    //=============================================================================

    public interface Listener {
        /**
         * Called once per target with the unresolved source path and with importFile's return
         * value.
         */
        void onFileImported(String path, boolean imported);
    }

    //=============================================================================
    // Instance properties
    //=============================================================================
    private Context context;
    /**
     * A value of -1 means the folder is looked up by the host of the source URL; any other value
     * selects an existing locked folder by its number.
     */
    private int folderNo;
    private PathResolver pathResolver = null;
    private SafeGalleryStorage dao = null;
    private String sdCardPath = null;
    private Listener listener = null;

    public FileImporter(Context context, int folderNo) throws Exception {
        this.context = context;
        this.folderNo = folderNo;
        // Read once here; importFile later uses it to flag files stored under the SD card root.
        this.sdCardPath = LockDataManager.getInstance().getSdCardRoot();
        this.pathResolver = new PathResolver();
        this.dao = new SafeGalleryStorage();
    }

    /**
     * A new folder is inserted and read back first, so its number exists before the file row
     * refers to it. If the folder read back is null, getNo throws, the session closes without
     * being marked successful, and the exception reaches importFile's catch.
     */
    private void saveRecords(boolean isNewFolder, LockFolderVO folderVO, LockFileVO fileVO) throws Exception {
        DbSession dbSession = new DbSession(this.context);

        try {
            dbSession.setWritable(true);
            dbSession.open();

            FileDao fileDao = new FileDao(dbSession.getDatabase());

            if(isNewFolder) {
                LockFolderDao folderDao = new LockFolderDao(dbSession.getDatabase());

                folderVO.setRegDt(new Date());

                // 폴더 저장
                folderDao.insert(folderVO);

                // 폴더 번호가 없으므로 저장후 다시 읽어 온다
                LockFolderVO newFolderVO = folderDao.findByTypeAndName(folderVO.getType(), folderVO.getFoldName());
                folderVO.setNo(newFolderVO.getNo());
            }

            fileVO.setFoldNo(folderVO.getNo());
            fileVO.setRegDt(new Date());

            // 파일 저장
            fileDao.insert(fileVO);

            // 다시 읽어 온다
            BaseLockVO baseLockVO = fileDao.findByFolderAndPath(folderVO.getNo(), fileVO.getPath());
            // If the file row cannot be found again, fileVO keeps whatever number it already had.
            if(baseLockVO != null) {
                fileVO.setNo(baseLockVO.getNo());
            }

            // Reached only when every insert and lookup above has succeeded.
            dbSession.setTransactionSuccessful();
        } finally {
            dbSession.endTransaction();
            dbSession.close();
        }
    }

    public void processFiles(String filePath, List<LockTarget> targets) {
        boolean isSuccess;
        for (LockTarget target : targets) {
            // One failing target does not stop the loop, because importFile returns false instead
            // of throwing.
            isSuccess = importFile(filePath, target);
            if (this.listener != null) {
                this.listener.onFileImported(target.getSourcePath(), isSuccess);
            }
        }
    }

    public boolean importFile(String destFilePath, LockTarget target) {
        // 변환된 경로가 있고 실제로 존재하는 파일만 대상
        boolean isSuccess = false;
        String resolvedSourcePath;
        try {
            resolvedSourcePath = this.pathResolver.resolve(target.getSourcePath());
            // The resolved path is stored on the target even when it is empty, so callers can read
            // it afterwards.
            target.setResolvedPath(resolvedSourcePath);
            if (StringUtil.isEmpty(resolvedSourcePath)) return false;
        } catch (Exception e) {
            Log.e("safe_gallery", "", e);
            return false;
        }

        File file = new File(resolvedSourcePath);

        if(!file.exists()) return false;

        LockFolderVO lockFolderVO = null;
        LockFileVO lockFileVO = null;
        boolean isNewFolder = false;
        try {
            long time = System.currentTimeMillis();
            // The current time in milliseconds becomes the display name; for example, a clock
            // value of 1234 gives "1234".
            String displayName = String.valueOf(time);

            // SD 파일을 미디어 파일로 이동
            String[] results = this.dao.lockMediaPath(this.context, resolvedSourcePath, destFilePath);

            // 잠금 폴더 VO 생성
            String host = UrlUtils.getHost(target.getSourcePath());
            // A source URL with no host gives an empty folder name instead of null, so the lookup
            // and the new folder both use "".
            if(host == null)
                host = "";

            if(this.folderNo == -1) {
                lockFolderVO = LockDataManager.getInstance().findLockedFolderByName(host);
            } else {
                lockFolderVO = LockDataManager.getInstance().getLockedFolder(this.folderNo);
            }

            // 폴더 없으면 새로 생성
            if(lockFolderVO == null) {
                lockFolderVO = new LockFolderVO();
                lockFolderVO.setType(3);
                lockFolderVO.setFoldName(host);
                // The original folder name is the name of the resolved file's parent directory.
                lockFolderVO.setOriFoldName( new File(resolvedSourcePath).getParentFile().getName() );
                isNewFolder = true;
            }

            // 잠금 파일 VO 생성
            lockFileVO = new LockFileVO();
            lockFileVO.setType(3);
            lockFileVO.setDisplayName(displayName);
            lockFileVO.setOriPath(target.getOriginalPath());
            lockFileVO.setRotation(0);
            lockFileVO.setDateAdded(time);
            lockFileVO.setDateModified(time);
            // The lockMediaPath result is read as [0] for the new file path and [1] for its
            // thumbnail path.
            lockFileVO.setPath(results[0]);
            lockFileVO.setThumPath(results[1]);
            // True only when an SD root is known and the new path starts with it; for example,
            // root /mnt/ext and path /mnt/ext/a.jpg give true.
            lockFileVO.setAdditionalSDCard(StringUtil.isNotEmpty(this.sdCardPath) && lockFileVO.getPath().startsWith(this.sdCardPath));

            // 폴더 및 파일 정보 저장
            saveRecords(isNewFolder, lockFolderVO, lockFileVO);

            // 폴더에 파일 추가
            lockFolderVO.addMediaFile(lockFileVO);

            // 매체 폴더 정보 추가
            if(isNewFolder)
                LockDataManager.getInstance().addLockedFolder(lockFolderVO);

            // 파일 삭제
            file.delete();

            // 부모 폴더가 비어 있으면 삭제
            File parentFolder = file.getParentFile();
            // listFiles returns null for an unreadable directory, in which case the folder is
            // left in place.
            File[] children = parentFolder.listFiles();
            // The source file was deleted just above, so a directory that held only that file is
            // removed too.
            if( parentFolder.exists() && children != null && children.length == 0)
                parentFolder.delete();

            // Set only after the records are saved and the in-memory lists are updated; the
            // results of the file deletions are not checked.
            isSuccess = true;
        } catch (Exception e) {
            // 오류 발생시 파일 이동 취소
            if(lockFileVO != null) {
                // A failure before the file VO is built skips this cleanup entirely.
                this.dao.deleteLockFile(lockFileVO);
            }
        }

        return isSuccess;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
