/*
 * Runs the message centre: four type tabs with unread counts, summary lines for the latest notice
 * and customer-service message, and a paged list of messages of the chosen type. setType
 * highlights a tab and calls Refresh, which resets paging, bumps a refresh counter, reloads the
 * list and re-fetches the counts via getIndex. Reading or deleting a message, one at a time or a
 * whole type at once, calls the server and then refreshes the counts or the list. List callbacks
 * check the refresh counter they captured so that answers from before the latest refresh are
 * ignored.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.MessageIndex;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.NotificationUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;

import okhttp3.Call;

// 消息中心：各类消息未读数，按类型显示消息列表（已读、删除）
public class MessageIndexActivity extends BaseNewActivity {
    // 消息类型：1 通知 2 点赞 3 关注 4 评论
    private static final String[] TYPE_NAMES = {"通知", "点赞", "关注", "评论"};
    /**
     * One view per entry in TYPE_NAMES; position i shows type i + 1.
     */
    private TextView[] typeViews = new TextView[TYPE_NAMES.length];
    private TextView tongzhi_first, kefu;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseQuickAdapter<Message, BaseViewHolder> mAdapter;
    /**
     * The type currently shown, from 1 to 4, so TYPE_NAMES[type - 1] is its label. It is read when
     * the read-all or clear buttons are tapped, not when they are set up.
     */
    private int type = 1;
    private int page = 1;
    private int refreshes;//刷新次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_index);
        initTopBar("消息中心");

        // The first four children of the types container become the tabs in order, so the layout
        // must have at least four TextView children.
        ViewGroup types = findViewById(R.id.types);
        for (int i = 0; i < typeViews.length; i++) {
            // Child 0 maps to type 1 (通知), and so on up to child 3 for type 4 (评论).
            final int t = i + 1;
            typeViews[i] = (TextView) types.getChildAt(i);
            typeViews[i].setText(TYPE_NAMES[i]);
            typeViews[i].setOnClickListener(v -> setType(t));
        }
        tongzhi_first = findViewById(R.id.tongzhi_first);
        kefu = findViewById(R.id.kefu);
        // The customer-service line opens the chat user list.
        kefu.setOnClickListener(v -> startActivity(new Intent(this, ImUserListsActivity.class)));

        // Marks every message of the current type as read, then refreshes the list and counts
        // through Refresh.
        findViewById(R.id.read_type).setOnClickListener(v ->
                NetworkController.ReadAllMessageByType(this, type, done(this::Refresh)));
        // Clearing a whole type asks for confirmation first and names the type in the prompt. For
        // example, with type 2 selected it reads "确定清空点赞消息？".
        findViewById(R.id.delete_type).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("确定清空" + TYPE_NAMES[type - 1] + "消息？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) ->
                        NetworkController.DeleteAllMessageByType(this, type, done(this::Refresh)))
                .show());
        findViewById(R.id.read_all).setOnClickListener(v ->
                NetworkController.ReadAllMessage(this, done(this::Refresh)));

        RecyclerViewEmptySupport mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        mAdapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.view_item_message, null) {
            @Override
            protected void convert(BaseViewHolder helper, Message item) {
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.content, item.getContent());
                helper.setText(R.id.time, item.getCreate_time());
                // The unread marker is shown only when is_read is 0.
                helper.getView(R.id.unread).setVisibility(item.getIs_read() == 0 ? View.VISIBLE : View.GONE);
                // The delete button is registered as a child view, so a tap on it reaches
                // onItemChildClick instead of onSimpleItemClick.
                helper.addOnClickListener(R.id.delete);
            }
        };
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Message message = mAdapter.getData().get(position);
                // Only unread messages are marked on the server. After success the item is updated
                // locally and redrawn, and getIndex refetches the counts so the tab's number
                // drops.
                if (message.getIs_read() == 0) {
                    NetworkController.ReadMessage(MessageIndexActivity.this, message.getId(), done(() -> {
                        message.setIs_read(1);
                        mAdapter.notifyItemChanged(position);
                        getIndex();
                    }));
                }
                //点赞、关注、评论消息打开所指的日记或用户
                if (message.getType() != 1) {
                    // Opening the target starts at once and does not wait for the mark-as-read
                    // request to finish.
                    startActivity(NotificationUtils.target(MessageIndexActivity.this, message.getType(), message.getLink_id()));
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Message message = mAdapter.getData().get(position);
                // After the server confirms, the message is removed from the list by object rather
                // than by position, so a position that has shifted since the tap still removes the
                // right item; the counts are then refetched.
                NetworkController.DeleteMessage(MessageIndexActivity.this, message.getId(), done(() -> {
                    mAdapter.getData().remove(message);
                    mAdapter.notifyDataSetChanged();
                    getIndex();
                }));
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
        // Shows the type-1 tab and loads its first page as soon as the screen opens.
        setType(type);
    }

    private void setType(int t) {
        type = t;
        for (int i = 0; i < typeViews.length; i++) {
            // Highlights the tab at index t - 1, so setType(3) colours "关注" and greys out the
            // others.
            typeViews[i].setTextColor(Color.parseColor(i == t - 1 ? "#fc8686" : "#666666"));
        }
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    //各类消息数量与最新消息
    private void getIndex() {
        NetworkController.get_user_message_index(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<MessageIndex> r = JsonUtils.fromJson(response, new TypeToken<BaseResponse<MessageIndex>>() {
                }.getType());
                if (!r.isResult()) {
                    return;
                }
                MessageIndex index = r.getData();
                // The order here must match TYPE_NAMES: notices, likes, follows, comments.
                int[] counts = {index.getTongzhi_unread_count(), index.getNew_like_count(),
                        index.getNew_follow_count(), index.getNew_comment_count()};
                for (int i = 0; i < typeViews.length; i++) {
                    // A count above zero is added to the label, so 3 new likes shows "点赞(3)",
                    // while 0 shows just "点赞".
                    typeViews[i].setText(counts[i] > 0 ? String.format("%s(%d)", TYPE_NAMES[i], counts[i]) : TYPE_NAMES[i]);
                }
                // nonNull keeps a missing notice or time from printing as the text "null" in the
                // summary line.
                tongzhi_first.setText(String.format("最新通知：%s  %s", nonNull(index.getTongzhi_first_info()), nonNull(index.getTongzhi_first_info_time())));
                kefu.setText(String.format("客服消息：%s  %s", nonNull(index.getKefu_first_info()), nonNull(index.getKefu_first_info_time())));
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void getData() {
        // Only the refresh counter is captured, so setPage is given the page value current when
        // the answer arrives.
        final int refresh = refreshes;
        NetworkController.getMessageLists(this, type, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.error(MessageIndexActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Message>> r = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Message>>>() {
                }.getType());
                setPage(mAdapter, page, r);
            }
        });
    }

    //下拉刷新
    public void Refresh() {
        page = 1;
        // The counter is bumped before getData captures it, so any requests still in flight from
        // before this point are ignored when they answer.
        refreshes++;
        mAdapter.setEnableLoadMore(false);
        getData();
        getIndex();
    }

    //上拉加载
    public void LoadMore() {
        // A failed load leaves page raised, since the error callback here does not step it back.
        page++;
        getData();
    }

    // 一条消息（user_message/lists 的 data 项）
    static class Message {
        private int id;
        private String title;
        private String content;
        private String create_time;
        /**
         * 0 means unread; the item click sets it to 1 once the server has accepted the read.
         */
        private int is_read;
        /**
         * Same numbering as TYPE_NAMES; any type other than 1 opens a target when tapped.
         */
        private int type;
        /**
         * The ID passed, together with type, to NotificationUtils.target to build the intent for
         * the liked, followed or commented item.
         */
        private int link_id;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public int getType() {
            return type;
        }

        public int getLink_id() {
            return link_id;
        }
    }
}
