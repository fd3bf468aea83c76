/*
 * Reuses the parent's group binding, then overwrites the info line with the join time and expiry
 * date, so the parent's status text never shows.
 */
package com.velvinex.orangediary.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.UserGroup;

// 我加入的学院：显示加入时间与有效期
public class UserJoinedGroupListsAdapter extends UserGroupListsAdapter {

    @Override
    protected void convert(BaseViewHolder helper, UserGroup item) {
        super.convert(helper, item);
        helper.setText(R.id.info, String.format("加入时间 %s · 有效期至 %s", item.getJoin_time(), item.getInvalid_date()));
    }
}
