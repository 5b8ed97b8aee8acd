/*
 * Moves camera media entries into locked storage, choosing the storage call and the folder family
 * by media type: images go to audio folders through lockImageItem, and videos go to camera folders
 * through lockVideoItem. processFiles casts each MediaEntry to CameraPhotoInfo and calls moveFile.
 * moveFile saves the folder and file rows through saveRecords, registers a new folder with the
 * shared LockDataManager, deletes the original file and its media store entry, and increases a
 * stored counter. The isSaved flag splits failure handling, so only failures before the rows are
 * saved undo the locked copy.
 */
package media.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.Date;
import java.util.List;

import app.ads.LockDataManager;
import app.ads.SafeGalleryStorage;
import app.camera.media.CameraPhotoInfo;
import album.MediaEntry;
import app.camera.media.MediaQuery;
import db.DbSession;
import dao.FileDao;
import dao.LockFolderDao;
import app.util.StringUtil;

import peltaren.android.common.data.db.vo.BaseLockVO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class VideoMover {

    //=============================================================================
    // Interfaces
    //=============================================================================

    public interface Listener {
        /**
         * moved holds moveFile's return value.
         */
        void onFileMoved(CameraPhotoInfo target, boolean moved);
    }

    //=============================================================================
    // Instance properties
    //=============================================================================
    private Context context;
    /**
     * Folder number for images; -1 selects the audio folder by bucket display name.
     */
    private int folderNo;
    /**
     * Folder number for videos; -1 selects the camera folder by bucket display name.
     */
    private int videoFolderNo;
    private SafeGalleryStorage dao = null;
    private String sdCardPath = null;
    private Listener listener = null;

    public VideoMover(Context context, int photoFolderNo, int videoFolderNo) throws Exception {
        this.context = context;
        this.folderNo = photoFolderNo;
        this.videoFolderNo = videoFolderNo;
        this.sdCardPath = LockDataManager.getInstance().getSdCardRoot();
        this.dao = new SafeGalleryStorage();
    }

    /**
     * A new folder is inserted and read back to get its number before the file row is tied to it;
     * if that read finds nothing, the call throws and the session closes without being marked
     * successful.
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
            // If no row matches, fileVO keeps its previous number.
            if(baseLockVO != null) {
                fileVO.setNo(baseLockVO.getNo());
            }

            dbSession.setTransactionSuccessful();
        } finally {
            dbSession.endTransaction();
            dbSession.close();
        }
    }

    public void processFiles(String destFilePath, List<MediaEntry> items) {
        boolean isSuccess;
        for (MediaEntry item : items) {
            // An entry that is not a CameraPhotoInfo throws ClassCastException and stops the loop.
            CameraPhotoInfo target = (CameraPhotoInfo) item;
            isSuccess = moveFile(destFilePath, target);
            if (this.listener != null) {
                this.listener.onFileMoved(target, isSuccess);
            }
        }
    }

    public boolean moveFile(String destFilePath, CameraPhotoInfo target) {
        boolean isSuccess = false;

        File file = new File(target.getPath());
        if(file.exists() == false) {
            return false;
        }

        LockFolderVO lockFolderVO = null;
        LockFileVO lockFileVO = null;
        boolean isNewFolder = false;
        boolean isSaved = false;
        try {

            // Stays null for media types other than image and video; reading pathResults[0] below
            // then throws, and the catch deletes the lock file.
            String[] pathResults = null;
            // SD 파일을 미디어 파일로 이동
            if (target.getMediaType() == MediaQuery.MediaType.IMAGE) {
                pathResults = this.dao.lockImageItem(this.context, target, destFilePath);
                // 잠금 폴더 VO 생성
                if(this.folderNo == -1) {
                    lockFolderVO = LockDataManager.getInstance().findAudioFolderByName(target.getBucketDisplayName());
                } else {
                    lockFolderVO = LockDataManager.getInstance().getAudioFolder(this.folderNo);
                }
            } else if (target.getMediaType() == MediaQuery.MediaType.VIDEO) {
                pathResults = this.dao.lockVideoItem(this.context, target, destFilePath);
                // 잠금 폴더 VO 생성
                if(this.videoFolderNo == -1) {

                    lockFolderVO = LockDataManager.getInstance().findCameraFolderByName(target.getBucketDisplayName());
                } else {
                    lockFolderVO = LockDataManager.getInstance().getCameraFolder(this.videoFolderNo);
                }
            }

            // 폴더 없으면 새로 생성
            if(lockFolderVO == null) {
                // Also reached for media types that are neither image nor video, because no lookup
                // ran for them.
                lockFolderVO = new LockFolderVO(target);
                isNewFolder = true;
            }

            // 잠금 파일 VO 생성
            lockFileVO = new LockFileVO(target);
            // pathResults holds [0] for the locked file path and [1] for its thumbnail path.
            lockFileVO.setPath(pathResults[0]);
            lockFileVO.setThumPath(pathResults[1]);
            lockFileVO.setAdditionalSDCard(StringUtil.isNotEmpty(this.sdCardPath) && lockFileVO.getPath().startsWith(this.sdCardPath));

            // 폴더 및 파일 정보 저장
            saveRecords(isNewFolder, lockFolderVO, lockFileVO);
            // From here on a failure is not undone: the rows stay in the database even if later
            // steps throw.
            isSaved = true;

            // 폴더에 파일 추가
            lockFolderVO.addMediaFile(lockFileVO);

            // 매체 폴더 정보 추가
            if(isNewFolder) {
                // A new folder is registered in the list for its media type, which is the same
                // family that was searched.
                if(target.getMediaType() == MediaQuery.MediaType.IMAGE)
                    LockDataManager.getInstance().addAudioFolder(lockFolderVO);
                else if(target.getMediaType() == MediaQuery.MediaType.VIDEO)
                    LockDataManager.getInstance().addCameraFolder(lockFolderVO);
            }

            // 파일 삭제
            file.delete();

            // 부모 폴더가 비어 있으면 삭제
            File parentFolder = file.getParentFile();
            File[] children = parentFolder.listFiles();
            // Only a parent directory that exists, can be listed and is empty is removed.
            if( parentFolder.exists() && children != null && children.length == 0)
                parentFolder.delete();

            // 폴더에서 파일 삭제
            LockDataManager.getInstance().removeAlbumItem(target);

            // 원본 미디어 삭제
            if(target.getMediaType() == MediaQuery.MediaType.IMAGE)
                MediaQuery.deleteImage(this.context, target.getId());
            else if(target.getMediaType() == MediaQuery.MediaType.VIDEO) {
                // The media store row is removed by id, using the call that matches the media
                // type.
                MediaQuery.deleteVideo(this.context, target.getId());
            }

            // Increase counter
            SharedPreferences counterSharedPreferences = this.context.getSharedPreferences("counterStat", 0);
            // A missing counter starts at 0, so the first success stores 1; mode 0 is
            // Context.MODE_PRIVATE.
            int counter = counterSharedPreferences.getInt("counter", 0);
            // commit writes synchronously, and its boolean result is ignored.
            counterSharedPreferences.edit().putInt("counter", counter+1).commit();

            // Success requires every step above, including the counter write.
            isSuccess = true;
        } catch (Exception e) {
            // Logs only the exception message, not the stack trace.
            Log.d("test", "myexception: "+e.getMessage());
            // 오류 발생시 파일 이동 취소
            if(lockFileVO != null && !isSaved) {
                try {
                    // Only type 2 entries are moved back with moveMediaToFolder before the lock
                    // file is deleted; a failed move back is ignored.
                    if(lockFileVO.getType() == 2)
                        this.dao.moveMediaToFolder(lockFileVO, null);
                } catch(Exception ignored) {}

                // Runs for every type, even when the move back failed.
                this.dao.deleteLockFile(lockFileVO);
            }
        }

        return isSuccess;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
