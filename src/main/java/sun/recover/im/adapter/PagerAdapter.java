/*
 * Serves a replaceable list of fragments to a ViewPager, with an optional title for each position.
 */
package sun.recover.im.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the main screen: one fragment per tab, titled for TabLayout.setupWithViewPager.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<Fragment> fragments = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        // Makes the pager re-read getCount and its pages after the list is swapped.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles yield null. With three fragments and two titles, the third page has no
        // title.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
