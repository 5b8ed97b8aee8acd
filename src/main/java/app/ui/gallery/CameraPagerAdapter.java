/*
 * Supplies the camera-roll viewer's pages as fragments. Each pager position is mapped to a list
 * index through the activity's getPagePositions. Positions that map to -1 get an index-less
 * CameraPhotoFragment, and the rest get a fragment for that photo. The page count is cached and
 * recomputed only in notifyDataSetChanged, which refresh calls, so list changes appear only after
 * that call.
 */
package app.ui.gallery;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s_2;

import java.util.List;

import app.camera.media.CameraPhotoInfo;
import peltaren.android.gallerylocklite.act.CameraImageViewerAct;

public class CameraPagerAdapter extends s_2 {
	private CameraImageViewerAct activity = null;
	private List<CameraPhotoInfo> items = null;
	/**
	 * Comes from getPageCount over the item count, so it can differ from items.size() when some
	 * pages have no item index.
	 */
	private int count = 0;
	
	public CameraPagerAdapter(CameraImageViewerAct activity, FragmentManager fm, List<CameraPhotoInfo> items) {
		super(fm);
		
		this.activity = activity;
		this.items = items;
		
		this.count = activity.getPagePositions().getPageCount(items.size());
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every page makes the pager drop and recreate all pages on
		// each data change.
		return POSITION_NONE;
	}
	
	@Override
	public Fragment a(int pos) {
		int position = this.activity.getPagePositions().getItemIndex(pos);
		
		Fragment fragment = null;
		
		// A page without a media index is filled by an ad.
		if (position == -1) {
			fragment = CameraPhotoFragment.newInstance();
		} else {
			fragment = CameraPhotoFragment.newInstance(position);
			
			((CameraPhotoFragment) fragment).setItem(position, this.items.get(position));
		}
		
		return fragment;
	}
	
	/**
	 * Returns null at or past the end, e.g. position 4 on a 4-item list. Negative positions are
	 * not checked; the fragments call this only when their index is at least 0.
	 */
	public CameraPhotoInfo getItemAt(int position) {
		CameraPhotoInfo ret = null;
		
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
		
		return fragment;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// count is refreshed before super runs, so the pager reads the new page count when it asks
		// getCount again.
		this.count = this.activity.getPagePositions().getPageCount(items.size());
		
		super.notifyDataSetChanged();
	}
}
