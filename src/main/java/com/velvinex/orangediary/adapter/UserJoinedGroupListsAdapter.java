package com.velvinex.orangediary.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.UserGroup;

public class UserJoinedGroupListsAdapter extends BaseQuickAdapter<UserGroup, BaseViewHolder> {

    public UserJoinedGroupListsAdapter() {
        super(R.layout.view_item_user_group, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGroup item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.desc, item.getDesc());
        helper.setText(R.id.info, String.format("加入时间 %s · 有效期至 %s", item.getJoin_time(), item.getInvalid_date()));
        GlideApp.with(mContext).load(item.getLogo()).placeholder(R.mipmap.diary_default).error(R.mipmap.diary_default).into((ImageView) helper.getView(R.id.logo));
    }
}
