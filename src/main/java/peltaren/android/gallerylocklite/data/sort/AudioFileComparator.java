package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

import peltaren.android.common.contents.audio.AudioFileInfo;

/**
 * Audio file comparator, newest modified first.
 */
public class AudioFileComparator implements Comparator<AudioFileInfo>, Sorter{

	/**
	 * Takes no sort type. Only the modified-time order in compare applies.
	 */
	public AudioFileComparator() {
	}
	
	/**
	 * Both times are divided by 1000 first, so items within the same second compare as equal.
	 */
	@Override
	public int compare(AudioFileInfo lhs, AudioFileInfo rhs) {
		int ret = 0;
		// always by modified date, newest first, whatever the sort setting
		ret = (int)(rhs.getDateModified()/1000L) - (int)(lhs.getDateModified()/1000L);
		return ret;
	}
	
}
