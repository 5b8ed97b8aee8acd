package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

import peltaren.android.common.contents.audio.AudioInfo;

/**
 * Audio comparator, newest modified first.
 */
public class AudioComparator implements Comparator<AudioInfo>, Sorter{

	public AudioComparator() {
	}
	
	/**
	 * Times are cut to whole seconds before subtracting, so two items modified less than a second
	 * apart compare as equal.
	 */
	@Override
	public int compare(AudioInfo lhs, AudioInfo rhs) {
		int ret = 0;
		// always by modified date, newest first, whatever the sort setting
		ret = (int)(rhs.getDateModified()/1000L) - (int)(lhs.getDateModified()/1000L);
		return ret;
	}
	
}
