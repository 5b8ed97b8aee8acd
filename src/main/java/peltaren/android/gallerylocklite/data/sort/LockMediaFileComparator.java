/*
 * Orders locked file records by the Sorter mode set at construction: display name ignoring case,
 * on-disk file length, or registration date text. Size modes open each stored path as a File, so
 * they query storage on every comparison. Other mode values give 0.
 */
package peltaren.android.gallerylocklite.data.sort;

import java.io.File;
import java.util.Comparator;

import peltaren.android.gallerylocklite.db.vo.LockFileVO;

/**
 * Locked media file comparator.
 */
public class LockMediaFileComparator implements Comparator<LockFileVO>, Sorter{
	private int sortType = Sorter.SORT_REG_DESC;

	public LockMediaFileComparator(int sortType) {
		this.sortType = sortType;
	}
	
	@Override
	public int compare(LockFileVO lhs, LockFileVO rhs) {
		int ret = 0;
		switch(sortType) {
		case Sorter.SORT_NAME_ASC:
			ret = lhs.getDisplayName().toLowerCase().compareTo(rhs.getDisplayName().toLowerCase());
			break;
		case Sorter.SORT_NAME_DESC:
			ret = rhs.getDisplayName().toLowerCase().compareTo(lhs.getDisplayName().toLowerCase());
			break;
			
		case Sorter.SORT_SIZE_ASC:
			File f1 = new File(lhs.getPath());
			File f2 = new File(rhs.getPath());
			// sizes are only compared when both files exist
			if(f1.exists() && f2.exists()) {
				// Lengths 2048 and 1024 give 1024, placing lhs after rhs. If either file is
				// missing, ret stays 0 and the pair counts as equal.
				ret =  (int)(f1.length() - f2.length());
			}
			
			break;
		case Sorter.SORT_SIZE_DESC:
			File f21 = new File(lhs.getPath());
			File f22 = new File(rhs.getPath());
			// This is the ascending check with the operands swapped, so larger files come first.
			if(f21.exists() && f22.exists()) {
				ret =  (int)(f22.length() - f21.length());
			}
			break;
			
			
		case Sorter.SORT_REG_ASC:
			// Dates are compared as plain strings, character by character, not parsed.
			ret = lhs.getRegDtText().compareTo(rhs.getRegDtText());
			break;
		case Sorter.SORT_REG_DESC:
			ret = rhs.getRegDtText().compareTo(lhs.getRegDtText());
			break;
			
		default:
			break;
		}
		
		return ret;
	}
	
}
