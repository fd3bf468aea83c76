/*
 * Shows the diaries of followed accounts in a two-column staggered grid, with pull-to-refresh and
 * paged load-more, fetched through NetworkController.my_fllow_diary. onRefresh resets page to 1
 * and bumps refreshes, and LoadMore increments page; both then call getData. The getData callbacks
 * compare a captured copy of refreshes with the current field, so replies to requests sent before
 * the latest refresh are dropped. Tapping a card opens DiaryInfoActivity with the diary id, and
 * tapping its like button posts a like and swaps the server's updated diary into the same adapter
 * position.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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
import com.velvinex.orangediary.adapter.DiaryItemAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.LogUtil;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class DiaryFollowFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    /**
     * Collects every diary received since the last refresh: onRefresh replaces it with an empty
     * list and each successful page appends to it.
     */
    private ArrayList<Diary> DiartLists;
    private DiaryItemAdapter mDiaryItemAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 1-based page number used for requests. Refresh sets it to 1, LoadMore increments it, and a
     * failed later page rolls it back by one, so the next load-more asks for the same page again.
     */
    private int page;
    /**
     * Generation counter for refreshes. Example: a page-3 request is sent while refreshes is 1,
     * the user pulls to refresh making it 2, and the page-3 reply is then ignored.
     */
    private int refreshes;//刷新次数

    public DiaryFollowFragment() {
        // Required empty public constructor
    }

    /**
     * Stores a single string argument under the key agrs1; nothing in this class reads it back.
     */
    public static DiaryFollowFragment newInstance() {
        DiaryFollowFragment fragment = new DiaryFollowFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "关注日记");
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
        View view = inflater.inflate(R.layout.fragment_follow_diary, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        DiartLists = new ArrayList<>();
        //设置表格布局
        int spanCount = 2;
        // Converts 5 dp to pixels for the gap between grid cells; requireNonNull throws at once if
        // the fragment has no activity here.
        int spacing = CommonUtils.dip2px(Objects.requireNonNull(getActivity()), 5);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        mDiaryItemAdapter = new DiaryItemAdapter();
        // Registers LoadMore as the adapter's load-more callback; whether more loading is offered
        // is switched by the setEnableLoadMore calls in getData.
        mDiaryItemAdapter.setOnLoadMoreListener(this::LoadMore);
        mDiaryItemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        final StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mDiaryItemAdapter);
        // Plain taps open the diary detail screen, while taps on child views are routed by view
        // id, and only the like button is handled.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, so this is the diary bound to the
                // tapped card.
                Diary mDiary = (Diary) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), DiaryInfoActivity.class);
                intent.putExtra("diary_id",mDiary.getId());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                final Diary mDiary = (Diary) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.like_btn:
                        LogUtil.i("position", position + "");
                        // This callback does not check refreshes; on success it writes the
                        // returned diary to the position captured at tap time.
                        NetworkController.DiarySetLike(getActivity(), mDiary.getId(), new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // isAdded guards getString and the toast, which need the fragment
                                // attached to an activity.
                                if (isAdded())
                                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                BaseResponse<Diary> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<Diary>>() {
                                }.getType());
                                if (baseResponse.isResult()) {
                                    // Replaces the entry with the server's copy so the card
                                    // redraws with the new like state.
                                    mDiaryItemAdapter.setData(position, baseResponse.getData());
                                } else {
                                    if (isAdded())
                                        ToastUtils.error(getActivity(), baseResponse.getMessage());
                                }
                            }
                        });
                        break;
                }
            }
        });
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);//设置菊花大小
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Posting defers setRefreshing(true) until the layout has been attached, so the spinner
        // shows for the first load started on the next line.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        // Starts the first fetch of page 1 while the view is being created.
        onRefresh();
        return view;
    }

    /**
     * 分页加载数据
     */
    public void LoadMore() {
        // Advances the page before requesting; both a network error and an unsuccessful response
        // undo this increment.
        page = page + 1;
        mDiaryItemAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onRefresh() {
        // Only the local accumulation list is cleared here; the adapter keeps showing the old
        // items until the page-1 reply calls setNewData.
        DiartLists = new ArrayList<>();
        page = 1;
        // Bumping the counter makes every request still in flight stale, including a pending
        // load-more.
        refreshes++;
        getData();
    }

    private void getData() {
        final int refresh = refreshes;
        // The callbacks read the field page when the reply arrives, not the value it had when this
        // request was built.
        NetworkController.my_fllow_diary(getActivity(), "", page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a later page is rolled back. Example: page 3 fails, page becomes 2, and the
                // next LoadMore asks for 3 again, while a failed page 1 leaves page at 1.
                if (page > 1) {
                    page--;
                    mDiaryItemAdapter.loadMoreFail();
                }
                if (isAdded())
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Diary>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Diary>>>() {
                }.getType());
                // isResult is the server's success flag. An unsuccessful page-1 reply only stops
                // the spinner, with no rollback or toast.
                if (baseResponse.isResult()) {
                    ArrayList<Diary> Diarys = baseResponse.getData();
                    DiartLists.addAll(Diarys);
                    if (page == 1) {
                        // Page 1 replaces the adapter's whole list, discarding items shown before
                        // the refresh.
                        mDiaryItemAdapter.setNewData(Diarys);
                    } else {
                        // An empty later page adds nothing but still calls loadMoreComplete, which
                        // ends the loading state.
                        if (Diarys.size() > 0) {
                            mDiaryItemAdapter.addData(Diarys);
                        }
                        mDiaryItemAdapter.loadMoreComplete();
                    }
                    // Fewer than 10 items marks the last page. Example: 7 items turns load-more
                    // off, while exactly 10 leaves it on, and the next page may come back empty
                    // and turn it off then.
                    if (Diarys.size() < 10) {
                        mDiaryItemAdapter.setEnableLoadMore(false);
                    } else {
                        mDiaryItemAdapter.setEnableLoadMore(true);
                    }
                } else if (page > 1) {
                    page--;
                    mDiaryItemAdapter.loadMoreFail();
                    if (isAdded())
                        ToastUtils.error(getActivity(), baseResponse.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the visible period to MobclickAgent with the host activity; onPause sends the
        // matching end.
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
