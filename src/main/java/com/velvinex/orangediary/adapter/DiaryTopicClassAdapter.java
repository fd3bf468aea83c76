/*
 * Binds topic classes into a list. Each row shows the class name and a thumbnail loaded through
 * GlideApp with corners rounded to dip2px(mContext, 6).
 */
package com.velvinex.orangediary.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.DiaryTopicClass;
import com.velvinex.orangediary.utils.CommonUtils;

public class DiaryTopicClassAdapter extends BaseQuickAdapter<DiaryTopicClass, BaseViewHolder> {

    public DiaryTopicClassAdapter() {
        super(R.layout.view_item_diary_topic_class_list, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, DiaryTopicClass dtc) {

        holder.setText(R.id.name, dtc.getName());

        /*缩略图显示,圆角处理*/
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 6)));
        ImageView ivThumb = (ImageView) holder.getView(R.id.thumb);
        // No placeholder or error image is set here; only the rounding options apply, and the load
        // goes straight into the ImageView.
        GlideApp.with(mContext).load(dtc.getThumb()).apply(requestOptions).into(ivThumb);
    }
}
