package app.ui.list;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments.
 */
public class FragmentPagerListAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public FragmentPagerListAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null or empty list reports 0 pages. getItem does not check for null.
        if (fragments != null && !fragments.isEmpty())
            return fragments.size();
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
