package com.velvinex.orangediary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.GoodsListsHHAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupportWithHeader;

import java.util.ArrayList;

import okhttp3.Call;

public class BrandInfoActivity extends BaseNewActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GoodsListsHHAdapter mAdapter;
    private TextView[] orders;
    private int page = 1;
    private int brand_id;
    private String order_by = "goods_id";
    private String sort = "DESC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_lists);
        brand_id = getIntent().getIntExtra("brand_id", 0);
        String brand_name = getIntent().getStringExtra("brand_name");
        initTopBar(brand_name);

        View header = LayoutInflater.from(this).inflate(R.layout.view_brand_info_header, null);
        ((TextView) header.findViewById(R.id.brand_name)).setText(brand_name);
        orders = new TextView[]{header.findViewById(R.id.order_1), header.findViewById(R.id.order_2), header.findViewById(R.id.order_3)};
        String[] order_bys = {"price", "real_sales", "create_time"};
        for (int i = 0; i < orders.length; i++) {
            final int index = i;
            orders[i].setOnClickListener(v -> setOrder(index, order_bys[index]));
        }

        RecyclerViewEmptySupportWithHeader mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GoodsListsHHAdapter();
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.addHeaderView(header);
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Goods goods = (Goods) adapter.getData().get(position);
                Intent intent = new Intent(BrandInfoActivity.this, GoodInfoActivity.class);
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("goods_name", goods.getGoods_name());
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    private void setOrder(int index, String by) {
        sort = sort.equals("DESC") ? "ASC" : "DESC";
        order_by = by;
        for (int i = 0; i < orders.length; i++) {
            orders[i].setTextColor(Color.parseColor(i == index ? "#fc8686" : "#666666"));
        }
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    private void getData() {
        NetworkController.getBrandInfo(this, "", page, brand_id, order_by, sort, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.error(BrandInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Goods>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    ArrayList<Goods> list = baseResponse.getData();
                    if (page == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                        mAdapter.loadMoreComplete();
                    }
                    mAdapter.setEnableLoadMore(list.size() >= 10);
                } else {
                    if (page == 1) {
                        mAdapter.setNewData(null);
                    }
                    mAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    public void Refresh() {
        page = 1;
        getData();
    }

    public void LoadMore() {
        page++;
        getData();
    }
}
