/*
 * Shows the user's own diaries and the diaries they liked as two tabs on the MyTabsActivity page;
 * initTab runs after super.onCreate, and getTab maps position 0 to own diaries and any other
 * position to liked ones.
 */
package com.velvinex.orangediary;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvinex.orangediary.fragment.MyDiaryFragment;
import com.velvinex.orangediary.fragment.MyLikeDiaryFragment;

public class MyDiaryActivity extends MyTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTab("我的日记", "我的日记", "赞过的日记");
    }

    @Override
    protected Fragment getTab(int position) {
        return position == 0 ? MyDiaryFragment.newInstance(0) : MyLikeDiaryFragment.newInstance(1);
    }
}
