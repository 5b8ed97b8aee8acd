/*
 * Orders locked folders by the Sorter mode set at construction: folder name ignoring case, size of
 * the media file list, or the registration date text of the file at index zero. Descending cases
 * swap the operands, and other mode values return 0.
 */
package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

/**
 * Locked media folder comparator.
 */
public class LockMediaFolderComparator implements Comparator<LockFolderVO>, Sorter{
	
	private int sortType = Sorter.SORT_REG_DESC;

	public LockMediaFolderComparator(int sortType) {
		this.sortType = sortType;
	}
	
	@Override
	public int compare(LockFolderVO lhs, LockFolderVO rhs) {
		int ret = 0;
		switch(sortType) {
		case Sorter.SORT_NAME_ASC:
			ret = lhs.getFoldName().toLowerCase().compareTo(rhs.getFoldName().toLowerCase());
			break;
		case Sorter.SORT_NAME_DESC:
			ret = rhs.getFoldName().toLowerCase().compareTo(lhs.getFoldName().toLowerCase());
			break;
			
		case Sorter.SORT_SIZE_ASC:
			// Folders of 2 and 5 files give -3, so the smaller folder comes first.
			ret = lhs.getMediaFileList().size() - rhs.getMediaFileList().size();
			break;
		case Sorter.SORT_SIZE_DESC:
			ret = rhs.getMediaFileList().size() - lhs.getMediaFileList().size();
			break;
			
			
		case Sorter.SORT_REG_ASC:
			// An empty folder keeps the empty string, which compares before any non-empty text.
			// Empty folders therefore come first here and last in the descending case.
			String reg1 = "";
			String reg2 = "";
			if(lhs.getMediaFileCount() > 0) {
				reg1 = lhs.getMediaFile(0).getRegDtText();
			}
			if(rhs.getMediaFileCount() > 0) {
				reg2 = rhs.getMediaFile(0).getRegDtText();
			}
			
			ret = reg1.compareTo(reg2);
			break;
		case Sorter.SORT_REG_DESC:
			String reg21 = "";
			String reg22 = "";
			if(lhs.getMediaFileCount() > 0) {
				reg21 = lhs.getMediaFile(0).getRegDtText();
			}
			if(rhs.getMediaFileCount() > 0) {
				reg22 = rhs.getMediaFile(0).getRegDtText();
			}
			
			ret = reg22.compareTo(reg21);
			break;
			
		default:
			break;
		}
		
		return ret;
	}
	
}
