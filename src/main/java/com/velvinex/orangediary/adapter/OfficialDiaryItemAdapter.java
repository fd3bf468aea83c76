/*
 * Binds OfficialDiary items into view_item_official_diary rows that show only each item's name.
 * Null is passed as the data list, which the adapter base turns into an empty list until data is
 * set.
 */
package com.velvinex.orangediary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.OfficialDiary;

public class OfficialDiaryItemAdapter extends BaseQuickAdapter<OfficialDiary, BaseViewHolder> {

    public OfficialDiaryItemAdapter() {
        super(R.layout.view_item_official_diary, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialDiary item) {
        helper.setText(R.id.name, item.getName());
    }
}
