/*
 * Binds the image grid of a diary editor. Each DiaryImage either stands for the add button or
 * carries a picture whose crop URL is loaded into the thumb view through GlideApp.
 */
package com.velvinex.orangediary.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.DiaryImage;

public class DiaryAddImageAdapter extends BaseQuickAdapter<DiaryImage, BaseViewHolder> {

    public DiaryAddImageAdapter() {
        super(R.layout.view_item_diary_add_image, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiaryImage item) {
        // Items whose picture type is "ADD_BTN" show the add_image resource instead of a remote
        // image. getPictureType must be non-null because equals is called on it.
        if(item.getPictureType().equals("ADD_BTN")) {
            GlideApp.with(mContext).load(R.mipmap.add_image).into((ImageView) helper.getView(R.id.thumb));
        } else {
            GlideApp.with(mContext)
                    .load(item.getImage().getCropUrl())
                    .fitCenter()
                    .error(R.mipmap.goods_default)
                    .placeholder(R.mipmap.goods_default)
                    .into((ImageView) helper.getView(R.id.thumb));
        }
    }
}
