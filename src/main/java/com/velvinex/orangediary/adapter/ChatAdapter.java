/*
 * Renders a chat conversation in a RecyclerView, choosing a sent or received layout for each
 * message. getItemViewType compares the message sender with the signed-in account from
 * UserManager. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * Sent rows take the name and avatar from the application's user info; received rows take the
 * nickname and avatar passed to the constructor. Each message shows either text or a loaded image,
 * depending on its biz type. Optional click and long-click listeners are attached at bind time.
 */
package com.velvinex.orangediary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.ChatMsg;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder reads to pick a layout.
     */
    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SEND = 1;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private LayoutInflater mLayoutInflater;

    private List<ChatMsg> mDatas;
    private Context mContext;
    /**
     * Name and avatar of the other party, used only for received rows.
     */
    private String User_NickName, User_Avatar;

    public ChatAdapter(Context context, List<ChatMsg> data, String NickName, String Avatar) {
        mLayoutInflater = LayoutInflater.from(context);
        mDatas = data;
        mContext = context;
        User_NickName = NickName;
        User_Avatar = Avatar;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_SEND) {
            view = mLayoutInflater.inflate(R.layout.item_chat_send, parent, false);
            return new ChatSendViewHolder(view);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_chat_receive, parent, false);
            return new ChatReceiveViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ChatMsg chatMsg = mDatas.get(position);
        // Payload bytes are decoded with the platform default charset. For TEXT the result is
        // shown as HTML; for PIC_FILE it is handed to Glide as the image source.
        final String data = new String(chatMsg.getMsg().getPayload());
        final String biztype = chatMsg.getBizType();
        // The timestamp is read as epoch milliseconds and formatted in the device's default time
        // zone. A new formatter is built on every bind.
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(chatMsg.getMsg().getTimestamp()));

        if (holder instanceof ChatSendViewHolder) {
            // The time label is shown only on messages flagged for it, but its text is set on
            // every bind.
            if (chatMsg.isIs_show_timestamp()) {
                ((ChatSendViewHolder) holder).send_time.setVisibility(View.VISIBLE);
            } else {
                ((ChatSendViewHolder) holder).send_time.setVisibility(View.GONE);
            }

            ChatSendViewHolder sender = (ChatSendViewHolder) holder;
            sender.send_time.setText(time);
            // Sent rows show the current user's own nickname and avatar, not values carried by the
            // message.
            sender.account.setText(String.format("%s", OrangeDiaryApplication.getUserinfo().getNickname()));
            // Avatar corners use CommonUtils.dip2px of 25 as the radius; image messages below use
            // 5.
            RequestOptions options = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 25)));
            GlideApp.with(mContext)
                    .load(OrangeDiaryApplication.getUserinfo().getAvatar())
                    .apply(options)
                    .error(R.mipmap.passport_default_avatar)
                    .into(sender.img_chat);


            // Each handled type hides the other content view, because holders are reused between
            // text and image messages.
            switch (biztype) {
                case "TEXT":
                    sender.content_text.setText(Html.fromHtml(data));
                    sender.content_text.setVisibility(View.VISIBLE);
                    sender.content_image.setVisibility(View.GONE);
                    break;
                case "PIC_FILE":
                    sender.content_text.setVisibility(View.GONE);
                    sender.content_image.setVisibility(View.VISIBLE);
                    // Image messages show a loading drawable while Glide fetches them and an error
                    // drawable if loading fails.
                    RequestOptions options1 = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 5)));
                    GlideApp.with(mContext)
                            .load(data)
                            .apply(options1)
                            .placeholder(R.mipmap.loadingpic)
                            .error(R.mipmap.loaderrorpic)
                            .into(sender.content_image);
                    break;
            }


        }

        // Received rows mirror the send branch, but take the name and avatar from the constructor
        // arguments.
        if (holder instanceof ChatReceiveViewHolder) {
            if (chatMsg.isIs_show_timestamp()) {
                ((ChatReceiveViewHolder) holder).send_time.setVisibility(View.VISIBLE);
            } else {
                ((ChatReceiveViewHolder) holder).send_time.setVisibility(View.GONE);
            }

            ChatReceiveViewHolder receive = (ChatReceiveViewHolder) holder;
            receive.send_time.setText(time);
            receive.account.setText(String.format("%s", User_NickName));
            RequestOptions options = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 25)));
            GlideApp.with(mContext)
                    .load(User_Avatar)
                    .apply(options)
                    .error(R.mipmap.passport_default_avatar)
                    .into(receive.img_chat);

            switch (biztype) {
                case "TEXT":
                    receive.content_text.setText(Html.fromHtml(data));
                    receive.content_text.setVisibility(View.VISIBLE);
                    receive.content_image.setVisibility(View.GONE);
                    break;
                case "PIC_FILE":
                    receive.content_text.setVisibility(View.GONE);
                    receive.content_image.setVisibility(View.VISIBLE);
                    RequestOptions options1 = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 5)));
                    GlideApp.with(mContext)
                            .load(data)
                            .apply(options1)
                            .placeholder(R.mipmap.loadingpic)
                            .error(R.mipmap.loaderrorpic)
                            .into(receive.content_image);
                    break;
            }
        }

        // A listener is attached only if it was set before this bind. A listener set later reaches
        // a row once that row is bound again.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(v -> {
                // getLayoutPosition is read at click time, so it reflects moves that happened
                // since binding.
                mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
            });
        }

        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                mOnItemLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                // Returning true consumes the long press, so no normal click fires on release.
                return true;
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        String fromAccount = mDatas.get(position).getFromAccount();
        // A message counts as sent when its sender equals the signed-in account. Every other
        // message is shown as received.
        if (fromAccount.equals(UserManager.getInstance().getAccount())) {
            return TYPE_SEND;
        } else {
            return TYPE_RECEIVED;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Holds the child views of item_chat_send. ChatReceiveViewHolder looks up the same ids in
     * item_chat_receive.
     */
    static class ChatSendViewHolder extends RecyclerView.ViewHolder {
        TextView account, send_time;
        ImageView img_chat;
        TextView content_text;
        ImageView content_image;

        ChatSendViewHolder(View view) {
            super(view);
            account = (TextView) view.findViewById(R.id.account);
            img_chat = (ImageView)view.findViewById(R.id.img_chat);
            send_time = (TextView) view.findViewById(R.id.send_time);
            content_text = (TextView) view.findViewById(R.id.content_text);
            content_image = (ImageView) view.findViewById(R.id.content_image);
        }
    }


    static class ChatReceiveViewHolder extends RecyclerView.ViewHolder {
        TextView account, send_time;
        ImageView img_chat;
        TextView content_text;
        ImageView content_image;

        ChatReceiveViewHolder(View view) {
            super(view);
            account = (TextView) view.findViewById(R.id.account);
            img_chat = (ImageView)view.findViewById(R.id.img_chat);
            send_time = (TextView) view.findViewById(R.id.send_time);
            content_text = (TextView) view.findViewById(R.id.content_text);
            content_image = (ImageView) view.findViewById(R.id.content_image);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * 点击事件封装成接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

}
