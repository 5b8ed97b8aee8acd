/*
 * Orders audio folders by one Sorter mode fixed at construction: album display name ignoring case,
 * audio count, or the modified date of the audio at index zero. Swapping lhs and rhs turns each
 * ascending case into its descending twin. An unknown mode value yields 0 for every pair, so a
 * stable sort keeps the input order.
 */
package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

import peltaren.android.common.contents.audio.AudioFolderInfo;

/**
 * Audio folder comparator.
 */
public class AudioFolderComparator implements Comparator<AudioFolderInfo>, Sorter{
	private int sortType = Sorter.SORT_REG_DESC;

	public AudioFolderComparator(int sortType) {
		this.sortType = sortType;
	}
	
	@Override
	public int compare(AudioFolderInfo lhs, AudioFolderInfo rhs) {
		int ret = 0;
		switch(sortType) {
		case Sorter.SORT_NAME_ASC:
			ret = lhs.getAlbumDisplayName().toLowerCase().compareTo(rhs.getAlbumDisplayName().toLowerCase());
			break;
		case Sorter.SORT_NAME_DESC:
			ret = rhs.getAlbumDisplayName().toLowerCase().compareTo(lhs.getAlbumDisplayName().toLowerCase());
			break;
			
		case Sorter.SORT_SIZE_ASC:
			// Counts are subtracted directly. A folder of 3 against one of 7 gives -4, so the
			// smaller folder comes first.
			ret =  lhs.getAudioCount() - rhs.getAudioCount();
			
			break;
		case Sorter.SORT_SIZE_DESC:
			ret =  rhs.getAudioCount() - lhs.getAudioCount();
			break;
			
			
		case Sorter.SORT_REG_ASC:
			int reg11 = 0;
			int reg12 = 0;
			if(lhs.getAudioCount() > 0) {
				reg11 = (int)(lhs.getAudio(0).getDateModified()/1000L);
			}
			if(rhs.getAudioCount() > 0) {
				reg12 = (int)(rhs.getAudio(0).getDateModified()/1000L);
			}
			ret =  reg11 - reg12;
			break;
		case Sorter.SORT_REG_DESC:
			int reg21 = 0;
			int reg22 = 0;
			if(lhs.getAudioCount() > 0) {
				// An empty folder keeps 0 here, so in this descending case it lands after every
				// folder whose first audio has a positive date.
				reg21 = (int)(lhs.getAudio(0).getDateModified()/1000L);
			}
			if(rhs.getAudioCount() > 0) {
				reg22 = (int)(rhs.getAudio(0).getDateModified()/1000L);
			}
			
			ret =  reg22 - reg21;
			break;
			
		default:
			break;
		}
		
		return ret;
	}
	
}
