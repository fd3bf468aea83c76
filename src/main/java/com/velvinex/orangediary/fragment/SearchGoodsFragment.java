/*
 * Shows goods search results for one keyword in a two-column staggered grid, loaded page by page
 * from the server. onCreateView sets up the list and calls onRefresh, which resets paging and
 * calls getData; the adapter's load-more hook calls LoadMore for the following pages. Every
 * request captures both the page it asked for and the refresh count, so replies from before a
 * later refresh are dropped, and a reply replaces the list only when it answers page 1. Tapping a
 * card opens the goods detail screen with the item's id and name.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.GoodInfoActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.adapter.GoodsListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecoration;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class SearchGoodsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerViewEmptySupport recyclerView;

    private GoodsListsAdapter mGoodsListsAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String keyword;

    /**
     * 1-based page number; LoadMore raises it before asking, and onError lowers it again after a
     * failed later page.
     */
    private int page;
    /**
     * Compared with the value captured in getData to spot replies that belong to an earlier
     * refresh.
     */
    private int refreshes;//刷新次数

    private ArrayList<Goods> GoodsLists;

    /**
     * The keyword travels in the arguments bundle under "keyword", which onCreateView reads back.
     */
    public static SearchGoodsFragment newInstance(String keyword) {
        SearchGoodsFragment fragment = new SearchGoodsFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchGoodsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_collection, container, false);
        // Throws when there are no arguments, so the fragment must be made through newInstance.
        keyword = Objects.requireNonNull(getArguments()).getString("keyword");
        GoodsLists = new ArrayList<>();
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recyclerView);

        // 5 dp is converted to pixels; the decoration's span count of 2 must match the two columns
        // of the layout manager.
        int spacingInPixels = CommonUtils.dip2px(Objects.requireNonNull(getActivity()), 5);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacingInPixels, true));

        mGoodsListsAdapter = new GoodsListsAdapter();
        // Called by the adapter when the user reaches the end of the grid while load-more is
        // enabled.
        mGoodsListsAdapter.setOnLoadMoreListener(this::LoadMore);
        mGoodsListsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);


        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        recyclerView.setEmptyView(view.findViewById(R.id.empty));
        recyclerView.setAdapter(mGoodsListsAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds only Goods objects, so the item at position can be cast
                // directly.
                Goods goods = (Goods) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
                // The detail screen gets both the id and the name as extras.
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("goods_name", goods.getGoods_name());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // The spinner is turned on in a posted step after layout; the first request is sent at
        // once by onRefresh.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        return view;
    }

    public void LoadMore() {
        page++;
        mGoodsListsAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onRefresh() {
        // Every refresh starts again from page 1 with an empty accumulated list.
        page = 1;
        refreshes++;
        GoodsLists = new ArrayList<>();
        getData();
    }

    private void getData() {
        // askedPage fixes which page this reply answers, since page may change while the request
        // is in flight; refresh lets stale replies be ignored.
        final int askedPage = page, refresh = refreshes;
        // Search by keyword for the given page, sorted on create_time in descending order; the
        // three zero arguments are passed through unchanged.
        NetworkController.getGoodslists(getActivity(), keyword, page, 0, 0, 0, "create_time", "DESC" , new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // On failure the first page clears the list so the empty view shows, while a later
                // page steps page back and marks the load-more as failed.
                if (page == 1) {
                    mGoodsListsAdapter.setNewData(null);
                } else {
                    page--;
                    mGoodsListsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // The TypeToken keeps the generic type so the data arrives already typed as a list
                // of Goods, with no cast needed.
                BaseResponse<ArrayList<Goods>> responseModel = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                }.getType());

                if (responseModel.isResult()) {
                    ArrayList<Goods> dataList = responseModel.getData();
                    GoodsLists.addAll(dataList);
                    // A first-page reply replaces the whole list; later pages are appended only
                    // when non-empty, and the load-more footer is told the load finished either
                    // way.
                    if (askedPage == 1) {
                        mGoodsListsAdapter.setNewData(dataList);
                    } else {
                        if (dataList.size() > 0) {
                            mGoodsListsAdapter.addData(dataList);
                        }
                        mGoodsListsAdapter.loadMoreComplete();
                    }

                    // Fewer than 10 items means no more pages: a reply of 4 goods turns load-more
                    // off, a full 10 leaves it on.
                    if (dataList.size() < 10) {
                        mGoodsListsAdapter.setEnableLoadMore(false);
                    } else {
                        mGoodsListsAdapter.setEnableLoadMore(true);
                    }

                } else {
                    // A negative server result empties the list on page 1 and always stops further
                    // load-more.
                    if (askedPage == 1) {
                        mGoodsListsAdapter.setNewData(null);
                    }
                    mGoodsListsAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session opened here is closed in onPause.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
