/*
 * Concrete MediaInfo for a single image or video row, which MediaContents fills through the
 * overridden and inherited setters. It declares its own id, title, size and type fields. Because
 * these hide the base fields of the same names, the overridden getters, setters and toString all
 * work on these copies. The type starts as IMAGE_MEDIA, and only the video searches change it.
 */
package peltaren.android.common.contents.media;

import java.util.ArrayList;

/**
 * <PRE>
 * peltaren.android.common.contents.media
 *       |_ MediaContentsInfo.java
 *       
 *  안드로이드 Contents Image 데이터 클래스
 * </PRE>
 */
public class MediaContentsInfo extends MediaInfo {
	protected Long id = null;

	protected String title = null;
	protected Long size = null;

	protected TYPE type = TYPE.IMAGE_MEDIA;

	@Override
	public String toString() {
		StringBuffer rtnBuf = new StringBuffer();

		rtnBuf.append("MediaImageInfo : ");
		rtnBuf.append("ID [").append(id).append("], ");
		rtnBuf.append("TYPE [").append(type).append("], ");
		rtnBuf.append("PATH [").append(path).append("], ");
		rtnBuf.append("DISPLAY_NAME [").append(displayName).append("], ");
		rtnBuf.append("TITLE [").append(title).append("], ");
		rtnBuf.append("SIZE [").append(size).append("]");

		return rtnBuf.toString();
	}

	/**
	 * Single items have no children: the getter always returns null and the setter discards its
	 * argument.
	 */
	@Deprecated
	@Override
	public ArrayList<MediaInfo> getChildMediaList() {
		return null;
	}

	@Deprecated
	@Override
	public void setChildMediaList(ArrayList<MediaInfo> childMediaList) {
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Long getSize() {
		return size;
	}

	@Override
	public void setSize(Long size) {
		this.size = size;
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
