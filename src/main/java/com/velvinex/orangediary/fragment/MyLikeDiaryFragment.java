/*
 * Loads diaries page by page from NetworkController.my_diary_like into a two-column staggered
 * grid, with pull-to-refresh and load-more. onRefresh and LoadMore only set the page number and
 * hand off to getData. getData's callback either replaces the adapter's data (page 1) or appends
 * to it, and decides whether more pages may be requested. The fields page, refreshes and
 * DiaryLists are shared by these methods and by the item listeners, and DiaryLists is what the
 * delete button indexes into. Tapping an item opens DiaryInfoActivity; its delete button asks for
 * confirmation, calls diary_set_like and then reloads from page 1.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.velvinex.orangediary.adapter.DiaryCollectionItemAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecoration;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class MyLikeDiaryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerViewEmptySupport recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DiaryCollectionItemAdapter mDiaryCollectionItemAdapter;
    /**
     * Diaries received since the last onRefresh, in the order the pages arrived. The delete
     * handler reads the id from here by adapter position, so it must stay in step with the
     * adapter's data.
     */
    ArrayList<Diary> DiaryLists;

    /**
     * One-based number of the page being requested: onRefresh sets it to 1, LoadMore increments
     * it, and a failed load-more steps it back.
     */
    private int page;
    private int refreshes;//刷新次数

    /**
     * Puts type into the arguments bundle, which the system keeps when it recreates the fragment.
     */
    public static MyLikeDiaryFragment newInstance(int type) {
        MyLikeDiaryFragment fragment = new MyLikeDiaryFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_collection, container, false);
        // Gives DiaryLists a value before any callback can run; the onRefresh call at the end of
        // this method replaces it again.
        DiaryLists = new ArrayList<>();
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recyclerView);
        int spanCount = 2;
        // 5 dp is converted to pixels for this screen; requireNonNull throws at once if the
        // fragment has no activity. The span count of 2 matches the column count of the staggered
        // grid set below.
        int spacing = CommonUtils.dip2px(Objects.requireNonNull(getActivity()), 5);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        //初始化适配器
        mDiaryCollectionItemAdapter = new DiaryCollectionItemAdapter();
        // The adapter calls LoadMore when the list is scrolled to its end, which fetches the next
        // page.
        mDiaryCollectionItemAdapter.setOnLoadMoreListener(this::LoadMore);

        mDiaryCollectionItemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        //绑定数据，设置布局管理器，此处设置为瀑布流
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setEmptyView(view.findViewById(R.id.empty));
        recyclerView.setAdapter(mDiaryCollectionItemAdapter);

        //设置RecyclerView子控件的点击相关监听 addOnItemTouchListener关键代码
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The diary is read from the adapter's own data, so the position refers to what is
                // on screen.
                Diary bean = (Diary) adapter.getData().get(position);

                Intent intent = new Intent(getActivity(), DiaryInfoActivity.class);
                intent.putExtra("diary_id", bean.getId());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            //子控件点击事件
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    //移除喜欢的日记
                    case R.id.btn_delete:
                        // The dialog is offered only while DiaryLists holds something, so the
                        // indexed lookup in the confirm handler is not reached with an empty list.
                        if (DiaryLists != null && DiaryLists.size() > 0) {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                            builder.setMessage("确定移除该日记？");
                            builder.setPositiveButton("确定", (dialog, which) -> {
                                // The id is taken from DiaryLists at the adapter position. On
                                // success the whole list is reloaded from page 1 instead of
                                // removing the single row.
                                NetworkController.diary_set_like(getActivity(), DiaryLists.get(position).getId(), new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        if (isAdded())
                                            ToastUtils.error(getActivity(), getString(R.string.networkerror));
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                                        if (baseResponse.isResult()) {
                                            onRefresh();
                                        } else {
                                            if (isAdded())
                                                ToastUtils.error(getActivity(), baseResponse.getMessage());
                                        }
                                    }
                                });
                            });
                            builder.setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                            });
                            builder.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Posted to the view's queue so the spinner is started after the layout is attached;
        // calling setRefreshing directly during onCreateView may not show the indicator.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));

        // The first load happens when the view is created, not on resume, so returning to this
        // fragment does not reload it.
        onRefresh();

        return view;
    }

    //加载更多
    public void LoadMore() {
        // page is raised before the request is sent; if it fails, onError lowers it again so the
        // next load-more asks for the same page.
        page = page + 1; //页数自增
        mDiaryCollectionItemAdapter.setEnableLoadMore(true); //启用加载
        getData();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and bumps refreshes so that replies to older requests are
        // ignored. It also empties DiaryLists, which the page-1 reply then refills.
        page = 1; //页数为1
        refreshes++;
        DiaryLists = new ArrayList<>();
        getData();
    }

    private void getData() {
        // Snapshot of the counter for this request. Example: a refresh runs with refreshes = 1,
        // and the user pulls again before it answers (refreshes = 2); the first reply still
        // carries 1, so both callbacks return early.
        final int refresh = refreshes;
        NetworkController.my_diary_like(getActivity(), page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a failed load-more is rolled back; a failed page 1 leaves whatever the grid
                // already showed. Example: page 3 fails, page returns to 2, and the adapter shows
                // its load-more failure state.
                if (page > 1) {
                    page--;
                    mDiaryCollectionItemAdapter.loadMoreFail();
                }
                if (isAdded())
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                Type type = new TypeToken<BaseResponse<ArrayList<Diary>>>() {
                }.getType();
                BaseResponse<ArrayList<Diary>> baseResponse = JsonUtils.fromJson(response, type);
                if (baseResponse.isResult()) {
                    ArrayList<Diary> list = baseResponse.getData();
                    // Every successful page is appended to DiaryLists, including page 1, which
                    // onRefresh emptied beforehand.
                    DiaryLists.addAll(list);
                    // Page 1 replaces the adapter's data. Later pages are appended, and an empty
                    // later page only ends the load-more state.
                    if (page == 1) {
                        mDiaryCollectionItemAdapter.setNewData(list);
                    } else {
                        if (list.size() > 0) {
                            mDiaryCollectionItemAdapter.addData(list);
                        }
                        mDiaryCollectionItemAdapter.loadMoreComplete();
                    }
                    // A page shorter than 10 is taken as the last one. Example: a reply of 7
                    // diaries disables load-more; a reply of exactly 10 leaves it on, and a
                    // following empty page then turns it off.
                    if (list.size() < 10) {
                        mDiaryCollectionItemAdapter.setEnableLoadMore(false); //禁用加载
                    } else {
                        mDiaryCollectionItemAdapter.setEnableLoadMore(true); //启用加载
                    }
                } else {
                    // An unsuccessful result clears the grid only when it answers page 1; in
                    // either case paging stops.
                    if (page == 1) {
                        mDiaryCollectionItemAdapter.setNewData(null);
                    }
                    mDiaryCollectionItemAdapter.setEnableLoadMore(false); //禁用加载
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports resume to the analytics agent, paired with the onPause report below.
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
