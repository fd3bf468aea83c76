/*
 * Builds and refreshes the shop home screen. One index request fills the banner carousel, the
 * category grid, the new-goods grid, the time-limited and group-buy lists with their countdowns,
 * the daily topics and the first page of recommended goods. Later requests append more recommended
 * pages as the user scrolls to the bottom. onCreateView inflates and wires the view once, then
 * calls onRefresh, which resets page to 1, bumps the refresh counter and calls getData. Each inner
 * BaseAdapter reads its list field on every call, so getData can swap a field for a new ArrayList
 * and just call notifyDataSetChanged. The refresh counter lets load-more replies from before a
 * refresh be dropped, and both countdown timers are cancelled before replacement and in onDestroy.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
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
import com.velvinex.orangediary.LimitTimeGoodsListsActivity;
import com.velvinex.orangediary.LimitTuanGoodsListsActivity;
import com.velvinex.orangediary.LoginIndexActivity;
import com.velvinex.orangediary.MemberCenterShareActivity;
import com.velvinex.orangediary.MessageIndexActivity;
import com.velvinex.orangediary.NewGoodsListsActivity;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.SearchActivity;
import com.velvinex.orangediary.TopicGoodsListsActivity;
import com.velvinex.orangediary.WebviewActivity;
import com.velvinex.orangediary.adapter.IndexTopicGoodsAdapter;
import com.velvinex.orangediary.adapter.TuijianGoodsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.Banner;
import com.velvinex.orangediary.model.BannerItem;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.model.Index;
import com.velvinex.orangediary.model.IndexNav;
import com.velvinex.orangediary.model.IndexTopic;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecoration;
import com.velvinex.orangediary.view.MyListView;
import com.velvinex.orangediary.view.NoScrollGridView;
import com.velvinex.orangediary.view.VerticalSwipeRefreshLayout;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

/**
 * 首页
 */

public class IndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Creates the fragment with an argument bundle holding the tab label under the key "agrs1".
     * Arguments set this way are kept by the system when it re-creates the fragment.
     */
    public static IndexFragment newInstance() {
        IndexFragment fragment = new IndexFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", "首页");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Root view, inflated once and kept across onCreateView calls, so the screen's data and
     * listeners survive when the fragment's view is torn down and rebuilt.
     */
    private View view;
    private NestedScrollView ScrollView1;
    private LinearLayout load_more_loading_view;
    /**
     * True while the server may still have more recommended goods. A page of fewer than 10 items
     * sets it false, which stops LoadMore from sending requests.
     */
    private boolean has_more;
    /**
     * Page of recommended goods last asked for. onRefresh resets it to 1, which is served by the
     * index response itself. LoadMore adds 1 before each request, and a failed request takes it
     * back.
     */
    private int page;
    /**
     * Incremented by each refresh. getIndexRecommendGoods snapshots it so that a reply arriving
     * after a newer refresh is ignored.
     */
    private int refreshes;//刷新次数
    private TextView search_bar;
    private ImageView message_btn, share_btn;
    private MyListView xianshi_goods_lists, xianshi_pintuan_lists, topic_lists;
    private TextView xianshi_goods_more, xianshi_pintuan_more;

    /**
     * 商品分类:九宫格
     */
    private NoScrollGridView navlists;
    /**
     * Category grid entries. They are replaced on each successful refresh and read by position in
     * DataAdapterNav and the grid click handler.
     */
    private ArrayList<IndexNav> IndexNavs;
    private DataAdapterNav mDataAdapterNav;

    /**
     * 新品
     */
    private ImageView new_goods_banner;
    private NoScrollGridView new_goods_lists;
    /**
     * New-goods cells. getData replaces this list, and the adapter and click handler read it
     * through the field.
     */
    private ArrayList<Goods> newDataLists;
    private DataAdapterNewGoods mDataAdapterNewGoods;

    /**
     * 限时购
     */
    private ArrayList<Goods> XianshiGoodsLists;
    private DataAdapterXianshiGoods mDataAdapterXianshiGoods;

    /**
     * 限时拼
     */
    private ArrayList<Goods> PintuanGoodsLists;
    private DataAdapterPintuanGoods mDataAdapterPintuanGoods;

    /**
     * 每日推荐
     */
    private ArrayList<IndexTopic> IndexTopicLists;
    private DataAdapterIndexTopic mDataAdapterIndexTopic;

    /**
     * 首页推荐商品
     */
    private RecyclerView tuijian_goods_lists;
    private TuijianGoodsAdapter mTuijianGoodsAdapter;

    /**
     * Last successful index payload, null until the first success. Banner clicks, countdown ticks
     * and the time-limited banner click read it later, so it must describe what is on screen.
     */
    private Index mIndex;

    /**
     * Two-decimal price format: 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private XBanner xbanner;
    /**
     * Carousel items, one BannerItem wrapping each Banner in the same order as
     * mIndex.getBanners(). The click handler relies on that order when it indexes mIndex by
     * position.
     */
    private ArrayList<BannerItem> BannerItemLists;

    /**
     * Pull-to-refresh container whose spinner getData stops on both success and error.
     */
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;


    private LinearLayout xianshi_box;
    private ImageView xianshi_banner;
    /**
     * Countdowns for the time-limited section (1) and the group-buy section (2). Each is cancelled
     * before it is replaced and in onDestroy, so at most one per section ticks.
     */
    private CountDownTimer mCountDownTimer_1, mCountDownTimer_2;
    private TextView timer_1_h, timer_1_m, timer_1_s, timer_2_h, timer_2_m, timer_2_s;

    /**
     * Membership prompt, visible only when the cached user info has is_member 0.
     */
    private RelativeLayout index_join_member_tag;
    private TextView join_member_tag;

    private LinearLayout bar_1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the cached view. It is detached from its old container first because a View can
        // have only one parent, and attaching a view that still has one throws.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // First creation only: inflate, find the views and wire every listener and adapter.
            // None of this runs again while the view is cached.
            view = inflater.inflate(R.layout.activity_index, container, false);
            // Assume more recommended pages exist until a short page shows otherwise.
            has_more = true;

            ScrollView1 = view.findViewById(R.id.ScrollView1);
            load_more_loading_view = view.findViewById(R.id.load_more_loading_view);

            search_bar = view.findViewById(R.id.search_bar);
            message_btn = view.findViewById(R.id.message_btn);
            share_btn = view.findViewById(R.id.share_btn);
            navlists = view.findViewById(R.id.navlists);
            // A transparent selector hides the default grid highlight when a category cell is
            // pressed.
            navlists.setSelector(new ColorDrawable(Color.TRANSPARENT));


            new_goods_banner = view.findViewById(R.id.new_goods_banner);
            new_goods_lists = view.findViewById(R.id.new_goods_lists);

            xianshi_goods_lists = view.findViewById(R.id.xianshi_goods_lists);
            xianshi_goods_more = view.findViewById(R.id.xianshi_goods_more);

            xianshi_pintuan_lists = view.findViewById(R.id.xianshi_pintuan_lists);
            xianshi_pintuan_more = view.findViewById(R.id.xianshi_pintuan_more);

            topic_lists = view.findViewById(R.id.topic_lists);

            tuijian_goods_lists = view.findViewById(R.id.tuijian_goods_lists);

            xianshi_box = view.findViewById(R.id.xianshi_box);
            xianshi_banner = view.findViewById(R.id.xianshi_banner);
            timer_1_h = view.findViewById(R.id.timer_1_h);
            timer_1_m = view.findViewById(R.id.timer_1_m);
            timer_1_s = view.findViewById(R.id.timer_1_s);
            timer_2_h = view.findViewById(R.id.timer_2_h);
            timer_2_m = view.findViewById(R.id.timer_2_m);
            timer_2_s = view.findViewById(R.id.timer_2_s);


            index_join_member_tag = view.findViewById(R.id.index_join_member_tag);
            join_member_tag = view.findViewById(R.id.join_member_tag);
            // Logged-in users (userid above 0) open the membership page in the web view with
            // sharing off. Anyone else is sent to the login screen instead.
            index_join_member_tag.setOnClickListener(view -> {
                if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "加入会员");
                    intent.putExtra("url", "https://api.shop.example/wap/user/join_member");
                    intent.putExtra("canshare", false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    startActivity(new Intent(getActivity(), LoginIndexActivity.class));
                }
            });

            bar_1 = view.findViewById(R.id.bar_1);
            // Opens the qualification page in the web view, whether or not the user is logged in.
            bar_1.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", " 资质介绍");
                intent.putExtra("url", "https://api.shop.example/portal/page/index/id/5");
                intent.putExtra("canshare", false);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });

            // 5dp is converted to pixels and passed to the spacing decoration together with 2, the
            // grid's column count. requireNonNull fails at once if the fragment has no activity.
            int spaceInPixels = CommonUtils.dip2px(Objects.requireNonNull(getActivity()), 5);
            tuijian_goods_lists.addItemDecoration(new GridSpacingItemDecoration(2, spaceInPixels, true));

            // Start with an empty carousel; getData swaps in real items once banners arrive.
            BannerItemLists = new ArrayList<>();
            xbanner = (XBanner) view.findViewById(R.id.xbanner);

            // Carousel height is 0.618 of the screen width. A 1080px screen gives 667.44, cast
            // down to 667px.
            double bh = OrangeDiaryApplication.screenWidth * 0.618;
            xbanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (bh)));

            // Carousel clicks route by the banner's type. With no type or data, the banner's plain
            // url is used instead.
            xbanner.setOnItemClickListener((banner, model, view, position) -> {
                Banner item = mIndex.getBanners().get(position);
                // Routed navigation needs both type and data. An unknown type does nothing.
                if (!(item.getType() == null || item.getData() == null)) {
                    //有跳转事件
                    switch (item.getType()) {
                        case "activity":
                            // Activity banners handle only the "new_goods" target. Any other data
                            // value reaches break with no navigation.
                            if (item.getData().equals("new_goods")) {
                                startActivity(new Intent(getActivity(), NewGoodsListsActivity.class));
                                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                            break;
                        case "category":
                            Intent intent = new Intent(getActivity(), GoodsListsActivity.class);
                            // data carries the numeric category id. Integer.parseInt throws
                            // NumberFormatException if it holds anything but a decimal integer.
                            intent.putExtra("cate_id", Integer.parseInt(item.getData()));
                            intent.putExtra("cate_name", item.getTitle());
                            startActivity(intent);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            break;
                        // Same extras as category, but opens GoodsListsHActivity.
                        case "category_h":
                            Intent intent1 = new Intent(getActivity(), GoodsListsHActivity.class);
                            intent1.putExtra("cate_id", Integer.parseInt(item.getData()));
                            intent1.putExtra("cate_name", item.getTitle());
                            startActivity(intent1);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            break;
                        // Topic banners pass the parsed id and the banner title as the topic name.
                        case "topic":
                            Intent intent2 = new Intent(getActivity(), TopicGoodsListsActivity.class);
                            intent2.putExtra("topic_id", Integer.parseInt(item.getData()));
                            intent2.putExtra("topic_name", item.getTitle());
                            startActivity(intent2);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            break;
                        case "goods":
                            Intent intent3 = new Intent(getActivity(), GoodInfoActivity.class);
                            intent3.putExtra("goods_id", Integer.parseInt(item.getData()));
                            intent3.putExtra("goods_name", item.getTitle());
                            startActivity(intent3);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            break;
                        // Diary banners pass only the parsed id, with no title.
                        case "diary":
                            Intent intent4 = new Intent(getActivity(), DiaryInfoActivity.class);
                            intent4.putExtra("diary_id", Integer.parseInt(item.getData()));
                            startActivity(intent4);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            break;
                        // For link, data is the page address itself, and the banner title becomes
                        // the web view title.
                        case "link":
                            Intent intent5 = new Intent(getActivity(), WebviewActivity.class);
                            intent5.putExtra("title", item.getTitle());
                            intent5.putExtra("url", item.getData());
                            startActivity(intent5);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            break;
                    }
                } else {
                    //无跳转事件
                    BannerItem b = (BannerItem) model;
                    // Fallback: open the banner url unless it is empty or "#". The intent reads
                    // the url from mIndex at the same position, which holds the same Banner
                    // because BannerItemLists is built from mIndex.getBanners() in order.
                    if (!(b.getBanner().getUrl().equals("") || b.getBanner().getUrl().equals("#"))) {
                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        intent.putExtra("url", mIndex.getBanners().get(position).getUrl());
                        intent.putExtra("title", getString(R.string.app_name));
                        startActivity(intent);
                    }
                }
            });

            // Image loader for each carousel page. It loads the BannerItem's url and shows the
            // default banner while loading and on failure. The application context ties these
            // requests to the app rather than to this fragment's lifecycle.
            xbanner.loadImage((banner, model, view, position) -> {
                BannerItem b = (BannerItem) model;
                GlideApp.with(OrangeDiaryApplication.getContext())
                        .load(b.getXBannerUrl())
                        .placeholder(R.mipmap.banner_default)   // 设置占位图 图片加载出来前，显示的图片
                        .error(R.mipmap.banner_default)   // 设置错误图片
                        .into((ImageView) view);
            });
            // Bind the empty list now so the carousel is set up before the first response.
            xbanner.setBannerData(BannerItemLists);

            search_bar.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing SearchActivity in the task to the
                // front, closes the activities above it and delivers this intent to it, instead of
                // starting another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("fromtag", "goods");
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });

            message_btn.setOnClickListener(view -> {
                startActivity(new Intent(getActivity(), MessageIndexActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });

            share_btn.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), MemberCenterShareActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });

            // Empty lists so that every adapter's getCount and the click handlers work before any
            // data arrives.
            IndexNavs = new ArrayList<>();
            newDataLists = new ArrayList<>();
            XianshiGoodsLists = new ArrayList<>();
            PintuanGoodsLists = new ArrayList<>();
            IndexTopicLists = new ArrayList<>();

            // Category grid adapter, refreshed by getData through notifyDataSetChanged.
            mDataAdapterNav = new DataAdapterNav();
            navlists.setAdapter(mDataAdapterNav);

            mDataAdapterNewGoods = new DataAdapterNewGoods();
            new_goods_lists.setAdapter(mDataAdapterNewGoods);
            // Positions map straight into newDataLists because the adapter reads the same field,
            // so a click always matches the cell shown.
            new_goods_lists.setOnItemClickListener((adapterView, view, position, l) -> {
                Goods goods = newDataLists.get(position);
                Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("goods_name", goods.getGoods_name());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });


            mDataAdapterXianshiGoods = new DataAdapterXianshiGoods();
            xianshi_goods_lists.setAdapter(mDataAdapterXianshiGoods);
            // Time-limited clicks look up XianshiGoodsLists by position, the list the adapter
            // draws.
            xianshi_goods_lists.setOnItemClickListener((adapterView, view, position, l) -> {
                Goods goods = XianshiGoodsLists.get(position);
                Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("goods_name", goods.getGoods_name());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });
            // Opens the full time-limited list, with no fade transition, unlike the other links.
            xianshi_goods_more.setOnClickListener(view -> {
                startActivity(new Intent(getActivity(), LimitTimeGoodsListsActivity.class));
            });

            mDataAdapterPintuanGoods = new DataAdapterPintuanGoods();
            xianshi_pintuan_lists.setAdapter(mDataAdapterPintuanGoods);
            // Group-buy clicks look up PintuanGoodsLists by position, the list its adapter draws.
            xianshi_pintuan_lists.setOnItemClickListener((adapterView, view, position, l) -> {
                Goods goods = PintuanGoodsLists.get(position);
                Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("goods_name", goods.getGoods_name());
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });
            // Opens the full group-buy list, also with no transition.
            xianshi_pintuan_more.setOnClickListener(view -> {
                startActivity(new Intent(getActivity(), LimitTuanGoodsListsActivity.class));
            });

            mTuijianGoodsAdapter = new TuijianGoodsAdapter();
            // Items fade in as the adapter adds them.
            mTuijianGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

            // Two-column vertical staggered grid with its own vertical scrolling turned off. The
            // outer NestedScrollView does the scrolling, and its listener drives load-more.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                @Override
                public boolean canScrollVertically() {
                    return false;   // 禁止recyclerView里面的item上下滚动
                }
            };
            staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
            tuijian_goods_lists.setLayoutManager(staggeredGridLayoutManager);
            tuijian_goods_lists.setAdapter(mTuijianGoodsAdapter);
            // Clicks open the goods detail. The item is read from the adapter's own data, which
            // includes pages appended by load more.
            tuijian_goods_lists.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    Goods goods = (Goods) baseQuickAdapter.getData().get(i);
                    Intent intent_goods = new Intent(getActivity(), GoodInfoActivity.class);
                    intent_goods.putExtra("goods_id", goods.getGoods_id());
                    intent_goods.putExtra("goods_name", goods.getGoods_name());
                    startActivity(intent_goods);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            // Pauses Glide requests while the list is moving and resumes them once it is idle, so
            // images are not fetched for items only passing by.
            tuijian_goods_lists.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        GlideApp.with(getActivity()).resumeRequests();
                    } else {
                        GlideApp.with(getActivity()).pauseRequests();
                    }
                }
            });

            // Topic list adapter. Each topic row builds its own horizontal goods strip.
            mDataAdapterIndexTopic = new DataAdapterIndexTopic();
            topic_lists.setAdapter(mDataAdapterIndexTopic);

            // Category cells use the same type/data routing as the banner, with the nav name as
            // the title. There is no url fallback, so an unknown type does nothing.
            navlists.setOnItemClickListener((adapterView, view, position, l) -> {
                IndexNav item = IndexNavs.get(position);
                switch (item.getType()) {
                    case "activity":
                        if (item.getData().equals("new_goods")) {
                            startActivity(new Intent(getActivity(), NewGoodsListsActivity.class));
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                        break;
                    case "category":
                        Intent intent = new Intent(getActivity(), GoodsListsActivity.class);
                        intent.putExtra("cate_id", Integer.parseInt(item.getData()));
                        intent.putExtra("cate_name", item.getName());
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case "category_h":
                        Intent intent1 = new Intent(getActivity(), GoodsListsHActivity.class);
                        intent1.putExtra("cate_id", Integer.parseInt(item.getData()));
                        intent1.putExtra("cate_name", item.getName());
                        startActivity(intent1);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case "topic":
                        Intent intent2 = new Intent(getActivity(), TopicGoodsListsActivity.class);
                        intent2.putExtra("topic_id", Integer.parseInt(item.getData()));
                        intent2.putExtra("topic_name", item.getName());
                        startActivity(intent2);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case "goods":
                        Intent intent3 = new Intent(getActivity(), GoodInfoActivity.class);
                        intent3.putExtra("goods_id", Integer.parseInt(item.getData()));
                        intent3.putExtra("goods_name", item.getName());
                        startActivity(intent3);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case "diary":
                        Intent intent4 = new Intent(getActivity(), DiaryInfoActivity.class);
                        intent4.putExtra("diary_id", Integer.parseInt(item.getData()));
                        startActivity(intent4);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case "link":
                        Intent intent5 = new Intent(getActivity(), WebviewActivity.class);
                        intent5.putExtra("title", item.getName());
                        intent5.putExtra("url", item.getData());
                        startActivity(intent5);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                }
            });

            //初始化下拉刷新部分
            mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
            // This fragment is the refresh listener, so a pull-down calls onRefresh.
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
            mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));  //设置进度圈颜色
            // Show the spinner for the first load. The call is posted so it runs after the queued
            // layout work on the UI thread.
            mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
            // Start the first load directly, because setRefreshing(true) does not call the
            // listener itself.
            onRefresh();
        }
        // Both branches return the same cached view.
        return view;
    }

    /**
     * Called by the scroll listener at the bottom of the page. When has_more is set, it shows the
     * footer spinner, advances page and fetches that page.
     */
    public void LoadMore() {
        if (has_more) {
            load_more_loading_view.setVisibility(View.VISIBLE);
            page += 1;
            getIndexRecommendGoods();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        refreshes++;
        getData();
    }

    /**
     * Sends the request only while the fragment is attached, since the request uses getActivity().
     * When detached, nothing is sent and the spinner is left as it is.
     */
    private void getData() {
        if (isAdded()) {
            NetworkController.getIndexdata(getActivity(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // On failure only the spinner stops; every section keeps its previous data.
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(String jsonData, int id) {
                    // Stop the spinner whatever the result. The TypeToken keeps the generic
                    // BaseResponse<Index> type, which a plain class literal would lose to erasure.
                    mSwipeRefreshLayout.setRefreshing(false);

                    Type type = new TypeToken<BaseResponse<Index>>() {
                    }.getType();
                    BaseResponse<Index> resp = JsonUtils.fromJson(jsonData, type);
                    // When result is false the payload is ignored and nothing on screen changes.
                    if (resp.isResult()) {
                        mIndex = resp.getData();

                        //banner
                        if (mIndex.getBanners().size() > 0) {
                            // Banners are rebuilt only when the response has at least one, so an
                            // empty list leaves the previous carousel in place. Autoplay runs only
                            // with 2 or more pages.
                            BannerItemLists = new ArrayList<>();
                            for (Banner b : mIndex.getBanners()) {
                                BannerItem banner = new BannerItem();
                                banner.setBanner(b);
                                BannerItemLists.add(banner);
                            }
                            xbanner.setBannerData(BannerItemLists);
                            xbanner.setAutoPlayAble(BannerItemLists.size() > 1);
                        }

                        // Navs are replaced on every success. The fresh list reaches
                        // DataAdapterNav through the field when notifyDataSetChanged runs.
                        IndexNavs = new ArrayList<>();
                        IndexNavs.addAll(mIndex.getNavs());
                        mDataAdapterNav.notifyDataSetChanged();

                        //新品
                        if (mIndex.getGoods_new() != null) {
                            //加载顶部的banner
                            GlideApp.with(OrangeDiaryApplication.getContext())
                                    .load(mIndex.getGoods_new().getImage())
                                    .placeholder(R.mipmap.banner_new_goods_top)
                                    .into(new_goods_banner);

                            //加载新品列表
                            newDataLists = new ArrayList<>();
                            // The field was just replaced by a new list, which the adapter sees
                            // because it reads newDataLists on every call.
                            newDataLists.addAll(mIndex.getGoods_new().getGoods_list());
                            mDataAdapterNewGoods.notifyDataSetChanged();

                            //设置banner的高度
                            double H = OrangeDiaryApplication.screenWidth * 0.213;
                            // Banner height is 0.213 of the screen width. A 1080px screen gives
                            // 230.04, cast down to 230px.
                            new_goods_banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) H));

                            //查看更多
                            new_goods_banner.setOnClickListener(view -> {
                                // Tapping the top image opens the full new-goods list. The
                                // listener is set again on each refresh, replacing the previous
                                // one.
                                Intent intent = new Intent(getActivity(), NewGoodsListsActivity.class);
                                startActivity(intent);
                            });
                        }

                        //限时购
                        if (mIndex.getTime_limited() != null) {
                            //数据
                            if (mIndex.getTime_limited().getGoods_list() == null || mIndex.getTime_limited().getGoods_list().size() <= 0) {
                                // 没有限时购商品时隐藏整个区域
                                xianshi_box.setVisibility(View.GONE);
                            } else {
                                // A non-empty time-limited list is copied in and the section is
                                // shown. A null or empty list hides the whole box. A null
                                // time_limited object leaves the box's visibility as it was.
                                XianshiGoodsLists = new ArrayList<>();
                                XianshiGoodsLists.addAll(mIndex.getTime_limited().getGoods_list());
                                mDataAdapterXianshiGoods.notifyDataSetChanged();

                                //终止时间
                                if (mIndex.getTime_limited().getExpire_time() > 0) {
                                    // Cancel the previous countdown so two timers never write to
                                    // the same labels.
                                    if (mCountDownTimer_1 != null) {
                                        mCountDownTimer_1.cancel();
                                        mCountDownTimer_1 = null;
                                    }
                                    // expire_time is in seconds since the epoch, so the duration
                                    // is (expire − now in seconds) × 1000 ms, ticking each second.
                                    // A time already past gives a non-positive duration, and
                                    // start() then goes straight to onFinish.
                                    mCountDownTimer_1 = new CountDownTimer((mIndex.getTime_limited().getExpire_time() - (System.currentTimeMillis() / 1000)) * 1000, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Skip updates once the fragment is detached from its
                                            // activity.
                                            if (getActivity() != null) {
                                                // 已经开始倒计时
                                                long remain = mIndex.getTime_limited().getExpire_time() - (System.currentTimeMillis() / 1000);
                                                int hh, mm, ssInt;
                                                // Remaining seconds are recomputed from the wall
                                                // clock, not from millisUntilFinished, and then
                                                // split up. For 3725 s: hours = 3725/3600 = 1,
                                                // minutes = (3725 % 3600)/60 = 2, seconds = 3725 %
                                                // 60 = 5, shown as 01:02:05. Hours are not capped,
                                                // so 90000 s shows 25 hours.
                                                if (remain > 0) {
                                                    int ss = (int) remain;
                                                    hh = ss / 3600;
                                                    mm = (ss % 3600) / 60;
                                                    ssInt = ss % 60;
                                                } else {
                                                    hh = 0;
                                                    mm = 0;
                                                    ssInt = 0;
                                                }

                                                // "00" pads to two digits, so 5 becomes "05"; values
                                                // of 100 or more keep all their digits.
                                                DecimalFormat format = new DecimalFormat("00");
                                                timer_1_h.setText(format.format(hh));
                                                timer_1_m.setText(format.format(mm));
                                                timer_1_s.setText(format.format(ssInt));
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            // 停止倒计时

                                            DecimalFormat format = new DecimalFormat("00");
                                            // When the countdown ends, all three labels read 00.
                                            timer_1_h.setText(format.format(0));
                                            timer_1_m.setText(format.format(0));
                                            timer_1_s.setText(format.format(0));
                                        }
                                    };

                                    mCountDownTimer_1.start();
                                }

                                // The section is shown even when expire_time is 0 or less. In that
                                // case no timer runs and the labels keep whatever they held.
                                xianshi_box.setVisibility(View.VISIBLE);

                                //顶图
                                if (!mIndex.getTime_limited().getBanner_image().equals("")) {
                                    // The top image fills the screen width, with height = width /
                                    // banner_scale. A scale of 4 on a 1080px screen gives 270px.
                                    GlideApp.with(getActivity())
                                            .load(mIndex.getTime_limited().getBanner_image())
                                            .into(xianshi_banner);
                                    ViewGroup.LayoutParams params = xianshi_banner.getLayoutParams();
                                    params.width = OrangeDiaryApplication.screenWidth;
                                    params.height = OrangeDiaryApplication.screenWidth / mIndex.getTime_limited().getBanner_scale();
                                    xianshi_banner.setLayoutParams(params);

                                    // An empty banner_url removes the click listener, so a link
                                    // from an earlier refresh does not stay attached.
                                    if (!mIndex.getTime_limited().getBanner_url().equals("")) {
                                        xianshi_banner.setOnClickListener(view -> {
                                            Intent intent = new Intent(getActivity(), WebviewActivity.class);
                                            intent.putExtra("title", "详情");
                                            intent.putExtra("url", mIndex.getTime_limited().getBanner_url());
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        });
                                    } else {
                                        xianshi_banner.setOnClickListener(null);
                                    }
                                    xianshi_banner.setVisibility(View.VISIBLE);

                                } else {
                                    // No top image: hide it and drop any click listener left from
                                    // an earlier refresh.
                                    xianshi_banner.setVisibility(View.GONE);
                                    xianshi_banner.setOnClickListener(null);
                                }
                            }
                        }

                        //拼团
                        if (mIndex.getGroup_buy() != null) {
                            // Group-buy goods are replaced whenever group_buy is present. This
                            // section has no empty-list check and no visibility change.
                            PintuanGoodsLists = new ArrayList<>();
                            PintuanGoodsLists.addAll(mIndex.getGroup_buy().getGoods_list());
                            mDataAdapterPintuanGoods.notifyDataSetChanged();

                            //终止时间
                            if (mIndex.getGroup_buy().getExpire_time() > 0) {
                                // Same countdown scheme as the time-limited timer, but writing to
                                // the timer_2 labels.
                                if (mCountDownTimer_2 != null) {
                                    mCountDownTimer_2.cancel();
                                    mCountDownTimer_2 = null;
                                }
                                mCountDownTimer_2 = new CountDownTimer((mIndex.getGroup_buy().getExpire_time() - (System.currentTimeMillis() / 1000)) * 1000, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        if (getActivity() != null) {
                                            // 已经开始倒计时
                                            long remain = mIndex.getGroup_buy().getExpire_time() - (System.currentTimeMillis() / 1000);
                                            int hh, mm, ssInt;
                                            // Same split as the first timer: 59 s shows 00:00:59
                                            // and 3600 s shows 01:00:00. A non-positive remainder
                                            // shows all zeros.
                                            if (remain > 0) {
                                                int ss = (int) remain;
                                                hh = ss / 3600;
                                                mm = (ss % 3600) / 60;
                                                ssInt = ss % 60;
                                            } else {
                                                hh = 0;
                                                mm = 0;
                                                ssInt = 0;
                                            }

                                            DecimalFormat format = new DecimalFormat("00");
                                            timer_2_h.setText(format.format(hh));
                                            timer_2_m.setText(format.format(mm));
                                            timer_2_s.setText(format.format(ssInt));
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        // 停止倒计时
                                        DecimalFormat format = new DecimalFormat("00");
                                        // Zero the group-buy labels when the countdown ends.
                                        timer_2_h.setText(format.format(0));
                                        timer_2_m.setText(format.format(0));
                                        timer_2_s.setText(format.format(0));
                                    }
                                };

                                mCountDownTimer_2.start();
                            }
                        }

                        //每日推荐
                        if (mIndex.getTopics() != null) {
                            // Topics are replaced only when the response includes the list.
                            IndexTopicLists = new ArrayList<>();
                            IndexTopicLists.addAll(mIndex.getTopics());
                            mDataAdapterIndexTopic.notifyDataSetChanged();
                        }

                        //加入会员标签
                        if (!mIndex.getIndex_member_tag().equals("")) {
                            // The tag text is HTML, rendered with Html.fromHtml. An empty string
                            // keeps the previous text.
                            join_member_tag.setText(Html.fromHtml(mIndex.getIndex_member_tag()));
                        }

                        // The prompt is shown only to users whose cached info has is_member 0; any
                        // other value hides it.
                        if (OrangeDiaryApplication.getUserinfo().getIs_member() == 0) {
                            index_join_member_tag.setVisibility(View.VISIBLE);
                        } else {
                            index_join_member_tag.setVisibility(View.GONE);
                        }

                        //消息图标
                        if (getContext() != null) {
                            // Use the badge icon when message_num is above 0 and the plain icon
                            // otherwise. This is skipped if the fragment has no context.
                            if (mIndex.getMessage_num() > 0) {
                                message_btn.setImageResource(R.mipmap.action_bar_message_number);
                            } else {
                                message_btn.setImageResource(R.mipmap.action_bar_message);
                            }
                        }

                        //推荐商品
                        new Handler().postDelayed(() -> {
                            // Runs 1000 ms later through a Handler on the main thread. It fills
                            // page 1 of recommended goods from user_recommend only if page is
                            // still 1. A list of fewer than 10 marks the last page.
                            if (mIndex.getUser_recommend() != null) {
                                ArrayList<Goods> recommended_goods_lists = mIndex.getUser_recommend();
                                // setNewData replaces rather than appends, so a refresh clears any
                                // pages added by load more.
                                if (page == 1) {
                                    mTuijianGoodsAdapter.setNewData(recommended_goods_lists);
                                }
                                // Pages hold 10 items. A count of 10 or more means another page
                                // may exist; fewer, say 7, means this was the last.
                                if (recommended_goods_lists.size() < 10) {
                                    has_more = false;
                                } else {
                                    has_more = true;
                                }
                                // Hide the footer spinner in case a load-more request had shown
                                // it.
                                load_more_loading_view.setVisibility(View.GONE);
                            }
                        }, 1000);

                        //监听滚动条
                        ScrollView1.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                            // Load more when scrolled exactly to the bottom: the offset equals
                            // content height minus viewport height. For example, 3000px of content
                            // in an 1800px view fires at scrollY 1200. Each successful refresh
                            // sets this listener again, replacing the old one.
                            if (scrollY == scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight()) {
                                LoadMore();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Fetches the current page number and appends it to the recommended list. The refreshes value
     * is captured before sending, and both callbacks return early if a refresh happened since.
     * Example: sent when refreshes is 3, the user pulls to refresh so it becomes 4, and the reply
     * is dropped without touching page, which is already back at 1.
     */
    private void getIndexRecommendGoods() {
        final int refresh = refreshes;
        if (isAdded()) {
            NetworkController.get_index_recommend_goods(getActivity(), page, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                    load_more_loading_view.setVisibility(View.GONE);
                    // Undo the page increment from LoadMore so the next bottom hit asks for the
                    // same page again.
                    page -= 1;
                }

                @Override
                public void onResponse(String jsonData, int id) {
                    if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                    load_more_loading_view.setVisibility(View.GONE);
                    Type type = new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                    }.getType();
                    // A false result leaves has_more and the list unchanged; the footer is already
                    // hidden.
                    BaseResponse<ArrayList<Goods>> resp = JsonUtils.fromJson(jsonData, type);
                    if (resp.isResult()) {
                        ArrayList<Goods> recommended_goods_lists = resp.getData();
                        if (recommended_goods_lists.size() > 0) {
                            // addData appends after the existing items. An empty page adds
                            // nothing, but still sets has_more to false below.
                            mTuijianGoodsAdapter.addData(recommended_goods_lists);
                        }
                        // Same 10-item rule as for the first page.
                        if (recommended_goods_lists.size() < 10) {
                            has_more = false;
                        } else {
                            has_more = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        // Resume carousel autoplay and analytics session timing. xbanner is null until
        // onCreateView first runs.
        super.onResume();
        if (xbanner != null) {
            xbanner.startAutoPlay();
        }
        if (isAdded()) {
            MobclickAgent.onResume(getActivity());  //统计时长
        }
    }

    @Override
    public void onPause() {
        // Mirror of onResume: stop autoplay and close the analytics session.
        super.onPause();
        if (xbanner != null) {
            xbanner.stopAutoPlay();
        }
        if (isAdded()) {
            MobclickAgent.onPause(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // Cancel both countdowns so they stop ticking and writing to this fragment's labels after
        // it is destroyed.
        super.onDestroy();
        if (mCountDownTimer_1!=null){
            mCountDownTimer_1.cancel();
            mCountDownTimer_1=null;
        }
        if (mCountDownTimer_2!=null){
            mCountDownTimer_2.cancel();
            mCountDownTimer_2=null;
        }
    }

    /**
     * Binds the category grid from IndexNavs, read through the field on every call, so getData
     * only needs notifyDataSetChanged after replacing the list. Views are recycled with a
     * ViewHolder kept in the tag.
     */
    private class DataAdapterNav extends BaseAdapter {

        public DataAdapterNav() {
        }

        //创建绑定
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final IndexNav item = IndexNavs.get(position);
            if (view == null) {
                // Inflated with no parent, so the inflater ignores layout attributes on the item's
                // root.
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_index_nav, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.title = view.findViewById(R.id.title);
                viewHolder.image = view.findViewById(R.id.image);
                view.setTag(viewHolder);
            }
            // The holder comes from the tag, whether the view is newly inflated or recycled.
            ViewHolder holder = (ViewHolder) view.getTag();
            // Icons are cached on disk in both original and transformed form, and cross-fade in
            // when loaded.
            GlideApp.with(OrangeDiaryApplication.getContext())
                    .load(item.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.image);
            holder.title.setText(Html.fromHtml(item.getName()));

            return view;
        }

        @Override
        public int getCount() {
            // Returns 0 if the list field is null.
            if (IndexNavs != null) {
                return IndexNavs.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (IndexNavs != null) {
                return IndexNavs.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private class ViewHolder {
            private ImageView image;
            private TextView title;
        }
    }

    //新品
    private class DataAdapterNewGoods extends BaseAdapter {

        public DataAdapterNewGoods() {
        }

        //创建绑定
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Binds one new-goods cell: title as HTML, price, struck-through market price, member
            // price and a square rounded thumbnail.
            final Goods goods = newDataLists.get(position);
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_index_new_goods, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.title = view.findViewById(R.id.title);
                viewHolder.thumb = view.findViewById(R.id.thumb);
                viewHolder.price = view.findViewById(R.id.price);
                viewHolder.market_price = view.findViewById(R.id.market_price);

                viewHolder.price_member = view.findViewById(R.id.price_member);
                viewHolder.price_no_member = view.findViewById(R.id.price_no_member);
                viewHolder.member_price = view.findViewById(R.id.member_price);

                view.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();

            // The price is printed as String.format renders it, without decimalFormat. Market and
            // member prices go through decimalFormat, so 12.5 shows as "12.50".
            holder.price.setText(String.format("%s", goods.getPrice()));
            holder.title.setText(Html.fromHtml(goods.getGoods_name()));

            holder.market_price.setText(Html.fromHtml(String.format("¥%s", decimalFormat.format(goods.getMarket_price()))));
            holder.member_price.setText(Html.fromHtml(String.format("¥%s", decimalFormat.format(goods.getMember_price()))));

            // Draw a line through the market price.
            holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //中横线

            // Transforms run in order: centre-crop, then fit-centre, then corners rounded with a
            // radius of 10 px.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new FitCenter(),new RoundedCorners(10));  //圆角裁剪
            GlideApp.with(OrangeDiaryApplication.getContext())
                    .load(goods.getThumb())
                    .apply(options)
                    .into(holder.thumb);

            ViewGroup.LayoutParams layoutParams = holder.thumb.getLayoutParams();
            // Square thumbnail one third of the screen width minus 20dp in pixels. On a 1080px
            // screen that is 360 minus the pixel value of 20dp.
            layoutParams.width = (int) Math.round(OrangeDiaryApplication.screenWidth / 3.0 - CommonUtils.dip2px(getActivity(), 20));
            layoutParams.height = (int) Math.round(OrangeDiaryApplication.screenWidth / 3.0 - CommonUtils.dip2px(getActivity(), 20));
            holder.thumb.setLayoutParams(layoutParams);

            // Member pricing shows only when the user is logged in (userid above 0), marked as a
            // member (is_member 1), and the item's member price is above 0. Both branches set both
            // views because a recycled cell may come from the other case.
            if (OrangeDiaryApplication.getInstance().getUserid() > 0 && OrangeDiaryApplication.getUserinfo().getIs_member() == 1 && goods.getMember_price()>0) {
                //会员
                holder.price_member.setVisibility(View.VISIBLE);
                holder.price_no_member.setVisibility(View.GONE);
            } else {
                //非会员
                holder.price_member.setVisibility(View.GONE);
                holder.price_no_member.setVisibility(View.VISIBLE);
            }

            return view;
        }

        @Override
        public int getCount() {
            if (newDataLists != null) {
                return newDataLists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (newDataLists != null) {
                return newDataLists.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private class ViewHolder {
            private TextView title;
            private ImageView thumb;
            private TextView price;
            private TextView market_price;

            private LinearLayout price_member;
            private LinearLayout price_no_member;
            private TextView member_price;
        }
    }

    //限时购
    private class DataAdapterXianshiGoods extends BaseAdapter {

        public DataAdapterXianshiGoods() {
        }

        //创建绑定
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Binds a time-limited cell. Its price label shows the member price to two decimals,
            // next to the struck-through market price.
            final Goods goods = XianshiGoodsLists.get(position);
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_xianshi_goods, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.title = view.findViewById(R.id.title);
                viewHolder.thumb = view.findViewById(R.id.thumb);
                viewHolder.price = view.findViewById(R.id.price);
                viewHolder.market_price = view.findViewById(R.id.market_price);
                view.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.title.setText(Html.fromHtml(goods.getGoods_name()));
            // The main price here is getMember_price, not getPrice, for every user.
            holder.price.setText(String.format("%s", decimalFormat.format(goods.getMember_price())));

            holder.market_price.setText(String.format("¥%s", decimalFormat.format(goods.getMarket_price())));
            holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //中横线

            // Centre-crop, then round the corners with a radius of 10 px.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10));  //圆角裁剪
            GlideApp.with(OrangeDiaryApplication.getContext())
                    .load(goods.getThumb())
                    .apply(options)
                    .into(holder.thumb);

            return view;
        }

        @Override
        public int getCount() {
            if (XianshiGoodsLists != null) {
                return XianshiGoodsLists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (XianshiGoodsLists != null) {
                return XianshiGoodsLists.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private class ViewHolder {
            private TextView title;
            private ImageView thumb;
            private TextView price;
            private TextView market_price;
        }
    }

    //拼团
    private class DataAdapterPintuanGoods extends BaseAdapter {

        public DataAdapterPintuanGoods() {
        }

        //创建绑定
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Binds a group-buy cell the same way as a time-limited cell, with the member price as
            // the main price.
            final Goods goods = PintuanGoodsLists.get(position);
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_pintuan_goods, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.title = view.findViewById(R.id.title);
                viewHolder.thumb = view.findViewById(R.id.thumb);
                viewHolder.price = view.findViewById(R.id.price);
                viewHolder.market_price = view.findViewById(R.id.market_price);
                view.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.title.setText(Html.fromHtml(goods.getGoods_name()));
            holder.price.setText(String.format("%s", decimalFormat.format(goods.getMember_price())));

            holder.market_price.setText(String.format("¥%s", decimalFormat.format(goods.getMarket_price())));
            holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //中横线

            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10));  //圆角裁剪
            // Glide is tied to the activity here, so images load only while the fragment is
            // attached; otherwise the image view keeps what it showed.
            if (isAdded()) {
                GlideApp.with(getActivity())
                        .load(goods.getThumb())
                        .apply(options)
                        .into(holder.thumb);
            }
            return view;
        }

        @Override
        public int getCount() {
            if (PintuanGoodsLists != null) {
                return PintuanGoodsLists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (PintuanGoodsLists != null) {
                return PintuanGoodsLists.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private class ViewHolder {
            private TextView title;
            private ImageView thumb;
            private TextView price;
            private TextView market_price;
        }
    }


    //今日推荐
    private class DataAdapterIndexTopic extends BaseAdapter {

        public DataAdapterIndexTopic() {
        }

        //创建绑定
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Binds one topic: a banner image that opens the topic, and a horizontal strip of its
            // goods.
            final IndexTopic item = IndexTopicLists.get(position);
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_index_topic, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.thumb = view.findViewById(R.id.thumb);
                viewHolder.goods_lists = view.findViewById(R.id.goods_lists);
                view.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();

            GlideApp.with(OrangeDiaryApplication.getContext()).load(item.getThumb())
                    .into(holder.thumb);

            ViewGroup.LayoutParams params = holder.thumb.getLayoutParams();
            // Banner height is screen width / 2.21. A 1080px screen gives 488.69, rounded to
            // 489px.
            params.height = (int) Math.round(OrangeDiaryApplication.screenWidth / 2.21);
            holder.thumb.setLayoutParams(params);

            // The listener is set on each bind and captures this position's item, so a recycled
            // row opens the right topic. The thumb url is passed along as the banner image.
            holder.thumb.setOnClickListener(view1 -> {
                Intent intent = new Intent(getActivity(), TopicGoodsListsActivity.class);
                intent.putExtra("topic_id", item.getId());
                intent.putExtra("topic_name", item.getName());
                intent.putExtra("bannerimage", item.getThumb());
                startActivity(intent);
            });

            // A new adapter and horizontal layout manager are built on each bind, so the strip
            // shows only this topic's goods.
            if (item.getGoods_list() != null) {
                //适配器
                IndexTopicGoodsAdapter adapter = new IndexTopicGoodsAdapter();
                adapter.addData(item.getGoods_list());

                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                manager.setInitialPrefetchItemCount(3);  //初始预取3个条目
                holder.goods_lists.setLayoutManager(manager);
                holder.goods_lists.setAdapter(adapter);
                //条目点击
                adapter.setOnItemClickListener((baseQuickAdapter, view1, i) -> {
                    Goods goods = (Goods) baseQuickAdapter.getData().get(i);
                    Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
                    intent.putExtra("goods_id", goods.getGoods_id());
                    intent.putExtra("goods_name", goods.getGoods_name());
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                });
            }
            return view;
        }

        @Override
        public int getCount() {
            // Returns 0 if the topic list field is null.
            if (IndexTopicLists != null) {
                return IndexTopicLists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (IndexTopicLists != null) {
                return IndexTopicLists.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private class ViewHolder {
            private ImageView thumb;
            private RecyclerView goods_lists;
        }
    }
}
