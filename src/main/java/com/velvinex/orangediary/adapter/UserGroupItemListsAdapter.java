/*
 * Binds UserGroupItem entries into the same view_item_user_group layout that group lists use. Each
 * row shows the title, description and logo, with diary_default as both placeholder and error
 * image.
 */
package com.velvinex.orangediary.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.UserGroupItem;

public class UserGroupItemListsAdapter extends BaseQuickAdapter<UserGroupItem, BaseViewHolder> {

    public UserGroupItemListsAdapter() {
        super(R.layout.view_item_user_group, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGroupItem item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.desc, item.getDesc());
        GlideApp.with(mContext).load(item.getLogo()).placeholder(R.mipmap.diary_default).error(R.mipmap.diary_default).into((ImageView) helper.getView(R.id.logo));
        // Made visible on every bind, and addOnClickListener sends taps on it to the adapter's
        // child-click listener set by the host.
        helper.getView(R.id.join_btn).setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.join_btn);
    }
}
