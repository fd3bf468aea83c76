/*
 * Shows the groups returned by my_joined_user_group_lists as a paged, pull-to-refresh list, and
 * opens a group's info screen by id when its row is tapped. Swipes and onResume call onRefresh,
 * which starts again from page 1 and bumps the refresh counter; the adapter's load-more callback
 * calls LoadMore, which asks for the next page. Both end in getData, whose callbacks ignore
 * replies from an earlier refresh and then replace or append rows based on the page the request
 * was sent for.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.UserGroupInfoActivity;
import com.velvinex.orangediary.adapter.UserJoinedGroupListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.UserGroup;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;

import okhttp3.Call;

public class MyJoinedGroupsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout nodata;
    /**
     * Groups gathered since the last refresh; an empty list makes nodata visible.
     */
    private ArrayList<UserGroup> UserGroupLists;
    private UserJoinedGroupListsAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Current page: set to 1 by onRefresh, raised by LoadMore, lowered again after a failed later
     * page.
     */
    private int page = 1;
    private int refreshes;//刷新次数

    public MyJoinedGroupsFragment() {
    }

    public static MyJoinedGroupsFragment newInstance(int type) {
        MyJoinedGroupsFragment fragment = new MyJoinedGroupsFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_group, container, false);

        UserGroupLists = new ArrayList<>();

        nodata = (RelativeLayout) rootView.findViewById(R.id.nodata);

        RecyclerViewEmptySupport mRecyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.rv_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
        mRecyclerView.addItemDecoration(itemDecoration);


        mAdapter = new UserJoinedGroupListsAdapter();
        // Load-more stays off until getData sees a full page of 10.
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mAdapter.setEnableLoadMore(false);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        mRecyclerView.setEmptyView(rootView.findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the group id is passed on, under "user_group_id"; the info screen opens
                // with a fade in place of the default transition.
                final UserGroup d = (UserGroup) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), UserGroupInfoActivity.class);
                intent.putExtra("user_group_id", d.getId());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return rootView;
    }

    private void getData() {
        // Both values are captured at send time: refresh to detect stale replies, askedPage to
        // pick replace or append.
        final int askedPage = page, refresh = refreshes;
        NetworkController.my_joined_user_group_lists(getActivity(), page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Rolling page back after a failed later page means the retry offered by
                // loadMoreFail asks for the same page, e.g. page 2 fails, page returns to 1, and
                // the next LoadMore requests 2 again.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                // Skips the toast when the fragment is no longer attached, since getString needs
                // it.
                if (isAdded()) {
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
                }
            }

            @Override
            public void onResponse(String responseString, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<UserGroup>> re = JsonUtils.fromJson(responseString, new TypeToken<BaseResponse<ArrayList<UserGroup>>>() {
                }.getType());
                if (re.isResult()) {
                    ArrayList<UserGroup> data = re.getData();
                    // The first page replaces the rows; any later page appends, and an empty later
                    // page ends load-more.
                    if (askedPage == 1) {
                        mAdapter.setNewData(data);
                    } else {
                        mAdapter.loadMoreComplete();
                        if (data.size() > 0) {
                            mAdapter.addData(data);
                        } else {
                            mAdapter.loadMoreEnd(true);
                        }
                    }
                    // Counted together with earlier pages of this refresh to decide whether to
                    // show nodata.
                    UserGroupLists.addAll(data);
                    if (UserGroupLists.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        nodata.setVisibility(View.GONE);
                    }
                    // a page shorter than 10 items is the last one
                    if (data.size() < 10) {
                        // Fewer than 10 items, e.g. 4, turns load-more off; exactly 10 keeps it
                        // on.
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // On a rejected reply, only page 1 clears the list; rows from earlier pages
                    // stay visible.
                    if (askedPage == 1) {
                        UserGroupLists = new ArrayList<>();
                        nodata.setVisibility(View.VISIBLE);
                        mAdapter.setNewData(null);
                    }
                    mAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    public void LoadMore() {
        // Raised before the request so getData sends the next page number.
        page++;
        mAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onRefresh does not start the spinner itself, so it is shown here; the list reloads every
        // time the fragment resumes.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        mAdapter.setEnableLoadMore(false);
        page = 1;
        // Makes any earlier request's reply stale before the new page-1 request goes out.
        refreshes++;
        UserGroupLists = new ArrayList<>();
        getData();
    }
}
