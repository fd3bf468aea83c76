/*
 * Lists the diaries returned by NetworkController.my_diary for one type in a two-column staggered
 * grid, with pull-to-refresh and paged loading. onRefresh resets to page 1 and LoadMore advances
 * the page; both call getData, whose callback either replaces or appends adapter data and then
 * turns further loading on or off. Tapping a card opens an action menu. Delete and lock-toggle
 * reload the whole list on success. Adding to a group is split between a picker screen launched
 * for a result and onActivityResult, which share select_diary_id.
 */
package com.velvinex.orangediary.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.velvinex.orangediary.MyGroupActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.adapter.DiaryMyItemAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.model.UserGroup;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecoration;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

/**
 * Implements the refresh listener itself, so the swipe gesture calls onRefresh directly, the same
 * method used for the first load and after edits.
 */
public class MyDiaryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private RecyclerViewEmptySupport recyclerView;
    private DiaryMyItemAdapter mDiaryItemAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One-based page index sent with each list request; onRefresh sets it to 1 and LoadMore
     * increments it before requesting.
     */
    private int page;
    /**
     * Acts as a generation number: getData captures it when sending, and a callback whose captured
     * value no longer matches is ignored.
     */
    private int refreshes;//刷新次数
    /**
     * Read from the fragment arguments in onCreateView and forwarded unchanged to every list
     * request.
     */
    private int type;
    private UserGroup userGroup;
    /**
     * Set whenever a menu entry is picked, so it still names the chosen diary when the group
     * picker returns in onActivityResult.
     */
    int select_diary_id;



    /**
     * Puts the type into the argument bundle; onCreateView calls requireNonNull on the arguments,
     * so a fragment created without this factory throws there.
     */
    public static MyDiaryFragment newInstance(int type) {
        MyDiaryFragment fragment = new MyDiaryFragment();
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
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        type = Objects.requireNonNull(getArguments()).getInt("type");
        recyclerView = view.findViewById(R.id.recyclerView);
        //设置行内间距距离5dp
        final int spacing = CommonUtils.dip2px(getActivity(), 5);
        // The span count of 2 here matches the two columns of the layout manager below.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, true));

        mDiaryItemAdapter = new DiaryMyItemAdapter();
        mDiaryItemAdapter.setOnLoadMoreListener(this::LoadMore);
        mDiaryItemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The empty view is shown while the adapter holds no items, for example after a failed
        // first page sets its data to null.
        recyclerView.setEmptyView(view.findViewById(R.id.empty));
        recyclerView.setAdapter(mDiaryItemAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                String[] items = {"查看日记", "编辑日记", "删除日记", "添加到学院", "加密/取消加密"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("日记操作");
                builder.setItems(items, (dialog, which) -> {
                    // The diary is read from the adapter when a menu entry is chosen, using the
                    // position captured at the tap, and its id is kept for the group flow.
                    Diary diary = (Diary) adapter.getData().get(position);
                    select_diary_id = diary.getId();
                    // Menu indexes follow the items array order: 0 opens the detail screen, 1 only
                    // shows a notice, 2 deletes after confirmation, 3 picks a group, 4 toggles the
                    // lock.
                    if (which == 0) {
                        //查看日记
                        Intent intent = new Intent(getActivity(), DiaryInfoActivity.class);
                        intent.putExtra("diary_id", diary.getId());
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else if (which == 1) {
                        //编辑
                        ToastUtils.info(getActivity(),"日记暂时无法编辑");
                    } else if (which == 2) {
                        //删除
                        AlertDialog.Builder owner_delete_builder = new AlertDialog.Builder(getActivity());
                        owner_delete_builder.setMessage("日记删除后不可恢复，确定删除该日记？");
                        // The delete request is sent only from the confirm button. On success the
                        // list is reloaded from page 1 rather than the item being removed locally.
                        owner_delete_builder.setPositiveButton("确定", (dialog2, which2) ->
                                NetworkController.delete_diary(getActivity(), diary.getId(), new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // isAdded guards the toast, because getString and
                                        // getActivity need the fragment attached and the answer
                                        // may arrive after it left.
                                        if (isAdded()) {
                                            ToastUtils.error(getActivity(), getString(R.string.networkerror));
                                        }
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        BaseResponse re = JsonUtils.fromJson(response, BaseResponse.class);
                                        if (re.isResult()) {
                                            MyDiaryFragment.this.onRefresh();
                                        } else {
                                            if (isAdded()) {
                                                ToastUtils.error(getActivity(), re.getMessage());
                                            }
                                        }
                                    }
                                }));
                        owner_delete_builder.setNegativeButton("取消", (dialog2, which2) -> dialog2.dismiss());
                        owner_delete_builder.show();
                    }else if(which == 3){
                        Intent intent = new Intent(getActivity(), MyGroupActivity.class);
                        intent.putExtra("mode", "select");
                        // Request code 10004 is what onActivityResult checks to know the result
                        // came from this group picker, opened with mode set to select.
                        startActivityForResult(intent, 10004);
                    }else if(which == 4){
                        //加密/取消加密
                        NetworkController.update_diary_lock_status(getActivity(), diary.getId(), new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (isAdded()) {
                                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Only the diary id is sent. A successful answer triggers a full
                                // refresh so the grid shows the changed lock state.
                                BaseResponse<Diary> re = JsonUtils.fromJson(response, BaseResponse.class);
                                if (re.isResult()) {
                                    MyDiaryFragment.this.onRefresh();
                                }else{
                                    if (isAdded()) {
                                        ToastUtils.error(getActivity(), re.getMessage());
                                    }
                                }
                            }
                        });
                    }
                });
                builder.show();
            }
        });
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // The spinner is switched on through post so the call runs after the view is attached;
        // onRefresh then starts the first page load right away.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        return view;
    }

    /**
     * Advances to the next page without touching refreshes, so a load-more answer is dropped only
     * if a refresh starts while it is pending.
     */
    public void LoadMore() {
        page++;
        mDiaryItemAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onRefresh() {
        // Bumping refreshes invalidates every request still in flight. For example, two quick
        // swipes move it from 1 to 2, and the first answer, which carries 1, is discarded.
        page = 1;
        refreshes++;
        getData();
    }

    private void getData() {
        // Captured per request so each callback can tell whether a newer refresh has started since
        // it was sent.
        final int refresh = refreshes;
        NetworkController.my_diary(getActivity(), "", page, type, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                if (isAdded()) {
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // A TypeToken keeps the generic ArrayList<Diary> type, so Gson builds Diary
                // objects instead of plain maps.
                BaseResponse<ArrayList<Diary>> re = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Diary>>>() {
                }.getType());
                if (re.isResult()) {
                    ArrayList<Diary> items = re.getData();
                    // Page 1 replaces the adapter contents. Later pages append, and
                    // loadMoreComplete ends the footer's loading state.
                    if (page == 1) {
                        mDiaryItemAdapter.setNewData(items);
                    } else {
                        if (items.size() > 0) {
                            mDiaryItemAdapter.addData(items);
                        }
                        mDiaryItemAdapter.loadMoreComplete();
                    }
                    // Pages hold up to 10 items, so a shorter page means there is nothing more.
                    // For example, 7 items disables load-more, while exactly 10 keeps it on and
                    // the next scroll requests the following page.
                    if (items.size() < 10) {
                        mDiaryItemAdapter.setEnableLoadMore(false);
                    } else {
                        mDiaryItemAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // On a failed answer the first page clears the grid so the empty view appears;
                    // load-more is switched off in either case.
                    if (page == 1) {
                        mDiaryItemAdapter.setNewData(null);
                    }
                    mDiaryItemAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the group picker finished with RESULT_OK. A cancelled pick, or one
        // without a userGroup extra, sends nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 10004) {
            userGroup = (UserGroup)data.getSerializableExtra("userGroup");
            if(userGroup!=null){
                // Pairs the group chosen in the picker with select_diary_id, which was stored when
                // the menu entry was picked, and shows the server's message as a success or error
                // toast.
                NetworkController.add_diary_to_user_group(getActivity(), userGroup.getId(), select_diary_id, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isAdded()) {
                            ToastUtils.error(getActivity(), getString(R.string.networkerror));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseResponse re = JsonUtils.fromJson(response, BaseResponse.class);
                        if (re.isResult()) {
                            if (isAdded()) {
                                ToastUtils.success(getActivity(), re.getMessage());
                            }
                        } else {
                            if (isAdded()) {
                                ToastUtils.error(getActivity(), re.getMessage());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports resume and pause to the analytics agent with the host activity, keeping the two
     * calls paired across the fragment's visible lifetime.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
