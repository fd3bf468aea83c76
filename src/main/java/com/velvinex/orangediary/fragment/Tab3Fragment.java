/*
 * Hosts the diary section: a scrollable tab bar over a ViewPager with three child pages, plus a
 * floating button that opens the screen for adding a diary. onCreateView inflates the layout,
 * wires the button and calls initTab, which fills tabIndicators, styles the tabs, attaches
 * SectionsPagerAdapter, links tabs and pager, and selects the middle tab. The adapter builds pages
 * by position and reads its count and titles from tabIndicators, so the titles must exist before
 * the adapter is set.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvinex.orangediary.DiaryAddActivity;
import com.velvinex.orangediary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class Tab3Fragment extends Fragment {

    private FloatingActionButton add_diary;

    private TabLayout tablayout;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    public List<String> tabIndicators;

    /**
     * Puts a fixed label into the arguments bundle; this class never reads it back.
     */
    public static Tab3Fragment newInstance() {
        Tab3Fragment fragment = new Tab3Fragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "日记");
        fragment.setArguments(args);
        return fragment;
    }

    public Tab3Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_3, container, false);

        tablayout = (TabLayout) view.findViewById(R.id.tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.container);
        add_diary = (FloatingActionButton) view.findViewById(R.id.add_diary);
        // CLEAR_TOP with SINGLE_TOP reuses an add screen already in the task and removes
        // activities above it instead of stacking another copy.
        add_diary.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DiaryAddActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        initTab();

        return view;
    }

    /**
     * 初始化TAB组件
     */
    private void initTab() {
        // The order of these titles must match getItem: 0 is followed diaries, 1 recommended, 2
        // the user-group page.
        tabIndicators = new ArrayList<>();
        tabIndicators.add("关注");
        tabIndicators.add("推荐");
        tabIndicators.add("学院");

        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tablayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#fc8686"));
        tablayout.setSelectedTabIndicatorColor(Color.parseColor("#fc8686"));
        // requireNonNull throws if the fragment has no context yet.
        tablayout.setTabRippleColor(ColorStateList.valueOf(Objects.requireNonNull(this.getContext()).getResources().getColor(R.color.white)));

        // Pages go through the child fragment manager so they belong to this fragment.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        ViewCompat.setElevation(tablayout, 1);
        // Builds the tabs from the adapter's page titles; the selection below needs these tabs to
        // exist.
        tablayout.setupWithViewPager(mViewPager);
        // Opens on the recommended page instead of the first one; getTabAt(1) is non-null because
        // three tabs were just created.
        tablayout.getTabAt(1).select();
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
                return DiaryFollowFragment.newInstance();
            } else if (position == 1) {
                return DiaryRecommendFragment.newInstance();
            } else {
                // Any position above 1 gives the user-group page.
                return DiaryUserGroupFragment.newInstance();
            }

        }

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
