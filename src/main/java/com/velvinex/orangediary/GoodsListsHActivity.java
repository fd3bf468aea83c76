/*
 * Shows a paged list of goods filtered by category, brand, country or keyword from the launching
 * Intent, with a header row of three sort tabs and a share menu action. Refresh resets to page 1,
 * bumps the refresh counter and calls getData and getShareData; LoadMore moves to the next page
 * and calls getData only. Each getData callback compares the refresh counter it captured with the
 * current one, so replies sent before a newer refresh are dropped. The share popup is built lazily
 * and opens only once share data has arrived; until then a share tap just requests it again.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.velvinex.orangediary.adapter.GoodsListsHHAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.model.ShareData;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecorationWithHeader;
import com.velvinex.orangediary.view.RecyclerViewEmptySupportWithHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

public class GoodsListsHActivity extends BaseNewActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private GoodsListsHHAdapter mAdapter;
    /**
     * One-based page number of the next request: Refresh sets it to 1, LoadMore increments it, and
     * a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Incremented by every Refresh; getData captures it so callbacks can tell whether their reply
     * is stale.
     */
    private int refreshes;//刷新次数
    private int cate_id;
    private int brand_id;
    private int country_id;
    private String keyword;
    private String brand_name;
    private String country_name;
    private TextView order_1;
    private TextView order_2;
    private TextView order_3;
    /**
     * Starts as "goods_id" in onCreate and is switched to one of these fields only by a tab tap.
     */
    private String order_by;//价格 price 销量 real_sales 上新 create_time
    /**
     * Starts as "DESC" and flips on every tab tap.
     */
    private String sort;//排序
    /**
     * Stays null until a successful share-data reply; onOptionsItemSelected uses null to decide
     * between showing the popup and fetching again.
     */
    private ShareData shareData;

    /**
     * Created on the first share tap that has data, then reused; its buttons read shareData at
     * click time.
     */
    PopupWindow sharePopupWindow;
    private TextView share_weixin;
    private TextView share_weixin_quan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_lists);

        // Inflated without a parent because the adapter adds it as the list header; its tabs are
        // therefore looked up on this view, not on the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_goods_lists_header, null);


        cate_id = getIntent().getIntExtra("cate_id", 0);
        brand_id = getIntent().getIntExtra("brand_id", 0);
        country_id = getIntent().getIntExtra("country_id", 0);
        // Missing string extras become "" so the equals checks below cannot throw and the keyword
        // sent to the server is never null.
        keyword = getIntent().getStringExtra("keyword");
        if (keyword == null) {
            keyword = "";
        }
        brand_name = getIntent().getStringExtra("brand_name");
        if (brand_name == null) {
            brand_name = "";
        }
        country_name = getIntent().getStringExtra("country_name");
        if (country_name == null) {
            country_name = "";
        }
        // Default ordering used until a tab is chosen.
        order_by = "goods_id";
        sort = "DESC";

        String cate_name = getIntent().getStringExtra("cate_name");

        // Each non-empty source overwrites the title, so the last one wins: country over brand
        // over category over keyword. With a keyword and a brand name both set, the brand name
        // becomes the title.
        initTopBar("产品列表");
        if (!keyword.equals("")) {
            initTopBar(keyword);
        }
        if (cate_name != null && !cate_name.equals("")) {
            initTopBar(cate_name);
        }
        if (!brand_name.equals("")) {
            initTopBar(brand_name);
        }
        if (!country_name.equals("")) {
            initTopBar(country_name);
        }



        order_1 = view.findViewById(R.id.order_1);
        order_2 = view.findViewById(R.id.order_2);
        order_3 = view.findViewById(R.id.order_3);

        // Each tab only picks the sort field; setHeaderTab flips the direction, recolours the tabs
        // and reloads.
        order_1.setOnClickListener((view1 -> {
            order_by = "price";
            setHeaderTab(1);
        }));

        order_2.setOnClickListener((view1 -> {
            order_by = "real_sales";
            setHeaderTab(2);
        }));

        order_3.setOnClickListener((view1 -> {
            order_by = "create_time";
            setHeaderTab(3);
        }));

        RecyclerViewEmptySupportWithHeader mRecyclerView = findViewById(R.id.rv_list);

        int spacingInPixels = CommonUtils.dip2px(this, 5);
        // 增加商品间距
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationWithHeader(2, spacingInPixels, true));
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // 列表数据显示
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new GoodsListsHHAdapter();
        // The adapter calls LoadMore when the end of the list is reached while loading more is
        // enabled.
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.addHeaderView(view);

        // The empty view is shown by the custom RecyclerView when the list has no items.
        mRecyclerView.setEmptyView(findViewById(R.id.empty));

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the tapped item's id and name.
                Goods goods = (Goods) adapter.getData().get(position);

                Intent intent = new Intent(GoodsListsHActivity.this, GoodInfoActivity.class);
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("goods_name", goods.getGoods_name());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // A manual pull calls Refresh.
        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);

        //第一次进入先显示loading
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();

    }

    /**
     * The direction flips on every tap whether or not the tab changes. From DESC, tapping price
     * gives price ASC, tapping price again gives DESC, then tapping sales gives sales ASC. The
     * chosen tab turns red and the other two grey.
     */
    private void setHeaderTab(int position) {
        if (sort.equals("DESC")) {
            sort = "ASC";
        } else {
            sort = "DESC";
        }

        if (position == 1) {
            order_1.setTextColor(Color.parseColor("#fc8686"));
            order_2.setTextColor(Color.parseColor("#666666"));
            order_3.setTextColor(Color.parseColor("#666666"));
        } else if (position == 2) {
            order_1.setTextColor(Color.parseColor("#666666"));
            order_2.setTextColor(Color.parseColor("#fc8686"));
            order_3.setTextColor(Color.parseColor("#666666"));
        } else if (position == 3) {
            order_1.setTextColor(Color.parseColor("#666666"));
            order_2.setTextColor(Color.parseColor("#666666"));
            order_3.setTextColor(Color.parseColor("#fc8686"));
        }

        // Posted so the spinner starts on the next UI loop pass; Refresh runs at once without
        // waiting for it.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        Refresh();
    }


    private void getData() {

        // Page and refresh count are captured when the request is sent, so askedPage still tells
        // replace from append even if page changes before the reply.
        final int askedPage = page, refresh = refreshes;
        NetworkController.getGoodslists(this, keyword, this.page, this.cate_id, this.brand_id, this.country_id, this.order_by, this.sort, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // If a request went out with refresh count 3 and the user refreshed again, making
                // it 4, this reply is ignored entirely.
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a load-more rolls page back, so the next LoadMore asks for the same page
                // again; a failed first page leaves the list as it was.
                if(page>1){
                    page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.error(GoodsListsHActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);

                Type type = new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                }.getType();
                BaseResponse<ArrayList<Goods>> baseResponse = JsonUtils.fromJson(response, type);
                // A first-page reply replaces the list; later pages are appended and the load-more
                // footer is marked complete.
                if (baseResponse.isResult()) {
                    ArrayList<Goods> mListData = baseResponse.getData();
                    if (askedPage == 1) {
                        mAdapter.setNewData(mListData);
                    } else {
                        if (mListData.size() > 0) {
                            mAdapter.addData(mListData);
                        }
                        mAdapter.loadMoreComplete();
                    }
                    // Fewer than 10 items is taken as the last page. A reply of 7 items turns
                    // load-more off, while 10 keeps it on for the next page.
                    if (mListData.size() < 10) {
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // A negative result clears the list only for page 1; for later pages existing
                    // items stay and load-more just stops.
                    if (askedPage == 1) {
                        mAdapter.setNewData(null);
                    }
                    mAdapter.setEnableLoadMore(false);
                }

            }
        });

    }

    //分享数据获取
    private void getShareData() {

        // Share data depends only on the category id. A negative result or a network error leaves
        // shareData as it was.
        NetworkController.getGoodsListsShareData(this, cate_id, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<BaseResponse<ShareData>>() {
                }.getType();
                BaseResponse<ShareData> baseResponse = JsonUtils.fromJson(response, type);
                if (baseResponse.isResult()) {
                    shareData = baseResponse.getData();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }

    //右侧分享
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.topic_list, menu);
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button closes the screen and stops further handling.
        if (id == android.R.id.home) {
            finish();
            return false;
        }

        if (id == R.id.action_share) {


            // Without share data the tap only starts a fetch, so the user must tap again after it
            // arrives.
            if (shareData != null) {

                if (sharePopupWindow == null) {

                    // 实例化popupWindow，宽 MATCH_PARENT，高 WRAP_CONTENT
                    sharePopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Outside touch, focus and a non-null background together let a tap outside or
                    // the back key dismiss the popup.
                    sharePopupWindow.setOutsideTouchable(true);

                    sharePopupWindow.setFocusable(true);

                    View contentView = LayoutInflater.from(this).inflate(R.layout.view_topic_share_panle, null);

                    // 设置PopupWindow的View
                    sharePopupWindow.setContentView(contentView);
                    //设置PopupWindow的透明背景
                    ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                    sharePopupWindow.setBackgroundDrawable(dw);

                    share_weixin = contentView.findViewById(R.id.share_weixin);
                    share_weixin_quan = contentView.findViewById(R.id.share_weixin_quan);


                    // Builds a web-page share from the current shareData, with a compressed JPEG
                    // thumbnail loaded from the thumb URL, and sends it to SHARE_MEDIA.WEIXIN.
                    share_weixin.setOnClickListener(view -> {

                        UMImage image = new UMImage(this, shareData.getShare_thumb());   //网络图片

                        image.compressFormat = Bitmap.CompressFormat.JPEG;
                        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                        image.isLoadImgByCompress = true;

                        UMWeb web = new UMWeb(shareData.getShare_link());
                        web.setTitle(shareData.getShare_title());//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription(shareData.getShare_content());//描述

                        new ShareAction(GoodsListsHActivity.this).withText(shareData.getShare_title())
                                .withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                        // The popup closes when sharing starts and on success; an
                                        // error only shows the message, and cancel does nothing.
                                        if (sharePopupWindow.isShowing()) {
                                            sharePopupWindow.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        ToastUtils.success(GoodsListsHActivity.this, "分享成功");
                                        if (sharePopupWindow.isShowing()) {
                                            sharePopupWindow.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                        ToastUtils.error(GoodsListsHActivity.this, throwable.getMessage());
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                })
                                .share();
                    });
                    // Same share as above, but sent to SHARE_MEDIA.WEIXIN_CIRCLE.
                    share_weixin_quan.setOnClickListener(v12 -> {


                        UMImage image = new UMImage(this, shareData.getShare_thumb());   //网络图片

                        image.compressFormat = Bitmap.CompressFormat.JPEG;
                        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                        image.isLoadImgByCompress = true;

                        UMWeb web = new UMWeb(shareData.getShare_link());//分享链接
                        web.setTitle(shareData.getShare_title());//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription(shareData.getShare_content());//描述

                        new ShareAction(GoodsListsHActivity.this).withText(shareData.getShare_title())
                                .withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                        if (sharePopupWindow.isShowing()) {
                                            sharePopupWindow.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        ToastUtils.success(GoodsListsHActivity.this, "分享成功");
                                        if (sharePopupWindow.isShowing()) {
                                            sharePopupWindow.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        ToastUtils.error(GoodsListsHActivity.this, throwable.getMessage());
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                })
                                .share();

                    });


                }

                // Any open popup is closed before showing it again at the bottom of the root view.
                // The dismiss listener restores full window opacity after the window is dimmed to
                // 0.7 below.
                if (sharePopupWindow.isShowing()) {
                    sharePopupWindow.dismiss();
                }
                sharePopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
                sharePopupWindow.showAtLocation(mSwipeRefreshLayout.getRootView(), Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.7f);

            } else {
                getShareData();
            }

        }

        // The share action also falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Changes the whole window's alpha, from 0.0 to 1.0, to dim or restore the screen behind the
     * popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    //下拉刷新
    public void Refresh() {
        // Page must be 1 before getData so the reply replaces the list. Incrementing refreshes
        // first makes replies from every earlier request stale, and load-more stays off until the
        // reply sets it again.
        page = 1;
        refreshes++;
        mAdapter.setEnableLoadMore(false);
        getData();
        getShareData();
    }

    //上拉加载
    public void LoadMore() {
        // Page is incremented before getData so the request asks for the next page; onError steps
        // it back on failure.
        page++;
        mAdapter.setEnableLoadMore(true);
        getData();

    }

}
