/*
 * Shows the user's collections as two tabs, goods then diaries, on the MyTabsActivity page;
 * initTab runs after super.onCreate has set the layout, and getTab builds the fragment for each
 * position.
 */
package com.velvinex.orangediary;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvinex.orangediary.fragment.MyCollectionDiaryFragment;
import com.velvinex.orangediary.fragment.MyCollectionGoodsFragment;

public class MyCollectionActivity extends MyTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTab("我的收藏", "商品", "日记");
    }

    @Override
    protected Fragment getTab(int position) {
        return position == 0 ? MyCollectionGoodsFragment.newInstance(0) : MyCollectionDiaryFragment.newInstance(1);
    }
}
