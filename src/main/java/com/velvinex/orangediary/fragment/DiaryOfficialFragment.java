/*
 * Lists official diaries in one vertical column, with pull-to-refresh and paged load-more, fetched
 * through NetworkController.official_diary. Tapping an entry opens WebviewActivity with that
 * entry's link and name. onRefresh and LoadMore adjust page and then call getData, and each reply
 * is ignored unless the refreshes value captured when its request was sent still matches the
 * field. No local copy of the results is kept; the adapter holds the only list.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.WebviewActivity;
import com.velvinex.orangediary.adapter.OfficialDiaryItemAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.OfficialDiary;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class DiaryOfficialFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 1-based page number used for requests: set to 1 on refresh, incremented by LoadMore, and
     * rolled back by one when a later page fails.
     */
    private int page;
    /**
     * Generation counter; a callback whose captured value differs from this field belongs to a
     * request sent before the latest refresh.
     */
    private int refreshes;//刷新次数
    private RecyclerView recyclerView;
    private OfficialDiaryItemAdapter mOfficialDiaryItemAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public DiaryOfficialFragment() {
        // Required empty public constructor
    }

    /**
     * Stores a single string argument under the key agrs1; this class never reads it back.
     */
    public static DiaryOfficialFragment newInstance() {
        DiaryOfficialFragment fragment = new DiaryOfficialFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "官方日记");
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
        View view = inflater.inflate(R.layout.fragment_official_diary, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        mOfficialDiaryItemAdapter = new OfficialDiaryItemAdapter();
        mOfficialDiaryItemAdapter.setOnLoadMoreListener(this::LoadMore);
        mOfficialDiaryItemAdapter.openLoadAnimation(5);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mOfficialDiaryItemAdapter);
        // Only plain taps are handled in this list; no child-view clicks are routed.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                OfficialDiary mOfficialDiary = (OfficialDiary) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // WebviewActivity receives the link under the key url and the display name under
                // title.
                intent.putExtra("url", mOfficialDiary.getLink());
                intent.putExtra("title", mOfficialDiary.getName());
                startActivity(intent);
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
        // Advances the page before requesting; onError and an unsuccessful reply both undo this.
        page = page + 1;
        mOfficialDiaryItemAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onRefresh() {
        // No list is cleared here: the page-1 reply's setNewData replaces the adapter contents
        // when it arrives.
        page = 1;
        refreshes++;
        getData();
    }

    private void getData() {
        // Captures the current generation so the callbacks below can tell whether a refresh
        // happened after this request went out.
        final int refresh = refreshes;
        NetworkController.official_diary(getActivity(), "", page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Rolls back only a later page. Example: page 4 fails, page drops to 3, and the
                // next LoadMore requests 4 again.
                if (page > 1) {
                    page--;
                    mOfficialDiaryItemAdapter.loadMoreFail();
                }
                if (isAdded())
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<OfficialDiary>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<OfficialDiary>>>() {
                }.getType());
                // An unsuccessful page-1 reply only stops the spinner: nothing is rolled back and
                // no message is shown.
                if (baseResponse.isResult()) {
                    ArrayList<OfficialDiary> Diarys = baseResponse.getData();
                    if (page == 1) {
                        mOfficialDiaryItemAdapter.setNewData(Diarys);
                    } else {
                        // An empty later page adds nothing but still completes the load-more
                        // state.
                        if (Diarys.size() > 0) {
                            mOfficialDiaryItemAdapter.addData(Diarys);
                        }
                        mOfficialDiaryItemAdapter.loadMoreComplete();
                    }
                    // A page shorter than 10 items is taken as the end: 9 items disables
                    // load-more, while 10 keeps it on for another request.
                    if (Diarys.size() < 10) {
                        mOfficialDiaryItemAdapter.setEnableLoadMore(false);
                    } else {
                        mOfficialDiaryItemAdapter.setEnableLoadMore(true);
                    }
                } else if (page > 1) {
                    page--;
                    mOfficialDiaryItemAdapter.loadMoreFail();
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
