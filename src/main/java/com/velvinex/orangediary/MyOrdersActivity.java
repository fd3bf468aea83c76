/*
 * Shows the user's orders as five status tabs and opens on the tab given by the "status" extra,
 * which defaults to 0 for all orders. Each tab's fragment is built with its position as the
 * status.
 */
package com.velvinex.orangediary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velvinex.orangediary.fragment.MyOrdersFragment;

public class MyOrdersActivity extends MyTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //标签序号即 MyOrdersFragment 的 status（MyFragment 传入 "status" 0-4）
        initTab("我的订单", "全部", "待付款", "待发货", "待收货", "待评价");
        ((ViewPager) findViewById(R.id.mViewPager)).setCurrentItem(getIntent().getIntExtra("status", 0));
    }

    @Override
    protected Fragment getTab(int position) {
        return MyOrdersFragment.newInstance(position);
    }
}
