/*
 * Holds one MediaStore thumbnail row for an image or video: the media type is fixed and final from
 * the constructor, while the id and the thumbnail file path are set afterwards.
 */
package peltaren.android.common.contents.media;

import peltaren.android.common.contents.media.CameraRollMediaStore.CameraRollMediaType;

/**
 * MediaStore 썸네일 한 행 (이미지 | 동영상)
 */
public class MediaThumbnailVO {
    private final CameraRollMediaType mediaType;
    private long id;
    /** 썸네일 파일 경로 */
    private String data;

    public MediaThumbnailVO(CameraRollMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public CameraRollMediaType getMediaType() {
        return mediaType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
