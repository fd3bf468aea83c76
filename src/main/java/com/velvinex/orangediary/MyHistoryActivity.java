/*
 * Shows the goods the user has browsed in a two-column staggered grid with pull-to-refresh,
 * load-more and per-item delete. onRefresh is the swipe listener and is also called from onCreate
 * and after a delete; it restarts at page one, while LoadMore advances the page. Both call
 * getData, whose callbacks pass the parsed page to setPage. The refreshes counter, bumped by every
 * onRefresh and captured by each request, lets callbacks ignore answers from before the latest
 * refresh.
 */
package com.velvinex.orangediary;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.GoodsCollectionListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecoration;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;

import okhttp3.Call;

public class MyHistoryActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {

    private GoodsCollectionListsAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int page = 1;
    private int refreshes;//刷新次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The collection layout is reused, so the recyclerView, mSwipeRefreshLayout and empty ids
        // come from it.
        setContentView(R.layout.fragment_my_collection);
        initTopBar("浏览足迹");

        RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) findViewById(R.id.recyclerView);
        // The spacing decoration uses 2 columns to match the layout manager's span, with 5dp
        // converted to pixels for this screen.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, CommonUtils.dip2px(this, 5), true));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new GoodsCollectionListsAdapter();
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        recyclerView.setEmptyView(findViewById(R.id.empty));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                openGoods((Goods) adapter.getData().get(position));
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete button's child clicks are handled; other child views are
                // ignored.
                if (view.getId() == R.id.btn_delete) {
                    Goods goods = (Goods) adapter.getData().get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyHistoryActivity.this);
                    builder.setMessage("确定删除该浏览记录？");
                    // The history entry is deleted by its goods id, with onRefresh as done's
                    // follow-up, and only after the user confirms.
                    builder.setPositiveButton("确定", (dialog, which) -> NetworkController.delete_my_goods_history(MyHistoryActivity.this,
                            goods.getGoods_id(), done(MyHistoryActivity.this::onRefresh)));
                    builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // The spinner is started by hand because calling onRefresh directly does not show it.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void LoadMore() {
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 and bumping refreshes makes older requests stale. Load-more is off
        // while page 1 loads.
        page = 1;
        refreshes++;
        mAdapter.setEnableLoadMore(false);
        getData();
    }

    private void getData() {
        // Example: a page-2 request carries refresh 1, then a pull-to-refresh makes refreshes 2,
        // so the late page-2 answer is dropped by both callbacks.
        final int refresh = refreshes;
        NetworkController.get_my_goods_history(this, page, "", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed load-more lowers page so the next LoadMore retries it. For example,
                // page 3 fails, page becomes 2, and the next LoadMore requests 3 again.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.error(MyHistoryActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Goods>> re = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                }.getType());
                setPage(mAdapter, page, re);
            }
        });
    }
}
