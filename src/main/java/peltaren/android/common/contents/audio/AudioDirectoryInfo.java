/*
 * Groups the audio files found directly inside one directory, keyed by its path and name, along
 * with a flag for whether they lie on an additional SD card. AudioScanner creates one per
 * directory from a File and keeps it only if at least one file was added. Adding sets the flag
 * from the added file, and removing by object recomputes it from the files that remain.
 */
package peltaren.android.common.contents.audio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AudioDirectoryInfo.java
 * 
 */
public class AudioDirectoryInfo extends AudioFileItem {
	private String path;
	private String name;

	private List<AudioFileInfo> audioFileList = new ArrayList<AudioFileInfo>();

	private boolean isAdditionalSDCard = false;

	public AudioDirectoryInfo() {
	}

	public AudioDirectoryInfo(String path, String name) {
		this.path = path;
		this.name = name;
	}
	
	/**
	 * Takes the absolute path and the last path segment of the given directory, so a relative File
	 * still yields a full path.
	 */
	public AudioDirectoryInfo(File directory) {
		this(directory.getAbsolutePath(), directory.getName());
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AudioDirectoryInfo :: ");
		sb.append("path [").append(path).append("], ");
		sb.append("name [").append(name).append("], ");
		sb.append("isAdditionalSDCard [").append(isAdditionalSDCard).append("], ");
		sb.append("audioFileCount [").append(audioFileList.size()).append("]");
		return sb.toString();
	}

	public void addAudioFile(AudioFileInfo audioFile) {
		audioFileList.add(audioFile);

		// Each add overwrites the flag with the new file's value; an SD-card file followed by an
		// internal file leaves it false.
		if (audioFile.isAdditionalSDCard())
			isAdditionalSDCard = true;
		else
			isAdditionalSDCard = false;
	}

	public void addAudioFile(int index, AudioFileInfo audioFile) {
		audioFileList.add(index, audioFile);

		if (audioFile.isAdditionalSDCard())
			isAdditionalSDCard = true;
		else
			isAdditionalSDCard = false;
	}

	public boolean removeAudioFile(AudioFileInfo audioFile) {
		boolean removed = audioFileList.remove(audioFile);

		// Recomputed only after a successful removal while the flag is true; it stays true if any
		// remaining file is on the SD card.
		if (removed && isAdditionalSDCard) {
			isAdditionalSDCard = false;

			for (AudioFileInfo item : audioFileList) {
				if (item.isAdditionalSDCard()) {
					isAdditionalSDCard = true;
					break;
				}
			}
		}

		return removed;
	}

	public boolean removeAudioFile(int index) {
		// An out-of-range index throws from List.get instead of returning false; false comes back
		// only for a stored null element.
		AudioFileInfo audioFile = getAudioFile(index);
		if (audioFile != null)
			return removeAudioFile(audioFile);
		else
			return false;
	}

	public AudioFileInfo getAudioFile(int index) {
		return audioFileList.get(index);
	}

	public int getAudioFileCount() {
		return audioFileList.size();
	}

	public void cleanAudioFiles() {
		audioFileList.clear();
	}

	/////////////////////////////////////////////////////////////////////
	// Getters.
	/////////////////////////////////////////////////////////////////////
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AudioFileInfo> getAudioFileList() {
		return audioFileList;
	}

	public void setAudioFileList(List<AudioFileInfo> audioFileList) {
		this.audioFileList = audioFileList;
	}

	public boolean isAdditionalSDCard() {
		return isAdditionalSDCard;
	}

	public void setAdditionalSDCard(boolean isAdditionalSDCard) {
		this.isAdditionalSDCard = isAdditionalSDCard;
	}
	/////////////////////////////////////////////////////////////////////
	// end getters.
	/////////////////////////////////////////////////////////////////////

}
