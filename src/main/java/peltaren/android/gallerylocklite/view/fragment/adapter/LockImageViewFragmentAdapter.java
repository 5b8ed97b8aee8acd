/*
 * Pages through a list of LockFileVO, with each page a LockImageViewerFragment that is handed both
 * its position and its list entry, whether getItem creates it or instantiateItem reattaches it.
 * Each time a page is instantiated, its fragment tag is stored per position so callers can find
 * the live fragment by tag. setMediaList only replaces the list, so refresh must follow for the
 * pager to rebuild pages against it.
 */
package peltaren.android.gallerylocklite.view.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.view.fragment.LockImageViewerFragment;

/**
 * 보안 이미지 ImageView Fragmnet Adapter
 * 이미지  페이저 어탭터
 */
public class LockImageViewFragmentAdapter extends FragmentPagerAdapter {
    private List<LockFileVO> mediaList = null;
    private Map<Integer, String> fragmentTagMap = new HashMap<Integer, String>();

    public LockImageViewFragmentAdapter(FragmentManager fm, List<LockFileVO> mediaList) {
        super(fm);
        this.mediaList = mediaList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof LockImageViewerFragment) {
            // A reattached fragment keeps its old item, so the current one is set again here.
            ((LockImageViewerFragment) fragment).setMediaInfo(position, mediaList.get(position));
        }
        // Records the tag under which the superclass stores this page. Entries are overwritten per
        // position and never removed.
        fragmentTagMap.put(position, makeFragmentName(container.getId(), position));

        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        LockImageViewerFragment fragment = LockImageViewerFragment.newInstance(position);
        if (fragment != null) {
            // New fragments get their media info here, and reattached ones get it in
            // instantiateItem.
            fragment.setMediaInfo(position, mediaList.get(position));
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Because every page counts as changed, each refresh runs instantiateItem again, which
        // resets the media info and tag from the current list.
        return POSITION_NONE;
    }

    private String makeFragmentName(int viewId, int index) {
        // Matches the support FragmentPagerAdapter's tag format: container id 42 and index 3 give
        // "android:switcher:42:3".
        return "android:switcher:" + viewId + ":" + index;
    }

    public String getFragmentTag(int position) {
        // Returns null for a position that has not been instantiated yet.
        return fragmentTagMap.get(position);
    }

    public LockFileVO getMediaFile(int position) {
        // Returns null for a position at or past the end of the list.
        return mediaList.size() > position ? mediaList.get(position) : null;
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    public List<LockFileVO> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<LockFileVO> mediaList) {
        this.mediaList = mediaList;
    }
}
