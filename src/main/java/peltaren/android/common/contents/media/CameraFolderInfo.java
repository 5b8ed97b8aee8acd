package peltaren.android.common.contents.media;

import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.media.CameraRollMediaStore.CameraRollMediaType;

/**
 * <pre>
 *
 * 카메라에서 생성된 이미지 | 동영상이 저장된 폴더 dto
 *
 * </pre>
 */
public class CameraFolderInfo extends CameraRollItem {
    /** 폴더 타입 (이미지 | 동영상) */
    private CameraRollMediaType folderType = CameraRollMediaType.IMAGE;
    /** MediaStore.Images.ImageColumns.BUCKET_ID | MediaStore.Video.VideoColumns.BUCKET_ID 값 */
    private String bucketId = null;
    /** 폴더명 MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME | MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME */
    private String bucketDisplayName = null;
    /** 추가 외부저장소 폴더여부 */
    private boolean isAdditionalSDCard = false;

    /**
     * 동영상 포함여부
     */
    private boolean isContainsVideo = false;
    /** CameraMediaInfo 이미지 및 동영상 리스트 */
    private List<CameraMediaInfo> mediaList = new ArrayList<CameraMediaInfo>();

    /**
     * The summary shows the media count rather than the media themselves, so it stays short
     * however large the folder gets.
     */
    @Override
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("CameraFolderInfo :: ");
        strBuf.append("BUCKET_ID [").append(bucketId).append("], ");
        strBuf.append("BUCKET_DISPLAY_NAME [").append(bucketDisplayName).append("], ");
        strBuf.append("IS_ADDITIONAL_SDCARD [").append(isAdditionalSDCard).append("], ");
        strBuf.append("MEDIA_COUNT [").append(mediaList.size()).append("]");
        return strBuf.toString();
    }

    /**
     * MEDIA 추가
     *
     * @param mediaInfo
     */
    public void addMedia(CameraMediaInfo mediaInfo) {
        // The flag takes the value of the media added most recently. A folder holding both kinds
        // reports whatever the last added media reported.
        mediaList.add(mediaInfo);
        if (mediaInfo.isAdditionalSDCard()) {
            isAdditionalSDCard = true;
        } else {
            isAdditionalSDCard = false;
        }
        // This only ever sets the video flag. Adding an image never clears it, and this overload
        // leaves folderType unchanged.
        if (mediaInfo.getMediaType() == CameraRollMediaType.VIDEO) {
            isContainsVideo = true;
        }
    }

    /**
     * MEDIA 추가
     *
     * @param position
     * @param mediaInfo
     */
    public void addMedia(int position, CameraMediaInfo mediaInfo) {
        // Inserts at the given position, following List.add(int, E) rules. A position below 0 or
        // above the current size throws IndexOutOfBoundsException.
        mediaList.add(position, mediaInfo);
        // Unlike the append overload, this one also switches folderType to VIDEO. It does not
        // touch isAdditionalSDCard.
        if (mediaInfo.getMediaType() == CameraRollMediaType.VIDEO) {
            isContainsVideo = true;
            folderType = CameraRollMediaType.VIDEO;
        }
    }

    /**
     * MEDIA 삭제, 폴더내 CameraRollMediaType.VIDEO 미디어가 없을 경우 isContainsVideo 플래그를 변경한다.
     *
     * @param mediaInfo
     * @return
     */
    public boolean removeMedia(CameraMediaInfo mediaInfo) {
        // Removal uses the media's equals, and only the first matching entry is removed.
        boolean result = mediaList.remove(mediaInfo);
        // The list is rescanned only when something was actually removed and the folder was marked
        // as containing video. This keeps image-only folders from paying for a scan.
        if (result && isContainsVideo) {
            boolean containsVideo = false;
            for (CameraMediaInfo camMediaInfo : mediaList) {
                if (camMediaInfo.getMediaType() == CameraRollMediaType.VIDEO) {
                    containsVideo = true;
                    break;
                }
            }
            // Once the last video is gone, both the flag and folderType fall back to the image
            // state together.
            if (containsVideo == false) {
                isContainsVideo = false;
                folderType = CameraRollMediaType.IMAGE;
            }
        }
        return result;
    }

    /**
     * MEDIA 삭제
     *
     * @param position
     * @return
     */
    public boolean removeMedia(int position) {
        // getMedia clamps the position, so an out-of-range index removes the first or last media
        // instead of failing.
        CameraMediaInfo mediaInfo = getMedia(position);
        // getMedia only returns what the list holds, so this is null only if a null entry was
        // added.
        if (mediaInfo != null) {
            return removeMedia(mediaInfo);
        }
        return false;
    }

    /**
     * 포지션에 해당 MEDIA 객체 리턴
     *
     * @param position
     * @return
     */
    public CameraMediaInfo getMedia(int position) {
        // A negative position is clamped to the first item. For example, -3 reads index 0.
        if (position < 0) {
            position = 0;
        }
        // A position past the end is clamped to the last item. For example, 10 on a 4-item list
        // reads index 3. On an empty list this gives -1, and the get below throws.
        if (position > (mediaList.size() - 1)) {
            position = mediaList.size() - 1;
        }
        return mediaList.get(position);
    }

    /**
     * MEDIA 수량 리턴
     *
     * @return
     */
    public int getMediaCount() {
        return mediaList.size();
    }

    /**
     * MEDIA 리스트 초기화
     */
    public void clearMedias() {
        mediaList.clear();
    }

    /**
     * @return the bucketId
     */
    public String getBucketId() {
        return bucketId;
    }

    /**
     * @param bucketId the bucketId to set
     */
    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * @return the bucketDisplayName
     */
    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    /**
     * @param bucketDisplayName the bucketDisplayName to set
     */
    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    /**
     * @return the mediaList
     */
    public List<CameraMediaInfo> getMediaList() {
        // The live list is returned. Changes made through it bypass the video flag bookkeeping in
        // addMedia and removeMedia.
        return mediaList;
    }

    /**
     * @param mediaList the mediaList to set
     */
    public void setMediaList(List<CameraMediaInfo> mediaList) {
        // The given list replaces the current one without a copy. The flags keep their old values
        // until media are added or removed again.
        this.mediaList = mediaList;
    }

    /**
     * @return the isContainsVideo
     */
    public boolean isContainsVideo() {
        return isContainsVideo;
    }

    /**
     * @param isContainsVideo the isContainsVideo to set
     */
    public void setContainsVideo(boolean isContainsVideo) {
        // Setting this directly can leave the flag out of step with the list contents. removeMedia
        // rescans only while the flag is true.
        this.isContainsVideo = isContainsVideo;
    }

    /**
     * @return the folderType
     */
    public CameraRollMediaType getFolderType() {
        return folderType;
    }

    /**
     * @param folderType the folderType to set
     */
    public void setFolderType(CameraRollMediaType folderType) {
        this.folderType = folderType;
    }

    /**
     * @return the isAdditionalSDCard
     */
    public boolean isAdditionalSDCard() {
        return isAdditionalSDCard;
    }

    /**
     * @param isAdditionalSDCard the isAdditionalSDCard to set
     */
    public void setAdditionalSDCard(boolean isAdditionalSDCard) {
        this.isAdditionalSDCard = isAdditionalSDCard;
    }
}
