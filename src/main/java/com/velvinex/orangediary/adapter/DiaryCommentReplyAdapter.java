/*
 * Supplies rows for an AdapterView from a list of DiaryComment replies, built the same way as the
 * comment rows on the diary screen. Each getView inflates view_item_diary_info_comment2 and fills
 * nickname, HTML content, time and a rounded avatar. Tapping nickname or avatar opens
 * UserInfoActivity for the author. Tapping like posts through NetworkController.LikeDiaryComment,
 * and on success calls onRefresh on the DiaryCommentListsActivity that getInstent returns.
 */
package com.velvinex.orangediary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velvinex.orangediary.DiaryCommentListsActivity;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.UserInfoActivity;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.DiaryComment;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class DiaryCommentReplyAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Kept by reference exactly as given; a null list is read as empty by getCount and getItem.
     */
    private ArrayList<DiaryComment> mList;

    public DiaryCommentReplyAdapter(Context context, ArrayList<DiaryComment> mList) {
        mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so getView, which calls mList.get without a null check,
        // is not reached.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, not comment ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final DiaryComment data = mList.get(i);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Every call builds its own row and holder, so the lambdas below capture this row's data
        // and holder only.
        View itemView = inflater.inflate(R.layout.view_item_diary_info_comment2, null);
        /*ViewHolder*/
        final ViewHolder holder = new ViewHolder();
        holder.avatar = (ImageView)itemView.findViewById(R.id.avatar);
        holder.user_nickname = (TextView)itemView.findViewById(R.id.user_nickname);
        holder.comment_content = (TextView)itemView.findViewById(R.id.comment_content);
        holder.comment_time = (TextView)itemView.findViewById(R.id.comment_time);
        holder.btn_like = (ImageView)itemView.findViewById(R.id.btn_like);

        holder.user_nickname.setText(String.format("%s", data.getUser_name()));
        holder.comment_content.setText(Html.fromHtml(data.getContent_html()));
        // Html.fromHtml renders the content markup. The time is formatted with "%s" first, so null
        // becomes the text "null" before parsing.
        holder.comment_time.setText(Html.fromHtml(String.format("%s", data.getCreate_time())));

        /*用户头像显示*/
        RequestOptions userAvatarOption = new RequestOptions();
        userAvatarOption.transforms(
                new CenterCrop(),
                new RoundedCorners(CommonUtils.dip2px(mContext, 10))
        );
        GlideApp.with(mContext).load(data.getUser_avatar())
                .error(R.mipmap.passport_default_avatar)
                .placeholder(R.mipmap.passport_default_avatar)
                .apply(userAvatarOption)
                .into(holder.avatar);

        /*用户昵称点击查查看信息*/
        holder.user_nickname.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            // Both this listener and the avatar one below pass "user_id" and "user_name" taken
            // from the reply's author.
            intent.putExtra("user_id", data.getUser_id());
            intent.putExtra("user_name", data.getUser_name());
            mContext.startActivity(intent);
        });

        /*用户头像点击查看信息*/
        holder.avatar.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            intent.putExtra("user_id", data.getUser_id());
            intent.putExtra("user_name", data.getUser_name());
            mContext.startActivity(intent);
        });

        /*是否显示点赞*/
        if(data.isIs_like()){
            holder.btn_like.setImageResource(R.mipmap.like_no);
        }else{
            holder.btn_like.setImageResource(R.mipmap.like);
        }

        /*处理点赞点击事件*/
        holder.btn_like.setOnClickListener(v -> {
            // The reply's id from data is sent with the like request.
            NetworkController.LikeDiaryComment(mContext, data.getId(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    ToastUtils.error(mContext, mContext.getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int i) {
                    BaseResponse jsonResponse = JsonUtils.fromJson(response, BaseResponse.class);
                    if (jsonResponse.isResult()) {
                        // With no activity returned by getInstent the list is not refreshed.
                        // Otherwise onRefresh reloads it, unlike the comment adapter, which calls
                        // getInfo on DiaryInfoActivity.
                        if(DiaryCommentListsActivity.getInstent() != null){
                            //点赞成功,需要刷新Parent列表和Child列表
                            DiaryCommentListsActivity.getInstent().onRefresh();
                        }
                    } else {
                        // When the result flag is false the server message becomes an error toast;
                        // transport failures use the networkerror string in onError.
                        ToastUtils.error(mContext, jsonResponse.getMessage());
                    }
                }
            });
            
        });
        
        return itemView;
    }

    /**
     * Holds the five row views found in getView.
     */
    private class ViewHolder {
        private ImageView avatar;//用户头像
        private TextView user_nickname;//用户昵称
        private TextView comment_content;//评论内容
        private TextView comment_time;//评论时间
        private ImageView btn_like;//点赞
    }
}
