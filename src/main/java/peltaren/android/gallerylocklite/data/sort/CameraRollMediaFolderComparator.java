/*
 * Orders camera folders by the Sorter mode given at construction: bucket display name ignoring
 * case, media count, or the modified date of the media at index zero. Descending cases reverse the
 * operands, and any other mode value returns 0.
 */
package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

import peltaren.android.common.contents.media.CameraFolderInfo;

/**
 * Camera roll folder comparator.
 */
public class CameraRollMediaFolderComparator implements Comparator<CameraFolderInfo>, Sorter{
	
	private int sortType = Sorter.SORT_REG_DESC;

	public CameraRollMediaFolderComparator(int sortType) {
		this.sortType = sortType;
	}
	
	@Override
	public int compare(CameraFolderInfo lhs, CameraFolderInfo rhs) {
		int ret = 0;
		switch(sortType) {
		case Sorter.SORT_NAME_ASC:
			ret = lhs.getBucketDisplayName().toLowerCase().compareTo(rhs.getBucketDisplayName().toLowerCase());
			break;
		case Sorter.SORT_NAME_DESC:
			ret = rhs.getBucketDisplayName().toLowerCase().compareTo(lhs.getBucketDisplayName().toLowerCase());
			break;
			
		case Sorter.SORT_SIZE_ASC:
			ret =  lhs.getMediaCount() - rhs.getMediaCount();
			
			break;
		case Sorter.SORT_SIZE_DESC:
			ret =  rhs.getMediaCount() - lhs.getMediaCount();
			break;
			
			
		case Sorter.SORT_REG_ASC:
			// Index zero of each folder is read without checking its count, so both folders must
			// hold at least one media item.
			int reg11 = (int)(lhs.getMedia(0).getDateModified() / 1000L);
			int reg12 = (int)(rhs.getMedia(0).getDateModified() / 1000L);
			ret =  reg11 - reg12;
			break;
		case Sorter.SORT_REG_DESC:
			// Dates are divided by 1000 before the int cast. For example, 9000 for lhs and 4000
			// for rhs become 9 and 4, giving 4 - 9 = -5, so the newer lhs comes first.
			int reg21 = (int)(lhs.getMedia(0).getDateModified() / 1000L);
			int reg22 = (int)(rhs.getMedia(0).getDateModified() / 1000L);
			
			ret =  reg22 - reg21;
			break;
			
		default:
			break;
		}
		
		return ret;
	}
}
