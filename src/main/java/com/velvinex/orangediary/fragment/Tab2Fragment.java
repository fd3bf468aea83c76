/*
 * Builds a scrollable tab bar over a ViewPager with three child pages whose titles are held in
 * tabIndicators. onCreateView inflates the layout, finds the tab bar and pager, and calls initTab,
 * which fills the titles, styles the tabs, attaches SectionsPagerAdapter and links the tab bar to
 * the pager. The adapter makes each page by position and takes its count and titles from
 * tabIndicators, so the list must be filled before the adapter is set.
 */
package com.velvinex.orangediary.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvinex.orangediary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class Tab2Fragment extends Fragment {

    private View view;

    private TabLayout tablayout;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    public List<String> tabIndicators;

    /**
     * Stores a fixed label in the arguments bundle; nothing in this class reads it.
     */
    public static Tab2Fragment newInstance() {
        Tab2Fragment fragment = new Tab2Fragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "分类");
        fragment.setArguments(args);
        return fragment;
    }

    public Tab2Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_2, container, false);

        tablayout = (TabLayout) view.findViewById(R.id.tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.container);

        initTab();

        return view;
    }

    /**
     * 初始化TAB组件
     */
    private void initTab() {
        // Title order must match the positions used in getItem: 0 is categories, 1 brands, 2
        // countries.
        tabIndicators = new ArrayList<>();
        tabIndicators.add("分类");
        tabIndicators.add("品牌");
        tabIndicators.add("国家");

        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tablayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#fc8686"));
        tablayout.setSelectedTabIndicatorColor(Color.parseColor("#fc8686"));
        // Ripple colour comes from the white colour resource; requireNonNull throws if the
        // fragment is not attached to a context.
        tablayout.setTabRippleColor(ColorStateList.valueOf(Objects.requireNonNull(this.getContext()).getResources().getColor(R.color.white)));

        // The child fragment manager keeps the page fragments owned by this fragment rather than
        // by the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        ViewCompat.setElevation(tablayout, 1);
        // Creates one tab per page, taking each tab's text from getPageTitle, so it must run after
        // the adapter is set.
        tablayout.setupWithViewPager(mViewPager);
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            if (position == 0) {
                // Any position above 1 falls through to the countries page.
                return CateNewFragment.newInstance();
            } else if (position == 1) {
                return BrandsFragment.newInstance();
            } else {
                return CountriesFragment.newInstance();
            }
        }

        /**
         * The count comes from the title list, so adding a title also needs a matching branch in
         * getItem.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
}
