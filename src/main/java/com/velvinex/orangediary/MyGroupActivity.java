/*
 * Lists groups page by page with pull-to-refresh and load-more. A tap finishes the activity with
 * the chosen UserGroup as its result. onCreate wires the list and the swipe layout, then calls
 * Refresh. Refresh and LoadMore set page and call getData, which passes each parsed page to
 * setPage. The refreshes counter is bumped by every Refresh and captured by each request, so
 * callbacks can ignore answers that arrive after a newer refresh.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.UserGroupListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.UserGroup;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;

import okhttp3.Call;

/* Picks one of my groups and returns it as "userGroup". */
public class MyGroupActivity extends BaseNewActivity {

    private UserGroupListsAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int page = 1;
    private int refreshes;//刷新次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow);
        initTopBar("选择学院");

        RecyclerViewEmptySupport mRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new UserGroupListsAdapter();
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent it = new Intent();
                // The chosen item is read straight from the adapter's data at the tapped position
                // and handed back under the key "userGroup".
                it.putExtra("userGroup", (UserGroup) adapter.getData().get(position));
                setResult(RESULT_OK, it);
                finish();
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
        // The spinner is started by hand because calling Refresh directly, unlike a swipe, does
        // not show it.
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    private void getData() {
        // Both values are captured at send time. refresh marks the request as stale after a newer
        // Refresh, and askedPage keeps the requested page. For example, page 2 is requested, a
        // LoadMore then raises page to 3, and page 2's answer is still stored as page 2.
        final int askedPage = page, refresh = refreshes;
        NetworkController.user_group_lists(this, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                // The spinner is stopped on both error and success, but only for answers to the
                // current refresh.
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed load-more lowers page so the next LoadMore retries it. A failed first
                // page keeps page at 1.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.error(MyGroupActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<UserGroup>> re = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<UserGroup>>>() {
                }.getType());
                // setPage gets askedPage rather than the page field, which may already have moved
                // on.
                setPage(mAdapter, askedPage, re);
            }
        });
    }

    public void Refresh() {
        // Refresh restarts at page 1 and turns load-more off while that page loads; bumping
        // refreshes makes older requests stale.
        page = 1;
        refreshes++;
        mAdapter.setEnableLoadMore(false);
        getData();
    }

    public void LoadMore() {
        // The page is raised before getData because getData captures the field when it sends the
        // request.
        page++;
        getData();
    }
}
