/*
 * Shows the groups the user created and the groups they joined as two tabs. It reveals the add
 * button from the shared tab layout, which opens MyGroupEditActivity without a group so that a new
 * one is created.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velvinex.orangediary.fragment.MyGroupsFragment;
import com.velvinex.orangediary.fragment.MyJoinedGroupsFragment;

public class MyGroupsActivity extends MyTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTab("我的学院", "我创建的", "我加入的");
        View add_btn = findViewById(R.id.add_btn);
        add_btn.setVisibility(View.VISIBLE);
        add_btn.setOnClickListener(v -> startActivity(new Intent(this, MyGroupEditActivity.class)));
    }

    @Override
    protected Fragment getTab(int position) {
        return position == 0 ? MyGroupsFragment.newInstance(0) : MyJoinedGroupsFragment.newInstance(1);
    }
}
