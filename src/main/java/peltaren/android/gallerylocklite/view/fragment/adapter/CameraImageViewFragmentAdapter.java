/*
 * Supplies a view pager with one CameraImageViewerFragment per entry in a list of CameraMediaInfo.
 * Each fragment is given only its position, while the list stays here for lookup through
 * getCameraMediaInfo. setMediaList only swaps the list, so refresh must follow for the pager to
 * see the new count.
 */
package peltaren.android.gallerylocklite.view.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.gallerylocklite.view.fragment.CameraImageViewerFragment;

/**
 * 카메라/갤러리 ImageView Fragmnet Adapter
 * 이미지 뷰어 페이저 어탭터
 */
public class CameraImageViewFragmentAdapter extends FragmentPagerAdapter {
    private List<CameraMediaInfo> mediaList = null;

    public CameraImageViewFragmentAdapter(FragmentManager fm, List<CameraMediaInfo> mediaList) {
        super(fm);
        this.mediaList = mediaList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        CameraImageViewerFragment fragment = CameraImageViewerFragment.newInstance(position);

        return fragment;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as POSITION_NONE makes the pager drop and re-add all its pages on
        // each refresh instead of keeping them in place.
        return POSITION_NONE;
    }

    public CameraMediaInfo getCameraMediaInfo(int position) {
        // A position at or past the end, such as 5 on a five-item list, yields null rather than an
        // exception.
        return mediaList.size() > position ? mediaList.get(position) : null;
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    public List<CameraMediaInfo> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<CameraMediaInfo> mediaList) {
        this.mediaList = mediaList;
    }
}
