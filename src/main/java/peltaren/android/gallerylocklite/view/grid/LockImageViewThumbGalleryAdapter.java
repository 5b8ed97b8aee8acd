/*
 * Supplies views for a thumbnail gallery of locked media, one LockFileVO per position; each cell
 * is inflated once, keeps its holder in the view tag, and is rebound to the current item whenever
 * the gallery reuses it.
 */
package peltaren.android.gallerylocklite.view.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.view.grid.holder.LockImageViewThumbGalleryHolder;

/**
 * LockImageViewer Thumbnail Gallery용 Adapter 클래스
 */
public class LockImageViewThumbGalleryAdapter extends BaseAdapter {

	// 컨텍스트
	private Context context = null;
	// 잠금 미디어 리스트
	private List<LockFileVO> mediaList = null;

	/**
	 * 생성자
	 * @param context Context
	 * @param mediaList 잠금미디어(이미지) 리스트
	 */
	public LockImageViewThumbGalleryAdapter(Context context, List<LockFileVO> mediaList) {
		this.context = context;
		// Only the reference is stored, so clear() also empties the caller's list.
		this.mediaList = mediaList;

		// A null list becomes empty, so getCount() returns 0 and no null checks are needed later.
		if (this.mediaList == null)
			this.mediaList = new ArrayList<LockFileVO>();
	}

	@Override
	public int getCount() {
		return mediaList.size();
	}

	@Override
	public LockFileVO getItem(int position) {
		// The position is used directly as the index, so it must lie in 0..getCount()-1.
		return mediaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LockImageViewThumbGalleryHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_thumb_gallery_lock_image_viewer, null);
			holder = new LockImageViewThumbGalleryHolder(convertView);
			convertView.setTag(holder);

		} else {
			// Recycled views always carry a holder, because it is set on every inflated view.
			holder = (LockImageViewThumbGalleryHolder)convertView.getTag();
		}

		holder.setMediaInfo(getItem(position));

		return convertView;
	}

	/**
	 * 어댑터 데이터셋 초기화
	 */
	public void clear() {
		// No notifyDataSetChanged() call is made here, so the grid changes only once it is
		// notified.
		mediaList.clear();
	}
}
