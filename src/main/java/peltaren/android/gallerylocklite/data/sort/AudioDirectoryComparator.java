/*
 * Orders audio directories by one Sorter mode fixed at construction: name ignoring case, file
 * count, or the modified date of the file at index zero. Each descending case swaps lhs and rhs.
 * Any other mode value leaves the result at 0, so every pair compares equal.
 */
package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

import peltaren.android.common.contents.audio.AudioDirectoryInfo;

/**
 * Audio directory comparator.
 */
public class AudioDirectoryComparator implements Comparator<AudioDirectoryInfo>, Sorter{
	
	/**
	 * Default is descending by date; the constructor always replaces it with its argument.
	 */
	private int sortType = Sorter.SORT_REG_DESC;

	public AudioDirectoryComparator(int sortType) {
		this.sortType = sortType;
	}
	
	@Override
	public int compare(AudioDirectoryInfo lhs, AudioDirectoryInfo rhs) {
		int ret = 0;
		switch(sortType) {
		case Sorter.SORT_NAME_ASC:
			// Lowercasing both names first makes "apple" sort before "Banana".
			ret = lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
			break;
		case Sorter.SORT_NAME_DESC:
			ret = rhs.getName().toLowerCase().compareTo(lhs.getName().toLowerCase());
			break;
			
			
		case Sorter.SORT_SIZE_ASC:
			ret =  lhs.getAudioFileCount() - rhs.getAudioFileCount();
			
			break;
		case Sorter.SORT_SIZE_DESC:
			ret =  rhs.getAudioFileCount() - lhs.getAudioFileCount();
			break;
			
			
		case Sorter.SORT_REG_ASC:
			int reg11 = 0;
			int reg12 = 0;
			if(lhs.getAudioFileCount() > 0) {
				// The date is divided by 1000 before the int cast. For example, 5000 and 3000
				// become 5 and 3, and the result 2 places lhs after rhs. A directory with no files
				// keeps 0, so it sorts first here.
				reg11 = (int)(lhs.getAudioFile(0).getDateModified()/1000L);
			}
			if(rhs.getAudioFileCount() > 0) {
				reg12 = (int)(rhs.getAudioFile(0).getDateModified()/1000L);
			}
			ret =  reg11 - reg12;
			break;
		case Sorter.SORT_REG_DESC:
			int reg21 = 0;
			int reg22 = 0;
			if(lhs.getAudioFileCount() > 0) {
				reg21 = (int)(lhs.getAudioFile(0).getDateModified()/1000L);
			}
			if(rhs.getAudioFileCount() > 0) {
				reg22 = (int)(rhs.getAudioFile(0).getDateModified()/1000L);
			}
			
			ret =  reg22 - reg21;
			break;
			
		default:
			break;
		}
		
		return ret;
	}
	
}
