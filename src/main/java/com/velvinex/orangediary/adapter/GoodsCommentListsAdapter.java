/*
 * Fills each product-review row with the reviewer's name, score text, review body, time and a
 * rounded avatar. It nests a grid of the review's photos built by GoodsCommentItemAdapter. Rows
 * are recycled by the base quick adapter, so every bind sets all fields again.
 */
package com.velvinex.orangediary.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.GoodsComment;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.view.NoScrollGridView;

public class GoodsCommentListsAdapter extends BaseQuickAdapter<GoodsComment, BaseViewHolder> {

    public GoodsCommentListsAdapter(){
        super(R.layout.view_item_goods_pingjia, null);
    }
    @Override
    protected void convert(BaseViewHolder helper, GoodsComment item) {
        helper.setText(R.id.user_name, String.format("%s", item.getUser_name()));
        helper.setText(R.id.scores_format, String.format("%s", item.getScores_format()));
        // Html.fromHtml decodes markup in the body, but passing the result through %s turns the
        // Spanned into a plain String. Entities come out decoded, while styling spans are dropped.
        helper.setText(R.id.content, String.format("%s", Html.fromHtml(item.getContent())));
        helper.setText(R.id.create_time, String.format("%s", item.getCreate_time()));

        RequestOptions options = new RequestOptions()
                .transforms(new RoundedCorners(CommonUtils.dip2px(mContext,15f)));
        GlideApp.with(mContext).load( item.getUser_avatar() ).apply(options).into((ImageView)helper.getView(R.id.user_avatar));

        NoScrollGridView imgsgrid = helper.getView(R.id.images_lists);
        // Both branches set visibility because a recycled row may still show the previous review's
        // photo grid; a null or empty image list hides it. A new item adapter is built on each
        // bind.
        if(item.getImages() != null && item.getImages().size() > 0){
            imgsgrid.setAdapter(new GoodsCommentItemAdapter(mContext, item.getImages()));
            imgsgrid.setVisibility(View.VISIBLE);
        }else{
            imgsgrid.setVisibility(View.GONE);
        }
    }
}
