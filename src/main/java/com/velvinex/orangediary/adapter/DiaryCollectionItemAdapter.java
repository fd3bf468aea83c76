/*
 * Fills each row of a collected-diary list with the diary's title, author nickname, a rounded
 * avatar and a rounded thumbnail. It also registers the delete button, whose clicks reach the
 * adapter's child-click listener.
 */
package com.velvinex.orangediary.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.TransformationUtils;

public class DiaryCollectionItemAdapter extends BaseQuickAdapter<Diary, BaseViewHolder> {

    public DiaryCollectionItemAdapter() {
        // Null data makes the adapter start empty. Rows use the view_item_diary_list_delete
        // layout, which holds the btn_delete view registered below.
        super(R.layout.view_item_diary_list_delete, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Diary item) {
        helper.setText(R.id.title, item.getTitle());//标题
        // Formatting with "%s" turns a null user name into the text "null" instead of passing null
        // to the view.
        helper.setText(R.id.nickname, String.format("%s", item.getUser_name()));//昵称

        /*用户头像显示,圆角头像*/
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 10)));
        GlideApp.with(mContext).load(item.getUser_avatar()).apply(requestOptions).into((ImageView) helper.getView(R.id.avatar));

        /*特定位置缩略图显示,不变形*/
        RequestOptions thumbOptions = new RequestOptions()
                .transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 3)));
        ImageView thumb = (ImageView)helper.getView(R.id.thumb);
        // The thumbnail is decoded as a bitmap and handed to a TransformationUtils target built
        // around the view, rather than loaded straight into the ImageView.
        Glide.with(mContext).asBitmap().load(item.getThumb()).apply(thumbOptions).into(new TransformationUtils(thumb));

        /*删除按钮的点击监听*/
        helper.addOnClickListener(R.id.btn_delete);

    }
}
