/*
 * Binds each DiaryTopic to a row with its name and a popularity line.
 */
package com.velvinex.orangediary.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.DiaryTopic;

public class DiatyTopicListsAdapter extends BaseQuickAdapter<DiaryTopic, BaseViewHolder> {

    public DiatyTopicListsAdapter() {
        super(R.layout.view_item_diary_topic, null);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void convert(BaseViewHolder helper, DiaryTopic item) {
        helper.setText(R.id.title, item.getName());//标题
        // The at_number value follows the "人气" prefix directly, for example 120 gives "人气120".
        helper.setText(R.id.at_number, String.format("人气%s", item.getAt_number()));//人气
    }
}
