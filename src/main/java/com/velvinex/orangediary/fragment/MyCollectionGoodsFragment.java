/*
 * Shows the signed-in user's collected goods as a two-column staggered grid, loading them page by
 * page from the server. onRefresh (first display or a pull) resets to page one and starts a new
 * generation. The adapter's load-more trigger calls LoadMore, which moves to the next page, and
 * getData ignores any reply from an older generation. Tapping a card opens the goods detail screen
 * with its id and name. The delete button confirms, asks the server to change the collection, and
 * reloads from page one on success.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import java.util.Objects;

import okhttp3.Call;

public class MyCollectionGoodsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerViewEmptySupport recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Goods loaded since the last refresh, in server order; onRefresh replaces it and each
     * accepted reply appends to it.
     */
    ArrayList<Goods> GoodsLists;
    private GoodsCollectionListsAdapter mGoodsCollectionListsAdapter;
    /**
     * 1-based number of the page last requested; a failed load-more steps it back.
     */
    private int page;
    private int refreshes;//刷新次数

    public MyCollectionGoodsFragment() {

    }

    /**
     * Puts the given type into the arguments under the key "type", so the value is kept when the
     * system recreates the fragment.
     */
    public static MyCollectionGoodsFragment newInstance(int type) {
        MyCollectionGoodsFragment fragment = new MyCollectionGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_collection, container, false);
        GoodsLists = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerView);
        // Converts 5dp to pixels for the card gap. requireNonNull fails fast if the fragment has
        // no activity.
        int spacingInPixels = CommonUtils.dip2px(Objects.requireNonNull(getActivity()), 5);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacingInPixels, true));

        mGoodsCollectionListsAdapter = new GoodsCollectionListsAdapter();
        // The adapter calls LoadMore near the end of the list while load-more is enabled; getData
        // turns this on or off after each page.
        mGoodsCollectionListsAdapter.setOnLoadMoreListener(this::LoadMore);
        mGoodsCollectionListsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setEmptyView(view.findViewById(R.id.empty));
        recyclerView.setAdapter(mGoodsCollectionListsAdapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Goods goods = (Goods) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
                // Both the id and the name go to the detail screen as extras under these keys.
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("goods_name", goods.getGoods_name());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }


            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (view.getId() == R.id.btn_delete) {
                    // Unlike a tap, the delete path checks that the adapter holds data. When the
                    // user confirms, it reads the goods id from the adapter at the tapped
                    // position.
                    if (adapter.getData() != null && adapter.getData().size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("确定移除该商品？");
                        builder.setPositiveButton("确定", (dialog, which) -> {
                            NetworkController.set_goods_collection(getActivity(), ((Goods) adapter.getData().get(position)).getGoods_id(), new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // getString and the toast need an attached fragment, so the
                                    // error is shown only while isAdded() holds.
                                    if (isAdded())
                                        ToastUtils.error(getActivity(), getString(R.string.networkerror));
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                                    if (baseResponse.isResult()) {
                                        // On success the list is reloaded from page one, so the
                                        // removed item drops out.
                                        onRefresh();
                                    } else {
                                        if (isAdded())
                                            ToastUtils.error(getActivity(), baseResponse.getMessage());
                                    }
                                }
                            });
                        });
                        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                        builder.show();
                    }
                }
            }
        });

        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Queued with post so the spinner starts once the view is attached; onRefresh below sends
        // the first request.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        return view;
    }


    /**
     * Example: with page at 2 this requests page 3; if it fails, onError restores page to 2, so a
     * retry asks for 3 again.
     */
    public void LoadMore() {
        page++;
        mGoodsCollectionListsAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onRefresh() {
        // Incrementing refreshes makes any reply still in flight stale. For example, a load-more
        // sent under generation 1 that returns after a pull has set generation 2 is discarded, so
        // it cannot append old rows or change page.
        page = 1;
        refreshes++;
        GoodsLists = new ArrayList<>();
        getData();
    }

    private void getData() {
        // Captures the generation this request belongs to, for comparison in both callbacks.
        final int refresh = refreshes;
        NetworkController.collection_goods(getActivity(), page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a failed load-more steps back and shows the adapter's retry state; a failed
                // first page just stops the spinner.
                if (page > 1) {
                    page--;
                    mGoodsCollectionListsAdapter.loadMoreFail();
                }
                if (isAdded())
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Goods>> GoodsListResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                }.getType());
                if (GoodsListResponse.isResult()) {
                    ArrayList<Goods> list = GoodsListResponse.getData();
                    GoodsLists.addAll(list);
                    // The first page replaces the adapter's contents; later pages append when
                    // non-empty and always end the loading state.
                    if (page == 1) {
                        mGoodsCollectionListsAdapter.setNewData(list);
                    } else {
                        if (list.size() > 0) {
                            mGoodsCollectionListsAdapter.addData(list);
                        }
                        mGoodsCollectionListsAdapter.loadMoreComplete();
                    }
                    // Fewer than 10 items means the last page was reached. For example, 4 items
                    // disables load-more, while 10 keeps it on even if the next page turns out
                    // empty.
                    if (list.size() < 10) {
                        mGoodsCollectionListsAdapter.setEnableLoadMore(false);
                    } else {
                        mGoodsCollectionListsAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // A server-side failure clears the grid only on the first page; on later pages
                    // what is shown stays, and load-more is switched off either way.
                    if (page == 1) {
                        mGoodsCollectionListsAdapter.setNewData(null);
                    }
                    mGoodsCollectionListsAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the fragment's resume and pause to Umeng analytics with the host activity.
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
