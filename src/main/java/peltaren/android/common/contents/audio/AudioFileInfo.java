/*
 * Describes an audio file found on the file system. Its path, name and modification time are
 * copied once in the constructor, the selection flag comes from AudioFileItem, and the extra SD
 * card flag stays false until set.
 */
package peltaren.android.common.contents.audio;

import java.io.File;

/**
 * 파일 시스템에서 찾은 오디오 파일 정보
 */
public class AudioFileInfo extends AudioFileItem {
	private String path;
	private String name;
	private long dateModified;

	private boolean isAdditionalSDCard = false;

	/**
	 * The values are taken once here, so later changes to the file are not reflected; lastModified
	 * gives 0 when the file does not exist.
	 */
	public AudioFileInfo(File file) {
		this.path = file.getAbsolutePath();
		this.name = file.getName();
		this.dateModified = file.lastModified();
	}

	@Override
	public String toString() {
		return "AudioFileInfo :: path [" + path + "], name [" + name + "], isAdditionalSDCard [" + isAdditionalSDCard + "]";
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public long getDateModified() {
		return dateModified;
	}

	public boolean isAdditionalSDCard() {
		return isAdditionalSDCard;
	}

	public void setAdditionalSDCard(boolean isAdditionalSDCard) {
		this.isAdditionalSDCard = isAdditionalSDCard;
	}
}
