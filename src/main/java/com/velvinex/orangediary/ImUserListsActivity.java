/*
 * Runs a chat screen with two panes in one activity: a pull-to-refresh list of chat users fetched
 * from the server, and a conversation pane for one account. Picking a user fetches that user's
 * profile, then fills the conversation pane from MsgHelper's saved history and swaps which pane is
 * visible. Sending goes through UserManager only while it reports ONLINE, and the returned message
 * is saved to history. A SharedPreferences listener registered in onCreate and removed in
 * onDestroy reloads the open conversation whenever its history key changes. Back and toolbar-up
 * close the conversation pane before leaving the screen.
 */
package com.velvinex.orangediary;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.ChatAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.ChatMsg;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.MsgHelper;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.UserManager;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;
import com.xiaomi.mimc.common.MIMCConstant;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

// 聊天：聊天用户列表，点开显示与该用户的聊天记录；收发经 UserManager(MIMC)
public class ImUserListsActivity extends BaseNewActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseQuickAdapter<User, BaseViewHolder> mAdapter;
    /**
     * Exactly one of the two panes is visible at a time: user_box shows the user list and chat_box
     * shows the open conversation.
     */
    private View user_box, chat_box;
    private RecyclerView chat_list;
    private TextView chat_status;
    /**
     * Null until openChat succeeds for the first time. It is also the key checked by
     * historyChanged and the recipient used by the send button.
     */
    private String chat_account;
    /**
     * Created in openChat and handed to that conversation's ChatAdapter. historyChanged refills
     * this same list in place, so the adapter sees the change without being rebuilt.
     */
    private List<ChatMsg> chat_msgs;
    //打开的聊天记录有变（收到或发出）即刷新
    private final SharedPreferences.OnSharedPreferenceChangeListener historyChanged = (prefs, key) -> {
        // Only a change to the open account's key reloads the list. Before any chat is opened,
        // chat_account is null, so no key matches and the still-null chat_msgs is never touched.
        if (key.equals(chat_account)) {
            chat_msgs.clear();
            chat_msgs.addAll(MsgHelper.getP2PHistory(this, chat_account));
            chat_list.getAdapter().notifyDataSetChanged();
            chat_list.scrollToPosition(chat_msgs.size() - 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_user_lists);
        initTopBar("聊天");

        user_box = findViewById(R.id.user_box);
        chat_box = findViewById(R.id.chat_box);
        chat_status = findViewById(R.id.chat_status);
        chat_list = findViewById(R.id.chat_list);
        chat_list.setLayoutManager(new LinearLayoutManager(this));
        EditText chat_input = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(v -> {
            // The online check comes first, so an offline tap shows an error and keeps the typed
            // text; blank or whitespace-only input is silently ignored.
            if (UserManager.getInstance().getStatus() != MIMCConstant.OnlineStatus.ONLINE) {
                ToastUtils.error(this, "聊天服务未连接，消息未发送");
            } else if (chat_input.getText().toString().trim().length() > 0) {
                // The message returned by sendMessage is saved under the recipient's account. The
                // on-screen list is not changed here; updating it is left to historyChanged.
                MsgHelper.SaveP2PHistory(this, chat_account, UserManager.getInstance().sendMessage(chat_account,
                        chat_input.getText().toString().getBytes(StandardCharsets.UTF_8), "TEXT"));
                chat_input.setText("");
            }
        });
        // Registered before any chat can be opened and removed again in onDestroy, so that saved
        // history refreshes the open conversation for the whole life of the activity.
        MsgHelper.prefs(this).registerOnSharedPreferenceChangeListener(historyChanged);

        RecyclerViewEmptySupport mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // The adapter starts with no data; getData fills it with setNewData once the server
        // answers.
        mAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.view_item_chat_user, null) {
            @Override
            protected void convert(BaseViewHolder helper, User item) {
                helper.setText(R.id.nickname, item.getNickname());
                // Avatars are drawn with 22dp rounded corners, and a default avatar is shown if
                // loading fails.
                GlideApp.with(mContext).load(item.getAvatar())
                        .apply(new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 22))))
                        .error(R.mipmap.passport_default_avatar)
                        .into((ImageView) helper.getView(R.id.avatar));
            }
        };
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's IM username becomes the chat account for openChat, for the profile
                // request and for sending.
                openChat(mAdapter.getData().get(position).getIm_username());
            }
        });

        // A pull-to-refresh re-fetches the whole user list, because this list has no paging.
        mSwipeRefreshLayout.setOnRefreshListener(this::getData);
        mSwipeRefreshLayout.setRefreshing(true);
        getData();
    }

    //聊天用户列表
    private void getData() {
        NetworkController.getChatLists(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.error(ImUserListsActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<User>> r = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<User>>>() {
                }.getType());
                // On success the server's list replaces the adapter data; on failure the server's
                // message is shown and the current list is kept.
                if (r.isResult()) {
                    mAdapter.setNewData(r.getData());
                } else {
                    ToastUtils.error(ImUserListsActivity.this, r.getMessage());
                }
            }
        });
    }

    //与某用户的聊天：对方信息 + 本机保存的聊天记录
    private void openChat(String account) {
        // The conversation pane opens only after the profile request succeeds. A network error or
        // a false result shows a toast and leaves the user list on screen.
        NetworkController.getUserChatInfo(this, account, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(ImUserListsActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<User> r = JsonUtils.fromJson(response, new TypeToken<BaseResponse<User>>() {
                }.getType());
                if (!r.isResult()) {
                    ToastUtils.error(ImUserListsActivity.this, r.getMessage());
                    return;
                }
                User user = r.getData();
                // Sent as fire-and-forget: both callbacks are empty, so its outcome never affects
                // opening the chat.
                NetworkController.updateChatLogin(ImUserListsActivity.this, account, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
                // chat_account is set before the history is loaded, so historyChanged starts
                // matching this account's key from this point on.
                chat_account = account;
                chat_msgs = MsgHelper.getP2PHistory(ImUserListsActivity.this, account);
                chat_list.setAdapter(new ChatAdapter(ImUserListsActivity.this, chat_msgs, user.getNickname(), user.getAvatar()));
                // Scrolls to the newest message, which is the last entry in the list.
                chat_list.scrollToPosition(chat_msgs.size() - 1);
                // The connection status is read once, when the chat opens, and the text is not
                // updated afterwards; the send button checks it again on each tap.
                boolean online = UserManager.getInstance().getStatus() == MIMCConstant.OnlineStatus.ONLINE;
                chat_status.setText(online ? "聊天服务已连接" : "聊天服务未连接（离线），无法收发消息");
                setTitle(user.getNickname());
                // The user list is hidden and the conversation shown; onBackPressed reverses this
                // swap.
                user_box.setVisibility(View.GONE);
                chat_box.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the preferences from calling into a destroyed activity.
        MsgHelper.prefs(this).unregisterOnSharedPreferenceChangeListener(historyChanged);
    }

    @Override
    public void onBackPressed() {
        // While a conversation is showing, Back only returns to the user list and restores the
        // "聊天" title that openChat replaced with the nickname.
        if (chat_box.getVisibility() == View.VISIBLE) {
            chat_box.setVisibility(View.GONE);
            user_box.setVisibility(View.VISIBLE);
            setTitle("聊天");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through the same two-step back handling, so it closes an open
        // conversation before leaving the screen.
        onBackPressed();
        return true;
    }
}
