/*
 * Three static checks each report whether any entry in a list is flagged as stored on an
 * additional SD card, either directly or inside a folder entry. Each method walks the list once,
 * tests file entries directly and scans the member list of folder entries, and skips any other
 * item type. An empty list gives false; a null list throws NullPointerException when iterated.
 */
package peltaren.android.gallerylocklite.process;

import java.util.List;

import peltaren.android.common.contents.audio.AudioDirectoryInfo;
import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.audio.AudioFileItem;
import peltaren.android.common.contents.audio.AudioFolderInfo;
import peltaren.android.common.contents.audio.AudioInfo;
import peltaren.android.common.contents.audio.AudioItem;
import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;

public class ProcessUtil {

    /**
     * Covers camera roll lists, where entries are single media items or folders of them.
     */
    public static boolean existExternalStorageMedia(List<CameraRollItem> itemList) {
        boolean isExist = false;

        //# 추가 sd card 내 이미지 존재 여부를 확인한다.
        for (CameraRollItem item : itemList) {
            // A single media entry decides the result directly and ends the scan at the first
            // flagged item.
            if (item instanceof CameraMediaInfo) {
                CameraMediaInfo mediaInfo = (CameraMediaInfo) item;
                if (mediaInfo.isAdditionalSDCard()) {
                    isExist = true;
                    break;
                }
            } else if (item instanceof CameraFolderInfo) {
                CameraFolderInfo folderInfo = (CameraFolderInfo) item; 
                // Example: a folder holding three items whose second is flagged sets isExist to
                // true after two checks.
                for (CameraMediaInfo mediaInfo : folderInfo.getMediaList()) {
                    if (mediaInfo.isAdditionalSDCard()) {
                        isExist = true;
                        // This break leaves only the folder's inner loop; the outer loop keeps
                        // going, but isExist can no longer become false.
                        break;
                    }
                }
            }
        }

        return isExist;
    }

    /**
     * @brief 추가 sd card 내 오디오 존재 여부를 확인한다.
     */
    public static boolean existExternalStorageAudio(List<AudioItem> itemList) {
        // Same scan as existExternalStorageMedia, over audio items and audio folders.
        boolean isExist = false;

        for (AudioItem item : itemList) {
            if (item instanceof AudioInfo) {
                AudioInfo mediaInfo = (AudioInfo) item;
                if (mediaInfo.isAdditionalSDCard()) {
                    isExist = true;
                    break;
                }
            } else if (item instanceof AudioFolderInfo) {
                AudioFolderInfo folderInfo = (AudioFolderInfo) item; 
                // Searches each folder's audio list; the break below exits only this inner loop.
                for (AudioInfo mediaInfo : folderInfo.getAudioList()) {
                    if (mediaInfo.isAdditionalSDCard()) {
                        isExist = true;
                        break;
                    }
                }
            }
        }

        return isExist;
    }

    /**
     * @brief 추가 sd card 내 오디오 파일 존재 여부를 확인한다.
     */
    public static boolean existExternalStorageAudioFile(List<AudioFileItem> itemList) {
        // Same scan again, over audio files and the directories that contain them.
        boolean isExist = false;

        for (AudioFileItem item : itemList) {
            if (item instanceof AudioFileInfo) {
                AudioFileInfo fileInfo = (AudioFileInfo) item;
                if (fileInfo.isAdditionalSDCard()) {
                    isExist = true;
                    break;
                }
            } else if (item instanceof AudioDirectoryInfo) {
                AudioDirectoryInfo dirInfo = (AudioDirectoryInfo) item; 
                // Each directory's file list is searched; a hit sets the result and exits only
                // this inner loop.
                for (AudioFileInfo fileInfo : dirInfo.getAudioFileList()) {
                    if (fileInfo.isAdditionalSDCard()) {
                        isExist = true;
                        break;
                    }
                }
            }
        }

        return isExist;
    }
}
