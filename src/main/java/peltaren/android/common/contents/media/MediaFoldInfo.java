/*
 * Folder-level MediaInfo that holds child images or videos in its own list and can take its
 * display name from its path. Per-item values do not apply here: getId, getTitle and getSize
 * return null, and their setters ignore their input. Its own type field hides the base one and
 * starts as IMEGE_FOLD.
 */
package peltaren.android.common.contents.media;

import java.util.ArrayList;

import peltaren.android.common.util.FileUtil;

/**
 * <PRE>
 * peltaren.android.common.contents.media
 *       |_ MediaFoldInfo.java
 * 
 * 미디어 폴더 데이터 클래스
 * </PRE>
 */
public class MediaFoldInfo extends MediaInfo {
	protected TYPE type = TYPE.IMEGE_FOLD;

	private ArrayList<MediaInfo> childMediaList = null;

	public MediaFoldInfo() {
		this.childMediaList = new ArrayList<MediaInfo>();
	}

	/**
	 * The display name is computed once from the path with FileUtil.getName, so a later setPath
	 * does not change it.
	 */
	public MediaFoldInfo(String path) {
		this.path = path;
		this.displayName = FileUtil.getName(path);
		this.childMediaList = new ArrayList<MediaInfo>();
	}

	@Override
	public String toString() {
		StringBuffer rtnBuf = new StringBuffer();

		rtnBuf.append("MediaImageFoldInfo : ");
		rtnBuf.append("PATH [").append(path).append("], ");
		// Requires childMediaList to be non-null, which holds unless setChildMediaList was given
		// null.
		rtnBuf.append("CHILD_MEDIA_COUNT [").append(childMediaList.size()).append("]");

		return rtnBuf.toString();
	}

	@Override
	public Long getId() {
		return null;
	}

	@Override
	public void setId(Long id) {
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public Long getSize() {
		return null;
	}

	@Override
	public void setSize(Long size) {
	}

	@Override
	public ArrayList<MediaInfo> getChildMediaList() {
		return childMediaList;
	}

	@Override
	public void setChildMediaList(ArrayList<MediaInfo> childMediaList) {
		this.childMediaList = childMediaList;
	}

	@Override
	public TYPE getType() {
		return type;
	}

	@Override
	public void setType(TYPE type) {
		this.type = type;
	}
}
