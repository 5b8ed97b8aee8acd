/*
 * Feeds CameraMediaInfo items to a thumbnail gallery view. The caller's list is kept by reference,
 * and null becomes an empty list. Each row view stores a CameraImageViewThumbGalleryHolder in its
 * tag, and getView binds that holder to the item at the given position.
 */
package peltaren.android.gallerylocklite.view.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.view.grid.holder.CameraImageViewThumbGalleryHolder;

/**
 * GalleryLock Camera 미디어 뷰어 Thumb Gallery View Adapter
 */
public class CameraImageViewThumbGalleryAdapter extends BaseAdapter {
	private Context context = null;
	private List<CameraMediaInfo> mediaList = null;
	
	public CameraImageViewThumbGalleryAdapter(Context context, List<CameraMediaInfo> mediaList) {
		this.context = context;
		this.mediaList = mediaList;
		if (this.mediaList == null) {
			this.mediaList = new ArrayList<CameraMediaInfo>();
		}
	}

	@Override
	public int getCount() {
		return mediaList.size();
	}

	@Override
	public CameraMediaInfo getItem(int position) {
		// No bounds check, so a position out of range throws.
		return mediaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CameraImageViewThumbGalleryHolder holder = null;
		// A recycled view is assumed to carry the holder set here in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_thumb_gallery_camera_image_viewer, null);
			holder = new CameraImageViewThumbGalleryHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (CameraImageViewThumbGalleryHolder)convertView.getTag();
		}
		
		holder.setMediaInfo(this.getItem(position));
		return convertView;
	}
	
	/** 리스트 비우기 */
	public void clear() {
		// Empties the list passed to the constructor, since it is shared, and does not notify the
		// view.
		mediaList.clear();
	}
}
