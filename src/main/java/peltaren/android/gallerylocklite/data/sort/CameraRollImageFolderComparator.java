/*
 * Orders camera folders by a sort code chosen at construction. Codes 0 and 1 compare display names
 * case-insensitively, ascending or descending. Codes 2 and 3 compare media counts by subtraction,
 * so counts 3 and 7 give -4 ascending. Codes 4 and 5 compare bucket ids. Any other code returns 0,
 * so every pair counts as equal.
 */
package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

import peltaren.android.common.contents.media.CameraFolderInfo;

/**
 * CameraFolder Sorter
 */
public class CameraRollImageFolderComparator implements Comparator<CameraFolderInfo>, Sorter {
	
	private int sortType = 5; 
	
	public CameraRollImageFolderComparator(int sortType) {
		this.sortType = sortType;
	}
	
	@Override
	public int compare(CameraFolderInfo srcFolderInfo, CameraFolderInfo destFolderInfo) {
		int result = 0;
		
		switch (this.sortType) {
		case 0: // 이름 오름차순
			// Both names are lowercased, so "Camera" and "camera" compare as equal.
			result = srcFolderInfo.getBucketDisplayName().toLowerCase().compareTo(destFolderInfo.getBucketDisplayName().toLowerCase());
			break;
		case 1: // 이름 내림차순
			result = destFolderInfo.getBucketDisplayName().toLowerCase().compareTo(srcFolderInfo.getBucketDisplayName().toLowerCase());
			break;
		case 2: // 개수 오름차순
			result = srcFolderInfo.getMediaCount() - destFolderInfo.getMediaCount();
			break;
		case 3: // 개수 내림차순
			result = destFolderInfo.getMediaCount() - srcFolderInfo.getMediaCount();
			break;
		case 4: // Bucket Id 오름차순
			result = srcFolderInfo.getBucketId().compareTo(destFolderInfo.getBucketId());
			break;
		case 5: // Bucket Id 내림차순
			result = destFolderInfo.getBucketId().compareTo(srcFolderInfo.getBucketId());
			break;
		}
		
		return result;
	}

}
