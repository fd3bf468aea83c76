/*
 * Shows one product's detail screen. The product id comes from the launching intent, and the first
 * load starts right away: onCreate calls onRefresh, which calls initData, which calls setData.
 * setData fills the banner, text fields, a three-tab pager and the action buttons from mGoodsInfo.
 * The add-to-cart and buy buttons set buyModel and open a bottom spec panel. In that panel,
 * tapping a spec value updates the selection flags held in GoodsSpecLists, and getSkuInfo then
 * asks the server for the matching sku and stores its id in sku_id, which the submit button sends.
 * A static instance field points at the live activity between onCreate and onDestroy.
 */
package com.velvinex.orangediary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.velvinex.orangediary.adapter.GoodsSpecValueAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.fragment.GoodsInfoContentFragment;
import com.velvinex.orangediary.model.Banner;
import com.velvinex.orangediary.model.BannerItem;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.GoodsInfo;
import com.velvinex.orangediary.model.GoodsSpec;
import com.velvinex.orangediary.model.GoodsSpecValue;
import com.velvinex.orangediary.model.SkuDefault;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.AnimManager;
import com.velvinex.orangediary.view.MyListView;
import com.velvinex.orangediary.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class GoodsInfoActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
     * destroying an older screen does not wipe the reference to a newer one.
     */
    private static GoodsInfoActivity instance;
    AnimManager animManager;
    private LinearLayout back_btn;
    /**
     * goods_id is the intent extra, or 0 when it is absent. sku_id starts at 0, becomes the
     * default sku in setData and then the chosen sku in getSkuInfo. Both ids are sent when the
     * spec panel is submitted.
     */
    private int goods_id,sku_id;
    private TextView btn_buy,btn_add_cart,btn_shoucang,btn_fenxiang,btn_kefu;
    private RelativeLayout join_member,btn_brand;
    private LinearLayout rexiaotuijian;
    private XBanner xbanner;
    private ArrayList<BannerItem> BannerItemLists;
    private HtmlTextView goods_content;
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private ScrollView ScrollView1;
    private TextView goods_name,price,market_price,brand_name,cuxiaoyu,quanbupinjia,sales_text;
    private TabLayout tablayout;
    public List<String> tabIndicators;
    /**
     * Null until the first successful response. The listeners bound in setData read this field
     * when clicked, so they see whatever the latest load stored.
     */
    GoodsInfo mGoodsInfo;
    private ImageView brand_logo;
    /**
     * Quantity sent to the cart or checkout. It is set to 1 in onCreate and nothing here changes
     * it.
     */
    private int number;
    /**
     * Built on the first call to OpenSpecPanle and reused after that.
     */
    PopupWindow specPopupWindow;
    /**
     * Spec groups from the response. Their value objects carry the selected flags that getSkuInfo
     * reads.
     */
    private ArrayList<GoodsSpec> GoodsSpecLists;
    private MyListView goods_spec_lists;
    private DataAdapterSpec mDataAdapterSpec;
    ImageView goods_thumb;
    /**
     * 1 means add to cart and 2 means buy now. Each button sets it just before opening the panel,
     * and the single submit listener branches on it.
     */
    private int buyModel;

    public GoodsInfoActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        initTopBar("详情");
        GoodsInfoActivity.instance=this;

        // Defaults to 0 when the extra is missing.
        goods_id=getIntent().getIntExtra("goods_id", 0);
        sku_id=0;
        number=1;
        // The banner gets an empty list before any data arrives, so it has a data source from the
        // start.
        BannerItemLists=new ArrayList<BannerItem>();

        ScrollView1=(ScrollView) findViewById(R.id.ScrollView1);
        goods_name=(TextView) findViewById(R.id.goods_name);
        price=(TextView) findViewById(R.id.price);
        market_price=(TextView) findViewById(R.id.market_price);
        join_member=(RelativeLayout) findViewById(R.id.join_member);
        brand_logo=(ImageView) findViewById(R.id.brand_logo);
        brand_name=(TextView) findViewById(R.id.brand_name);
        btn_brand=(RelativeLayout) findViewById(R.id.btn_brand);
        cuxiaoyu=(TextView) findViewById(R.id.cuxiaoyu);
        rexiaotuijian=(LinearLayout) findViewById(R.id.rexiaotuijian);
        quanbupinjia=(TextView) findViewById(R.id.quanbupinjia);
        sales_text=(TextView) findViewById(R.id.sales_text);
        btn_kefu=(TextView) findViewById(R.id.btn_kefu);
        btn_fenxiang=(TextView) findViewById(R.id.btn_fenxiang);
        btn_shoucang=(TextView) findViewById(R.id.btn_shoucang);
        btn_add_cart=(TextView) findViewById(R.id.btn_add_cart);
        btn_buy=(TextView) findViewById(R.id.btn_buy);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        goods_content = (HtmlTextView) findViewById(R.id.goods_content);

        back_btn=(LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        xbanner = (XBanner) findViewById(R.id.xbanner);
        // The height equals the screen width, which gives a square banner; dividing by 1 leaves
        // the value unchanged.
        xbanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, OrangeDiaryApplication.screenWidth/1));
        // Opens a full-screen preview of the product images at the tapped index. Banner items
        // exist only after setData, so mGoodsInfo is loaded by the time a tap can happen.
        xbanner.setOnItemClickListener((banner, model, view, position) ->
                ImagePreview
                        .getInstance()
                        .setContext(this)
                        .setIndex(position)
                        .setImageList(mGoodsInfo.getImages())
                        .setEnableDragClose(true)
                        .setEnableUpDragClose(true)
                        .start()
        );

        // Each page's model is the BannerItem from BannerItemLists at that position, and its URL
        // is loaded into the page's ImageView.
        xbanner.loadImage((banner, model, view, position) -> {
            BannerItem mBannerItem = (BannerItem) model;
            GlideApp.with(this)
                    .load(mBannerItem.getXBannerUrl())
                    .placeholder(R.mipmap.goods_default)
                    .error(R.mipmap.goods_default)
                    .into((ImageView) view);
        });

        xbanner.setBannerData(BannerItemLists);

        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setScrollUpChild(ScrollView1);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The spinner is started in a posted runnable so it runs after the layout is attached.
        // onRefresh then starts the first request immediately.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    /**
     * Returns null before any instance is created or after the current one is destroyed.
     */
    public static GoodsInfoActivity getInstance() {
        return GoodsInfoActivity.instance;
    }

    /**
     * Fetches the product by goods_id, and both the error and the success path stop the spinner.
     * After a response arrives, pull-to-refresh is disabled, so any later reload comes from direct
     * initData calls, such as the one after a collection toggle.
     */
    private void initData() {
        NetworkController.getGoodsInfo(GoodsInfoActivity.this, goods_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.error(GoodsInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
                // The TypeToken keeps the generic GoodsInfo type so Gson can build the nested data
                // object.
                BaseResponse<GoodsInfo> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<GoodsInfo>>() {
                }.getType());
                // setData runs only when the server flags success; otherwise the server's message
                // is shown.
                if (baseResponse.isResult()) {
                    mGoodsInfo = baseResponse.getData();
                    setData();
                } else {
                    ToastUtils.error(GoodsInfoActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void setData() {
        if (mGoodsInfo!=null) {
            GoodsSpecLists=mGoodsInfo.getGoods_spec_format();
            // The default sku becomes the starting selection sent by the panel.
            sku_id=mGoodsInfo.getSku_default().getSku_id();
            // The list is rebuilt from scratch on each call so a reload does not append duplicate
            // images.
            BannerItemLists=new ArrayList<BannerItem>();
            for(String banne:mGoodsInfo.getImages()){
                Banner mBanner=new Banner();
                mBanner.setThumb(banne);
                BannerItem mBannerItem=new BannerItem();
                mBannerItem.setBanner(mBanner);
                BannerItemLists.add(mBannerItem);
            }
            xbanner.setBannerData(BannerItemLists);
            xbanner.setAutoPlayAble(BannerItemLists.size() > 1);
            xbanner.setAutoPlayAble(false);

            // Html.fromHtml decodes markup and entities in the server text. Numeric fields are
            // turned into strings with String.valueOf first.
            goods_name.setText(String.format("%s", Html.fromHtml(mGoodsInfo.getGoods_name())));
            price.setText(String.format("%s", Html.fromHtml(String.valueOf(mGoodsInfo.getPrice()))));
            market_price.setText(String.format("¥%s", Html.fromHtml(String.valueOf(mGoodsInfo.getMarket_price()))));
            // Draws the market price with a strike-through. setFlags replaces every existing paint
            // flag with this one.
            market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            brand_name.setText(String.format("%s", Html.fromHtml(mGoodsInfo.getBrand_name())));
            cuxiaoyu.setText(String.format("%s", Html.fromHtml(mGoodsInfo.getIntroduction())));
            sales_text.setText(String.format("销量%s", Html.fromHtml(String.valueOf(mGoodsInfo.getReal_sales()))));

            GlideApp.with(this).load(mGoodsInfo.getBrand_logo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(brand_logo);
            // The introduction row is hidden when the text is an empty string.
            if (mGoodsInfo.getIntroduction().equals("")) {
                rexiaotuijian.setVisibility(View.GONE);
            } else {
                rexiaotuijian.setVisibility(View.VISIBLE);
            }
            // The membership banner is hidden only when is_member_user is 1; any other value shows
            // it.
            if (mGoodsInfo.getIs_member_user()==1){
                join_member.setVisibility(View.GONE);
            }else{
                join_member.setVisibility(View.VISIBLE);
            }

            // HtmlHttpImageGetter loads the remote images referenced in the description HTML into
            // this text view.
            goods_content.setHtml(mGoodsInfo.getDesc(),new HtmlHttpImageGetter(goods_content));
            // initTab builds the tabs only on its first call, so reloads leave the pager as it is.
            initTab();

            // Opens the membership page in the in-app web view with sharing turned off.
            join_member.setOnClickListener(v -> {
                Intent mIntent = new Intent(GoodsInfoActivity.this, WebviewActivity.class);
                mIntent.putExtra("title", "加入会员");
                mIntent.putExtra("url", "https://api.shop-app.example/wap/user/join_member");
                mIntent.putExtra("canshare", false);
                startActivity(mIntent);
            });

            // Opens the brand page, passing both the brand id and the brand name.
            btn_brand.setOnClickListener(v -> {
                Intent mIntent = new Intent(GoodsInfoActivity.this, BrandInfoActivity.class);
                mIntent.putExtra("brand_id",mGoodsInfo.getBrand_id());
                mIntent.putExtra("brand_name",mGoodsInfo.getBrand_name());
                startActivity(mIntent);
            });

            quanbupinjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Asks for confirmation first. ACTION_DIAL only opens the dialer with the number
            // filled in; it does not place the call itself.
            btn_kefu.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(GoodsInfoActivity.this);
                builder.setMessage("拨打客服电话：" + mGoodsInfo.getService_tel());
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.setPositiveButton("确定", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mGoodsInfo.getService_tel()));
                    startActivity(intent);
                });
                builder.show();
            });

            // Shares a web link card with the product thumbnail, title and description. The share
            // panel offers four targets, and each result is shown as a toast.
            btn_fenxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final UMImage image = new UMImage(GoodsInfoActivity.this, mGoodsInfo.getThumb());
                    final UMWeb web = new UMWeb(mGoodsInfo.getGoods_share_url());
                    web.setTitle(mGoodsInfo.getGoods_share_title());//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(mGoodsInfo.getGoods_share_content());//描述
                    new ShareAction(GoodsInfoActivity.this).withText(mGoodsInfo.getGoods_share_title())
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    Toast.makeText(GoodsInfoActivity.this, "成功了", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Toast.makeText(GoodsInfoActivity.this, "onError" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    Toast.makeText(GoodsInfoActivity.this, "onCancel", Toast.LENGTH_LONG).show();
                                }
                            }).open();

                }
            });

            // The icon reflects the collected state. setCompoundDrawables draws with the
            // drawable's own bounds, so the bounds are set to its size first; with empty bounds it
            // would not appear.
            if (mGoodsInfo.getIs_collection()==1){
                Drawable drawable= getResources().getDrawable(R.mipmap.goods_info_shoucang_on);
                drawable. setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btn_shoucang.setCompoundDrawables(null, drawable, null, null);
            }else{
                Drawable drawable= getResources().getDrawable(R.mipmap.goods_info_shoucang);
                drawable. setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btn_shoucang.setCompoundDrawables(null, drawable, null, null);
            }

            // Toggles the collection on the server. On success the whole product is reloaded
            // through initData, so the icon shows the server's new state.
            btn_shoucang.setOnClickListener(v -> NetworkController.set_goods_collection(GoodsInfoActivity.this, mGoodsInfo.getGoods_id(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.error(GoodsInfoActivity.this, getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int id) {
                    BaseResponse baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse>() {
                    }.getType());
                    if (baseResponse.isResult()) {
                        ToastUtils.success(GoodsInfoActivity.this, baseResponse.getMessage());
                        initData();
                    } else {
                        ToastUtils.error(GoodsInfoActivity.this, baseResponse.getMessage());
                    }
                }
            }));

            btn_add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks add-to-cart mode before opening the panel.
                    buyModel = 1;
                    OpenSpecPanle(v);
                }
            });

            btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks buy-now mode before opening the panel.
                    buyModel = 2;
                    OpenSpecPanle(v);
                }
            });
        }
    }

    /**
     * The first call builds the popup: it inflates the content, shows the default sku's name,
     * stock and price, attaches the spec adapter and binds submit. Later calls reuse that view, so
     * the header keeps the last sku fetched by getSkuInfo. Every call then shows the popup at the
     * bottom of the root view and dims the window.
     */
    private void OpenSpecPanle(View v) {
        if (specPopupWindow == null) {
            specPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            specPopupWindow.setOutsideTouchable(true);
            // Being focusable and touchable outside, together with the background drawable set
            // below, lets a tap outside or the back key close the popup.
            specPopupWindow.setFocusable(true);
            @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.view_goods_info_spec, null);
            TextView do_submit = (TextView) view.findViewById(R.id.do_submit);
            goods_spec_lists = (MyListView) view.findViewById(R.id.goods_spec_lists);
            // A transparent selector removes the row highlight, since values are picked inside
            // each row's grid instead.
            goods_spec_lists.setSelector(new ColorDrawable(0));
            goods_thumb= (ImageView) view.findViewById(R.id.goods_thumb);
            TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
            TextView goods_spec = (TextView) view.findViewById(R.id.goods_spec);
            TextView goods_price = (TextView) view.findViewById(R.id.goods_price);

            // The thumbnail is drawn with corners rounded by 10 pixels.
            GlideApp.with(this)
                    .load(this.mGoodsInfo.getThumb())
                    .apply(new RequestOptions().transforms(new RoundedCorners(10)))
                    .into(goods_thumb);
            goods_name.setText(mGoodsInfo.getGoods_name());
            // Shows the default sku's name followed by a stock label and its count; getSkuInfo
            // later overwrites the same view.
            goods_spec.setText(String.format("%s 库存:%s", mGoodsInfo.getSku_default().getSku_name(), mGoodsInfo.getSku_default().getStock()));
            goods_price.setText(String.format("¥%s", mGoodsInfo.getSku_default().getPrice()));

            specPopupWindow.setContentView(view);
            specPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDataAdapterSpec = new DataAdapterSpec();
            goods_spec_lists.setAdapter(mDataAdapterSpec);

            // The single listener serves both buttons by reading buyModel at click time, so the
            // latest button pressed decides the action.
            do_submit.setOnClickListener(v1 -> {
                if (buyModel==1){
                    showProgressDialog(getString(R.string.loading));
                    // Sends the current sku_id and number. The panel stays open after adding, and
                    // only the server message is shown.
                    NetworkController.goods_add_cart(GoodsInfoActivity.this, goods_id, sku_id, number, 0, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissProgressDialog();
                            ToastUtils.info(GoodsInfoActivity.this, getString(R.string.networkerror));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissProgressDialog();
                            BaseResponse baseResponse=JsonUtils.fromJson(response, new TypeToken<BaseResponse>() {}.getType());
                            if(baseResponse.isResult()) {
                                ToastUtils.info(GoodsInfoActivity.this, baseResponse.getMessage());
                            }else{
                                ToastUtils.error(GoodsInfoActivity.this, baseResponse.getMessage());
                            }
                        }
                    });
                } else if (buyModel==2){
                    // Closes the panel before moving to checkout so it is not left open behind the
                    // next screen.
                    if(specPopupWindow!=null&&specPopupWindow.isShowing()){
                        specPopupWindow.dismiss();
                    }
                    // Checkout receives the same goods id, sku id and quantity as the cart
                    // request.
                    Intent mIntent=new Intent(GoodsInfoActivity.this,GoodsBuyActivity.class);
                    mIntent.putExtra("goods_id",goods_id);
                    mIntent.putExtra("sku_id",sku_id);
                    mIntent.putExtra("number", number);
                    startActivity(mIntent);
                }
            });
        }

        // showAtLocation returns without effect on a window that is already showing, so the popup
        // is closed first to show it again. Closing it also runs the dismiss listener, which
        // restores full alpha just before the window is dimmed again below.
        if (specPopupWindow.isShowing()) {
            specPopupWindow.dismiss();
        }
        // Restores full window brightness whenever the panel closes, whether by a tap outside, the
        // back key or checkout.
        specPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
        specPopupWindow.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.7f);
    }

    /**
     * Changes the alpha of the activity's own window: 0.7 dims it behind the panel and 1 restores
     * it.
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp =getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the selection key in GoodsSpecLists order. For example, spec 3 with value 12 selected
     * and spec 5 with value 20 selected gives "3:12;5:20;", and the trailing semicolon is then
     * trimmed to give "3:12;5:20". With nothing selected, an empty string is sent.
     */
    private void getSkuInfo(){
        String spec_value="";
        for(int i=0;i<GoodsSpecLists.size();i++){
            for(int j=0;j<GoodsSpecLists.get(i).getValue().size();j++){
                if(GoodsSpecLists.get(i).getValue().get(j).isSelected()){
                    spec_value+=""+GoodsSpecLists.get(i).getSpec_id()+":"+GoodsSpecLists.get(i).getValue().get(j).getSpec_value_id()+";";
                }
            }
        }
        // The trim runs only when something was selected, since substring on an empty string would
        // throw.
        if(!spec_value.equals("")){
            spec_value=spec_value.substring(0,spec_value.length()-1);
        }
        // On success the returned sku's id replaces sku_id for the next submit, and its name,
        // stock and price are written into the open panel's header.
        NetworkController.get_goods_sku(GoodsInfoActivity.this, goods_id, spec_value, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(GoodsInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<SkuDefault> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<SkuDefault>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    SkuDefault sku = baseResponse.getData();
                    sku_id = sku.getSku_id();
                    View view = specPopupWindow.getContentView();
                    ((TextView) view.findViewById(R.id.goods_spec)).setText(String.format("%s 库存:%s", sku.getSku_name(), sku.getStock()));
                    ((TextView) view.findViewById(R.id.goods_price)).setText(String.format("¥%s", sku.getPrice()));
                } else {
                    ToastUtils.error(GoodsInfoActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    /**
     * One row per spec group, and each row holds a three-column grid of that group's values.
     * Selection state lives in GoodsSpecLists, not in the adapters.
     */
    private class DataAdapterSpec extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 before data arrives, so the list draws nothing.
            if(GoodsSpecLists!=null){
                return GoodsSpecLists.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if(GoodsSpecLists!=null){
                return GoodsSpecLists.get(position);
            }else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reached only when getCount is above zero, which means GoodsSpecLists is not null
            // here.
            GoodsSpec goods_spec = GoodsSpecLists.get(position);
            // A recycled row already has its touch listener. Remembering whether the row is new
            // keeps addOnItemTouchListener, which adds another listener each time it is called,
            // from stacking handlers.
            boolean newView = convertView == null;
            if (newView) {
                convertView = LayoutInflater.from(GoodsInfoActivity.this).inflate(R.layout.view_item_goods_spec, null);

                ViewHolder holder = new ViewHolder();
                holder.goods_spec_name = (TextView) convertView.findViewById(R.id.goods_spec_name);
                holder.goods_spec_value_lists = (RecyclerView) convertView.findViewById(R.id.goods_spec_value_lists);

                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.goods_spec_name.setText(Html.fromHtml(goods_spec.getSpec_name()));

            // A fresh adapter is built on every bind from the group's value objects, so the grid
            // shows the current selected flags after notifyDataSetChanged.
            GoodsSpecValueAdapter mGoodsSpecValueAdapter = new GoodsSpecValueAdapter();
            mGoodsSpecValueAdapter.setNewData(goods_spec.getValue());
            GridLayoutManager manager = new GridLayoutManager(GoodsInfoActivity.this, 3);
            holder.goods_spec_value_lists.setLayoutManager(manager);
            holder.goods_spec_value_lists.setAdapter(mGoodsSpecValueAdapter);

            if (newView) holder.goods_spec_value_lists.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                    GoodsSpecValue specv = (GoodsSpecValue) adapter.getData().get(i);
                }

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                    super.onItemChildClick(adapter, view, i);
                    // Only taps on a value's name view change the selection.
                    if (view.getId() == R.id.goods_spec_item_name) {
                        GoodsSpecValue specv = (GoodsSpecValue) adapter.getData().get(i);

                        // select the tapped value and clear the other values of the same spec
                        for(int k=0;k<GoodsSpecLists.size();k++){
                            // The group is matched by the tapped value's spec_id. Within it, only
                            // the value with the same spec_value_id becomes selected; for example,
                            // tapping value 20 in spec 5 selects 20 and clears every other value
                            // of spec 5, while other groups are left as they are.
                            if(GoodsSpecLists.get(k).getSpec_id()==specv.getSpec_id()){
                                for(int j=0;j<GoodsSpecLists.get(k).getValue().size();j++){
                                    if(GoodsSpecLists.get(k).getValue().get(j).getSpec_value_id()==specv.getSpec_value_id()){
                                        GoodsSpecLists.get(k).getValue().get(j).setSelected(true);
                                    } else {
                                        GoodsSpecLists.get(k).getValue().get(j).setSelected(false);
                                    }
                                }
                            }
                        }
                        // All rows are redrawn so the new flags show, and then the sku for the
                        // updated selection is requested.
                        mDataAdapterSpec.notifyDataSetChanged();
                        getSkuInfo();
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches a row's name view and value grid in the row's tag so recycled rows skip
         * findViewById.
         */
        private class ViewHolder {
            private TextView goods_spec_name;
            private RecyclerView goods_spec_value_lists;
        }
    }

    /**
     * Creates three fixed tabs and the pager once, guarded by tabIndicators being null. The pages
     * read mGoodsInfo when they are created, so it must be loaded before this runs.
     */
    private void initTab() {
        if (tabIndicators == null) {
            tabIndicators = new ArrayList<String>();
            tabIndicators.add("商品详情");
            tabIndicators.add("规格参数");
            tabIndicators.add("常见问题");
            tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tablayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#fc8686"));
            tablayout.setSelectedTabIndicatorColor(Color.parseColor("#fc8686"));
            tablayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mSectionsPagerAdapter);
            ViewCompat.setElevation(tablayout, 1);
            tablayout.setupWithViewPager(mViewPager);
        }
    }

    /**
     * Serves the pages: position 0 shows the description, 1 shows the attributes HTML, and any
     * other position shows the Q&A content. The page count and titles come from tabIndicators.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return GoodsInfoContentFragment.newInstance(mGoodsInfo.getDesc());
            } else  if (position == 1) {
                return GoodsInfoContentFragment.newInstance(mGoodsInfo.getAttributes_html());
            } else {
                return GoodsInfoContentFragment.newInstance(mGoodsInfo.getQa_content());
            }
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        if (instance == this) instance = null;
    }
}
