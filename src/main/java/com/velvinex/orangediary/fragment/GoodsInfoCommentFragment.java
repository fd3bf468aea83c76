/*
 * Lists the comments for one goods item page by page, with pull-to-refresh and load-more.
 * onRefresh resets page to 1 and LoadMore advances it, and both then call getData. getData's
 * callback either replaces the adapter's list (page 1) or appends to it. The refreshes counter
 * works as a generation number, so a response to a request sent before the latest refresh is
 * dropped. A page with fewer than 10 items ends load-more.
 */
package com.velvinex.orangediary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.adapter.GoodsCommentListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.GoodsComment;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class GoodsInfoCommentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerViewEmptySupport recyclerView;
    private GoodsCommentListsAdapter mGoodsCommentListsAdapter;

    /**
     * One-based index of the page being requested. It is advanced before the request and rolled
     * back if a load-more fails.
     */
    private int page;
    private int refreshes;//刷新次数
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private int goods_id;

    public static GoodsInfoCommentFragment newInstance(int goods_id) {
        GoodsInfoCommentFragment fragment = new GoodsInfoCommentFragment();
        Bundle args = new Bundle();
        args.putInt("goods_id", goods_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_info_comment, container, false);

        // getInt yields 0 when the key is absent. requireNonNull throws only when there is no
        // arguments bundle at all.
        goods_id = Objects.requireNonNull(getArguments()).getInt("goods_id");

        recyclerView = view.findViewById(R.id.recyclerView);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver_touming));
        recyclerView.addItemDecoration(itemDecoration);

        mGoodsCommentListsAdapter = new GoodsCommentListsAdapter();
        mGoodsCommentListsAdapter.setOnLoadMoreListener(this::LoadMore);
        mGoodsCommentListsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mGoodsCommentListsAdapter);
        recyclerView.setEmptyView(view.findViewById(R.id.empty));


        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Posted to the view's queue, so the spinner is switched on after onCreateView returns
        // rather than during inflation.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));

        // The first load goes through onRefresh, so page starts at 1 and refreshes at 1.
        onRefresh();
        return view;
    }

    /**
     * Invoked by the adapter when the list nears its end. The callback reads the page field when
     * the response arrives, so page must not change while a request is pending.
     */
    public void LoadMore() {
        page++;
        mGoodsCommentListsAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        refreshes++;
        getData();
    }

    private void getData() {
        // Example: a refresh moves refreshes from 1 to 2 while a page-3 request is in flight. That
        // callback sees 1 ≠ 2 and returns, so its items are never appended to the fresh list.
        final int refresh = refreshes;
        NetworkController.get_goods_comment(getActivity(), page,goods_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a failed load-more is rolled back. Page 3 failing sets page to 2, so the
                // next LoadMore asks for page 3 again. A failed first page just stops the spinner.
                if (page > 1) {
                    page--;
                    mGoodsCommentListsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);

                BaseResponse<ArrayList<GoodsComment>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<GoodsComment>>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    ArrayList<GoodsComment> GoodsCommentLists = baseResponse.getData();
                    // Page 1 replaces the whole list. Later pages append and then clear the
                    // adapter's loading footer.
                    if (page == 1) {
                        mGoodsCommentListsAdapter.setNewData(GoodsCommentLists);
                    } else {
                        if (GoodsCommentLists.size() > 0) {
                            mGoodsCommentListsAdapter.addData(GoodsCommentLists);
                        }
                        mGoodsCommentListsAdapter.loadMoreComplete();
                    }
                    // A short page is taken as the last one. For example, 7 items disables
                    // load-more. Exactly 10 keeps it on, so a final full page leads to one more
                    // request that comes back empty.
                    if (GoodsCommentLists.size() < 10) {
                        mGoodsCommentListsAdapter.setEnableLoadMore(false);
                    } else {
                        mGoodsCommentListsAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // Clearing the data on page 1 lets the RecyclerViewEmptySupport show its empty
                    // view. Load-more is switched off on any page.
                    if (page == 1) mGoodsCommentListsAdapter.setNewData(null);
                    mGoodsCommentListsAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the onPause call, this reports to Umeng analytics the time this screen is
        // in the foreground.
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
