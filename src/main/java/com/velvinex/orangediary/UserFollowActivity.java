/*
 * Shows a paged, pull-to-refresh list of UserFollow entries fetched with
 * NetworkController.UserFollow for the user id in the launching intent, and opens UserInfoActivity
 * for a tapped entry. Refresh and LoadMore only move the shared page and refreshes counters, then
 * getData sends the request; its callback replaces the adapter data for page 1 or appends later
 * pages. Each request keeps the refresh count it was sent under, so late answers from before a
 * newer Refresh are ignored.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.UserFollowListAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.UserFollow;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

public class UserFollowActivity extends BaseNewActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Id whose list is loaded; 0 when the intent has no "user_id" extra.
     */
    private int user_id;
    /**
     * Page for the next request, starting at 1: LoadMore raises it, Refresh resets it, a failed
     * later page lowers it.
     */
    private int page = 1;
    /**
     * Matched against the count captured in getData so stale callbacks return early.
     */
    private int refreshes;//刷新次数
    private UserFollowListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow);
        user_id = getIntent().getIntExtra("user_id", 0);
        initTopBar("关注");
        RecyclerViewEmptySupport mRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.rv_list);// 获取recyclerview实例
        //刷新监听
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);// 设置Item布局管理器 可以制定滑动流向的大小
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
        mRecyclerView.addItemDecoration(itemDecoration);// 设置Item之间的间隔
        mAdapter = new UserFollowListAdapter();
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so the tapped entry supplies the id
                // and nickname for the profile screen.
                UserFollow item = (UserFollow) adapter.getData().get(position);
                Intent intent = new Intent(UserFollowActivity.this,UserInfoActivity.class);
                intent.putExtra("user_id",item.getId());
                intent.putExtra("user_name",item.getUser_nickname());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
        // Needed because a direct Refresh call, unlike a swipe, does not start the spinner.
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    private void getData() {
        // Captured now since page and refreshes can change before the callback runs.
        final int askedPage = page, refresh = refreshes;
        NetworkController.UserFollow(this, user_id, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Uses page at callback time; above 1 it is decremented so the next LoadMore asks
                // for that page again.
                if(page>1){
                    page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.error(UserFollowActivity.this,getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                Type type = new TypeToken<BaseResponse<ArrayList<UserFollow>>>(){}.getType();
                BaseResponse<ArrayList<UserFollow>> res = JsonUtils.fromJson(response,type);
                if(res.isResult()){
                    ArrayList<UserFollow> data = res.getData();
                    // Page 1 replaces the list, so a refresh discards earlier pages; other pages
                    // append and end the load-more footer.
                    if(askedPage==1){
                        mAdapter.setNewData(data);
                    }else{
                        if(data.size()>0){
                            mAdapter.addData(data);
                        }
                        mAdapter.loadMoreComplete();
                    }

                    // A short page ends paging: 10 entries keep load-more on, while 7 on page 3
                    // are appended and stop further requests.
                    if (data.size()<10){
                        mAdapter.setEnableLoadMore(false);
                    }else {
                        mAdapter.setEnableLoadMore(true);
                    }
                }else {
                    // On a failed result only page 1 clears the list, letting the empty view
                    // appear.
                    if(askedPage==1){
                        mAdapter.setNewData(null);
                    }
                    mAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * Incrementing refreshes invalidates requests still in flight; load-more is off until page 1
     * returns.
     */
    public void Refresh(){
        page = 1;
        refreshes++;
        mAdapter.setEnableLoadMore(false);
        getData();
    }

    /**
     * Invoked by the adapter when the list end is reached while load-more is enabled.
     */
    public void LoadMore(){
        page ++;
        mAdapter.setEnableLoadMore(true);
        getData();
    }
}
