/*
 * Two static checks over a selection list that report whether any entry, or any child of a folder
 * entry, is flagged. anyLocked tests isLocked on LockableFile items and on the files of FolderItem
 * items. anyLockedMedia applies the same test with isAdditionalSdcard to CameraPhotoInfo items and
 * to the items of CameraFolderInfo entries. Both return false for an empty list and ignore entries
 * of other types.
 */
package app.lock.ui;

import java.util.List;

import app.camera.media.CameraFolderInfo;
import app.camera.media.CameraPhotoInfo;
import app.camera.media.SelectableItem;
import app.lock.media.FileItem;
import app.lock.media.FolderItem;
import app.lock.media.LockableFile;

public class SelectionUtil {
    public static boolean anyLocked(List<FileItem> items) {
        boolean existsLockedMedia = false;
        
        for (FileItem item : items) {
            // The file test comes first, so an item that is both a LockableFile and a FolderItem
            // is checked only as a file.
            if (item instanceof LockableFile) {
                LockableFile lockedFile = (LockableFile) item;
                if (lockedFile.isLocked()) {
                    existsLockedMedia = true;
                    break;
                }
            }
            else if (item instanceof FolderItem){
                FolderItem folder = (FolderItem) item;
                for (LockableFile fileitem : folder.getFiles()) {
                    if (fileitem.isLocked()) {
                        existsLockedMedia = true;
                        // This break exits only the inner loop. The outer loop keeps scanning, but
                        // the flag never goes back to false, so the result stays true.
                        break;
                    }
                }
            }
        }
        
        return existsLockedMedia;
    }
    
    public static boolean anyLockedMedia(List<SelectableItem> items) {
        boolean existsLockedMedia = false;

        for (SelectableItem item : items) {
            if (item instanceof CameraPhotoInfo) {
                CameraPhotoInfo file = (CameraPhotoInfo) item;
                // Here the additional-sdcard flag is what counts as a hit; a single flagged photo
                // makes the method return true.
                if (file.isAdditionalSdcard()) {
                    existsLockedMedia = true;
                    break;
                }
            }
            else if (item instanceof CameraFolderInfo){
                CameraFolderInfo folder = (CameraFolderInfo) item;
                for (CameraPhotoInfo fileitem : folder.getItems()) {
                    if (fileitem.isAdditionalSdcard()) {
                        existsLockedMedia = true;
                        break;
                    }
                }
            }
        }
        
        return existsLockedMedia;
    }
}
