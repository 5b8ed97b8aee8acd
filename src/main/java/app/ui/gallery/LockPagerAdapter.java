/*
 * Supplies the locked-file viewer's pages as fragments. Each pager position is mapped to a list
 * index through the activity's getPagePositions. -1 gives an index-less LockPhotoFragment, and any
 * other index gives a fragment for that file. The page count is cached and recomputed only in
 * notifyDataSetChanged, which refresh calls. instantiateItem also records a tag string per
 * position.
 */
package app.ui.gallery;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

public class LockPagerAdapter extends s_2 {
	private LockImageViewerAct activity = null;
	private List<LockFileVO> items = null;
	/**
	 * Maps position to tag. A position that is instantiated again overwrites its entry.
	 */
	private Map<Integer, String> tags = new HashMap<Integer, String>();
	/**
	 * Comes from getPageCount over the item count, so it can differ from items.size() when pages
	 * without an item index exist.
	 */
	private int count = 0;
	
	public LockPagerAdapter(LockImageViewerAct activity, FragmentManager fm, List<LockFileVO> items) {
		super(fm);
		
		this.activity = activity;
		this.items = items;
		
		this.count = activity.getPagePositions().getPageCount(items.size());
	}
	
	private String makeTag(int containerId, int position) {
		// For container id 7 and position 2 this gives android:switcher:7:2.
		return "android:switcher:" + containerId + ":" + position;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE for every page makes the pager rebuild all pages when notifyDataSetChanged
		// runs.
		return POSITION_NONE;
	}
	
	@Override
	public Fragment a(int pos) {
		int position = this.activity.getPagePositions().getItemIndex(pos);
		
		Fragment fragment = null;
		
		// A page without a media index is filled by an ad.
		if (position == -1) {
			fragment = LockPhotoFragment.newInstance();
		} else {
			fragment = LockPhotoFragment.newInstance(position);
			
			((LockPhotoFragment) fragment).setItem(position, this.items.get(position));
		}
		
		return fragment;
	}
	
	/**
	 * Returns null at or past the end, e.g. position 3 on a 3-item list. Negative positions are
	 * not checked; LockPhotoFragment calls this only with an index of at least 0.
	 */
	public LockFileVO getItemAt(int position) {
		LockFileVO ret = null;
		
		if (this.items.size() > position) {
			ret = this.items.get(position);
		}
		
		return ret;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	
	public void refresh() {
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		
		this.tags.put(position, this.makeTag(container.getId(), position));
		
		return fragment;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Recomputes count before super, so the pager sees the new total when it calls getCount
		// again.
		this.count = this.activity.getPagePositions().getPageCount(items.size());
		
		super.notifyDataSetChanged();
	}
}
