package peltaren.android.gallerylocklite.view.fragment.viewer;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

/**
 * @brief Pager Adapter
 *
 */
public class LockImageViewFragmentAdapter extends FragmentPagerAdapter {
	/** 리스트 */
	private List<LockFileVO> mediaList = null;
	/** Fragment 태그 관리 */
	private Map<Integer, String> fragmentTagMap = new HashMap<Integer, String>();
	/** 데이타 개수 */
	private int dataCount = 0;
	/** Activity */
	private LockImageViewerAct activity = null;

	/**
	 * 생성자
	 * @param act
	 * @param fm
	 * @param mediaList
	 */
	public LockImageViewFragmentAdapter(LockImageViewerAct act, FragmentManager fm, List<LockFileVO> mediaList) {
		super(fm);
		this.activity = act;
		this.mediaList = mediaList;
		// This is the slot count with ads included, and only notifyDataSetChanged recomputes it.
		this.dataCount = activity.getLockMediaIndexUtil().convertDisplayMediaCount(mediaList.size());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment)super.instantiateItem(container, position);
		// Records the tag FragmentPagerAdapter gives this page, so the fragment can be found by
		// position. Entries are not removed when a page is destroyed.
		fragmentTagMap.put(position, makeFragmentName(container.getId(), position));
		return fragment;
	}
	
	@Override
	public Fragment getItem(int position) {
		// -1 marks an ad slot, whose fragment gets no media index.
		int dataIndex = activity.getLockMediaIndexUtil().convertListIndexToDataIndexForList(position);

		LockImageViewerFragment fragment = null;
		if(dataIndex == -1) {
			// Ads View
			fragment = LockImageViewerFragment.newInstance();
		} else {
			fragment = LockImageViewerFragment.newInstance(dataIndex);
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
	
	/**
	 * create fragment name
	 * fragment id : "android:switcher:"+ viewpager id +":"+ viewpager position
	 * @param viewpagerId
	 * @param postion
	 * @return
	 */
	private String makeFragmentName(int viewpagerId, int postion) {
		// This must match the tag format FragmentPagerAdapter uses, built from getItemId, which
		// here is the position.
		return "android:switcher:" + viewpagerId + ":" + postion;
	}
	
	/**
	 * 생성후 Fragment의 태그를 반환한다.
	 * @param position
	 * @return
	 */
	public String getFragmentTag(int position) {
		// Null for a position that was never instantiated.
		return fragmentTagMap.get(position);
	}
	
	/**
	 * 데이타 반환
	 * @param mediaIndex
	 */
	public LockFileVO getMediaFile(int mediaIndex) {
		// Null when mediaIndex is past the end of the list.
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
		// The count is recomputed before super so the pager reads the new value.
		this.dataCount = activity.getLockMediaIndexUtil().convertDisplayMediaCount(mediaList.size());
		super.notifyDataSetChanged();
	}
	
	/**
	 * Data Get
	 * @return
	 */
	public List<LockFileVO> getMediaList() {
		return mediaList;
	}

	/**
	 * Data Set
	 * @param mediaList
	 */
	public void setMediaList(List<LockFileVO> mediaList) {
		// getCount keeps the old value until refresh is called.
		this.mediaList = mediaList;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Fragment 가 변경 되었을때 강제로 Fragment를 재생성한다.
        return POSITION_NONE;
    }
}
