/*
 * Holds one locked folder: its media type, display and original folder names, and an ordered list
 * of LockFileVO entries. The existVideoMedia flag is kept alongside that list. Adding a video
 * entry sets it, removing an entry rescans the rest, and setMediaFileList sets it when the new
 * list holds a video. getMediaFile clamps any index into range, and removeMediaFile(int) relies on
 * that clamping. The two extra constructors derive the folder from a camera-roll item or from an
 * audio file path.
 */
package peltaren.android.gallerylocklite.db.vo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollMediaStore.CameraRollMediaType;
import peltaren.android.gallerylocklite.AppConstants;

/**
 * 잠금 폴더 VO
 */
public class LockFolderVO extends LockVO {
	private Integer type = 1;				// 미디어 타입
	private String foldName = null;			// 폴더 명
	private String oriFoldName = null;		// 원시 폴더 명
	private List<LockFileVO> mediaFileList = new ArrayList<>();		// 미디어 파일 리스트
	
	private boolean existVideoMedia = false;	// 동영상 미디어 존재 여부
	
	public LockFolderVO() {
		super();
	}
	
	/**
	 * 미디어 목록 추가
	 */
	public void addMediaFile(LockFileVO vo) {
		// A video entry is detected by comparing against AppConstants.VIDEO_TYPE; adding only ever
		// raises the flag, never clears it.
		if (vo.getType() == AppConstants.VIDEO_TYPE) {
			existVideoMedia = true;
		}
		
		mediaFileList.add(vo);
	}
	
	/**
	 * 미디어 목록 지정 위치에 추가
	 */
	public void addMediaFile(int i, LockFileVO vo) {
		if (vo.getType() == AppConstants.VIDEO_TYPE) {
			existVideoMedia = true;
		}
		
		mediaFileList.add(i, vo);
	}
	
	/**
	 * 전체 미디어 삭제
	 */
	public void clearMediaFile() {
		// Only empties the list; existVideoMedia keeps whatever value it had.
		mediaFileList.clear();
	}
	
	/**
	 * 객체 복제
	 */
	public LockFolderVO cloneObject() {
		return cloneObject(true);
	}
	
	/**
	 * 객체 복제
	 */
	public LockFolderVO cloneObject(boolean isPopulateMediaList) {
		// Only the fields copied below come from this object; anything else, such as the
		// base-class number, stays as a freshly built LockFolderVO has it.
		LockFolderVO cloneFold = new LockFolderVO();
		
		cloneFold.isAdditionalSDCard = this.isAdditionalSDCard;
		cloneFold.isSelected = this.isSelected;
		cloneFold.type = this.type;
		cloneFold.existVideoMedia = this.existVideoMedia;
		cloneFold.foldName = this.foldName;
		cloneFold.oriFoldName = this.oriFoldName;
		
		// The clone gets its own list, but the entries are the same LockFileVO objects, so
		// changing an entry shows in both folders; with false the clone's list starts empty.
		if (isPopulateMediaList) {
			// 미디어 파일 정보
			for (LockFileVO fileVO : mediaFileList) {
				cloneFold.addMediaFile(fileVO);
			}
		}
		
		return cloneFold;
	}
	
	public String getFoldName() {
		return foldName;
	}
	
	/**
	 * 미디어 파일 정보 반환
	 */
	public LockFileVO getMediaFile(int i) {
		// Out-of-range indexes are clamped instead of throwing: with 3 entries, -2 returns entry 0
		// and 7 returns entry 2; an empty list yields null.
		if (mediaFileList.size() == 0) {
			return null;
		}
		
		if (i < 0) {
			i = 0;
		}
		if (i > mediaFileList.size() - 1) {
			i = mediaFileList.size() - 1;
		}
		
		return mediaFileList.get(i);
	}
	
	/**
	 * 미디어 파일 카운트 반환
	 */
	public int getMediaFileCount() {
		return mediaFileList.size();
	}
	
	/**
	 * 미디어 리스트 반환
	 */
	public List<LockFileVO> getMediaFileList() {
		// Recreates the list if setMediaFileList was handed null.
		if (mediaFileList == null) {
			mediaFileList = new ArrayList<>();
		}
		
		return mediaFileList;
	}
	
	public String getOriFoldName() {
		return oriFoldName;
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * 동영상 파일 존재 여부 반환
	 */
	public boolean isExistVideoMedia() {
		return existVideoMedia;
	}
	
	/**
	 * 미디어 파일 삭제
	 */
	public boolean removeMediaFile(int i) {
		// Goes through the clamped lookup, so with 3 entries an index of 5 removes the last entry;
		// false is returned when the list is empty.
		LockFileVO fileVO = getMediaFile(i);
		if (fileVO != null) {
			return removeMediaFile(fileVO);
		} else {
			return false;
		}
	}
	
	/**
	 * 미디어 파일 삭제
	 */
	public boolean removeMediaFile(LockFileVO fileVO) {
		boolean result = mediaFileList.remove(fileVO);
		
		// Rescans only when something was actually removed and the flag is set; the flag drops to
		// false once no video entry is left.
		if (result && existVideoMedia) {
			// 비디오 미디어 삭제의 경우
			// 하나라도 더 남아 있는지 확인 작업
			boolean isExistMedia = false;
			for (LockFileVO tempVO : mediaFileList) {
				if (tempVO.getType() == AppConstants.VIDEO_TYPE) {
					isExistMedia = true;
					break;
				}
			}
			
			if (isExistMedia == false) {
				existVideoMedia = false;
			}
		}
		
		return result;
	}
	
	public void setExistVideoMedia(boolean existVideoMedia) {
		this.existVideoMedia = existVideoMedia;
	}
	public void setFoldName(String foldName) {
		this.foldName = foldName;
	}
	public void setMediaFileList(List<LockFileVO> list) {
		// The given list is used as is, not copied; the loop below only raises existVideoMedia, so
		// an earlier true value stays.
		this.mediaFileList = list;
		
		// 비디오 미디어 존재 여부 체킹
		for(LockFileVO fileVO : mediaFileList) {
			if (fileVO.getType() == AppConstants.VIDEO_TYPE) {
				this.existVideoMedia = true;
				break;
			}
		}
	}
	public void setOriFoldName(String oriFoldName) {
		this.oriFoldName = oriFoldName;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("LockFolderVO : NO[").append(no).append("], type[")
			.append(type).append("], folder name[").append(foldName)
			.append("], original fold name[").append(oriFoldName)
			.append("], media file list count [").append(mediaFileList.size())
			.append("]");
		
		return buff.toString();
	}

	public LockFolderVO(CameraMediaInfo cameraPhotoInfo) {
		super();
		
		// 미디어 타입
		if (cameraPhotoInfo.getMediaType() == CameraRollMediaType.IMAGE) {
			// Images map to 1 and videos to 2; any other media type keeps the default of 1.
			this.type = 1;
		} else if (cameraPhotoInfo.getMediaType() == CameraRollMediaType.VIDEO) {
			this.type = 2;
		}
		// 이미지 폴더 명
		this.foldName = cameraPhotoInfo.getBucketDisplayName();
		// 이미지 원시 폴더
		File file = new File(cameraPhotoInfo.getData());
		// The original folder is the absolute parent directory of the media file, e.g.
		// /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
		this.oriFoldName = file.getParentFile().getAbsolutePath();
	}
	
	public LockFolderVO(AudioFileInfo vo) {
		super();
		
		// 미디어 타입
		this.type = 4;
		
		// 이미지 원시 폴더
		File file = new File(vo.getPath());
		// For audio both names come from the parent directory: /sdcard/Music/a.mp3 gives
		// oriFoldName /sdcard/Music and foldName Music.
		this.oriFoldName = file.getParentFile().getAbsolutePath();
		this.foldName = file.getParentFile().getName();
	}
}
