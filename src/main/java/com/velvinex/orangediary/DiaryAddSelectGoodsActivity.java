/*
 * Searches goods and returns the one the user taps to the calling screen. Refresh restarts at page
 * 1 and LoadMore moves to the next page; both then call getData, which requests goods for the
 * current keyword sorted by clicks in descending order. Each request captures the refreshes
 * counter, so replies to requests sent before a newer Refresh are dropped. A page with fewer than
 * 10 items switches load-more off. Tapping a row hides the keyboard and returns that Goods as
 * "selected_goods" with RESULT_OK.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.SelectGoodsListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class DiaryAddSelectGoodsActivity extends BaseNewActivity {

    private RecyclerView mRecyclerView;
    private EditText search;
    private SelectGoodsListsAdapter mAdapter;
    /**
     * Empty at start, so the first load is unfiltered. It is replaced only when the keyboard's
     * search action fires.
     */
    private String keyword;
    /**
     * One-based. Stepped back when a load-more request fails, so the same page is requested again.
     */
    private int page = 1;
    /**
     * Bumped by each Refresh. Callbacks compare it with the value captured when their request was
     * sent.
     */
    private int refreshes;//刷新次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods);
        //顶栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The keyboard is hidden before closing so it does not stay open over the previous screen.
        toolbar.setNavigationOnClickListener(v -> {
            HideKeyboard(search);
            finish();
        });

        keyword = "";
        mRecyclerView = findViewById(R.id.rv_list);
        search = findViewById(R.id.search);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SelectGoodsListsAdapter();
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //收起虚拟键盘
                HideKeyboard(search);
                //返回选择商品
                Goods goods = (Goods) adapter.getData().get(position);
                Intent it = new Intent();
                // A Goods object can only be put into an Intent because it is Serializable or
                // Parcelable.
                it.putExtra("selected_goods", goods);
                setResult(RESULT_OK, it);
                finish();
            }
        });
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //收起虚拟键盘
                HideKeyboard(search);
                keyword = search.getText().toString();
                Refresh();
            }
            // Returning false leaves the editor's own action handling in place after the search
            // runs.
            return false;
        });
        //获取商品
        Refresh();
    }

    //获取商品
    private void getData() {
        // Snapshot of the refresh count at send time. If it no longer matches refreshes when the
        // reply arrives, the reply is ignored, so an old page cannot overwrite a new search.
        final int refresh = refreshes;
        NetworkController.getGoodslists(this, keyword, page, 0, 0, 0, "clicks", "DESC", new StringCallback() {
            public void onError(Call call, Exception e, int i) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                dismissProgressDialog();
                // Example: if loading page 3 fails, page goes back to 2, so the next load-more
                // asks for 3 again. A failed first page leaves the current list as it was.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.error(DiaryAddSelectGoodsActivity.this, getString(R.string.networkerror));
            }

            public void onResponse(String response, int i) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                dismissProgressDialog();
                BaseResponse<ArrayList<Goods>> mResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                }.getType());
                if (mResponse.isResult()) {
                    ArrayList<Goods> lists = mResponse.getData();
                    // Page 1 replaces the list; later pages are appended, and the load-more
                    // spinner is ended either way.
                    if (page == 1) {
                        mAdapter.setNewData(lists);
                    } else {
                        if (lists.size() > 0) {
                            mAdapter.addData(lists);
                        }
                        mAdapter.loadMoreComplete();
                    }
                    // A short page is taken as the end; for example, 7 items turns load-more off,
                    // while exactly 10 keeps it on.
                    if (lists.size() < 10) {
                        // the end
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // A failed result on the first page clears the list; on later pages the loaded
                    // items are kept.
                    if (page == 1) {
                        mAdapter.setNewData(null);
                    }
                    mAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    public void Refresh() {
        // Resets to the first page and makes any in-flight replies stale. Load-more stays off
        // until the first page arrives and decides whether more pages exist.
        page = 1;
        refreshes++;
        showProgressDialog(getString(R.string.loading));
        mAdapter.setEnableLoadMore(false);
        getData();
    }

    public void LoadMore() {
        // Advances the page before requesting it; getData's error path undoes this if the request
        // fails.
        page = page + 1;
        mAdapter.setEnableLoadMore(true);
        getData();
    }

}
