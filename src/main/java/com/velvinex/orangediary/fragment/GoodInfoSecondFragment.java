/*
 * Shows the second detail page as three tabs, each a GoodInfoWebViewFragment loading a page whose
 * address includes the goods id. onCreateView must read goods_id before it creates the pager
 * adapter, because the adapter's constructor formats that id into every address. The TabLayout
 * then takes its tab titles from the adapter.
 */
package com.velvinex.orangediary.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvinex.orangediary.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

public class GoodInfoSecondFragment extends BaseFragment {
    private int goods_id = 0;
    /**
     * Insertion order fixes the tab order. The adapter copies the keys into a list so it can find
     * each page by index.
     */
    private LinkedHashMap<String, Fragment> fragments;

    public static GoodInfoSecondFragment newInstance(int goods_id) {
        Bundle args = new Bundle();
        args.putInt("goods_id", goods_id);
        GoodInfoSecondFragment fragment = new GoodInfoSecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_info_second, container, false);
        goods_id = Objects.requireNonNull(getArguments()).getInt("goods_id");

        ViewPager viewPager = view.findViewById(R.id.viewPager);
        TabLayout tablayout = view.findViewById(R.id.tablayout);
        // The child fragment manager makes the tab pages children of this fragment.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tablayout.setupWithViewPager(viewPager);
        // Sets the tab press ripple to the white colour resource.
        tablayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        return view;
    }

    /**
     * Does nothing here, unlike the main page, which scrolls its view back to the top.
     */
    @Override
    public void goTop() {
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Builds all three pages up front. For goods_id 42, each address ends in "/goods_id/42".
         */
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new LinkedHashMap<>();
            fragments.put("商品详情", GoodInfoWebViewFragment.newInstance(String.format("https://api.shop-host.example/wap/goods/goods_info/goods_id/%d", goods_id)));
            fragments.put("规格参数", GoodInfoWebViewFragment.newInstance(String.format("https://api.shop-host.example/wap/goods/goods_spec/goods_id/%d", goods_id)));
            fragments.put("常见问题", GoodInfoWebViewFragment.newInstance(String.format("https://api.shop-host.example/wap/goods/goods_fqa/goods_id/%d", goods_id)));
            titles = new ArrayList<>();
            titles.addAll(fragments.keySet());
        }

        @Override
        public Fragment getItem(int position) {
            // Maps position to title and title to fragment; position 0 is the first entry put into
            // the map.
            return fragments.get(titles.get(position));
        }

        @Override
        public int getCount() {
            // Always 3, one page per map entry.
            return fragments.size();
        }
    }
}
