package com.velvinex.orangediary;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velvinex.orangediary.fragment.MyOrdersFragment;

public class MyOrdersActivity extends BaseNewActivity {
    //标签序号即 MyOrdersFragment 的 status（MyFragment 传入 "status" 0-4）
    private static final String[] TITLES = {"全部", "待付款", "待发货", "待收货", "待评价"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("我的订单");
        setContentView(R.layout.activity_my_orders);

        TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        tablayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(getIntent().getIntExtra("status", 0));
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MyOrdersFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
