/*
 * Lists the goods of one topic in a two-column staggered grid, under a header holding a banner and
 * three sort tabs, and lets the user share the topic. Refresh and LoadMore set the page and call
 * getData, which asks NetworkController.getTopicLists and either replaces the list for page 1 or
 * appends later pages. Each request captures the refreshes counter, so replies to requests sent
 * before the latest refresh are ignored. Share data is loaded with each refresh and read by the
 * options menu, which builds a popup once and reuses it.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.velvinex.orangediary.adapter.GoodsListsAdapter;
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

import java.util.ArrayList;

import okhttp3.Call;

public class TopicGoodsListsActivity extends BaseNewActivity {
    private RecyclerViewEmptySupportWithHeader mGoodListsView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GoodsListsAdapter mAdapter;
    /**
     * Page to request. Refresh resets it to 1, LoadMore raises it, and a failed later page lowers
     * it again.
     */
    private int page = 1;//页码
    /**
     * Number of refreshes so far. Each request keeps the value it started with and drops its reply
     * once the count has moved on.
     */
    private int refreshes;//刷新次数
    private int topic_id;
    private String keyword, topic_name;

    /**
     * 头部
     */
    private ImageView banner;
    private TextView order_1;
    private TextView order_2;
    private TextView order_3;
    /**
     * order_by and sort are sent with every list request. They start as goods_id and DESC, and the
     * header tabs change both.
     */
    private String bannerimage;
    private String order_by;
    private String sort;
    /**
     * Share content from the server. It stays null until getShareData succeeds, and the share menu
     * item does nothing but refetch while it is null.
     */
    private ShareData shareData;
    /**
     * Share popup, built on the first share tap that has data and reused on later taps.
     */
    PopupWindow sharePopupWindow;
    private TextView share_weixin;
    private TextView share_weixin_quan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_lists);
        // The header is inflated without a parent and attached to the adapter as a header view
        // further down.
        View headerview = LayoutInflater.from(this).inflate(R.layout.activity_goods_lists_header, null);
        //获取数据
        topic_id = this.getIntent().getIntExtra("topic_id", 0);
        keyword = this.getIntent().getStringExtra("keyword");
        bannerimage = this.getIntent().getStringExtra("bannerimage");
        if (keyword == null) {
            keyword = "";
        }
        topic_name = this.getIntent().getStringExtra("topic_name");
        if (topic_name == null) {
            topic_name = "";
        }
        order_by = "goods_id";
        sort = "DESC";
        // The top bar is set up only when a topic name came with the intent.
        if (!topic_name.equals("")) {
            initTopBar(topic_name);
        }

        banner = headerview.findViewById(R.id.banner);
        order_1 = headerview.findViewById(R.id.order_1);
        order_2 = headerview.findViewById(R.id.order_2);
        order_3 = headerview.findViewById(R.id.order_3);
        // Each tab sets its sort field and hands off to setHeaderTab, which flips the direction
        // and refreshes.
        order_1.setOnClickListener(v -> {
            //价格
            order_by = "price";
            setHeaderTab(1);
        });
        order_2.setOnClickListener(v -> {
            //销量
            order_by = "real_sales";
            setHeaderTab(2);
        });
        order_3.setOnClickListener(v -> {
            //最新
            order_by = "create_time";
            setHeaderTab(3);
        });

        // The banner is shown only for a non-null, non-empty image url; otherwise it is removed
        // from the layout.
        if (bannerimage != null && !bannerimage.equals("")) {
            banner.setVisibility(View.VISIBLE);
            //获取图片
            GlideApp.with(this).load(bannerimage).into(banner);
            //图片高度按屏幕宽度比例计算
            ViewGroup.LayoutParams para = banner.getLayoutParams();
            // Height is the screen width divided by 2.21, rounded. For a width of 1080 that is
            // 488.69, giving 489.
            para.height = (int) Math.round(OrangeDiaryApplication.screenWidth / 2.21);
            banner.setLayoutParams(para);
        } else {
            banner.setVisibility(View.GONE);
        }

        mGoodListsView = (RecyclerViewEmptySupportWithHeader) this.findViewById(R.id.rv_list);
        //添加分割线
        int spanCount = 2;
        int spacing = CommonUtils.dip2px(this, 5);
        boolean includeEdge = true;
        mGoodListsView.addItemDecoration(new GridSpacingItemDecorationWithHeader(spanCount, spacing, includeEdge));
        mSwipeRefreshLayout = this.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mGoodListsView.setLayoutManager(layoutManager);
        //加载适配器
        mAdapter = new GoodsListsAdapter();
        // Scrolling to the end makes the adapter call LoadMore.
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.addHeaderView(headerview);

        mGoodListsView.setEmptyView(findViewById(R.id.empty));
        mGoodListsView.setAdapter(mAdapter);
        //点击事件
        mGoodListsView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes adapter.getData(), and the item's goods id and name are passed
                // to GoodInfoActivity.
                Goods goods = (Goods) adapter.getData().get(position);
                Intent intent = new Intent(TopicGoodsListsActivity.this, GoodInfoActivity.class);
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("goods_name", goods.getGoods_name());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
        // setRefreshing only shows the spinner and does not call the refresh listener, so Refresh
        // is called directly next.
        mSwipeRefreshLayout.setRefreshing(true);
        //自动刷新
        Refresh();
    }


    /**
     * Every tap flips sort, whichever tab is pressed. Starting from DESC, tapping price gives ASC,
     * then tapping sales gives DESC. The pressed tab takes #f3231e and the other two #666666.
     */
    private void setHeaderTab(int type) {
        //设置排序
        if (sort.equals("DESC")) {
            sort = "ASC";
        } else {
            sort = "DESC";
        }
        if (type == 1) {
            order_1.setTextColor(Color.parseColor("#f3231e"));
            order_2.setTextColor(Color.parseColor("#666666"));
            order_3.setTextColor(Color.parseColor("#666666"));
        } else if (type == 2) {
            order_1.setTextColor(Color.parseColor("#666666"));
            order_2.setTextColor(Color.parseColor("#f3231e"));
            order_3.setTextColor(Color.parseColor("#666666"));
        } else if (type == 3) {
            order_1.setTextColor(Color.parseColor("#666666"));
            order_2.setTextColor(Color.parseColor("#666666"));
            order_3.setTextColor(Color.parseColor("#f3231e"));
        }
        //刷新
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        Refresh();
    }

    /**
     * 从服务器获取数据
     **/
    private void getData() {
        // askedPage and refresh capture the state at send time; the callbacks compare them with
        // the live fields.
        final int askedPage = page, refresh = refreshes;
        NetworkController.getTopicLists(this, keyword, page, topic_id, order_by, sort, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // If Refresh ran after this request was sent, refreshes is larger and the reply is
                // dropped without touching the spinner, the page or the list.
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a failed later page is rolled back. Page 3 failing sets page to 2, so the
                // next LoadMore asks for 3 again. A failed page 1 just shows the toast.
                if(page>1){
                    page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.error(TopicGoodsListsActivity.this, getString(R.string.networkerror));
            }
            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Goods>> r = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                }.getType());
                if (r.isResult()) {
                    ArrayList<Goods> data = r.getData();
                    //添加
                    if (askedPage == 1) {
                        mAdapter.setNewData(data);
                    } else {
                        // An empty later page appends nothing but still ends the adapter's loading
                        // state.
                        if(data.size()>0){
                            mAdapter.addData(data);
                        }
                        mAdapter.loadMoreComplete();
                    }
                    // Fewer than 10 items marks the last page: 7 items turn load more off, while
                    // 10 turn it on.
                    if(data.size()<10){
                        mAdapter.setEnableLoadMore(false);
                    }else{
                        mAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // A false result gets the same rollback as a network error, and the server's
                    // message is shown.
                    if(page>1){
                        page--;
                        mAdapter.loadMoreFail();
                    }
                    ToastUtils.error(TopicGoodsListsActivity.this, r.getMessage());
                }
            }
        });
    }

    /**
     * 刷新
     **/
    public void Refresh() {
        // Order matters here. The page goes back to 1, the counter is bumped so older replies are
        // ignored, and load more is turned off while the first page loads. Then the list and the
        // share data are requested.
        page = 1;
        refreshes++;
        mAdapter.setEnableLoadMore(false);
        getData();
        getShareData();
    }

    /**
     * 加载更多
     **/
    public void LoadMore() {
        // page is raised before the request so getData sends the next page number. A failure
        // lowers it again.
        page++;
        mAdapter.setEnableLoadMore(true);
        getData();
    }

    /**
     * 获取分享数据
     **/
    private void getShareData() {
        // Errors are ignored, and a false result also leaves shareData as it was.
        NetworkController.getTopicShareData(this, topic_id, new StringCallback() {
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
        int id = item.getItemId();
        // Home closes the screen and returns false without passing the item to the superclass.
        if (id == android.R.id.home) {
            this.finish();
            return false;
        }
        if (id == R.id.action_share) {
            // Without share data, the tap only requests it again, so a later tap can open the
            // panel.
            if (shareData != null) {
                if (sharePopupWindow == null) {
                    sharePopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    sharePopupWindow.setOutsideTouchable(true);// 设置外部可点击
                    sharePopupWindow.setFocusable(true);
                    View sharePopupWindowView = LayoutInflater.from(TopicGoodsListsActivity.this).inflate(R.layout.view_topic_share_panle, null);
                    sharePopupWindow.setContentView(sharePopupWindowView);
                    sharePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    share_weixin = sharePopupWindowView.findViewById(R.id.share_weixin);
                    share_weixin_quan = sharePopupWindowView.findViewById(R.id.share_weixin_quan);
                    // Both share buttons build the same web card from shareData, read at tap time:
                    // a thumbnail compressed to JPEG by scaling, plus the link, title and
                    // description. They differ only in the platform constant, WEIXIN here and
                    // WEIXIN_CIRCLE below.
                    share_weixin.setOnClickListener(v -> {
                        UMImage image = new UMImage(TopicGoodsListsActivity.this, shareData.getShare_thumb());
                        image.compressFormat = Bitmap.CompressFormat.JPEG;
                        image.compressStyle = UMImage.CompressStyle.SCALE;
                        image.isLoadImgByCompress = true;

                        UMWeb web = new UMWeb(shareData.getShare_link());
                        web.setTitle(shareData.getShare_title());//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription(shareData.getShare_content());//描述

                        new ShareAction(TopicGoodsListsActivity.this).withText(shareData.getShare_title()).withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {
                                        // The popup closes when sharing starts and again after
                                        // success. An error shows its message, and a cancel does
                                        // nothing.
                                        if (sharePopupWindow.isShowing()) {
                                            sharePopupWindow.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        ToastUtils.success(TopicGoodsListsActivity.this, "分享成功");
                                        if (sharePopupWindow.isShowing()) {
                                            sharePopupWindow.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        ToastUtils.error(TopicGoodsListsActivity.this, t.getMessage());
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                    }
                                }).share();
                    });
                    share_weixin_quan.setOnClickListener(v -> {
                        UMImage image = new UMImage(TopicGoodsListsActivity.this, shareData.getShare_thumb());
                        image.compressFormat = Bitmap.CompressFormat.JPEG;
                        image.compressStyle = UMImage.CompressStyle.SCALE;
                        image.isLoadImgByCompress = true;

                        UMWeb web = new UMWeb(shareData.getShare_link());
                        web.setTitle(shareData.getShare_title());//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription(shareData.getShare_content());//描述

                        new ShareAction(TopicGoodsListsActivity.this).withText(shareData.getShare_title()).withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {
                                        if (sharePopupWindow.isShowing()) {
                                            sharePopupWindow.dismiss();
                                        }
                                    }
                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        ToastUtils.success(TopicGoodsListsActivity.this, "分享成功");
                                        if (sharePopupWindow.isShowing()) {
                                            sharePopupWindow.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        ToastUtils.error(TopicGoodsListsActivity.this, t.getMessage());
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                    }
                                }).share();
                    });
                }
                // An open panel is dismissed before it is shown again, and that dismissal restores
                // full brightness through the listener.
                if (sharePopupWindow.isShowing()) {
                    sharePopupWindow.dismiss();
                }
                // The dismiss listener is set on each tap before showing, so any way of closing
                // the panel brings the alpha back to 1.
                sharePopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
                sharePopupWindow.showAtLocation(mSwipeRefreshLayout.getRootView(), Gravity.BOTTOM, 0, 0);
                // The window is dimmed to 0.7 only after the panel is placed at the bottom of the
                // root view.
                backgroundAlpha(0.7f);
            }else{
                getShareData();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the alpha of the whole activity window through its attributes, in the range 0 to 1; it
     * is 0.7 while the share panel is open and 1 otherwise.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
