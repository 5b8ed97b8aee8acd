/*
 * Holds one album's audio entries in insertion order, with its id, its display name and a flag
 * saying whether its audio sits on an additional SD card. The add methods set that flag from the
 * entry just added, and the remove methods recompute it by scanning the entries that remain.
 * AudioMediaStore.getAudioAlbums fills these one album id at a time.
 */
package peltaren.android.common.contents.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * 오디오 앨범 정보 - 디렉토리 별
 * 
 */
public class AudioAlbumInfo extends AudioItem {
	private long albumId;
	private String albumDisplayName = null;

	private boolean isAdditionalSDCard = false;

	private List<AudioInfo> audioList = new ArrayList<AudioInfo>();

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AudioAlbumInfo :: ");
		sb.append("albumId [").append(albumId).append("], ");
		sb.append("albumDisplayName [").append(albumDisplayName).append("], ");
		sb.append("isAdditionalSDCard [").append(isAdditionalSDCard).append("], ");
		sb.append("audioCount [").append(audioList.size()).append("]");
		return sb.toString();
	}

	public void addAudio(AudioInfo audio) {
		audioList.add(audio);

		// The flag follows only the latest added entry: adding an SD-card item and then a non-SD
		// item leaves it false.
		if (audio.isAdditionalSDCard())
			isAdditionalSDCard = true;
		else
			isAdditionalSDCard = false;
	}

	public void addAudio(int index, AudioInfo audio) {
		audioList.add(index, audio);

		if (audio.isAdditionalSDCard())
			isAdditionalSDCard = true;
		else
			isAdditionalSDCard = false;
	}

	public boolean removeAudio(AudioInfo audio) {
		boolean removed = audioList.remove(audio);

		// Rescans only when something was removed and the flag was true; the flag becomes true
		// again if any remaining entry is on the SD card.
		if (removed && isAdditionalSDCard) {
			isAdditionalSDCard = false;

			for (AudioInfo item : audioList) {
				if (item.isAdditionalSDCard()) {
					isAdditionalSDCard = true;
					break;
				}
			}
		}

		return removed;
	}

	public boolean removeAudio(int index) {
		// get throws IndexOutOfBoundsException for an index outside 0..size-1; the null check only
		// covers a null element stored in the list.
		AudioInfo audio = getAudio(index);
		if (audio != null)
			return removeAudio(audio);
		else
			return false;
	}

	public AudioInfo getAudio(int index) {
		return audioList.get(index);
	}

	public int getMediaCount() {
		return audioList.size();
	}

	public void clearMedias() {
		audioList.clear();
	}

	/////////////////////////////////////////////////////////////////////
	// Getters.
	/////////////////////////////////////////////////////////////////////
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

	public boolean isAdditionalSDCard() {
		return isAdditionalSDCard;
	}

	public void setAdditionalSDCard(boolean isAdditionalSDCard) {
		this.isAdditionalSDCard = isAdditionalSDCard;
	}

	/**
	 * Returns the live list, so edits made through it skip the flag updates done in addAudio and
	 * removeAudio.
	 */
	public List<AudioInfo> getAudioList() {
		return audioList;
	}

	public void setAudioList(List<AudioInfo> audioList) {
		this.audioList = audioList;
	}
	/////////////////////////////////////////////////////////////////////
	// end getters.
	/////////////////////////////////////////////////////////////////////
}
