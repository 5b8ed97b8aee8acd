/*
 * Supplies six fixed fragments and their titles to the pager base class s_2. Both the fragment and
 * the title lookup reduce the position modulo the list size, so positions wrap around; titles
 * needs at least six entries.
 */
package camera;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s_2;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Gallery Lock main pager adapter
 * </pre>
 */
public class LockPagerAdapter extends s_2 {
    /** 타이틀 */
    protected String[] titles;
    protected List<ViewTypeFragment> fragments;

    public LockPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;

        // All six fragments are created once here and reused for the adapter's lifetime.
        fragments = new ArrayList<ViewTypeFragment>();
        fragments.add(new CameraRollFragment());
        fragments.add(new CameraRollFragment2());
        fragments.add(new LockImageFragment());
        fragments.add(new LockImageFragment2());
        fragments.add(new LockGridFragment2());
        fragments.add(new LockGridFragment());
    }

    @Override
    public ViewTypeFragment a(int position) {
        return fragments.get(position % fragments.size());
    }
    
    @Override
    public int getCount() {
        return fragments.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position % fragments.size()];
    }

}
