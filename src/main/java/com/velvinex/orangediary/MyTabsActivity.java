/*
 * onCreate sets the shared tab layout. A subclass then calls initTab after super.onCreate to set
 * the title and tab labels and to attach a pager whose pages come from its getTab. tabIndicators
 * is shared with the inner adapter: its length is the page count and its entries are the page
 * titles, so it is assigned before the adapter is attached.
 */
package com.velvinex.orangediary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/* A titled page of fragment tabs: MyDiaryActivity, MyCollectionActivity, MyGroupsActivity, MyOrdersActivity. */
public abstract class MyTabsActivity extends BaseNewActivity {

    private String[] tabIndicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tabs);
    }

    protected void initTab(String title, String... tabs) {
        initTopBar(title);
        tabIndicators = tabs;
        TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // Unselected tabs use grey text; the selected tab's text and indicator use the pink
        // accent.
        tablayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#fc8686"));
        tablayout.setSelectedTabIndicatorColor(Color.parseColor("#fc8686"));
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager creates one tab per page and labels it from getPageTitle.
        tablayout.setupWithViewPager(mViewPager);
    }

    protected abstract Fragment getTab(int position);

    /**
     * The class is inner, not static, so it can reach the activity's getTab and tabIndicators.
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getTab(position);
        }

        @Override
        public int getCount() {
            return tabIndicators.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators[position];
        }
    }
}
