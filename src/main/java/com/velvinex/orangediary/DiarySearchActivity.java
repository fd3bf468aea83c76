/*
 * Sets the diary search screen's top bar title and then its layout, with no other logic.
 */
package com.velvinex.orangediary;

import android.os.Bundle;

public class DiarySearchActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("日记检索");
        setContentView(R.layout.activity_diary_search);
    }
}
