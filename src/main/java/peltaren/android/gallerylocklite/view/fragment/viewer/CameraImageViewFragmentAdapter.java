/*
 * Supplies ViewPager pages for the captured media list, mixing in ad pages through the activity's
 * LockMediaIndexUtil. The page count comes from convertDisplayMediaCount. getItem turns a pager
 * position into a data index and builds an ad page for -1 or a media page otherwise.
 * notifyDataSetChanged recomputes the count before the pager reloads, and because getItemPosition
 * returns POSITION_NONE, every existing page is rebuilt.
 */
package peltaren.android.gallerylocklite.view.fragment.viewer;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.gallerylocklite.act.CameraImageViewerAct;

/**
 * @brief Pager Adapter
 *
 */
public class CameraImageViewFragmentAdapter extends FragmentPagerAdapter {
	/** 리스트 */
	private List<CameraMediaInfo> mediaList = null;
	/** 데이타 개수 */
	private int dataCount = 0;
	/** Activity */
	private CameraImageViewerAct activity = null;

	/**
	 * 생성자
	 * @param act
	 * @param fm
	 * @param mediaList
	 */
	public CameraImageViewFragmentAdapter(CameraImageViewerAct act, FragmentManager fm, List<CameraMediaInfo> mediaList) {
		super(fm);
		this.activity = act;
		this.mediaList = mediaList;
		// With ads shown, 7 items give 9 pages: an ad after the first item and another at position
		// 8.
		this.dataCount = activity.getLockMediaIndexUtil().convertDisplayMediaCount(mediaList.size());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
	@Override
	public Fragment getItem(int position) {
		// Position 2 maps to data index 1, and position 1, an ad slot, maps to -1.
		int dataIndex = activity.getLockMediaIndexUtil().convertListIndexToDataIndexForList(position);

		CameraImageViewerFragment fragment = null;
		if(dataIndex == -1) {
			// Ads View
			fragment = CameraImageViewerFragment.newInstance();
		} else {
			fragment = CameraImageViewerFragment.newInstance(dataIndex);
			fragment.setMediaInfo(dataIndex, mediaList.get(dataIndex));
		}
		
		return fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	
	@Override
	public int getCount() {
		return dataCount;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Fragment 가 변경 되었을때 강제로 Fragment를 재생성한다.
        return POSITION_NONE;
    }
	
	/**
	 * 데이타 반환
	 * @param mediaIndex
	 */
	public CameraMediaInfo getCameraMediaInfo(int mediaIndex) {
		// Returns null for an index at or past the end of the list, and the page then shows its
		// not-found image.
		if(mediaList.size() > mediaIndex) {
			return mediaList.get(mediaIndex);
		}
		
		return null;
	}
	
	/**
	 * 어댑터 갱신
	 */
	public void refresh() {
		this.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The count is recomputed first, so getCount already reflects a list that was changed in
		// place or replaced through setMediaList.
		this.dataCount = activity.getLockMediaIndexUtil().convertDisplayMediaCount(mediaList.size());
		super.notifyDataSetChanged();
	}
	
	/**
	 * Data Get
	 * @return
	 */
	public List<CameraMediaInfo> getMediaList() {
		return mediaList;
	}

	/**
	 * Data Set
	 * @param mediaList
	 */
	public void setMediaList(List<CameraMediaInfo> mediaList) {
		// Only stores the list. The page count follows after refresh or notifyDataSetChanged.
		this.mediaList = mediaList;
	}
}
