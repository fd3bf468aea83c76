/*
 * Binds UserGroupDiary entries into rows with a title and a lock icon.
 */
package com.velvinex.orangediary.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.UserGroupDiary;

public class UserGroupDiaryListsAdapter extends BaseQuickAdapter<UserGroupDiary, BaseViewHolder> {

    public UserGroupDiaryListsAdapter() {
        super(R.layout.view_item_user_group_diary, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGroupDiary item) {
        helper.setText(R.id.title, item.getTitle());
        // An is_lock of 1 shows the icon; any other value, 0 included, hides it with GONE so it
        // takes no space.
        helper.getView(R.id.is_lock).setVisibility(item.getIs_lock() == 1 ? View.VISIBLE : View.GONE);
    }
}
