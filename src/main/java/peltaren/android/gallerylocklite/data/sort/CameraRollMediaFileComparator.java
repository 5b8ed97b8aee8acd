package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

import peltaren.android.common.contents.media.CameraMediaInfo;

/**
 * Camera roll media file comparator, newest modified first.
 */
public class CameraRollMediaFileComparator implements Comparator<CameraMediaInfo>, Sorter{
	
	public CameraRollMediaFileComparator() {
		
	}
	
	/**
	 * Compares the objects returned by getDateModified with compareTo, so there is no second-based
	 * truncation here, unlike the audio comparators.
	 */
	@Override
	public int compare(CameraMediaInfo lhs, CameraMediaInfo rhs) {
		int ret = 0;
		// always by modified date, newest first, whatever the sort setting
		ret = rhs.getDateModified().compareTo(lhs.getDateModified());
		return ret;
	}
	
}
