/*
 * Shows a paged product list, filtered by category, brand or country IDs taken from the launching
 * intent, in a two-column staggered grid under a header of three sort tabs. Refresh resets to page
 * 1 and bumps a refresh counter, LoadMore moves on a page, and both go through getData, which
 * sends the request via the overridable load. Each callback compares its captured counter with the
 * current one so that answers from before the latest refresh are dropped. Tapping a sort tab
 * changes order_by and sort, then runs a full refresh with the new order.
 */
package com.velvinex.orangediary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.GoodsListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecorationWithHeader;
import com.velvinex.orangediary.view.RecyclerViewEmptySupportWithHeader;

import java.util.ArrayList;

import okhttp3.Call;

public class GoodsListsActivity extends BaseNewActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GoodsListsAdapter mAdapter;
    /**
     * One-based page number sent by the next request; Refresh sets it back to 1 and LoadMore moves
     * it up by one.
     */
    protected int page = 1;
    /**
     * Each request in getData captures this value, so any callback that finds it has changed since
     * then knows a newer refresh has started.
     */
    private int refreshes;//刷新次数
    /**
     * These three filters come from int extras in onCreate and fall back to 0 when the extra is
     * missing; load sends all three on every request.
     */
    protected int cate_id;
    protected int brand_id;
    protected int country_id;
    /**
     * Stays goods_id until a header tab is tapped, which then sets one of the three values from
     * orderBys.
     */
    protected String order_by = "goods_id";//价格 price 销量 real_sales 上新 create_time
    protected String sort = "DESC";
    private TextView[] orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_lists);
        // The header is inflated without a parent and handed to the adapter as its header view, so
        // the sort tabs scroll with the grid; this screen hides the header's banner.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_goods_lists_header, null);
        header.findViewById(R.id.banner).setVisibility(View.GONE);

        cate_id = getIntent().getIntExtra("cate_id", 0);
        brand_id = getIntent().getIntExtra("brand_id", 0);
        country_id = getIntent().getIntExtra("country_id", 0);

        initTopBar("产品列表");
        // Each non-empty name calls initTopBar again, so the last one present wins: with both
        // cate_name and brand_name set, the title is the brand name, and "产品列表" stays only when
        // all three names are null or empty.
        for (String name : new String[]{getIntent().getStringExtra("cate_name"),
                getIntent().getStringExtra("brand_name"), getIntent().getStringExtra("country_name")}) {
            if (name != null && !name.equals("")) {
                initTopBar(name);
            }
        }

        // orders[i] pairs with orderBys[i] by index, so tab 0 sorts by price, tab 1 by real_sales
        // and tab 2 by create_time; the two arrays must stay the same length and order.
        orders = new TextView[]{header.findViewById(R.id.order_1), header.findViewById(R.id.order_2), header.findViewById(R.id.order_3)};
        String[] orderBys = {"price", "real_sales", "create_time"};
        for (int i = 0; i < orders.length; i++) {
            // The index is copied into a final local so each lambda keeps its own tab number
            // rather than the loop variable.
            final int index = i;
            orders[i].setOnClickListener(v -> {
                order_by = orderBys[index];
                setHeaderTab(index);
            });
        }

        RecyclerViewEmptySupportWithHeader mRecyclerView = findViewById(R.id.rv_list);
        // Two columns with 5dp spacing, matching the span count of the staggered layout manager on
        // the next line; the decoration's name indicates it allows for the header row.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationWithHeader(2, CommonUtils.dip2px(this, 5), true));
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        mAdapter = new GoodsListsAdapter();
        // The adapter calls LoadMore when the user scrolls to the end of the list, and that
        // fetches the next page.
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.addHeaderView(header);
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                openGoods((Goods) adapter.getData().get(position));
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
        // The spinner is turned on by hand because calling Refresh directly does not trigger the
        // swipe gesture's own indicator.
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    private void setHeaderTab(int index) {
        // Every tap flips the direction, even when moving to a different tab. Starting from DESC,
        // tapping price gives ASC, and then tapping sales gives DESC.
        sort = sort.equals("DESC") ? "ASC" : "DESC";
        for (int i = 0; i < orders.length; i++) {
            // The tapped tab is highlighted and the other two are reset to grey.
            orders[i].setTextColor(Color.parseColor(i == index ? "#fc8686" : "#666666"));
        }
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    // 商品列表请求
    protected void load(StringCallback callback) {
        // Protected, so a subclass can send a different request while keeping the paging and
        // stale-answer handling in getData.
        NetworkController.getGoodslists(this, "", page, cate_id, brand_id, country_id, order_by, sort, callback);
    }

    private void getData() {
        // Both values are captured when the request is sent. Say refreshes is 3 and a page-2
        // request is in flight when the user pulls to refresh: refreshes becomes 4, and the late
        // page-2 answer sees 3 ≠ 4 and is ignored instead of being applied to the new list.
        final int askedPage = page, refresh = refreshes;
        load(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Past the first page, the failed page is rolled back so the next LoadMore asks
                // for the same page again, and the adapter's load-more footer shows the failure.
                if(page>1){
                    page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.error(GoodsListsActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Goods>> r = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                }.getType());
                // askedPage is passed rather than page, since page may have moved on by the time
                // the answer arrives.
                setPage(mAdapter, askedPage, r);
            }
        });
    }

    //下拉刷新
    public void Refresh() {
        page = 1;
        refreshes++;
        // Load-more is switched off while page 1 is pending, so a scroll to the end cannot start a
        // LoadMore on top of the refresh.
        mAdapter.setEnableLoadMore(false);
        getData();
    }

    //上拉加载
    public void LoadMore() {
        page++;
        getData();
    }
}
