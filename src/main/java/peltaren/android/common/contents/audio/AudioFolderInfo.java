/*
 * Collects audio entries that share a parent directory. As getAudioFolders fills it, albumPath
 * holds that directory's absolute path and the display name holds its last segment. Entries stay
 * in insertion order. It tracks whether its audio is on an additional SD card, setting that flag
 * from each added entry and recomputing it by a scan after a removal.
 */
package peltaren.android.common.contents.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * 오디오 폴더 정보 - 디렉토리 별
 * 
 */
public class AudioFolderInfo extends AudioItem {
	/**
	 * This is the grouping key getAudioFolders compares with equals against each parent path. A
	 * folder must therefore have it set before that search runs over the list.
	 */
	private String albumPath;
	private String albumDisplayName = null;

	private boolean isAdditionalSDCard = false;

	private List<AudioInfo> audioList = new ArrayList<AudioInfo>();

	public AudioFolderInfo() {
	}

	public AudioFolderInfo(String albumPath, String albumDisplayName) {
		this.albumPath = albumPath;
		this.albumDisplayName = albumDisplayName;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AudioFolderInfo :: ");
		sb.append("albumPath [").append(albumPath).append("], ");
		sb.append("albumDisplayName [").append(albumDisplayName).append("], ");
		sb.append("isAdditionalSDCard [").append(isAdditionalSDCard).append("], ");
		sb.append("audioCount [").append(audioList.size()).append("]");
		return sb.toString();
	}

	public void addAudio(AudioInfo audio) {
		audioList.add(audio);

		// The flag ends up matching only the entry added last.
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

		// A scan of the remaining entries runs only when something was removed and the flag was
		// set; an emptied list leaves it false.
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
		// Indexes outside 0..size-1 throw from List.get; false is returned only for a stored null
		// element.
		AudioInfo audio = getAudio(index);
		if (audio != null)
			return removeAudio(audio);
		else
			return false;
	}

	public AudioInfo getAudio(int index) {
		return audioList.get(index);
	}

	public int getAudioCount() {
		return audioList.size();
	}

	public void cleanAudioInfos() {
		audioList.clear();
	}

	/////////////////////////////////////////////////////////////////////
	// Getters.
	/////////////////////////////////////////////////////////////////////
	public String getAlbumPath() {
		return albumPath;
	}

	public void setAlbumPath(String albumPath) {
		this.albumPath = albumPath;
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
