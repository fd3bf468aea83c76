/*
 * Shows a pull-to-refresh list of user groups under a header banner carousel. A refresh resets
 * paging and calls the index endpoint, whose reply fills both the banner and the first batch of
 * groups. Scrolling to the end then calls LoadMore, which asks the group-list endpoint for the
 * next page and appends it. The refresh counter is shared between onRefresh and getData so that
 * page replies started before the latest refresh are dropped. Tapping a banner opens a screen
 * chosen by its type, and tapping a group or its join button opens that group's detail screen.
 */
package com.velvinex.orangediary.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.DiaryInfoActivity;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.GoodInfoActivity;
import com.velvinex.orangediary.GoodsListsActivity;
import com.velvinex.orangediary.GoodsListsHActivity;
import com.velvinex.orangediary.NewGoodsListsActivity;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.TopicGoodsListsActivity;
import com.velvinex.orangediary.UserGroupInfoActivity;
import com.velvinex.orangediary.WebviewActivity;
import com.velvinex.orangediary.adapter.UserGroupItemListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.Banner;
import com.velvinex.orangediary.model.BannerItem;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.UserGroupIndex;
import com.velvinex.orangediary.model.UserGroupItem;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupportWithHeader;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class DiaryUserGroupFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewEmptySupportWithHeader recyclerView;
    private UserGroupItemListsAdapter mUserGroupItemListsAdapter;
    /**
     * 1-based page of the group list last requested. A refresh sets it to 1 because the index
     * reply supplies the first batch, so the first load-more asks for page 2; a failed load-more
     * steps it back.
     */
    private int page;
    /**
     * Each getData request captures this value and compares it in its callbacks; incrementing it
     * in onRefresh makes replies to older page requests be ignored.
     */
    private int refreshes;//刷新次数
    /**
     * Replaced by a new list on each successful index reply. The banner click listener reads this
     * field at click time, so positions index the list last passed to the banner.
     */
    private ArrayList<BannerItem> BannerItemLists;
    private XBanner xbanner;
    private ProgressDialog progressDialog;


    public static DiaryUserGroupFragment newInstance() {
        DiaryUserGroupFragment fragment = new DiaryUserGroupFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "学院");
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
        // The header is inflated separately and later set as the adapter's header view, so the
        // banner scrolls with the list.
        View fragmentView = inflater.inflate(R.layout.fragment_user_group, container, false);
        View headView = inflater.inflate(R.layout.view_header_fragment_user_group, container, false);
        recyclerView = fragmentView.findViewById(R.id.recyclerView);
        // Starts empty so the banner can be bound before any network reply arrives.
        BannerItemLists = new ArrayList<>();
        xbanner = headView.findViewById(R.id.xbanner);
        // Banner height is 46.7% of the screen width, truncated to int: a 1080 px wide screen
        // gives 504 px.
        xbanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (OrangeDiaryApplication.screenWidth * 0.467)));
        xbanner.setOnItemClickListener((banner, model, view, position) -> {
            // Chooses the target by banner type. Except for link and activity, each type parses
            // the data field with Integer.parseInt, so it must hold a decimal id. Types not listed
            // here do nothing.
            Banner item = BannerItemLists.get(position).getBanner();
            if (item.getType() != null && item.getData() != null) {
                switch (item.getType()) {
                    case "category": {
                        Intent intent = new Intent(getActivity(), GoodsListsActivity.class);
                        intent.putExtra("cate_id", Integer.parseInt(item.getData()));
                        intent.putExtra("cate_name", item.getTitle());
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    }
                    case "category_h": {
                        Intent intent = new Intent(getActivity(), GoodsListsHActivity.class);
                        intent.putExtra("cate_id", Integer.parseInt(item.getData()));
                        intent.putExtra("cate_name", item.getTitle());
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    }
                    case "activity": {
                        // Only the new_goods value is handled; any other data for an activity
                        // banner is ignored.
                        if (item.getData().equals("new_goods")) {
                            Intent intent = new Intent(getActivity(), NewGoodsListsActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                        break;
                    }
                    case "topic": {
                        Intent intent = new Intent(getActivity(), TopicGoodsListsActivity.class);
                        intent.putExtra("topic_id", Integer.parseInt(item.getData()));
                        intent.putExtra("topic_name", item.getTitle());
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    }
                    case "diary": {
                        Intent intent = new Intent(getActivity(), DiaryInfoActivity.class);
                        intent.putExtra("diary_id", Integer.parseInt(item.getData()));
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    }
                    case "goods": {
                        Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
                        intent.putExtra("goods_id", Integer.parseInt(item.getData()));
                        intent.putExtra("goods_name", item.getTitle());
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    }
                    case "link": {
                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        intent.putExtra("title", item.getTitle());
                        // For links the data field is the URL itself, passed on without parsing.
                        intent.putExtra("url", item.getData());
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    }
                }
            } else {
                // Banners without a type fall back to their plain url, if any
                BannerItem bannerItem = (BannerItem) model;
                // Skipped when the url is empty or only "#", so such banners open nothing; the url
                // must be non-null for these checks.
                if (!bannerItem.getBanner().getUrl().equals("") && !bannerItem.getBanner().getUrl().equals("#")) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("url", item.getUrl());
                    intent.putExtra("title", getString(R.string.app_name));
                    startActivity(intent);
                }
            }
        });
        xbanner.loadImage((banner, model, view, position) -> {
            BannerItem bannerItem = (BannerItem) model;
            // Loads with the application context rather than the activity and shows banner_default
            // both while loading and on error.
            GlideApp.with(OrangeDiaryApplication.getContext()).load(bannerItem.getXBannerUrl()).placeholder(R.mipmap.banner_default).error(R.mipmap.banner_default).into((ImageView) view);
        });
        // Binds the empty list first; getBanner rebinds it with real data.
        xbanner.setBannerData(BannerItemLists);
        mUserGroupItemListsAdapter = new UserGroupItemListsAdapter();
        // The adapter calls LoadMore when the list is scrolled to its end while load-more is
        // enabled.
        mUserGroupItemListsAdapter.setOnLoadMoreListener(this::LoadMore);
        mUserGroupItemListsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mUserGroupItemListsAdapter.setHeaderView(headView);
        // requireNonNull fails fast if the fragment has no activity at this point, because the
        // divider needs a context.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver_touming));
        recyclerView.addItemDecoration(mDividerItemDecoration);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setEmptyView(fragmentView.findViewById(R.id.empty));
        recyclerView.setAdapter(mUserGroupItemListsAdapter);
        // A row tap and a tap on its join button both open the same group detail screen, keyed by
        // the group id.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserGroupItem item = (UserGroupItem) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), UserGroupInfoActivity.class);
                intent.putExtra("user_group_id", item.getId());
                startActivity(intent);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.join_btn: {
                        UserGroupItem item = (UserGroupItem) adapter.getData().get(position);
                        Intent intent = new Intent(getActivity(), UserGroupInfoActivity.class);
                        intent.putExtra("user_group_id", item.getId());
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        mSwipeRefreshLayout = fragmentView.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Posted so the spinner is set after the layout is attached. onRefresh below starts the
        // first load at once, while the view is still being created.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        return fragmentView;
    }

    /**
     * Advances page before requesting it. If the request fails, getData's error path steps it back
     * so the same page is asked for again: page 2 fails, page returns to 1, and the next load-more
     * asks for 2 again.
     */
    public void LoadMore() {
        page++;
        mUserGroupItemListsAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public void onRefresh() {
        // Paging restarts at 1, and the counter bump invalidates any page request still in flight.
        // A load-more sent when refreshes was 2 is dropped once this makes it 3.
        page = 1;
        refreshes++;
        getBanner();
    }

    /**
     * Fetches the index, which carries both the banners and the first batch of groups. Both
     * callbacks stop the refresh spinner; on error the existing list and banner stay as they were.
     */
    private void getBanner() {
        NetworkController.user_group_index(getActivity(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Parsed through a TypeToken so the generic data type survives erasure.
                BaseResponse<UserGroupIndex> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UserGroupIndex>>() {
                }.getType());
                // When the result flag is false, nothing is updated.
                if (baseResponse.isResult()) {
                    UserGroupIndex index = baseResponse.getData();
                    BannerItemLists = new ArrayList<>();
                    for (Banner banner : index.getBanners()) {
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.setBanner(banner);
                        BannerItemLists.add(bannerItem);
                    }
                    xbanner.setBannerData(BannerItemLists);
                    // Auto-play runs only with two or more banners; a single banner stays still.
                    xbanner.setAutoPlayAble(BannerItemLists.size() > 1);
                    if (index.getUser_groups() != null && index.getUser_groups().size() > 0) {
                        // setNewData replaces the rows rather than appending, so a refresh
                        // discards pages loaded earlier.
                        mUserGroupItemListsAdapter.setNewData(index.getUser_groups());
                    } else {
                        // An empty or missing group list clears the adapter.
                        mUserGroupItemListsAdapter.setNewData(null);
                    }
                    // A page holds 10 groups; fewer means there is nothing more to load
                    if (index.getUser_groups() == null || index.getUser_groups().size() < 10) {
                        mUserGroupItemListsAdapter.setEnableLoadMore(false);
                    } else {
                        mUserGroupItemListsAdapter.setEnableLoadMore(true);
                    }
                }
            }
        });
    }

    /**
     * Requests the current page and appends it. The refresh count is copied into a final local so
     * the callbacks can tell whether a refresh happened after this request was sent.
     */
    private void getData() {
        final int refresh = refreshes;
        NetworkController.group_lists(getActivity(), page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a load-more failure steps page back and marks the footer failed. At page 1,
                // stopping the spinner is all that is needed.
                if (page > 1) {
                    page--;
                    mUserGroupItemListsAdapter.loadMoreFail();
                }
                // getString needs the fragment attached to an activity, so the toast is shown only
                // while it is.
                if (isAdded()) {
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
                }
            }

            @Override
            public void onResponse(String response, int i) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<UserGroupItem>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<UserGroupItem>>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    ArrayList<UserGroupItem> contents = baseResponse.getData();
                    // addData appends after the existing rows. An empty page adds nothing but
                    // still completes the load.
                    if (contents.size() > 0) {
                        mUserGroupItemListsAdapter.addData(contents);
                    }
                    mUserGroupItemListsAdapter.loadMoreComplete();
                    // Pages hold 10 items. A reply of 7 means the last page, so load-more is
                    // switched off; exactly 10 keeps it on, even if the next page turns out empty.
                    if (contents.size() < 10) {
                        mUserGroupItemListsAdapter.setEnableLoadMore(false);
                    } else {
                        mUserGroupItemListsAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // A reply whose result flag is false stops further paging.
                    mUserGroupItemListsAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * Each call makes a new dialog that cannot be dismissed by touching outside it. The field
     * keeps only the latest one, so dismissProgressDialog closes that one.
     */
    protected void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever shown.
     */
    protected void dismissProgressDialog() {
        if (progressDialog == null)
            return;
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page becoming visible to Umeng analytics; paired with the onPause call
        // below.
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
