/*
 * Binds a user's own diaries: title, creation time, a rounded thumbnail through a
 * TransformationUtils target, and a lock icon driven by getIs_lock.
 */
package com.velvinex.orangediary.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.TransformationUtils;

public class DiaryMyItemAdapter extends BaseQuickAdapter<Diary, BaseViewHolder> {

    public DiaryMyItemAdapter() {
        super(R.layout.view_item_my_diary_list, null);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void convert(BaseViewHolder helper, Diary item) {
        // The title is set as plain text here, not parsed as HTML as in the feed adapter.
        helper.setText(R.id.title, item.getTitle());//标题
        // Formatting with "%s" keeps a null time from reaching setText; it shows as "null".
        helper.setText(R.id.addtime, String.format("%s", item.getCreate_time()));//创建时间

        /*特定位置缩略图显示,不变形*/
        RequestOptions thumbOptions = new RequestOptions()
                .transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 3)));
        ImageView thumb = (ImageView)helper.getView(R.id.thumb);
        Glide.with(mContext).asBitmap().load(item.getThumb()).apply(thumbOptions).into(new TransformationUtils(thumb));

        ImageView is_lock = (ImageView)helper.getView(R.id.is_lock);
        // Only the value 1 shows the lock; 0 or any other value hides it. Both branches run, so a
        // reused row is reset.
        if(item.getIs_lock() == 1){
            is_lock.setVisibility(View.VISIBLE);
        }else{
            is_lock.setVisibility(View.GONE);
        }
    }
}
