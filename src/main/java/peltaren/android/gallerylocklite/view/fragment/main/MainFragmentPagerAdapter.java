package peltaren.android.gallerylocklite.view.fragment.main;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * 페이저 타이틀 문자열 배열.
     */
    protected String[] pageTitles = {"Audio", "Gallery", "Safe Photo",  "Safe Video", "Safe Web Image", "Safe Audio"};
    
    /**
     * 프래그먼트 리스트.
     */
    protected List<BaseMainPagerFragment> fgList;

    /**
     * 생성자.
     * 
     * @param fm        : Fragment 매니저 객체.
     * @param titles    : 타이틀 문자열.
     */
    public MainFragmentPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        // The titles passed in replace the default array. Their order must match the fragments
        // added below, since both are looked up by the same position.
        pageTitles = titles;
        
        fgList = new ArrayList<BaseMainPagerFragment>();
        
        fgList.add(new AudioFragment());
        fgList.add(new CameraRollFragment());
        fgList.add(new LockImageFragment());
        fgList.add(new LockVideoFragment());
        fgList.add(new LockWebImageFragment());
        fgList.add(new LockAudioFragment());
    }

    /***
     * 페이저 포지션 값으로 프래그먼트 객체를 반환한다.
     */
    @Override
    public BaseMainPagerFragment getItem(int position) {
        // Position is reduced modulo the fragment count. For example, with 6 fragments, position 8
        // maps to index 2.
        return fgList.get(position % fgList.size());
    }

    /**
     * 페이저 아이템 갯수를 반환한다.
     */
    @Override
    public int getCount() {
        return fgList.size();
    }
    
    /**
     * 페이저 포지션 값으로 페이저 타이틀 문자열을 반환한다.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // This uses the fragment count, not the titles length, so a titles array shorter than 6
        // throws here.
        return pageTitles[position % fgList.size()];
    }
}
