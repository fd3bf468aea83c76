/*
 * Binds UserGroup entries into view_item_user_group rows showing the title, description, an info
 * line and a logo. diary_default serves as both the placeholder and the error image.
 */
package com.velvinex.orangediary.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.UserGroup;

public class UserGroupListsAdapter extends BaseQuickAdapter<UserGroup, BaseViewHolder> {

    public UserGroupListsAdapter() {
        super(R.layout.view_item_user_group, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGroup item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.desc, item.getDesc());
        // Joins the formatted status and the join count with a middle dot, so status X with 12
        // members reads "X · 12人加入".
        helper.setText(R.id.info, String.format("%s · %s人加入", item.getStatus_format(), item.getJoin_user_number()));
        GlideApp.with(mContext).load(item.getLogo()).placeholder(R.mipmap.diary_default).error(R.mipmap.diary_default).into((ImageView) helper.getView(R.id.logo));
    }
}
