package peltaren.android.gallerylocklite.view.fragment.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import peltaren.android.gallerylocklite.view.fragment.BaseMainPagerFragment;
import peltaren.android.gallerylocklite.view.fragment.CameraRollFragment;
import peltaren.android.gallerylocklite.view.fragment.LockImageFragment;
import peltaren.android.gallerylocklite.view.fragment.LockVideoFragment;
import peltaren.android.gallerylocklite.view.fragment.LockWebImageFragment;

/**
 * Main Pager Adapter
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    // Title 명
    protected String[] pageTitles = {"Gallery", "Safe Photo", "Safe Video", "Safe Web Image"};
    // 페이저 Fragment 리스트
    protected List<BaseMainPagerFragment> fgList;

    /**
     * 생성자
     * @param fm FragmentManager
     * @param pageTitles 페이저 타이틀 리스트
     */
    public MainFragmentPagerAdapter(FragmentManager fm, String[] pageTitles) {
        super(fm);

        // The titles passed in replace the defaults. They need at least four entries, one per
        // fragment, or getPageTitle() throws.
        this.pageTitles = pageTitles;
        fgList = new ArrayList<BaseMainPagerFragment>();

        // 지정된 Fragment 를 리스트에 넣어 주세요
        fgList.add(new CameraRollFragment());
        // The list order sets the page order and must match the order of pageTitles.
        fgList.add(new LockImageFragment());
        fgList.add(new LockVideoFragment());
        fgList.add(new LockWebImageFragment());
    }

    @Override
    public BaseMainPagerFragment getItem(int position) {
        // 해당 인덱스의 Fragment 를 가져 온다
        return fgList.get(position % fgList.size());
    }

    @Override
    public int getCount() {
        return fgList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // 해당 인덱스의 페이저 타이틀을 가져 온다
        return pageTitles[position % fgList.size()];
    }

}
