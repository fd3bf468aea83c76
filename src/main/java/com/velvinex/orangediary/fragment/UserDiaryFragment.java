/*
 * Shows the diaries of the user whose id is passed in the arguments, as a two-column staggered
 * grid with pull-to-refresh and paging. onCreateView builds the views and starts the first load
 * through onRefresh; pulling down calls onRefresh and reaching the end calls LoadMore, and both
 * set page before calling getData, which posts the request and merges the reply into the adapter.
 * The refreshes counter is shared with the callbacks: each request captures its value, so a reply
 * that arrives after a newer refresh is dropped. Tapping an item opens its detail screen, and the
 * like button sends a like request and replaces that item with the diary the server returns.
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
import com.velvinex.orangediary.DiaryInfoActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.adapter.UserDiaryItemAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.LogUtil;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecoration;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

/**
 * @description: 用户点评
 */
public class UserDiaryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private RecyclerViewEmptySupport recyclerView;
    private UserDiaryItemAdapter mUserDiaryItemAdapter;
    /**
     * Collects every diary received since the last refresh; onRefresh replaces it with an empty
     * list and each successful reply appends its page.
     */
    private ArrayList<Diary> DiaryLists;

    /**
     * Page of the latest request, starting at 1 after a refresh; LoadMore raises it and a failed
     * later page lowers it back so the next attempt asks for the same page.
     */
    private int page;
    /**
     * Each request captures this value when sent, and its callbacks return early if a newer
     * refresh has raised it since.
     */
    private int refreshes;//刷新次数
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from the arguments in onCreateView and sent with every list request.
     */
    private int user_id;

    public UserDiaryFragment() {
    }

    /**
     * Stores user_id in the arguments bundle, where onCreateView reads it back; without this
     * factory getArguments is null and requireNonNull throws there.
     */
    public static UserDiaryFragment newInstance(int user_id) {
        UserDiaryFragment fragment = new UserDiaryFragment();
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

        DiaryLists = new ArrayList<>();

        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recyclerView);

        int horizontalSpacing = CommonUtils.dip2px(Objects.requireNonNull(getActivity()), 5f);
        // 5 dp is converted to pixels for this screen, and the 2 matches the span count of the
        // layout manager below.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, horizontalSpacing, true));

        mUserDiaryItemAdapter = new UserDiaryItemAdapter();
        // The adapter calls LoadMore when the end of the list is reached while loading more is
        // enabled; getData turns it off once a short page arrives.
        mUserDiaryItemAdapter.setOnLoadMoreListener(this::LoadMore);
        mUserDiaryItemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        View empty_view = (View) view.findViewById(R.id.empty);
        recyclerView.setEmptyView(empty_view);
        recyclerView.setAdapter(mUserDiaryItemAdapter);


        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which holds every page shown so
                // far.
                Diary diary = (Diary) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), DiaryInfoActivity.class);
                intent.putExtra("diary_id", diary.getId());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                final Diary diary = (Diary) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.like_btn:
                        LogUtil.i("position", String.valueOf(position));
                        NetworkController.DiarySetLike(getActivity(), diary.getId(), new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // isAdded is checked because getActivity and getString need the
                                // fragment to still be attached when the reply arrives.
                                if (UserDiaryFragment.this.isAdded()) {
                                    ToastUtils.error(UserDiaryFragment.this.getActivity(), getString(R.string.networkerror));
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                BaseResponse<Diary> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<Diary>>() {
                                }.getType());
                                // On success the server's copy of the diary replaces the item at
                                // the clicked position, so the shown like state comes from the
                                // reply.
                                if (baseResponse.isResult()) {
                                    //刷新Item
                                    mUserDiaryItemAdapter.setData(position, baseResponse.getData());
                                } else {
                                    if (UserDiaryFragment.this.isAdded()) {
                                        ToastUtils.error(UserDiaryFragment.this.getActivity(), baseResponse.getMessage());
                                    }
                                }
                            }
                        });


                        break;

                }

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
     * Advances to the next page and requests it; onError steps page back if this request fails.
     */
    public void LoadMore() {
        page++;
        mUserDiaryItemAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onRefresh() {
        // Starts over at page 1 and raises refreshes so any request still in flight is ignored
        // when it answers.
        page = 1;
        refreshes++;
        DiaryLists = new ArrayList<>();
        getData();
    }


    private void getData() {
        // The refresh generation at send time, compared by both callbacks with the field.
        final int refresh = refreshes;
        NetworkController.user_diary_list(getActivity(), page, user_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a failed later page is undone: page goes back, e.g. from 3 to 2, so the
                // next LoadMore asks for page 3 again, and the adapter marks loading more as
                // failed. A failed first page leaves the list as it was.
                if (page > 1) {
                    page--;
                    mUserDiaryItemAdapter.loadMoreFail();
                }
                if (UserDiaryFragment.this.isAdded()) {
                    ToastUtils.error(UserDiaryFragment.this.getActivity(), getString(R.string.networkerror));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Diary>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Diary>>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    ArrayList<Diary> list = baseResponse.getData();

                    DiaryLists.addAll(list);

                    // Page 1 replaces the whole list; later pages are appended, and the load-more
                    // spinner is ended even when the page is empty.
                    if (page == 1) {
                        mUserDiaryItemAdapter.setNewData(list);
                    } else {
                        if (list.size() > 0) {
                            mUserDiaryItemAdapter.addData(list);
                        }
                        mUserDiaryItemAdapter.loadMoreComplete();
                    }

                    // A reply with fewer than 10 items is taken as the last page; e.g. 10 items
                    // keeps loading more on, 7 turns it off.
                    if (list.size() < 10) {
                        mUserDiaryItemAdapter.setEnableLoadMore(false);
                    } else {
                        mUserDiaryItemAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // An unsuccessful result clears the list only when page 1 was requested; items
                    // from earlier pages stay, and loading more stops in both cases.
                    if (page == 1) {
                        mUserDiaryItemAdapter.setNewData(null);
                    }
                    //暂无数据
                    mUserDiaryItemAdapter.setEnableLoadMore(false);
                }
            }
        });
    }


    /**
     * Pairs with MobclickAgent.onPause below so the analytics library sees when this screen is in
     * the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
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
