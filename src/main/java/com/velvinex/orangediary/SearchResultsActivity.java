/*
 * Shows results for the keyword passed in the intent as two tabs, one backed by
 * SearchDiaryFragment and one by SearchGoodsFragment, in a ViewPager linked to a TabLayout.
 * fromtag decides the order: "diary" puts the diary tab first, and any other value, including a
 * missing extra read as "", puts goods first. initTab builds tabIndicators in that order and
 * SectionsPagerAdapter repeats the same test in getItem, so titles and fragments match only while
 * both branches agree. Tapping the search field returns to SearchActivity with the same fromtag
 * and finishes this screen.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.velvinex.orangediary.fragment.SearchDiaryFragment;
import com.velvinex.orangediary.fragment.SearchGoodsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchResultsActivity extends BaseNewActivity {
    private String keyword;
    private String fromtag;
    private TextView search;
    private TabLayout tablayout;
    public List<String> tabIndicators;
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        initTopBar("搜索");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        //显示返回按钮
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(v -> SearchResultsActivity.this.finish());

        // No default is applied here, so a missing extra passes null to both fragments.
        keyword = getIntent().getStringExtra("keyword");

        fromtag = getIntent().getStringExtra("fromtag");
        if (fromtag == null) {
            fromtag = "";
        }

        search = (TextView) findViewById(R.id.search);
        // Going back with the same flags as the forward trip, then finishing this screen, keeps
        // the two screens from piling up as the user searches again.
        search.setOnClickListener(view -> {
            Intent intent = new Intent(SearchResultsActivity.this, SearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromtag", fromtag);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            SearchResultsActivity.this.finish();
        });

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.container);

        initTab();
    }

    private void initTab() {

        tabIndicators = new ArrayList<>();
        if (fromtag.equals("diary")) {
            tabIndicators.add("日记");
            tabIndicators.add("商品");
        } else {
            tabIndicators.add("商品");
            tabIndicators.add("日记");
        }

        // Scrollable mode lets the tab labels keep their natural width instead of being stretched
        // across the bar.
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Unselected tabs get grey text; the selected tab's text and its indicator share the
        // accent colour.
        tablayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#fc8686"));
        tablayout.setSelectedTabIndicatorColor(Color.parseColor("#fc8686"));
        tablayout.setTabRippleColor(ColorStateList
                .valueOf(getResources().getColor(R.color.white)));

        // Set up the ViewPager with the sections adapter.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mSectionsPagerAdapter);

        ViewCompat.setElevation(tablayout, 1);
        // setupWithViewPager creates the tabs from this adapter's getPageTitle, which is why
        // tabIndicators must already be filled.
        tablayout.setupWithViewPager(mViewPager);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fromtag.equals("diary")) {
                if (position == 0) {
                    return SearchDiaryFragment.newInstance(keyword);
                } else {
                    return SearchGoodsFragment.newInstance(keyword);
                }
            } else {
                if (position == 0) {
                    return SearchGoodsFragment.newInstance(keyword);
                } else {
                    return SearchDiaryFragment.newInstance(keyword);
                }
            }

        }

        @Override
        public int getCount() {
            // The page count follows tabIndicators, which initTab fills before the adapter is
            // created; it is always two here.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }

}
