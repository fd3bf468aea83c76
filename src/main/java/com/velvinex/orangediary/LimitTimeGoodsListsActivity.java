/*
 * Shows a paged, pull-to-refresh list of limit-time goods and offers a share action in the options
 * menu. Refresh resets to page 1, bumps a refresh counter, and fetches both the first page and the
 * share data. LoadMore asks for the next page. Each page callback checks the counter it captured
 * so that answers from before the latest refresh are dropped. The adapter comes from the
 * overridable newAdapter, so a subclass can reuse the same request and paging with a different
 * item layout.
 */
package com.velvinex.orangediary;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.velvinex.orangediary.adapter.GoodsListsLimitTimeAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.model.ShareData;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;

import okhttp3.Call;

// 限时购商品列表
public class LimitTimeGoodsListsActivity extends BaseNewActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseQuickAdapter<Goods, BaseViewHolder> mAdapter;
    /**
     * One-based page number of the next request; Refresh sets it back to 1, and a failed LoadMore
     * steps it back by one.
     */
    private int page = 1;
    /**
     * Captured by each page request. For example, a page-3 request sent while this is 2 is ignored
     * if a refresh has raised it to 3 before the answer arrives.
     */
    private int refreshes;//刷新次数
    /**
     * Stays null until getShareData succeeds, and a failed or rejected request leaves the previous
     * value in place.
     */
    private ShareData shareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The follow-list layout is reused; the code relies only on its rv_list, swipeLayout and
        // empty views.
        setContentView(R.layout.activity_user_follow);
        initTopBar("限时购");

        RecyclerViewEmptySupport mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        // Called during onCreate, before a subclass's own field initialisers have run. An override
        // must therefore build its adapter without relying on subclass fields.
        mAdapter = newAdapter();
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                openGoods((Goods) adapter.getData().get(position));
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    /**
     * Override point for the item style; LimitTuanGoodsListsActivity returns its group-buy adapter
     * here.
     */
    protected BaseQuickAdapter<Goods, BaseViewHolder> newAdapter() {
        return new GoodsListsLimitTimeAdapter();
    }

    private void getData() {
        // Capturing the page keeps setPage working with the page this request asked for, even if a
        // later LoadMore has already moved page on.
        final int askedPage = page, refresh = refreshes;
        NetworkController.getLimitGoodslists(this, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Past the first page, the failed page is rolled back so the next LoadMore asks
                // for the same page again, and the adapter shows the load-more failure.
                if(page>1){
                    page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.error(LimitTimeGoodsListsActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Goods>> r = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                }.getType());
                setPage(mAdapter, askedPage, r);
            }
        });
    }

    //分享数据
    private void getShareData() {
        // Errors and false results are ignored; shareData keeps whatever it had, so the share
        // button may need another tap.
        NetworkController.getLimitGoodsShareData(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ShareData> r = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ShareData>>() {
                }.getType());
                if (r.isResult()) {
                    shareData = r.getData();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topic_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // With no share data yet, the first tap only starts the fetch and shows nothing; a
            // later tap, once the answer has arrived, opens the share panel.
            if (shareData == null) {
                getShareData();
                return true;
            }
            // The share card is built from the server's link, title, thumbnail and text. The panel
            // offers only the two WEIXIN targets, a success toast is shown on a result, and the
            // error's message is shown on failure.
            UMWeb web = new UMWeb(shareData.getShare_link());
            web.setTitle(shareData.getShare_title());
            web.setThumb(new UMImage(this, shareData.getShare_thumb()));
            web.setDescription(shareData.getShare_content());
            new ShareAction(this).withText(shareData.getShare_title()).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.success(LimitTimeGoodsListsActivity.this, "分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtils.error(LimitTimeGoodsListsActivity.this, throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }
                    }).open();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //下拉刷新
    public void Refresh() {
        // Page 1 and the refresh counter are reset before getData reads them; the share data is
        // refetched too, so a refresh also retries a share fetch that failed earlier.
        page = 1;
        refreshes++;
        mAdapter.setEnableLoadMore(false);
        getData();
        getShareData();
    }

    //上拉加载
    public void LoadMore() {
        // page is raised before getData captures it, so the request asks for the new page.
        page++;
        getData();
    }
}
