/*
 * Binds UserFollow entries into view_item_user_follow rows showing only each entry's
 * user_nickname. The list starts empty because null is passed as data.
 */
package com.velvinex.orangediary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.UserFollow;

public class UserFollowListAdapter extends BaseQuickAdapter<UserFollow, BaseViewHolder> {

    public UserFollowListAdapter() {
        super(R.layout.view_item_user_follow, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserFollow item) {
        helper.setText(R.id.user_nickname, item.getUser_nickname());
    }
}
