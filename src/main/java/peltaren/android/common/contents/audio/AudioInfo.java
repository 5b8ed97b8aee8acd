/*
 * Holds one audio row from MediaStore, filled field by field through setters, with its selection
 * state inherited from AudioItem. The media type starts as MUSIC and the additional SD card flag
 * as false until a caller sets them.
 */
package peltaren.android.common.contents.audio;

import peltaren.android.common.contents.audio.AudioMediaStore.AudioMediaType;

/**
 * 오디오 정보 (MediaStore 한 행)
 */
public class AudioInfo extends AudioItem {
	/**
	 * Primitive long, so a row whose id was never set reads as 0.
	 */
	private long id;
	private long albumId;
	private String albumDisplayName;
	private String artist;
	/** 파일 경로 */
	private String data;
	private String displayName;
	/**
	 * Both dates are kept exactly as the caller passes them; this class does no unit conversion,
	 * so comparing them assumes one source for both.
	 */
	private long dateAdded;
	private long dateModified;
	/**
	 * A row whose type is never set counts as MUSIC.
	 */
	private AudioMediaType mediaType = AudioMediaType.MUSIC;
	/**
	 * False until a caller marks the row as read from an additional SD card.
	 */
	private boolean isAdditionalSDCard = false;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getAlbumDisplayName() {
		return albumDisplayName;
	}

	public void setAlbumDisplayName(String albumDisplayName) {
		this.albumDisplayName = albumDisplayName;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public long getDateModified() {
		return dateModified;
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	public AudioMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(AudioMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public boolean isAdditionalSDCard() {
		return isAdditionalSDCard;
	}

	public void setAdditionalSDCard(boolean isAdditionalSDCard) {
		this.isAdditionalSDCard = isAdditionalSDCard;
	}
}
