/*
 * Lets the user pick a diary topic from a horizontal strip of topic classes, shown as a header
 * above a vertical, paged list of topics. Tapping a topic returns it to the caller as the activity
 * result and closes the screen. Refresh loads the classes first and then page 1 of the topics.
 * Tapping a class reloads page 1 for that class, and load-more asks for the next page. page,
 * topic_class_id and keyword make up the query sent with each topic request, and the refreshes
 * counter lets late replies from an earlier query be dropped.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.DiaryTopicClassAdapter;
import com.velvinex.orangediary.adapter.DiatyTopicListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.DiaryTopic;
import com.velvinex.orangediary.model.DiaryTopicClass;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DiaryAddSelectTopicActivity extends BaseNewActivity {

    private RecyclerView recyclerView;
    private DiaryTopicClassAdapter mDiaryTopicClassAdapter;
    private DiatyTopicListsAdapter mDiatyTopicListsAdapter;

    /**
     * 1-based page of the topic list; LoadMore raises it before the request and a failed page
     * request lowers it again.
     */
    private int page;
    /**
     * Raised by every refresh or class switch; getData captures it so replies to older requests
     * are ignored.
     */
    private int refreshes;//刷新次数
    private String keyword;

    private int topic_class_id;

    private RecyclerView DiaryClassRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("选择话题");
        setContentView(R.layout.activity_diary_select_topic);
        // Set before Refresh so the first request asks for class 0 with an empty keyword.
        topic_class_id = 0;
        keyword = "";
        // Inflated without a parent because it is added as the topic list's header, so the class
        // strip scrolls with the topics.
        View mhead = LayoutInflater.from(this).inflate(R.layout.select_diary_class_header, null);

        recyclerView = findViewById(R.id.recyclerView);
        DiaryClassRecyclerView = mhead.findViewById(R.id.DiaryClassRecyclerView);
        mDiaryTopicClassAdapter = new DiaryTopicClassAdapter();
        mDiaryTopicClassAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        LinearLayoutManager controllinearLayoutManager = new LinearLayoutManager(this);
        controllinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        DiaryClassRecyclerView.setLayoutManager(controllinearLayoutManager);
        DiaryClassRecyclerView.setAdapter(mDiaryTopicClassAdapter);
        DiaryClassRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                DiaryTopicClass dtc = (DiaryTopicClass) adapter.getData().get(position);
                topic_class_id = dtc.getTopic_class_id();
                // Going back to page 1 and raising refreshes makes any reply still pending for the
                // previous class stale.
                page = 1;
                refreshes++;
                getData();
            }

        });
        //recycle滚动控制
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        mDiatyTopicListsAdapter = new DiatyTopicListsAdapter();
        mDiatyTopicListsAdapter.setOnLoadMoreListener(this::LoadMore);
        mDiatyTopicListsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mDiatyTopicListsAdapter.addHeaderView(mhead);
        recyclerView.setAdapter(mDiatyTopicListsAdapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                DiaryTopic dt = (DiaryTopic) adapter.getData().get(position);
                //返回选中的话题
                Intent intent = new Intent();
                // putExtra only accepts DiaryTopic here because it is Serializable or Parcelable.
                intent.putExtra("selected_diary_topic", dt);
                setResult(RESULT_OK, intent);
                finish();
            }

        });
        // Goes through Refresh so the classes are requested before the first topic page.
        Refresh();
    }

    private void getTopicClass() {
        NetworkController.get_select_topic_class(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(DiaryAddSelectTopicActivity.this, getString(R.string.networkerror));
                // Topics are still loaded after a class failure, using the current topic_class_id.
                getData();
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ArrayList<DiaryTopicClass>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<DiaryTopicClass>>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    mDiaryTopicClassAdapter.setNewData(baseResponse.getData());
                    getData();
                }
            }
        });
    }

    private void getData() {
        // Snapshot of the counter; the callbacks compare it with the live value to spot stale
        // replies.
        final int refresh = refreshes;
        NetworkController.get_select_topic(this, topic_class_id, page, keyword, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                // A failed first page changes nothing; a failed later page is undone, e.g. page 3
                // fails, page returns to 2, and the next LoadMore asks for 3 again.
                if (page > 1) {
                    page--;
                    mDiatyTopicListsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                BaseResponse<ArrayList<DiaryTopic>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<DiaryTopic>>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    ArrayList<DiaryTopic> data = baseResponse.getData();
                    if (page == 1) {
                        // Page 1 replaces the list, so switching class does not mix topics from
                        // different classes.
                        mDiatyTopicListsAdapter.setNewData(data);
                    } else {
                        if (data.size() > 0)
                            mDiatyTopicListsAdapter.addData(data);
                        mDiatyTopicListsAdapter.loadMoreComplete();
                    }
                    // A page of fewer than 10 is treated as the last one: 7 items turn load-more
                    // off, while exactly 10 leave it on, even if the next page turns out empty.
                    if (data.size() < 10) {
                        mDiatyTopicListsAdapter.setEnableLoadMore(false);
                    } else {
                        mDiatyTopicListsAdapter.setEnableLoadMore(true);
                    }

                } else {
                    // A rejected reply empties the list only on the first page; later pages keep
                    // what is shown.
                    if (page == 1) {
                        mDiatyTopicListsAdapter.setNewData(null);
                    }
                    mDiatyTopicListsAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    public void Refresh() {
        page = 1;
        refreshes++;
        // Load-more stays off until the first page arrives, so scrolling cannot request page 2
        // early.
        mDiatyTopicListsAdapter.setEnableLoadMore(false);
        getTopicClass();
    }


    public void LoadMore() {
        // Called by the adapter when the list is scrolled to its end.
        page = page + 1;
        mDiatyTopicListsAdapter.setEnableLoadMore(true);
        getData();
    }
}
