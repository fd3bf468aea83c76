/*
 * Shows recommended diaries under a header that holds a search bar and a horizontal strip of topic
 * classes; the diaries fill a two-column staggered grid, and both come from one my_recommend_diary
 * response. Pull-to-refresh and load-more set page and call getData, whose callbacks drop replies
 * to requests sent before the latest refresh by comparing a captured copy of refreshes. Tapping
 * the search bar opens SearchActivity, a topic class opens DiaryListsActivity for that class, and
 * a diary card opens DiaryInfoActivity. A card's like button posts a like and swaps in the
 * server's updated diary.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.DiaryInfoActivity;
import com.velvinex.orangediary.DiaryListsActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.SearchActivity;
import com.velvinex.orangediary.adapter.DiaryItemAdapter;
import com.velvinex.orangediary.adapter.DiaryTopicClassAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.model.DiaryTopicClass;
import com.velvinex.orangediary.model.RecommendDiary;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.LogUtil;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecorationWithHeader;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class DiaryRecommendFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private TextView search_bar;
    /**
     * Horizontal strip of topic classes inside the header view, filled from the topic_class_list
     * of each successful response.
     */
    private RecyclerView DiaryClassRecyclerView;
    private DiaryTopicClassAdapter mDiaryTopicClassAdapter;
    private RecyclerView recyclerView;
    /**
     * Collects every diary received since the last refresh; onRefresh replaces it and each
     * successful page appends to it.
     */
    private ArrayList<Diary> DiartLists;
    private DiaryItemAdapter mDiaryItemAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 1-based page number used for requests, rolled back by one when a later page fails.
     */
    private int page;
    /**
     * Generation counter; replies whose captured value differs from it are ignored.
     */
    private int refreshes;//刷新次数
    /**
     * Topic class sent with every list request; onRefresh sets it to 0 and nothing else in this
     * class changes it.
     */
    private int topic_class_id;

    public DiaryRecommendFragment() {
        // Required empty public constructor
    }

    /**
     * Stores a single string argument under the key agrs1; this class never reads it back.
     */
    public static DiaryRecommendFragment newInstance() {
        DiaryRecommendFragment fragment = new DiaryRecommendFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "推荐日记");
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
        View view = inflater.inflate(R.layout.fragment_recommend_diary, container, false);
        // Inflated without a parent so it can be handed to the diary adapter as a header; the
        // search bar and the topic strip both live inside it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend_diary_header, null);
        //一些数据
        DiartLists = new ArrayList<>();
        //顶部搜索栏
        search_bar = headerView.findViewById(R.id.search_bar);
        search_bar.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a SearchActivity already on the back stack,
            // finishing the activities above it, rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("fromtag", "diary");
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        //日记分类选择
        DiaryClassRecyclerView = headerView.findViewById(R.id.DiaryClassRecyclerView);
        mDiaryTopicClassAdapter = new DiaryTopicClassAdapter();
        mDiaryTopicClassAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation turns the topic classes into a sideways-scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        DiaryClassRecyclerView.setLayoutManager(layoutManager);
        DiaryClassRecyclerView.setAdapter(mDiaryTopicClassAdapter);
        DiaryClassRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the topic adapter's data, so this is the tapped class, whose id
                // and name go to the list screen.
                DiaryTopicClass mDiaryTopicClass = (DiaryTopicClass) adapter.getData().get(position);
                //跳转到日记类型列表
                Intent intent = new Intent(getActivity(), DiaryListsActivity.class);
                intent.putExtra("topic_class_id", mDiaryTopicClass.getTopic_class_id());
                intent.putExtra("topic_class_name", mDiaryTopicClass.getName());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        mDiaryItemAdapter = new DiaryItemAdapter();
        mDiaryItemAdapter.setOnLoadMoreListener(this::LoadMore);
        mDiaryItemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The header is shown above the diary items in the same RecyclerView, so it scrolls with
        // the grid.
        mDiaryItemAdapter.addHeaderView(headerView);
        //总的分类
        recyclerView = view.findViewById(R.id.recyclerView);
        //设置表格布局
        int spanCount = 2;
        // 5 dp converted to pixels for the cell gap; requireNonNull throws at once if no activity
        // is attached.
        int spacing = CommonUtils.dip2px(Objects.requireNonNull(getActivity()), 5);
        boolean includeEdge = true;
        // Uses GridSpacingItemDecorationWithHeader in place of the plain grid decoration because
        // this grid starts with a header view.
        recyclerView.addItemDecoration(new GridSpacingItemDecorationWithHeader(spanCount, spacing, includeEdge));
        final StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mDiaryItemAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the diary adapter's data list, so this is the diary on the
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
                        // This callback does not check refreshes; a successful reply is written to
                        // the position captured at tap time.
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
                                    // redraws with its new like state.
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
        // Posting defers the spinner until the layout has been attached, so it shows for the first
        // load started on the next line.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        return view;
    }

    /**
     * 分页加载数据
     */
    public void LoadMore() {
        // Advances the page before requesting; a network error or an unsuccessful reply undoes
        // this.
        page = page + 1;
        mDiaryItemAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        refreshes++;
        // A refresh always returns to topic class 0 together with page 1.
        topic_class_id = 0;
        // Only the local list is cleared; the adapter keeps its items until the page-1 reply calls
        // setNewData.
        DiartLists = new ArrayList<>();
        getData();
    }

    private void getData() {
        // Captures the generation so a reply can be matched against later refreshes.
        final int refresh = refreshes;
        // topic_class_id and page are sent with the request, but the callbacks read page again
        // when the reply arrives.
        NetworkController.my_recommend_diary(getActivity(), "", topic_class_id, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a later page is rolled back. Example: page 2 fails, page returns to 1, and
                // the next LoadMore asks for 2 again.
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
                BaseResponse<RecommendDiary> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<RecommendDiary>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    // The topic strip is replaced only when the response carries at least one
                    // class; an empty list keeps the classes already shown.
                    if (baseResponse.getData().getTopic_class_list().size() > 0) {
                        mDiaryTopicClassAdapter.setNewData(baseResponse.getData().getTopic_class_list());
                    }
                    ArrayList<Diary> Diarys = baseResponse.getData().getDiary_list();
                    DiartLists.addAll(Diarys);
                    // Page 1 replaces the whole grid; later pages are appended only when
                    // non-empty, then loadMoreComplete ends the loading state.
                    if (page == 1) {
                        mDiaryItemAdapter.setNewData(Diarys);
                    } else {
                        if (Diarys.size() > 0) {
                            mDiaryItemAdapter.addData(Diarys);
                        }
                        mDiaryItemAdapter.loadMoreComplete();
                    }
                    // Fewer than 10 diaries marks the last page: 6 items turns load-more off, and
                    // exactly 10 leaves it on.
                    if (Diarys.size() < 10) {
                        mDiaryItemAdapter.setEnableLoadMore(false);
                    } else {
                        mDiaryItemAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // Unlike the follow and official lists, an unsuccessful page-1 reply here
                    // still shows the server's message; only a later page is also rolled back.
                    if (page > 1) {
                        page--;
                        mDiaryItemAdapter.loadMoreFail();
                    }
                    if (isAdded())
                        ToastUtils.error(getActivity(), baseResponse.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the MobclickAgent session for the host activity; onPause ends it.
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
