/*
 * Shows the comments on one diary as a pull-to-refresh list, ten or more per page, and lets the
 * user like, reply to and delete them. onCreate reads the diary id and starts the first load
 * through onRefresh. getData fetches the current page and either replaces the list (page 1) or
 * appends to it. A refresh counter is captured by each request so that answers sent before the
 * latest refresh are dropped. DataAdapter binds each comment row and its nested replies, and every
 * successful like, reply or delete calls onRefresh, which reloads from page 1.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.velvinex.orangediary.adapter.DiaryCommentReplyAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.DiaryComment;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.TimeUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.MyListView;
import com.velvinex.orangediary.view.xlistview.XListView;

import java.util.ArrayList;

import okhttp3.Call;

public class DiaryCommentListsActivity extends BaseNewActivity implements XListView.IXListViewListener {

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy; it is null when
     * no instance has been created or the last one was destroyed.
     */
    private static DiaryCommentListsActivity instent;

    /**
     * Backing list for DataAdapter; getData replaces it with a new list when page 1 arrives and
     * appends to it for later pages, so the adapter always reads this field afresh rather than
     * holding its own copy.
     */
    private ArrayList<DiaryComment> DiaryCommentLists;
    private XListView listView;
    private DataAdapter adapter;

    /**
     * One-based page number sent with the next request; onRefresh resets it to 1, onLoadMore
     * increments it, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Token bumped by every onRefresh; getData captures it so a callback can tell whether a newer
     * refresh was started after its request went out.
     */
    private int refreshes;//刷新次数

    /**
     * Diary whose comments are listed; it is sent with the list, delete and reply requests, and it
     * is 0 when the intent carries no "diary_id" extra.
     */
    private int diary_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instent = this;
        setContentView(R.layout.activity_diary_comment_lists);
        // Read before the first load below, since getData sends this id.
        diary_id = getIntent().getIntExtra("diary_id", 0);
        initTopBar("评论列表");

        DiaryCommentLists = new ArrayList<DiaryComment>();

        listView = findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a page of at least ten comments has arrived, so a short first
        // page never shows a footer.
        listView.setPullLoadEnable(false);
        //禁止自动加载分页
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);

        // The empty view is shown by the list whenever the adapter count is 0, which includes the
        // case where page 1 fails or returns nothing.
        listView.setEmptyView(findViewById(R.id.empty));

        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        page = 1;
        // The wait dialog is dismissed by getData's callback, on success or on error, as long as
        // the answer is not stale.
        WaitDialog.show(this, getString(R.string.loadings));
        // onRefresh sets page to 1 and bumps the refresh token before calling getData, so the
        // first request carries a valid token.
        onRefresh();
    }

    /**
     * Returns the static handle; callers get null once the screen is destroyed.
     */
    public static DiaryCommentListsActivity getInstent() {
        return instent;
    }

    /**
     * Requests one page of comments for diary_id and applies the answer to the list. Answers are
     * ignored when refreshes has moved on since the call. Example: a load-more for page 2 is sent
     * with token 1, the user pulls to refresh (token 2), and when the page-2 answer arrives 1 !=
     * 2, so it is dropped instead of being appended to the fresh page 1.
     */
    private void getData() {
        // Captured into a final local so the anonymous callback compares against the token as it
        // was when this request was sent.
        final int refresh = refreshes;
        NetworkController.DiaryCommentLists(this, diary_id, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                WaitDialog.dismiss();
                listView.stopRefresh();
                // A failed load-more undoes onLoadMore's increment, so the next attempt asks for
                // the same page again. Example: page 3 fails, page returns to 2, and the next
                // load-more asks for 3 once more. A failed page 1 is left at 1.
                if (page > 1) {
                    page--;
                    listView.stopLoadMore();
                }
                ToastUtils.error(DiaryCommentListsActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String arg0, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                WaitDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Shown in the pull header as the time of the last successful answer.
                listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

                // TypeToken keeps the generic type ArrayList<DiaryComment> so the JSON data field
                // is parsed into comment objects rather than generic maps.
                BaseResponse<ArrayList<DiaryComment>> response = JsonUtils.fromJson(arg0, new TypeToken<BaseResponse<ArrayList<DiaryComment>>>() {
                }.getType());
                if (response.isResult()) {
                    // Page 1 starts a new list so a refresh replaces old rows instead of adding
                    // duplicates after them.
                    if (page == 1) {
                        DiaryCommentLists = new ArrayList<DiaryComment>();
                    }
                    DiaryCommentLists.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                    // A full page is taken to mean more may follow. Example: ten comments enable
                    // the load-more footer and auto loading; seven disable both, so no further
                    // page is requested.
                    if (response.getData().size() >= 10) {
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    }
                } else {
                    // When the server reports failure for page 1, the list is cleared so the empty
                    // view appears; for later pages the rows already loaded stay.
                    if (page == 1) {
                        DiaryCommentLists = new ArrayList<DiaryComment>();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        refreshes++;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the handle if it still points at this instance, so a newer screen that has
        // already replaced it keeps its own handle.
        if (instent == this) {
            instent = null;
        }
    }

    /**
     * Binds DiaryCommentLists to the list rows; it reads the outer field on each call, so a list
     * replaced by getData is seen after notifyDataSetChanged.
     */
    class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null-safe count, so the empty view works even if the list field were null.
            if (DiaryCommentLists != null) {
                return DiaryCommentLists.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int arg0) {
            if (DiaryCommentLists != null) {
                return DiaryCommentLists.get(arg0);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int arg0) {
            // Position doubles as the id, since the rows have no stable id of their own here.
            return arg0;
        }

        /**
         * Caches the row's child views in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        private class ViewHolder {
            private ImageView avatar;
            private TextView user_nickname;
            private ImageView btn_like;
            private TextView delete_btn;
            private TextView comment_time;
            private TextView comment_content;
            private MyListView children_lists;
            private LinearLayout content_box;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            DiaryComment data = DiaryCommentLists.get(position);

            final ViewHolder viewHolder;
            // A null convertView means no recycled row is available, so the layout is inflated and
            // its views are cached in a new holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(DiaryCommentListsActivity.this).inflate(R.layout.view_item_diary_info_comment3, null);

                viewHolder.avatar = convertView.findViewById(R.id.avatar);

                viewHolder.user_nickname = convertView.findViewById(R.id.user_nickname);
                viewHolder.comment_content = convertView.findViewById(R.id.comment_content);
                viewHolder.comment_time = convertView.findViewById(R.id.comment_time);
                viewHolder.delete_btn = convertView.findViewById(R.id.delete_btn);
                viewHolder.btn_like = convertView.findViewById(R.id.btn_like);
                viewHolder.children_lists = convertView.findViewById(R.id.children_lists);

                viewHolder.content_box = convertView.findViewById(R.id.content_box);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.user_nickname.setText(String.format("%s", data.getUser_name()));
            // Content and time are parsed as HTML, so markup in them is rendered as formatting
            // rather than shown as raw text.
            viewHolder.comment_content.setText(Html.fromHtml(data.getContent()));
            viewHolder.comment_time.setText(Html.fromHtml(String.format("%s", data.getCreate_time())));


            // The corner radius is 15 dp turned into pixels for this device, applied after the
            // centre crop so the rounded image fills the avatar view.
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(CommonUtils.dip2px(DiaryCommentListsActivity.this, 15)));
            // The default avatar is shown while loading and when the URL fails to load.
            GlideApp.with(DiaryCommentListsActivity.this).load(data.getUser_avatar())
                    .error(R.mipmap.passport_default_avatar)
                    .placeholder(R.mipmap.passport_default_avatar)
                    .apply(options)
                    .into(viewHolder.avatar);


            // Hidden on every bind and shown again below only for the user's own comments; without
            // this reset a recycled row could keep a visible delete button from another comment.
            viewHolder.delete_btn.setVisibility(View.GONE);

            // Tapping either the name or the avatar opens the author's profile with their id and
            // name.
            viewHolder.user_nickname.setOnClickListener(v -> {
                Intent i = new Intent(DiaryCommentListsActivity.this, UserInfoActivity.class);
                i.putExtra("user_id", data.getUser_id());
                i.putExtra("user_name", data.getUser_name());
                startActivity(i);
            });
            viewHolder.avatar.setOnClickListener(v -> {
                Intent i = new Intent(DiaryCommentListsActivity.this, UserInfoActivity.class);
                i.putExtra("user_id", data.getUser_id());
                i.putExtra("user_name", data.getUser_name());
                startActivity(i);
            });

            // The like icon is chosen from the comment's is_like flag at bind time; it updates
            // only after the refresh that follows a successful like call.
            if (data.isIs_like()) {
                viewHolder.btn_like.setImageResource(R.mipmap.like_no);
            } else {
                viewHolder.btn_like.setImageResource(R.mipmap.like);
            }
            viewHolder.btn_like.setOnClickListener(v -> {
                // Sends a like request for this comment; on success the whole list reloads from
                // page 1 so the new like state and counts are shown.
                NetworkController.LikeDiaryComment(DiaryCommentListsActivity.this, data.getId(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.error(DiaryCommentListsActivity.this, getString(R.string.networkerror));
                    }

                    @Override
                    public void onResponse(String arg0, int id) {
                        dismissProgressDialog();
                        BaseResponse response = JsonUtils.fromJson(arg0, BaseResponse.class);
                        if (response.isResult()) {
                            onRefresh();
                        } else {
                            ToastUtils.error(DiaryCommentListsActivity.this, response.getMessage());
                        }
                    }
                });
            });

            //仅限本人删除
            if (OrangeDiaryApplication.getInstance().getUserid() > 0 && data.getUser_id() == OrangeDiaryApplication.getInstance().getUserid()) {
                viewHolder.delete_btn.setVisibility(View.VISIBLE);
                viewHolder.delete_btn.setOnClickListener(v -> {
                    // The delete request is sent only after the user confirms in the message
                    // dialog.
                    MessageDialog.show(DiaryCommentListsActivity.this, "提示信息", "确定删除本条评论？", "确定", "取消").setOnOkButtonClickListener((baseDialog, v1) -> {
                        // Deletes by comment id together with diary_id, then reloads from page 1
                        // on success or shows the server's message otherwise.
                        NetworkController.DeleteDiaryComment(DiaryCommentListsActivity.this, data.getId(),diary_id, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.error(DiaryCommentListsActivity.this, getString(R.string.networkerror));
                            }

                            @Override
                            public void onResponse(String arg0, int id) {
                                dismissProgressDialog();
                                BaseResponse response = JsonUtils.fromJson(arg0, BaseResponse.class);
                                if (response.isResult()) {
                                    onRefresh();
                                } else {
                                    ToastUtils.error(DiaryCommentListsActivity.this, response.getMessage());
                                }
                            }
                        });
                        return false;
                    });
                });
            }

            // Nested replies are shown only when the list is non-null and non-empty; otherwise the
            // inner list is hidden so a recycled row drops old replies.
            if (data.getChild_comment() != null && data.getChild_comment().size() > 0) {

                // A transparent selector stops the inner list from drawing its own highlight when
                // a reply is tapped.
                viewHolder.children_lists.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // A new adapter is made for each bind because the same inner list view may have
                // shown another comment's replies.
                DiaryCommentReplyAdapter subAdapter = new DiaryCommentReplyAdapter(DiaryCommentListsActivity.this, data.getChild_comment());
                viewHolder.children_lists.setAdapter(subAdapter);
                viewHolder.children_lists.setVisibility(View.VISIBLE);

                // Tapping a reply opens a menu titled "name：content". Its author also gets a
                // delete entry; everyone else can only reply.
                viewHolder.children_lists.setOnItemClickListener((parent1, view, position1, id) -> {
                    // position1 indexes the same child list that was given to subAdapter, so it
                    // picks the reply that was tapped.
                    DiaryComment child_data = data.getChild_comment().get(position1);
                    if (child_data.getUser_id() == OrangeDiaryApplication.getInstance().getUserid()) {
                        BottomMenu.show(DiaryCommentListsActivity.this, new String[]{"回复", "删除"}, (text, index) -> {
                            if (index == 0) {
                                // Input is limited to 100 characters of plain text.
                                InputDialog.show(DiaryCommentListsActivity.this, "回复", "请填写回复内容", "确定", "取消")
                                        .setInputInfo(new InputInfo().setMAX_LENGTH(100).setInputType(InputType.TYPE_CLASS_TEXT).setTextInfo(new TextInfo().setFontColor(Color.BLACK)))
                                        .setOnOkButtonClickListener((baseDialog, v1, inputStr) -> {
                                            // The reply is trimmed first; blank input sends
                                            // nothing.
                                            if (!inputStr.trim().equals("")) {
                                                WaitDialog.show(DiaryCommentListsActivity.this, getString(R.string.posting));
                                                // The new reply is attached to the top-level comment
                                                // (data's id) and addressed to the tapped reply's
                                                // author. So a reply to a reply stays in the same
                                                // thread, one level deep.
                                                NetworkController.DiaryAddComment(DiaryCommentListsActivity.this, diary_id, inputStr.trim(), data.getId(), child_data.getUser_id(), new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        WaitDialog.dismiss();
                                                        ToastUtils.error(DiaryCommentListsActivity.this, getString(R.string.networkerror));
                                                    }

                                                    @Override
                                                    public void onResponse(String arg0, int id) {
                                                        WaitDialog.dismiss();
                                                        BaseResponse response = JsonUtils.fromJson(arg0, BaseResponse.class);
                                                        if (response.isResult()) {
                                                            // Reloads from page 1 so the new reply appears in
                                                            // its thread.
                                                            onRefresh();
                                                            ToastUtils.success(DiaryCommentListsActivity.this, response.getMessage());
                                                        } else {
                                                            ToastUtils.error(DiaryCommentListsActivity.this, response.getMessage());
                                                        }
                                                    }
                                                });
                                            }
                                            return false;
                                        });
                            } else if(index==1){
                                MessageDialog.show(DiaryCommentListsActivity.this, "提示信息", "确定删除本条评论？", "确定", "取消").setOnOkButtonClickListener((baseDialog, v1) -> {
                                    // Deletes the tapped reply by its own id, not the parent's,
                                    // then reloads on success.
                                    NetworkController.DeleteDiaryComment(DiaryCommentListsActivity.this, child_data.getId(),diary_id, new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ToastUtils.error(DiaryCommentListsActivity.this, getString(R.string.networkerror));
                                        }

                                        @Override
                                        public void onResponse(String arg0, int id) {
                                            dismissProgressDialog();
                                            BaseResponse response = JsonUtils.fromJson(arg0, BaseResponse.class);
                                            if (response.isResult()) {
                                                onRefresh();
                                            } else {
                                                ToastUtils.error(DiaryCommentListsActivity.this, response.getMessage());
                                            }
                                        }
                                    });
                                    return false;
                                });
                            }
                        }).setTitle(String.format("%s：%s", child_data.getUser_name(), child_data.getContent()));
                    } else {
                        // This menu has one entry, so any index means "reply".
                        BottomMenu.show(DiaryCommentListsActivity.this, new String[]{"回复"}, (text, index) -> {
                            InputDialog.show(DiaryCommentListsActivity.this, "回复", "请填写回复内容", "确定", "取消")
                                    .setInputInfo(new InputInfo().setMAX_LENGTH(100).setInputType(InputType.TYPE_CLASS_TEXT).setTextInfo(new TextInfo().setFontColor(Color.BLACK)))
                                    .setOnOkButtonClickListener((baseDialog, v1, inputStr) -> {
                                        if (!inputStr.trim().equals("")) {
                                            WaitDialog.show(DiaryCommentListsActivity.this, getString(R.string.posting));
                                            // Same request as the owner's reply path: the parent
                                            // is the top-level comment and the reply is addressed
                                            // to the tapped reply's author.
                                            NetworkController.DiaryAddComment(DiaryCommentListsActivity.this, diary_id, inputStr.trim(), data.getId(), child_data.getUser_id(), new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    WaitDialog.dismiss();
                                                    ToastUtils.error(DiaryCommentListsActivity.this, getString(R.string.networkerror));
                                                }

                                                @Override
                                                public void onResponse(String arg0, int id) {
                                                    WaitDialog.dismiss();
                                                    BaseResponse response = JsonUtils.fromJson(arg0, BaseResponse.class);
                                                    if (response.isResult()) {
                                                        onRefresh();
                                                        ToastUtils.success(DiaryCommentListsActivity.this, response.getMessage());
                                                    } else {
                                                        ToastUtils.error(DiaryCommentListsActivity.this, response.getMessage());
                                                    }
                                                }
                                            });
                                        }
                                        return false;
                                    });
                        }).setTitle(String.format("%s：%s", child_data.getUser_name(), child_data.getContent()));

                    }
                });

            } else {
                viewHolder.children_lists.setVisibility(View.GONE);
            }

            // Tapping the comment body opens a reply menu, with delete added when the current user
            // wrote the comment.
            viewHolder.content_box.setOnClickListener(v -> {
                // The comment is read from the list again by the captured position when the tap
                // happens, rather than using the value bound above.
                DiaryComment comment_data = DiaryCommentLists.get(position);
                if (comment_data.getUser_id() == OrangeDiaryApplication.getInstance().getUserid()) {
                    BottomMenu.show(DiaryCommentListsActivity.this, new String[]{"回复", "删除"}, (text, index) -> {
                        if (index == 0) {
                            InputDialog.show(DiaryCommentListsActivity.this, "回复", "请填写回复内容", "确定", "取消")
                                    .setInputInfo(new InputInfo().setMAX_LENGTH(100).setInputType(InputType.TYPE_CLASS_TEXT).setTextInfo(new TextInfo().setFontColor(Color.BLACK)))
                                    .setOnOkButtonClickListener((baseDialog, v1, inputStr) -> {
                                        if (!inputStr.trim().equals("")) {
                                            WaitDialog.show(DiaryCommentListsActivity.this, getString(R.string.posting));
                                            // A reply to a top-level comment uses that comment as
                                            // parent and its author as the person addressed.
                                            NetworkController.DiaryAddComment(DiaryCommentListsActivity.this, diary_id, inputStr.trim(), comment_data.getId(), comment_data.getUser_id(), new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    WaitDialog.dismiss();
                                                    ToastUtils.error(DiaryCommentListsActivity.this, getString(R.string.networkerror));
                                                }

                                                @Override
                                                public void onResponse(String arg0, int id) {
                                                    WaitDialog.dismiss();
                                                    BaseResponse response = JsonUtils.fromJson(arg0, BaseResponse.class);
                                                    if (response.isResult()) {
                                                        // After a successful reply the list reloads from
                                                        // page 1 and the server's message is shown as a
                                                        // success toast.
                                                        onRefresh();
                                                        ToastUtils.success(DiaryCommentListsActivity.this, response.getMessage());
                                                    } else {
                                                        ToastUtils.error(DiaryCommentListsActivity.this, response.getMessage());
                                                    }
                                                }
                                            });
                                        }
                                        return false;
                                    });
                        } else if(index==1){
                            MessageDialog.show(DiaryCommentListsActivity.this, "提示信息", "确定删除本条评论？", "确定", "取消").setOnOkButtonClickListener((baseDialog, v1) -> {
                                // Deletes the top-level comment by its id together with diary_id;
                                // the list reloads on success.
                                NetworkController.DeleteDiaryComment(DiaryCommentListsActivity.this, comment_data.getId(),diary_id, new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtils.error(DiaryCommentListsActivity.this, getString(R.string.networkerror));
                                    }

                                    @Override
                                    public void onResponse(String arg0, int id) {
                                        dismissProgressDialog();
                                        BaseResponse response = JsonUtils.fromJson(arg0, BaseResponse.class);
                                        if (response.isResult()) {
                                            onRefresh();
                                        } else {
                                            ToastUtils.error(DiaryCommentListsActivity.this, response.getMessage());
                                        }
                                    }
                                });
                                return false;
                            });
                        }
                    }).setTitle(String.format("%s：%s", comment_data.getUser_name(), comment_data.getContent()));
                } else {
                    // Others' comments offer only a reply, whatever index is passed back.
                    BottomMenu.show(DiaryCommentListsActivity.this, new String[]{"回复"}, (text, index) -> {
                        InputDialog.show(DiaryCommentListsActivity.this, "回复", "请填写回复内容", "确定", "取消")
                                .setInputInfo(new InputInfo().setMAX_LENGTH(100).setInputType(InputType.TYPE_CLASS_TEXT).setTextInfo(new TextInfo().setFontColor(Color.BLACK)))
                                .setOnOkButtonClickListener((baseDialog, v1, inputStr) -> {
                                    if (!inputStr.trim().equals("")) {
                                        WaitDialog.show(DiaryCommentListsActivity.this, getString(R.string.posting));
                                        // Same parent and addressee as the owner's reply branch
                                        // above: the tapped comment and its author.
                                        NetworkController.DiaryAddComment(DiaryCommentListsActivity.this, diary_id, inputStr.trim(), comment_data.getId(), comment_data.getUser_id(), new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                WaitDialog.dismiss();
                                                ToastUtils.error(DiaryCommentListsActivity.this, getString(R.string.networkerror));
                                            }

                                            @Override
                                            public void onResponse(String arg0, int id) {
                                                WaitDialog.dismiss();
                                                BaseResponse response = JsonUtils.fromJson(arg0, BaseResponse.class);
                                                if (response.isResult()) {
                                                    onRefresh();
                                                    ToastUtils.success(DiaryCommentListsActivity.this, response.getMessage());
                                                } else {
                                                    ToastUtils.error(DiaryCommentListsActivity.this, response.getMessage());
                                                }
                                            }
                                        });
                                    }
                                    return false;
                                });
                    }).setTitle(String.format("%s：%s", comment_data.getUser_name(), comment_data.getContent()));

                }
            });

            // The row is returned with a fresh binding and listeners whether it was just inflated
            // or recycled.
            return convertView;
        }
    }
}
