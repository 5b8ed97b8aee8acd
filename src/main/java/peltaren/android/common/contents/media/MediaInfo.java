/*
 * Abstract model shared by single media items and folders, holding the fields both need: path,
 * display name, selection flag, video-present flag, external flag, MediaStore bucket data, date
 * added, orientation and lock-media paths. ID, size, title, type and the child list are abstract,
 * so each subclass decides whether they apply. The folder subclass returns null for per-item
 * values, and the single-item subclass returns null for children. MediaContents fills instances
 * from cursor rows and sets the type only for video.
 */
package peltaren.android.common.contents.media;

import java.util.ArrayList;

/**
 * <PRE>
 * peltaren.android.common.contents.media
 *       |_ MediaInfo.java
 * 
 * 미디어 데이터 모델 클래스
 * * 미디어 종류
 * - 폴더미디어 : 자식미디어를 포함하는 폴더
 * - 미디어 : 폴더미디어 하위 리스트(이미지 또는 비디오)
 * </PRE>
 */
public abstract class MediaInfo {

	/**
	 * Two folder kinds and two single-item kinds; each subclass shown sets one of these as its
	 * default type.
	 */
	public enum TYPE {
		IMEGE_FOLD, VIDEO_FOLD, IMAGE_MEDIA, VIDEO_MEDIA
	};

	protected boolean external = false;

	protected boolean selected = false;
	protected boolean existVideoMedia = false;
	/**
	 * The subclasses shown declare their own type field, so their getType does not read this one.
	 */
	protected TYPE type = null;
	protected String path = null;
	protected String title = null;
	protected String displayName = null;

	//Contents Info
	private String bucketId = null;
	private String bucketDisplayName = null;
	private Long dateAdded = null;
	/**
	 * Stays 0 unless it is set; MediaContents sets it only for image rows.
	 */
	private int orientation = 0;

	//잠금 미디어 리소스 정보
	protected String lockMediaPath = null;
	protected String lockMediaThumPath = null;

	public abstract Long getId();
	public abstract void setId(Long id);

	public abstract Long getSize();
	public abstract void setSize(Long size);

	public abstract String getTitle();
	public abstract void setTitle(String title);

	public abstract TYPE getType();
	public abstract void setType(TYPE type);

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

	public String getDisplayName() {
		return displayName;
	}	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}	

	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	/**
	 * Flips the flag in one call, so true becomes false and false becomes true.
	 */
	public void reverseSelected() {
		this.selected = !this.selected;
	}

	public String getLockMediaThumPath() {
		return lockMediaThumPath;
	}
	public void setLockMediaThumPath(String lockMediaThumPath) {
		this.lockMediaThumPath = lockMediaThumPath;
	}

	public String getLockMediaPath() {
		return lockMediaPath;
	}
	public void setLockMediaPath(String lockMediaPath) {
		this.lockMediaPath = lockMediaPath;
	}

	public abstract ArrayList<MediaInfo> getChildMediaList();
	public abstract void setChildMediaList(ArrayList<MediaInfo> childMediaIdList);

	/**
	 * 자식 미디어 리스트에 video 미디어가 있는지 여부 반환
	 * @return
	 */
	public boolean existVideoMedia(){
		return existVideoMedia;
	}

	public void setExistVideoMedia(boolean existVideoMedia){
		this.existVideoMedia = existVideoMedia;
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

	public Long getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(Long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Returns the same flag as existVideoMedia(); both methods read one field.
	 */
	public boolean isExistVideoMedia() {
		return existVideoMedia;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	@Override
	public abstract String toString();
}
