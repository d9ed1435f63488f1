package app.ui.list;

import androidx.fragment.app.Fragment;

import c.k.a.g_2;
import c.k.a.k_2;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments.
 */
public class FragmentPagerListAdapter extends k_2 {
    public List<Fragment> fragments;

    public FragmentPagerListAdapter(List<Fragment> fragments, g_2 fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int e() {
        // A null or empty list reports 0 pages. v does not check for null.
        if (fragments != null && !fragments.isEmpty())
            return fragments.size();
        return 0;
    }

    @Override
    public Fragment v(int position) {
        return fragments.get(position);
    }

}
