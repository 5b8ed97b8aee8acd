package peltaren.android.gallerylocklite.db.vo;

import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollMediaStore.CameraRollMediaType;

/**
 * 잠금파일 VO
 */
public class LockFileVO extends LockVO {
	/**
	 * Number of the folder this file belongs to.
	 */
	private int foldNo;			// 폴더 고유번호
	/**
	 * Type codes set here: 1 image (default), 2 video, 4 file built from a LockableFile.
	 */
	private int type = 1;		// 미디어 타입
	private String displayName;	// 미디어 타이틀
	private String path;		// 미디어 경로
	private String thumPath;	// 미디어 썸네일 경로
	private String oriPath;		// 미디어 원시 경로
	private int rotation;		// 사진 회전 각도
	private int flipVer;		// 상하 뒤집은
	private int flipHor;		// 좌우 뒤집은
	private double latitude;	// 위도
	private double longitude;	// 경도
	private long dateAdded;		// 추가된 날짜
	private long dateModified;	// 변경 날짜
	
	public LockFileVO() {
		super();
	}
	
// GETTER/SETTER
	public long getDateAdded() {
		return dateAdded;
	}
	public long getDateModified() {
		return dateModified;
	}
	public String getDisplayName() {
		return displayName;
	}
	public int getFlipHor() {
		return flipHor;
	}
	public int getFlipVer() {
		return flipVer;
	}
	public int getFoldNo() {
		return foldNo;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getOriPath() {
		return oriPath;
	}
	public String getPath() {
		return path;
	}
	public int getRotation() {
		return rotation;
	}
	public String getThumPath() {
		return thumPath;
	}
	public int getType() {
		return type;
	}
	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}
	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setFlipHor(int flipHor) {
		this.flipHor = flipHor;
	}
	public void setFlipVer(int flipVer) {
		this.flipVer = flipVer;
	}
	public void setFoldNo(int foldNo) {
		this.foldNo = foldNo;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setOriPath(String oriPath) {
		this.oriPath = oriPath;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	public void setThumPath(String thumPath) {
		this.thumPath = thumPath;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("LockFileVO : no[").append(no).append("], folder no")
			.append("[").append(foldNo).append("], type[").append(type).append("], display name")
			.append("[").append(displayName).append("], path[").append(path)
			.append("], thumbnail path[").append(thumPath).append("], original path")
			.append("[").append(oriPath).append("], rotation[").append(rotation).append("], flipVer")
			.append("[").append(flipVer).append("], flipHor[").append(flipHor)
			.append("], latitude[").append(latitude).append("], longitude")
			.append("[").append(longitude).append("], date_added[").append(dateAdded)
			.append("], date_modified[").append(dateModified).append("], reg_dt[")
			.append(regDt).append("]");
		
		return buff.toString();
	}

	/**
	 * Copies media metadata; an unmatched media type leaves type at its default of 1. path,
	 * thumPath, foldNo and flip values are not set here.
	 */
	public LockFileVO(CameraMediaInfo cameraPhotoInfo) {
		super();
		
		// 미디어 타입
		if (cameraPhotoInfo.getMediaType() == CameraRollMediaType.IMAGE) {
			this.type = 1;
		} else if (cameraPhotoInfo.getMediaType() == CameraRollMediaType.VIDEO) {
			this.type = 2;
		}
		// 이미지 타이틀
		this.displayName = cameraPhotoInfo.getTitle();
		// 이미지 원시 경로
		this.oriPath = cameraPhotoInfo.getData();
		// 이미지 회전각
		this.rotation = cameraPhotoInfo.getOrientation();
		// 위도
		this.latitude = cameraPhotoInfo.getLatitude();
		// 경도
		this.longitude = cameraPhotoInfo.getLongitude();
		// 미디어 추가 시간
		this.dateAdded = cameraPhotoInfo.getDateAdded();
		// 미디어 변경 시간
		this.dateModified = cameraPhotoInfo.getDateModified();
	}
	
	/**
	 * Wraps an audio file as type 4; only the name, original path and modified time are filled, so
	 * location, rotation and dateAdded stay zero.
	 */
	public LockFileVO(AudioFileInfo vo) {
		super();
		
		// 미디어 타입
		this.type = 4;
		// 이미지 타이틀
		this.displayName = vo.getName();
		// 이미지 원시 경로
		this.oriPath = vo.getPath();
		// 미디어 변경 시간
		this.dateModified = vo.getDateModified();
	}
}
