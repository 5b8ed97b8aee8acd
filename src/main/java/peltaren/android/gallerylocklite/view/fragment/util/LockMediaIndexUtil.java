/*
 * Maps between pager positions and data indexes when a banner ad fills one slot in each run of
 * seven pages, at positions 1, 8, 15 and so on. In ads-free mode every mapping returns its input
 * unchanged. isAdView marks the ad positions, convertDisplayMediaCount gives the page count for a
 * number of items, and the convert methods move between the two index spaces.
 */
package peltaren.android.gallerylocklite.view.fragment.util;

public class LockMediaIndexUtil {
	/** 광고 배너 표시될 인덱스 */
	public final static int ADS_POSTION = 1;
	/** 광고 표시 간격 */
	public final static int ADS_DISPLAY_TERM_COUNT = 7;
	
	private boolean isAdsFree = false;
	
	public LockMediaIndexUtil(boolean adsFree) {
		isAdsFree = adsFree;
	}
	
	public final boolean isAdView(int pos) {
		if(isAdsFree) {
			return false;
		}

		if(pos % ADS_DISPLAY_TERM_COUNT == ADS_POSTION) {
			return true;
		}

		return false;
	}
	
	public final int convertDisplayMediaCount(int mediaCount) {
		int result = mediaCount;
		if(mediaCount > 0) {
			if(!isAdsFree) {
				// 광고 배너 추가 된 개수에 맞게 수정한다.
				int realListPos = result % (ADS_DISPLAY_TERM_COUNT  -1);
				result = result + (result / (ADS_DISPLAY_TERM_COUNT -1));
				if(realListPos > 0) {
					result = result + 1;
				}
			}
		}
		
		return result;
	}
	
	public final int convertListIndexToDataIndexForList(int listIndex) {
		if(isAdsFree) {
			return listIndex;
		}
		
		// An ad position returns -1. Any other position drops one ad per full run of seven, plus
		// the ad in its own run, so position 9 gives 9 - 2 = 7.
		int realListPos = listIndex % ADS_DISPLAY_TERM_COUNT;
		if(realListPos == ADS_POSTION) {
			return -1;
		}
		
		// 이전 광고 배너 개수 -1
		int minusAds = (listIndex / ADS_DISPLAY_TERM_COUNT);
		// 현재보다 이전에 광고 뷰가 있다면 1을 더 빼준다.
		if(realListPos >= ADS_POSTION) {
			minusAds++;
		}
		
		return listIndex - minusAds;
	}
	
	public final int convertListIndexToDataIndex(int listIndex, int adsPosition) {
		if(isAdsFree) {
			return listIndex;
		}
		
		int realListPos = listIndex % ADS_DISPLAY_TERM_COUNT;
		// 이전 광고 배너 개수 -1
		int minusAds = (listIndex / ADS_DISPLAY_TERM_COUNT);
		
		int dataIndex = listIndex - minusAds;
		
		// 현재보다 이전에 광고 뷰가 있다면 1을 더 빼준다.
		if((realListPos > ADS_POSTION) || ((realListPos == ADS_POSTION) && adsPosition < listIndex)) {
			dataIndex--;
		}
		
		return dataIndex;
	}
	
	public final int convertDataIndexToListIndex(int dataIndex) {
		if(isAdsFree) {
			return dataIndex;
		}
		
		if(dataIndex > 0) {
			// This inverts the list mapping: data 7 gives 7 + 1 + 1 = 9 and data 6 gives 7. Zero
			// and negative values come back unchanged.
			int realListPos = dataIndex % (ADS_DISPLAY_TERM_COUNT -1);
			int result = dataIndex + (dataIndex / (ADS_DISPLAY_TERM_COUNT -1));
			
			if(realListPos >= ADS_POSTION) {
				result = result + 1;
			}
			
			return result;
		}

		return dataIndex;
	}

	// GETTER & SETTER
	public boolean isAdsFree() {
		return isAdsFree;
	}

	public void setAdsFree(boolean adsFree) {
		this.isAdsFree = adsFree;
	}
}
