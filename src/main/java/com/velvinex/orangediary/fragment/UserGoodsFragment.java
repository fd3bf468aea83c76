/*
 * Shows the goods recommended by the user whose id is passed in the arguments, as a two-column
 * staggered grid with pull-to-refresh and paging. onCreateView builds the views and starts the
 * first load through onRefresh; pulling down calls onRefresh and reaching the end calls LoadMore,
 * and both set page before calling getData, which posts the request and merges the reply into the
 * adapter. Each request captures refreshes and its own page number, so a reply from before a newer
 * refresh is dropped and a kept reply is applied by the page it answers. Tapping an item opens its
 * detail screen with the goods id and name.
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
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecoration;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

/**
 * @description: 用户推荐的商品
 */
public class UserGoodsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private RecyclerViewEmptySupport recyclerView;
    private GoodsListsAdapter mGoodsListsAdapter;
    /**
     * Collects every goods item received since the last refresh; onRefresh swaps in an empty list
     * and each successful reply appends its page.
     */
    private ArrayList<Goods> GoodsLists;
    /**
     * Page of the latest request, reset to 1 by onRefresh, raised by LoadMore and lowered again
     * when a later page fails.
     */
    private int page;
    /**
     * Each request keeps the value it was sent with, and its callbacks return early once a newer
     * refresh has raised it.
     */
    private int refreshes;//刷新次数
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int user_id;

    public UserGoodsFragment() {
    }

    /**
     * Puts user_id into the arguments, where onCreateView reads it back; without this factory
     * getArguments is null and requireNonNull throws there.
     */
    public static UserGoodsFragment newInstance(int user_id) {
        UserGoodsFragment fragment = new UserGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", user_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_collection, container, false);
        user_id = Objects.requireNonNull(getArguments()).getInt("user_id");

        GoodsLists = new ArrayList<>();

        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recyclerView);


        int horizontalSpacing = CommonUtils.dip2px(Objects.requireNonNull(getActivity()), 5f);
        // 5 dp converted to pixels for this screen; the 2 matches the span count of the layout
        // manager below.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, horizontalSpacing, true));

        mGoodsListsAdapter = new GoodsListsAdapter();
        // The adapter calls LoadMore when the end of the list is reached while loading more is
        // enabled; getData turns it off after a short page.
        mGoodsListsAdapter.setOnLoadMoreListener(this::LoadMore);
        mGoodsListsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);





        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        View empty_view = view.findViewById(R.id.empty);
        recyclerView.setEmptyView(empty_view);
        recyclerView.setAdapter(mGoodsListsAdapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which holds every page shown so
                // far.
                Goods goods = (Goods) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("goods_name", goods.getGoods_name());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }

        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Shows the spinner once the view has been laid out, since onRefresh below is a direct
        // call and does not go through the swipe gesture.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();

        return view;
    }


    /**
     * Advances to the next page and requests it; a failure steps page back so the same page is
     * asked for next time.
     */
    public void LoadMore() {
        page++;
        mGoodsListsAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onRefresh() {
        // Starts over at page 1 and raises refreshes so replies to earlier requests are ignored.
        page = 1;
        refreshes++;
        GoodsLists = new ArrayList<>();
        getData();
    }


    private void getData() {
        // askedPage pins the page this request was sent for; e.g. if LoadMore raises page to 2
        // while page 1 is in flight, the page-1 reply still replaces the whole list instead of
        // being appended.
        final int askedPage = page, refresh = refreshes;
        NetworkController.diary_recomment_goods(getActivity(), page, user_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a failed later page is undone: page goes back, e.g. from 3 to 2, so the
                // next LoadMore retries page 3, and the adapter marks loading more as failed. A
                // failed first page leaves the list as it was.
                if (page > 1) {
                    page--;
                    mGoodsListsAdapter.loadMoreFail();
                }
                if (UserGoodsFragment.this.isAdded()) {
                    ToastUtils.error(UserGoodsFragment.this.getActivity(), getString(R.string.networkerror));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Goods>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    ArrayList<Goods> data = baseResponse.getData();

                    GoodsLists.addAll(data);

                    // The first page replaces the list; later pages append, and the load-more
                    // spinner is ended even for an empty page.
                    if (askedPage == 1) {
                        mGoodsListsAdapter.setNewData(data);
                    } else {
                        if (data.size() > 0) {
                            mGoodsListsAdapter.addData(data);
                        }
                        mGoodsListsAdapter.loadMoreComplete();
                    }

                    // Fewer than 10 items is taken as the last page; e.g. 10 items keeps loading
                    // more on, 6 turns it off.
                    if (data.size() < 10) {
                        mGoodsListsAdapter.setEnableLoadMore(false);
                    } else {
                        mGoodsListsAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // An unsuccessful result clears the list only for page 1; items from earlier
                    // pages stay, and loading more stops either way.
                    if (askedPage == 1) {
                        mGoodsListsAdapter.setNewData(null);
                    }
                    //暂无数据
                    mGoodsListsAdapter.setEnableLoadMore(false);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(getActivity());
    }

    /**
     * Pairs with MobclickAgent.onResume so the analytics library records when this screen leaves
     * the foreground.
     */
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
