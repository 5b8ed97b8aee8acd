/*
 * Carries one camera roll image or video row from MediaStore, filled through setters and read by
 * the viewer and lock code; selection state comes from CameraRollItem. The media type is IMAGE
 * unless the constructor or setMediaType changes it. Id and the two dates are boxed Longs that
 * stay null until their setters run, while size, coordinates and orientation are primitives that
 * read as zero when unset.
 */
package peltaren.android.common.contents.media;

import peltaren.android.common.contents.media.CameraRollMediaStore.CameraRollMediaType;

/**
 * <pre>
 *
 * 카메라에서 생성된 이미지 | 동영상 dto (MediaStore 한 행)
 *
 * </pre>
 */
public class CameraMediaInfo extends CameraRollItem {
    /** 미디어 타입 (이미지 | 동영상) */
    private CameraRollMediaType mediaType = CameraRollMediaType.IMAGE;
    /** MediaStore _ID */
    private Long id;
    private String title;
    private String displayName;
    /** 파일 경로 (MediaStore DATA) */
    private String data;
    private String bucketId;
    private String bucketDisplayName;
    private Long dateAdded;
    private Long dateModified;
    private long size;
    private String mimeType;
    /**
     * Primitive doubles, so media without location data read as 0.0, not null.
     */
    private double latitude;
    private double longitude;
    /**
     * Rotation in degrees as kept in the MediaStore ORIENTATION column; the viewer writes a new
     * value here only after the MediaStore update succeeds.
     */
    private int orientation;
    /** 추가 외부저장소 미디어 여부 */
    private boolean isAdditionalSDCard = false;

    /**
     * Leaves the media type at IMAGE.
     */
    public CameraMediaInfo() {
    }

    /**
     * Sets the type up front, so a row built as VIDEO needs no later setMediaType call.
     */
    public CameraMediaInfo(CameraRollMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public CameraRollMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(CameraRollMediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns null until setId runs; unboxing it into a long before then throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    /**
     * Null until setDateAdded runs, the same as the id and dateModified.
     */
    public Long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isAdditionalSDCard() {
        return isAdditionalSDCard;
    }

    public void setAdditionalSDCard(boolean isAdditionalSDCard) {
        this.isAdditionalSDCard = isAdditionalSDCard;
    }
}
