package com.velvinex.orangediary.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.UserGroupItem;

public class UserGroupItemListsAdapter extends BaseQuickAdapter<UserGroupItem, BaseViewHolder> {

    public UserGroupItemListsAdapter() {
        super(R.layout.view_item_user_group, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGroupItem item) {
        helper.getView(R.id.join_btn).setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.join_btn);
    }
}
