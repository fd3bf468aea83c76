/*
 * Binds each Diary of a feed to a card: HTML title, author nickname, like count, recommend tag,
 * rounded avatar and thumbnail, like-state icon and a media-type badge. Tag and badge visibility
 * are set in every branch on each bind, so a reused row never keeps the previous item's state.
 * Clicks on like_btn are registered as child clicks for the adapter's owner to handle.
 */
package com.velvinex.orangediary.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;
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

public class DiaryItemAdapter extends BaseQuickAdapter<Diary, BaseViewHolder> {

    public DiaryItemAdapter() {
        super(R.layout.view_item_diary_list, null);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void convert(BaseViewHolder helper, Diary item) {
        helper.setText(R.id.title, Html.fromHtml(item.getTitle()));//标题
        helper.setText(R.id.nickname, String.format("%s", item.getUser_name()));//昵称
        // String.valueOf followed by "%s" turns the count into text, for example 12 becomes "12".
        helper.setText(R.id.like_text, String.format("%s", String.valueOf(item.getLike())));//点赞
        helper.setText(R.id.recommend_tag, String.format("%s", String.valueOf(item.getRecommend_tag())));//标签

        /*用户头像显示,圆角头像*/
        RequestOptions avatarOptions = new RequestOptions()
                .transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 9)));
        // The avatar corner radius is dip2px(mContext, 9), against 3 for the thumbnail below.
        GlideApp.with(mContext).load(item.getUser_avatar()).apply(avatarOptions).into((ImageView) helper.getView(R.id.avatar));

        /*特定位置缩略图显示,不变形*/
        RequestOptions thumbOptions = new RequestOptions()
                .transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 3)));
        ImageView thumb = (ImageView)helper.getView(R.id.thumb);
        // diary_default is shown while the thumbnail loads and when the load fails.
        Glide.with(mContext).asBitmap().load(item.getThumb()).apply(thumbOptions).placeholder(R.mipmap.diary_default).error(R.mipmap.diary_default).into(new TransformationUtils(thumb));

        /*是否显示点赞*/
        ImageView ivLike = (ImageView)helper.getView(R.id.like_image);
        if(item.isIs_like()){
            ivLike.setImageResource(R.mipmap.like_no);
        }else{
            ivLike.setImageResource(R.mipmap.like);
        }

        /*是来自运营推荐的日志件件*/
        if(item.getRecommend_tag() != null) {
            if (item.getRecommend_tag().equals("")) {
                helper.getView(R.id.recommend_tag).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.recommend_tag).setVisibility(View.VISIBLE);
            }
        }else{
            helper.getView(R.id.recommend_tag).setVisibility(View.GONE);
        }

        /*媒体类型*/
        ImageView ivMediaType = (ImageView) helper.getView(R.id.media_type);
        // getMedia_type must be non-null since equals is called on it. "audio" and "video" get
        // their own badges, and every other value hides the badge.
        if(item.getMedia_type().equals("audio")) {
            ivMediaType.setImageResource(R.mipmap.diary_item_type_audio);
            ivMediaType.setVisibility(View.VISIBLE);
        } else if(item.getMedia_type().equals("video")) {
            ivMediaType.setImageResource(R.mipmap.diary_item_type_video);
            ivMediaType.setVisibility(View.VISIBLE);
        } else {
            ivMediaType.setVisibility(View.GONE);
        }

        /*点赞点击监听*/
        helper.addOnClickListener(R.id.like_btn);
    }
}
