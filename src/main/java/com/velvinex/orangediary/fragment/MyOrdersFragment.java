/*
 * Lists orders page by page from NetworkController.my_orders, filtered by the status int given to
 * newInstance, in a vertical list with pull-to-refresh and load-more. The view is built in
 * onCreateView, but data is requested in onResume, so every return to the fragment restarts from
 * page 1. getData's callback replaces the adapter's data for page 1 or appends later pages, and it
 * decides whether load-more stays on. A refresh counter lets the callback ignore replies that a
 * newer refresh has overtaken. Tapping an order opens OrderInfoActivity, while the row's action
 * button does different things depending on the order's status code, and each server action ends
 * in a refresh on success.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.OrderInfoActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.WebviewActivity;
import com.velvinex.orangediary.adapter.OrderListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Order;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class MyOrdersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerViewEmptySupport recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderListsAdapter mOrderListsAdapter;
    /**
     * Filter read from the arguments in onCreateView and sent with every my_orders request.
     */
    private int status;
    private int page;
    private int refreshes;//刷新次数

    /**
     * The arguments bundle keeps status when the system recreates the fragment. onCreateView
     * requires arguments to exist, so the fragment needs to be created this way or given an
     * equivalent bundle.
     */
    public static MyOrdersFragment newInstance(int status) {
        MyOrdersFragment fragment = new MyOrdersFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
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
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);

        // requireNonNull throws if the fragment was created without arguments. A bundle without
        // the key makes getInt return 0.
        status = Objects.requireNonNull(getArguments()).getInt("status");

        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recyclerView);
        //添加自定义分割线
        DividerItemDecoration divider = new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL);
        // Replaces the divider's default drawable with the app's own.
        divider.setDrawable(getResources().getDrawable(R.drawable.list_deliver_touming));
        recyclerView.addItemDecoration(divider);

        //初始化适配器
        mOrderListsAdapter = new OrderListsAdapter();
        // The adapter calls LoadMore when the list is scrolled to its end.
        mOrderListsAdapter.setOnLoadMoreListener(this::LoadMore);

        mOrderListsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);


        //绑定数据，设置布局管理器，此处设置为线性列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mOrderListsAdapter);
        recyclerView.setEmptyView(view.findViewById(R.id.empty));
        //设置RecyclerView子控件的点击相关监听 addOnItemTouchListener关键代码
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            //短击事件
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The order comes from the adapter's data at the tapped position, and its id goes
                // to the details screen under "order_id".
                Order bean = (Order) adapter.getData().get(position);

                Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                intent.putExtra("order_id", bean.getOrder_id());
                startActivity(intent);
            }

            //子控件点击事件
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // The row's order is taken from the adapter's data, so the status checks below use
                // the values from the last load, not the server's current state.
                Order bean = (Order) adapter.getData().get(position);
                switch (view.getId()) {
                    //订单操作按钮，按订单状态处理
                    case R.id.btn_1:
                        // The button's meaning depends on getOrder_status. 0 opens the details as
                        // a plain tap does, 10, 20 and 100 each confirm and then call a server
                        // action, and 30 or 40 opens an evaluation page. Any other status does
                        // nothing.
                        if (bean.getOrder_status() == 0) {
                            Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                            intent.putExtra("order_id", bean.getOrder_id());
                            startActivity(intent);
                        } else if (bean.getOrder_status() == 10) {
                            // Status 10: after confirmation, cuidan_order is sent with the order
                            // id. A successful reply shows the server's message and reloads the
                            // list from page 1, and a failed one shows the message only.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("确定发送发货提醒信息？");
                            builder.setPositiveButton("确定", (dialog, which) -> {
                                NetworkController.cuidan_order(getActivity(), bean.getOrder_id(), new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        if (isAdded()) ToastUtils.error(getActivity(), getString(R.string.networkerror));
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                                        // The toast is shown only while the fragment is attached,
                                        // but onRefresh runs on every successful result.
                                        if (baseResponse.isResult()) {
                                            if (isAdded()) ToastUtils.success(getActivity(), baseResponse.getMessage());
                                            //刷新数据
                                            onRefresh();
                                        } else {
                                            if (isAdded()) ToastUtils.error(getActivity(), baseResponse.getMessage());
                                        }
                                    }
                                });
                            });
                            builder.setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                            });
                            builder.show();
                        } else if (bean.getOrder_status() == 20) {
                            // Status 20: after confirmation, confirm_order is sent with the order
                            // id, with the same success and failure handling as the status 10
                            // branch.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("订单已经收到货品并进行收货确认？");
                            builder.setPositiveButton("确定", (dialog, which) -> {
                                NetworkController.confirm_order(getActivity(), bean.getOrder_id(), new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        if (isAdded()) ToastUtils.error(getActivity(), getString(R.string.networkerror));
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                                        if (baseResponse.isResult()) {
                                            if (isAdded()) ToastUtils.success(getActivity(), baseResponse.getMessage());
                                            //刷新数据
                                            onRefresh();
                                        } else {
                                            if (isAdded()) ToastUtils.error(getActivity(), baseResponse.getMessage());
                                        }
                                    }
                                });
                            });
                            builder.setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                            });
                            builder.show();
                        } else if (bean.getOrder_status() == 30 || bean.getOrder_status() == 40) {
                            // Status 30 or 40 opens the evaluation page only while getIs_evaluate
                            // is 0; once the order is evaluated, the button does nothing.
                            if (bean.getIs_evaluate() == 0) {
                                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                                // If a WebviewActivity is already in the task, the activities
                                // above it are closed and that instance receives this intent
                                // instead of a second one being created.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("title", "订单评价");
                                intent.putExtra("canshare", false);
                                // The order id is put into the page address through %d. The title
                                // and canshare extras go to the web view screen along with it.
                                intent.putExtra("url", String.format("https://api.shop-service.example/wap/order/evaluate/order_id/%d", bean.getOrder_id()));
                                startActivity(intent);
                            }
                        } else if (bean.getOrder_status() == 100) {
                            // Status 100: after confirmation, delete_order is sent with the order
                            // id, and the list reloads on success.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("确定删除该订单？");
                            builder.setPositiveButton("确定", (dialog, which) -> {
                                NetworkController.delete_order(getActivity(), bean.getOrder_id(), new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        if (isAdded()) ToastUtils.error(getActivity(), getString(R.string.networkerror));
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                                        if (baseResponse.isResult()) {
                                            if (isAdded()) ToastUtils.success(getActivity(), baseResponse.getMessage());
                                            //刷新数据
                                            onRefresh();
                                        } else {
                                            if (isAdded()) ToastUtils.error(getActivity(), baseResponse.getMessage());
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

        return view;
    }

    //加载更多
    public void LoadMore() {
        // page is raised before the request is sent; onError lowers it again so that a retried
        // load-more asks for the same page. Example: page 3 fails, page returns to 2, and the next
        // load-more requests 3 again.
        page = page + 1; //页数自增
        mOrderListsAdapter.setEnableLoadMore(true); //启用加载
        getData();
    }

    @Override
    public void onRefresh() {
        // There is no local list to reset, because the page-1 reply replaces the adapter's data as
        // a whole. Bumping refreshes makes any reply still in flight stale.
        page = 1; //页数为1
        refreshes++;
        getData();
    }

    private void getData() {
        // Snapshot of the counter for this request. Example: onResume refreshes with refreshes =
        // 4, and a pull gives 5 before the first reply arrives; that reply carries 4 and is
        // dropped.
        final int refresh = refreshes;
        NetworkController.my_orders(getActivity(), page, status, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed first page clears the list, and a failed later page rolls page back and
                // marks load-more failed. In both cases no message is shown.
                if (page == 1) {
                    mOrderListsAdapter.setNewData(null);
                } else {
                    page--;
                    mOrderListsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                Type type = new TypeToken<BaseResponse<ArrayList<Order>>>() {
                }.getType();
                BaseResponse<ArrayList<Order>> baseResponse = JsonUtils.fromJson(response, type);
                if (baseResponse.isResult()) {
                    ArrayList<Order> list = baseResponse.getData();
                    // Page 1 replaces the adapter's data. Later pages are appended, and an empty
                    // later page only ends the load-more state.
                    if (page == 1) {
                        mOrderListsAdapter.setNewData(list);
                    } else {
                        if (list.size() > 0) {
                            mOrderListsAdapter.addData(list);
                        }
                        mOrderListsAdapter.loadMoreComplete();
                    }
                    // A page shorter than 10 is taken as the last one. Example: 4 orders disable
                    // load-more, while exactly 10 leave it on until a later page comes back short.
                    if (list.size() < 10) {
                        mOrderListsAdapter.setEnableLoadMore(false); //禁用加载
                    } else {
                        mOrderListsAdapter.setEnableLoadMore(true); //启用加载
                    }
                } else {
                    // An unsuccessful result clears the list only when it answers page 1; in
                    // either case paging stops.
                    if (page == 1) {
                        mOrderListsAdapter.setNewData(null);
                    }
                    mOrderListsAdapter.setEnableLoadMore(false); //禁用加载
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // Posted to the view's queue so the spinner starts once the view is laid out. onRefresh
        // then reloads page 1 on each resume, including first display and return from
        // OrderInfoActivity or WebviewActivity, so changes made there are fetched again.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
        });
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports pause to the analytics agent, paired with the onResume report above.
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
