/*
 * Shows a two-column staggered grid of diaries that can be filtered by keyword, topic class or
 * topic, with pull-to-refresh and paging. Intent extras fill the filter fields once in onCreate,
 * and getData sends them with the current page to the list endpoint. Refresh resets to page 1 and
 * LoadMore advances the page; both then call getData. The refreshes counter is shared between them
 * and the async callbacks, so answers to requests sent before the latest refresh are dropped.
 * Tapping a card opens its detail screen, and the like button posts a like and swaps in the
 * returned diary.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.DiaryItemAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.LogUtil;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecorationWithHeader;
import com.velvinex.orangediary.view.RecyclerViewEmptySupportWithHeader;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The filter fields are set only in onCreate, so every page request for one screen uses the same
 * filter.
 */
public class DiaryListsActivity extends BaseNewActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DiaryItemAdapter mDiaryItemAdapter;
    /**
     * A 1-based page number. LoadMore raises it before the request and a failed load-more lowers
     * it again, so it always names the last page actually shown once a request settles.
     */
    private int page = 1;
    /**
     * Counts calls to Refresh. getData copies it into each request so callbacks can tell whether a
     * newer refresh has happened since the request was sent.
     */
    private int refreshes;//刷新次数
    /**
     * Null extras become empty strings below, so the request always gets a non-null keyword.
     */
    private String keyword;

    private int topic_class_id;
    private int topic_id;
    private String topic_name;
    private String topic_class_name;
    private TextView search_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_lists);
        initTopBar("日记列表");

        // The inflated header holds the search bar and is attached to the adapter below, so it
        // scrolls with the grid.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_diary_lists_header, null);
        search_bar = headerView.findViewById(R.id.search_bar);
        // Missing ids default to 0 and are sent to the server as they are.
        topic_class_id = getIntent().getIntExtra("topic_class_id", 0);
        topic_id = getIntent().getIntExtra("topic_id", 0);

        keyword = getIntent().getStringExtra("keyword");
        if (keyword == null) {
            keyword = "";
        }

        topic_class_name = getIntent().getStringExtra("topic_class_name");
        if (topic_class_name == null) {
            topic_class_name = "";
        }
        // initTopBar is called up to three times: the default title, then the class name, then the
        // topic name. The last non-empty one wins, so a topic name overrides a class name.
        if (!topic_class_name.equals("")) {
            initTopBar(topic_class_name);
        }

        topic_name = getIntent().getStringExtra("topic_name");
        if (topic_name == null) {
            topic_name = "";
        }
        if (!topic_name.equals("")) {
            initTopBar(topic_name);
        }

        // The search bar opens the search screen tagged as a diary search, not a new filtered
        // list.
        search_bar.setOnClickListener(view -> {
            Intent intent = new Intent(DiaryListsActivity.this, SearchActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a search screen already on the back stack instead
            // of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("fromtag", "diary");
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        RecyclerViewEmptySupportWithHeader rv_list = findViewById(R.id.rv_list);
        int spacingInPixels = CommonUtils.dip2px(this, 5);
        // The span count 2 matches the two columns of the layout manager below.
        rv_list.addItemDecoration(new GridSpacingItemDecorationWithHeader(2, spacingInPixels, true));
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        rv_list.setLayoutManager(layoutManager);

        mDiaryItemAdapter = new DiaryItemAdapter();
        // The adapter calls LoadMore when the user scrolls to the end, but only while load-more is
        // enabled.
        mDiaryItemAdapter.setOnLoadMoreListener(this::LoadMore);
        mDiaryItemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mDiaryItemAdapter.addHeaderView(headerView);

        // The empty view is shown by the custom RecyclerView when the adapter has no rows.
        rv_list.setEmptyView(findViewById(R.id.empty));
        rv_list.setAdapter(mDiaryItemAdapter);
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The item is read from the adapter's data list at the clicked position, and its
                // id and title are passed to the detail screen.
                Diary diary = (Diary) baseQuickAdapter.getData().get(position);
                Intent intent = new Intent(DiaryListsActivity.this, DiaryInfoActivity.class);
                intent.putExtra("diary_id", diary.getId());
                intent.putExtra("diary_name", diary.getTitle());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                Diary diary = (Diary) adapter.getData().get(position);
                int id = view.getId();
                // Only the like button reacts among child views. The request is sent for the diary
                // at the clicked position.
                if (id == R.id.like_btn) {
                    LogUtil.i("position", String.valueOf(position));
                    NetworkController.DiarySetLike(DiaryListsActivity.this, diary.getId(), new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.error(DiaryListsActivity.this, getString(R.string.networkerror));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            BaseResponse<Diary> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<Diary>>() {
                            }.getType());
                            if (baseResponse.isResult()) {
                                // The response carries the updated diary, which replaces the row
                                // at the same position so its like state shows without reloading
                                // the list.
                                mDiaryItemAdapter.setData(position, baseResponse.getData());
                            } else {
                                ToastUtils.error(DiaryListsActivity.this, baseResponse.getMessage());
                            }
                        }
                    });

                }
            }
        });

        // A pull gesture starts the same refresh path as the first load.
        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
        // Refresh does not animate the spinner by itself, so it is turned on by hand for the first
        // load. Every callback in getData turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    private void getData() {
        // Captures the refresh generation for this request. For example, page 2 is requested while
        // refreshes is 1; the user then pulls to refresh, so refreshes becomes 2 and page becomes
        // 1. The late page-2 answer sees 1 != 2 and is ignored instead of appending to the new
        // list.
        final int refresh = refreshes;
        NetworkController.diary_lists(DiaryListsActivity.this, keyword, topic_class_id, topic_id, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a failed load-more rolls back the page and tells the adapter. A failed
                // first page just stops the spinner and shows the toast.
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                    mDiaryItemAdapter.loadMoreFail();
                }
                ToastUtils.error(DiaryListsActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                // Same stale-answer check as in onError.
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时

                mSwipeRefreshLayout.setRefreshing(false);


                BaseResponse<ArrayList<Diary>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Diary>>>() {
                }.getType());

                // A rejected page 1 only stops the spinner. A rejected later page is rolled back
                // like a network failure.
                if (baseResponse.isResult()) {


                    ArrayList<Diary> lists = baseResponse.getData();
                    // Page 1 replaces all rows. Later pages are appended, and loadMoreComplete
                    // lets the adapter fire the next load-more.
                    if (page == 1) {
                        mDiaryItemAdapter.setNewData(lists);
                    } else {
                        // An empty later page adds nothing but still completes the load-more
                        // state.
                        if (lists.size() > 0) {
                            mDiaryItemAdapter.addData(lists);
                        }
                        mDiaryItemAdapter.loadMoreComplete();
                    }

                    //数据全部加载完毕
                    if (lists.size() < 10) {
                        // A page with fewer than 10 items is taken as the last one. For example, 7
                        // items stop further load-more calls, while exactly 10 keep it on.
                        mDiaryItemAdapter.setEnableLoadMore(false);
                    } else {
                        //成功获取更多数据
                        mDiaryItemAdapter.setEnableLoadMore(true);
                    }

                } else if (page > 1) {
                    // Undoes the increment from LoadMore, so the next scroll asks for the same
                    // page again.
                    page--;
                    mDiaryItemAdapter.loadMoreFail();
                    ToastUtils.error(DiaryListsActivity.this, baseResponse.getMessage());
                }


            }
        });
    }


    /**
     * Load-more is switched off while page 1 is in flight so a scroll cannot request page 2
     * against the old list. The response turns it back on when a full page arrives.
     */
    public void Refresh() {
        page = 1;
        refreshes++;
        mDiaryItemAdapter.setEnableLoadMore(false);
        getData();
    }

    /**
     * Moves to the next page before fetching. getData's callbacks undo this when the request
     * fails.
     */
    public void LoadMore() {
        page++;
        mDiaryItemAdapter.setEnableLoadMore(true);
        getData();
    }

}
