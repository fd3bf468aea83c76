/*
 * Shows one product, picked by the goods_id extra, in three ViewPager tabs backed by the first,
 * comment and recommend fragments, and drives the bottom bar: service phone, collection toggle,
 * share, add to cart and buy now. initData fetches GoodsInfo into mGoodsInfo and setData then
 * binds the bottom buttons, so they do nothing until a load succeeds. The spec panel keeps sku_id
 * matched to the selected spec values by asking the server for the SKU, and its confirm button
 * adds to cart or opens a purchase screen depending on buyModel. The three popups are built once
 * by newPanle, reused, and dim the window while shown.
 */
package com.velvinex.orangediary;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.velvinex.orangediary.adapter.GoodsSpecValueItemAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.fragment.GoodInfoFirstFragment;
import com.velvinex.orangediary.fragment.GoodsInfoCommentFragment;
import com.velvinex.orangediary.fragment.GoodsInfoRecommendFragment;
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
import com.velvinex.orangediary.view.NoScrollGridView;


import okhttp3.Call;

public class GoodInfoActivity extends BaseNewActivity {
    /**
     * Set in onResume and cleared in onDestroy, so getInstance returns the most recently resumed
     * product screen, or null once that screen is destroyed.
     */
    private static GoodInfoActivity instance;
    AnimManager animManager;
    /**
     * goods_id comes from the intent (0 if absent); sku_id tracks the SKU chosen in the spec
     * panel; buyModel is 1 for add to cart and 2 for buy now, set just before the spec panel
     * opens.
     */
    private int goods_id, sku_id, buyModel;
    TextView btn_kefu;
    private TextView btn_fenxiang, btn_shoucang, btn_add_cart, btn_buy, goods_spec, goods_price;
    /**
     * Latest server copy of the product; null until initData succeeds, and every handler that
     * reads it is only attached after that.
     */
    GoodsInfo mGoodsInfo;
    /**
     * Each panel is created on first use and then reused; setData nulls specPopupWindow so the
     * next open rebuilds it from the reloaded product.
     */
    PopupWindow specPopupWindow, sharePopupWindow, haibaoPopupWindow;
    ImageView goods_thumb;
    /**
     * Created together with the spec panel; selectSpecValue refreshes it after changing which
     * value is selected.
     */
    private BaseAdapter mSpecAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_info);
        initTopBar(getIntent().getStringExtra("goods_name"));
        // The same id is handed to all three tab fragments and to every product request in this
        // class.
        goods_id = getIntent().getIntExtra("goods_id", 0);

        btn_kefu = (TextView) findViewById(R.id.btn_kefu);
        btn_fenxiang = (TextView) findViewById(R.id.btn_fenxiang);
        btn_shoucang = (TextView) findViewById(R.id.btn_shoucang);
        btn_add_cart = (TextView) findViewById(R.id.btn_add_cart);
        btn_buy = (TextView) findViewById(R.id.btn_buy);

        final String[] titles = {"商品", "评价", "推荐"};
        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // With a limit equal to the page count, all three fragments stay alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the detail tab, 1 the comments tab, and any other position the
                // recommendations tab.
                if (position == 0) {
                    return GoodInfoFirstFragment.newInstance(goods_id);
                } else if (position == 1) {
                    return GoodsInfoCommentFragment.newInstance(goods_id);
                }
                return GoodsInfoRecommendFragment.newInstance(goods_id);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(mViewPager);
        // Runs after the tabs are wired; the bottom-bar buttons stay without click handlers until
        // this request succeeds.
        initData();
    }

    /**
     * Static access point for code outside this class; returns null when no product screen is
     * registered.
     */
    public static GoodInfoActivity getInstance() {
        return GoodInfoActivity.instance;
    }

    /**
     * Called from onCreate and again by CollectionCallback after a collection toggle, so a success
     * replaces mGoodsInfo and rebinds every button through setData, while a failure only shows a
     * toast and keeps the old data.
     */
    void initData() {
        NetworkController.getGoodsInfo(this, goods_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(GoodInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                // The anonymous TypeToken subclass keeps the generic type BaseResponse<GoodsInfo>
                // at runtime so Gson can build the nested GoodsInfo.
                BaseResponse<GoodsInfo> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<GoodsInfo>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    mGoodsInfo = baseResponse.getData();
                    setData();
                } else {
                    ToastUtils.error(GoodInfoActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    private void setData() {
        // Starts from the server's default SKU, so the confirm button has an sku_id even if no
        // spec value is ever tapped.
        sku_id = mGoodsInfo.getSku_default().getSku_id();
        // Drops the old spec panel, whose views and adapter were bound to the previous GoodsInfo,
        // so OpenSpecPanle rebuilds it.
        specPopupWindow = null;
        // The on icon is used when is_collection is above 0 and the plain icon otherwise;
        // setBounds is required because setCompoundDrawables draws with the drawable's own bounds.
        Drawable drawable = getResources().getDrawable(mGoodsInfo.getIs_collection() > 0 ? R.mipmap.goods_info_shoucang_on : R.mipmap.goods_info_shoucang);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn_shoucang.setCompoundDrawables(null, drawable, null, null);

        // Confirming opens the dialer with service_tel prefilled through ACTION_DIAL rather than
        // placing the call.
        btn_kefu.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("拨打客服电话：" + mGoodsInfo.getService_tel())
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mGoodsInfo.getService_tel()))))
                .show());
        btn_fenxiang.setOnClickListener(v -> OpenSharePanle());
        // The toggle itself happens on the server; the callback reloads the product so the icon
        // follows the new is_collection.
        btn_shoucang.setOnClickListener(v -> NetworkController.set_goods_collection(this, goods_id, new CollectionCallback(this)));
        btn_add_cart.setOnClickListener(v -> {
            // buyModel must be set before the panel opens because its confirm button reads it at
            // click time, letting one reused panel serve both buttons.
            buyModel = 1;
            OpenSpecPanle();
        });
        btn_buy.setOnClickListener(v -> {
            buyModel = 2;
            OpenSpecPanle();
        });
    }

    /**
     * The popup is focusable, so it takes key and touch focus, and it spans the screen width with
     * its height fitted to the content.
     */
    private PopupWindow newPanle(int layout) {
        PopupWindow window = new PopupWindow(LayoutInflater.from(this).inflate(layout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        // A background is set so outside touches can dismiss the popup; the dismiss listener
        // restores full opacity however the popup closes, undoing the dimming from showPanle.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(() -> backgroundAlpha(1f));
        return window;
    }

    private void showPanle(PopupWindow window) {
        // Any view's root is the window's decor, so the panel is pinned to the bottom of the whole
        // screen, and then the activity window is dimmed to 0.7 opacity.
        window.showAtLocation(btn_kefu.getRootView(), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.7f);
    }

    /**
     * Changes the alpha of the whole activity window, not of a single view; passing 1f restores
     * it.
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void OpenSpecPanle() {
        // The panel's views, adapter and confirm handler are built once per GoodsInfo load; later
        // opens only show it again.
        if (specPopupWindow == null) {
            specPopupWindow = newPanle(R.layout.view_goods_info_spec);
            View view = specPopupWindow.getContentView();
            goods_thumb = (ImageView) view.findViewById(R.id.goods_thumb);
            goods_spec = (TextView) view.findViewById(R.id.goods_spec);
            goods_price = (TextView) view.findViewById(R.id.goods_price);
            ((TextView) view.findViewById(R.id.goods_name)).setText(Html.fromHtml(mGoodsInfo.getGoods_name()));
            GlideApp.with(this)
                    .load(mGoodsInfo.getThumb())
                    .apply(new RequestOptions().transforms(new RoundedCorners(10)))
                    .into(goods_thumb);
            // Must run after goods_spec and goods_price are found, since setSku writes into them;
            // it also resets sku_id to the default SKU.
            setSku(mGoodsInfo.getSku_default());
            mSpecAdapter = new SpecAdapter();
            ((MyListView) view.findViewById(R.id.goods_spec_lists)).setAdapter(mSpecAdapter);

            view.findViewById(R.id.do_submit).setOnClickListener(v -> {
                // With buyModel 1 the SKU is sent to the cart and the panel stays up until
                // AddCartCallback closes it; otherwise the panel closes and a purchase screen
                // opens with the current sku_id and a number of 1.
                if (buyModel == 1) {
                    WaitDialog.show(this, getString(R.string.loading));
                    NetworkController.goods_add_cart(this, goods_id, sku_id, 1, 0, new AddCartCallback(this));
                } else {
                    specPopupWindow.dismiss();
                    // 会员商品（goods_type member_goods）走会员购买
                    Intent intent = new Intent(this, "member_goods".equals(mGoodsInfo.getGoods_type()) ? MemberGoodsBuyActivity.class : GoodsBuyActivity.class);
                    intent.putExtra("goods_id", goods_id);
                    intent.putExtra("sku_id", sku_id);
                    intent.putExtra("number", 1);
                    startActivity(intent);
                }
            });
        }
        showPanle(specPopupWindow);
    }

    /**
     * The one place where a chosen SKU reaches both sku_id and the panel's stock and price text.
     */
    private void setSku(SkuDefault sku) {
        sku_id = sku.getSku_id();
        goods_spec.setText(String.format("%s 库存:%s", sku.getSku_name(), sku.getStock()));
        goods_price.setText(String.format("¥%s", sku.getPrice()));
    }

    /**
     * index is the tapped position in the spec's value grid, whose adapter is given
     * spec.getValue(), so it lines up with that list.
     */
    private void selectSpecValue(GoodsSpec spec, int index) {
        // Marks exactly one value of this spec as selected; other specs keep their own selection.
        for (int i = 0; i < spec.getValue().size(); i++) {
            spec.getValue().get(i).setSelected(i == index);
        }
        mSpecAdapter.notifyDataSetChanged();
        StringBuilder spec_format = new StringBuilder();
        for (GoodsSpec s : mGoodsInfo.getGoods_spec_format()) {
            for (GoodsSpecValue value : s.getValue()) {
                if (value.isSelected()) {
                    // Builds spec_id:value_id pairs joined by semicolons, e.g. spec 3 with value
                    // 12 and spec 5 with value 20 gives "3:12;5:20"; a spec with nothing selected
                    // is left out.
                    spec_format.append(spec_format.length() > 0 ? ";" : "").append(s.getSpec_id()).append(":").append(value.getSpec_value_id());
                }
            }
        }
        // The server resolves the combination to one SKU; on success it becomes the product's
        // default SKU and fills the panel text and sku_id through setSku.
        NetworkController.get_goods_sku(this, goods_id, spec_format.toString(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(GoodInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<SkuDefault> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<SkuDefault>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    mGoodsInfo.setSku_default(baseResponse.getData());
                    setSku(baseResponse.getData());
                } else {
                    ToastUtils.error(GoodInfoActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    /**
     * One row per spec group, read straight from mGoodsInfo; a null spec list gives zero rows.
     */
    private class SpecAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGoodsInfo.getGoods_spec_format() == null ? 0 : mGoodsInfo.getGoods_spec_format().size();
        }

        @Override
        public Object getItem(int position) {
            return mGoodsInfo.getGoods_spec_format().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsSpec spec = mGoodsInfo.getGoods_spec_format().get(position);
            // A fresh row is inflated on every call, ignoring convertView, so each row gets its
            // own grid adapter over the spec's current values.
            View view = LayoutInflater.from(GoodInfoActivity.this).inflate(R.layout.view_item_good_spec, parent, false);
            ((TextView) view.findViewById(R.id.goods_spec_name)).setText(Html.fromHtml(spec.getSpec_name()));
            NoScrollGridView goods_spec_values = (NoScrollGridView) view.findViewById(R.id.goods_spec_values);
            goods_spec_values.setAdapter(new GoodsSpecValueItemAdapter(GoodInfoActivity.this, spec.getValue()));
            // The lambda captures this row's spec, so a tap in any grid changes only that group's
            // selection before asking for the new SKU.
            goods_spec_values.setOnItemClickListener((adapterView, item, i, l) -> selectSpecValue(spec, i));
            return view;
        }
    }

    public void OpenSharePanle() {
        // Built once; the WEIXIN and WEIXIN_CIRCLE buttons share the product link from goodsWeb,
        // and the haibao button fetches the QR image first.
        if (sharePopupWindow == null) {
            sharePopupWindow = newPanle(R.layout.view_good_share_panle);
            View view = sharePopupWindow.getContentView();
            view.findViewById(R.id.share_weixin).setOnClickListener(v -> new ShareAction(this).withText(mGoodsInfo.getGoods_share_title())
                    .withMedia(goodsWeb()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new WeixinShareListener(this)).share());
            view.findViewById(R.id.share_weixin_quan).setOnClickListener(v -> new ShareAction(this).withText(mGoodsInfo.getGoods_share_title())
                    .withMedia(goodsWeb()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new WeixinCircleShareListener(this)).share());
            view.findViewById(R.id.share_haibao).setOnClickListener(v -> {
                // This progress dialog is closed by QrCodeImageCallback on either outcome.
                showProgressDialog(getString(R.string.loading_haibao));
                NetworkController.getGoodsQrCodeImage(this, goods_id, new QrCodeImageCallback(this));
            });
        }
        showPanle(sharePopupWindow);
    }

    /**
     * Built fresh for each share, so it always uses the current mGoodsInfo link, title, thumbnail
     * and description.
     */
    private UMWeb goodsWeb() {
        UMWeb web = new UMWeb(mGoodsInfo.getGoods_share_url());
        web.setTitle(mGoodsInfo.getGoods_share_title());
        web.setThumb(new UMImage(this, mGoodsInfo.getThumb()));
        web.setDescription(mGoodsInfo.getGoods_share_content());
        return web;
    }

    /**
     * Reached only from QrCodeImageCallback after the share panel's haibao button, so
     * sharePopupWindow already exists when it is dismissed here.
     */
    void OpenHaibaoPanle() {
        sharePopupWindow.dismiss();
        if (haibaoPopupWindow == null) {
            haibaoPopupWindow = newPanle(R.layout.view_good_haibao_panle);
            View view = haibaoPopupWindow.getContentView();
            view.findViewById(R.id.share_weixin).setOnClickListener(v -> new ShareAction(this).withText(mGoodsInfo.getGoods_share_title())
                    .withMedia(new UMImage(this, mGoodsInfo.getQr_code_image())).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new HaibaoWeixinShareListener(this)).share());
            view.findViewById(R.id.share_weixin_quan).setOnClickListener(v -> new ShareAction(this).withText(mGoodsInfo.getGoods_share_title())
                    .withMedia(new UMImage(this, mGoodsInfo.getQr_code_image())).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new HaibaoWeixinCircleShareListener(this)).share());
            // Loads the QR image as a Bitmap and hands it to HaibaoDownloadTarget, which stores it
            // through saveImage.
            view.findViewById(R.id.share_download).setOnClickListener(v -> GlideApp.with(this).asBitmap().load(mGoodsInfo.getQr_code_image()).into(new HaibaoDownloadTarget(this)));
        }
        // Kept outside the creation branch because the QR image URL is replaced on every fetch, so
        // the image view must be reloaded each time.
        GlideApp.with(this).load(mGoodsInfo.getQr_code_image()).into((ImageView) haibaoPopupWindow.getContentView().findViewById(R.id.haibao_image));
        showPanle(haibaoPopupWindow);
    }

    /**
     * The file name depends only on goods_id, e.g. id 42 gives goods_42.jpg, so saving the same
     * product again reuses the name.
     */
    void saveImage(Bitmap bitmap) {
        savePicture(bitmap, "goods_" + goods_id + ".jpg");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so returning to an older product screen makes it the current
        // instance again.
        GoodInfoActivity.instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the slot only if it still points at this screen, so destroying an older screen
        // does not unregister a newer one.
        if (GoodInfoActivity.instance == this) GoodInfoActivity.instance = null;
    }

    /**
     * Holds the activity as an explicit field like the other static callbacks; on success it
     * reloads the product so the collection icon and data follow the server.
     */
    private static class CollectionCallback extends StringCallback {
        final GoodInfoActivity goodInfoActivity;

        CollectionCallback(GoodInfoActivity activity) {
            goodInfoActivity = activity;
        }

        public void onError(Call call, Exception e, int id) {
            ToastUtils.error(goodInfoActivity,goodInfoActivity.getString(R.string.networkerror));
        }

        public void onResponse(String json, int id) {
            BaseResponse response = JsonUtils.fromJson(json, BaseResponse.class);
            if (response.isResult()) {
                goodInfoActivity.initData();
            } else {
                ToastUtils.error(goodInfoActivity,response.getMessage());
            }
        }
    }

    private static class AddCartCallback extends StringCallback {
        final GoodInfoActivity goodInfoActivity;

        AddCartCallback(GoodInfoActivity activity) {
            goodInfoActivity = activity;
        }

        public void onError(Call call, Exception e, int id) {
            // The wait dialog from the confirm button is closed on every outcome, and the spec
            // panel is closed only if it exists and is still showing.
            WaitDialog.dismiss();
            ToastUtils.error(goodInfoActivity,goodInfoActivity.getString(R.string.networkerror));
            if (goodInfoActivity.specPopupWindow != null && goodInfoActivity.specPopupWindow.isShowing()) {
                goodInfoActivity.specPopupWindow.dismiss();
            }
        }

        public void onResponse(String json, int id) {
            WaitDialog.dismiss();
            BaseResponse response = JsonUtils.fromJson(json, BaseResponse.class);
            if (response.isResult()) {
                if (goodInfoActivity.specPopupWindow != null && goodInfoActivity.specPopupWindow.isShowing()) {
                    goodInfoActivity.specPopupWindow.dismiss();
                }

                // Animates the product thumbnail from the spec panel's goods_thumb toward
                // btn_kefu, then shows the server's message as a success toast.
                goodInfoActivity.animManager = new AnimManager.Builder().with(goodInfoActivity)
                        .startView(goodInfoActivity.goods_thumb)
                        .endView(goodInfoActivity.btn_kefu)
                        .imageUrl(goodInfoActivity.mGoodsInfo.getThumb())
                        .build();

                goodInfoActivity.animManager.startAnim();

                ToastUtils.success(goodInfoActivity,response.getMessage());
            } else {
                if (goodInfoActivity.specPopupWindow != null && goodInfoActivity.specPopupWindow.isShowing()) {
                    goodInfoActivity.specPopupWindow.dismiss();
                }
                ToastUtils.error(goodInfoActivity,response.getMessage());
            }
        }
    }

    /**
     * Listener for sharing the product link; it is only created from a button inside the share
     * panel, so sharePopupWindow is non-null whenever these methods run.
     */
    private static class WeixinShareListener implements UMShareListener {
        final GoodInfoActivity goodInfoActivity;

        WeixinShareListener(GoodInfoActivity activity) {
            goodInfoActivity = activity;
        }

        public void onStart(SHARE_MEDIA media) {
            if (goodInfoActivity.sharePopupWindow.isShowing()) {
                goodInfoActivity.sharePopupWindow.dismiss();
            }
        }

        public void onCancel(SHARE_MEDIA media) {
        }

        /**
         * Shows a success toast and closes the share panel if onStart has not already; onCancel
         * does nothing.
         */
        public void onResult(SHARE_MEDIA media) {
            ToastUtils.success(goodInfoActivity,"分享成功");
            if (goodInfoActivity.sharePopupWindow.isShowing()) {
                goodInfoActivity.sharePopupWindow.dismiss();
            }
        }

        /**
         * Uses the throwable's message as the error toast text.
         */
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            ToastUtils.error(goodInfoActivity,throwable.getMessage());
        }
    }

    /**
     * Same behavior as WeixinShareListener, attached to the WEIXIN_CIRCLE button.
     */
    private static class WeixinCircleShareListener implements UMShareListener {
        final GoodInfoActivity goodInfoActivity;

        WeixinCircleShareListener(GoodInfoActivity activity) {
            goodInfoActivity = activity;
        }

        public void onStart(SHARE_MEDIA media) {
            if (goodInfoActivity.sharePopupWindow.isShowing()) {
                goodInfoActivity.sharePopupWindow.dismiss();
            }
        }

        public void onCancel(SHARE_MEDIA media) {
        }

        public void onResult(SHARE_MEDIA media) {
            ToastUtils.success(goodInfoActivity,"分享成功");
            if (goodInfoActivity.sharePopupWindow.isShowing()) {
                goodInfoActivity.sharePopupWindow.dismiss();
            }
        }

        public void onError(SHARE_MEDIA media, Throwable throwable) {
            ToastUtils.error(goodInfoActivity,throwable.getMessage());
        }
    }

    /**
     * The progress dialog is closed on both paths, and on success the returned image URL is stored
     * in mGoodsInfo before OpenHaibaoPanle reads it.
     */
    private static class QrCodeImageCallback extends StringCallback {
        final GoodInfoActivity goodInfoActivity;

        QrCodeImageCallback(GoodInfoActivity activity) {
            goodInfoActivity = activity;
        }

        public void onError(Call call, Exception e, int id) {
            goodInfoActivity.dismissProgressDialog();
            ToastUtils.error(goodInfoActivity,goodInfoActivity.getString(R.string.networkerror));
        }

        public void onResponse(String json, int id) {
            goodInfoActivity.dismissProgressDialog();
            BaseResponse<String> response = JsonUtils.fromJson(json, new TypeToken<BaseResponse<String>>() {
            }.getType());
            if (response.isResult()) {
                goodInfoActivity.mGoodsInfo.setQr_code_image(response.getData());
                goodInfoActivity.OpenHaibaoPanle();
            } else {
                ToastUtils.error(goodInfoActivity,response.getMessage());
            }
        }
    }

    /**
     * Closes both the share panel and the haibao panel on start and on result; both exist because
     * the haibao panel is only reached through the share panel.
     */
    private static class HaibaoWeixinShareListener implements UMShareListener {
        final GoodInfoActivity goodInfoActivity;

        HaibaoWeixinShareListener(GoodInfoActivity activity) {
            goodInfoActivity = activity;
        }

        public void onStart(SHARE_MEDIA media) {
            if (goodInfoActivity.sharePopupWindow.isShowing()) {
                goodInfoActivity.sharePopupWindow.dismiss();
            }
            if (goodInfoActivity.haibaoPopupWindow.isShowing()) {
                goodInfoActivity.haibaoPopupWindow.dismiss();
            }
        }

        public void onCancel(SHARE_MEDIA media) {
        }

        public void onResult(SHARE_MEDIA media) {
            ToastUtils.success(goodInfoActivity,"分享成功");
            if (goodInfoActivity.sharePopupWindow.isShowing()) {
                goodInfoActivity.sharePopupWindow.dismiss();
            }
            if (goodInfoActivity.haibaoPopupWindow.isShowing()) {
                goodInfoActivity.haibaoPopupWindow.dismiss();
            }
        }

        public void onError(SHARE_MEDIA media, Throwable throwable) {
            ToastUtils.error(goodInfoActivity,throwable.getMessage());
        }
    }

    /**
     * Same behavior as HaibaoWeixinShareListener, attached to the WEIXIN_CIRCLE button.
     */
    private static class HaibaoWeixinCircleShareListener implements UMShareListener {
        final GoodInfoActivity goodInfoActivity;

        HaibaoWeixinCircleShareListener(GoodInfoActivity activity) {
            goodInfoActivity = activity;
        }

        public void onStart(SHARE_MEDIA media) {
            if (goodInfoActivity.sharePopupWindow.isShowing()) {
                goodInfoActivity.sharePopupWindow.dismiss();
            }
            if (goodInfoActivity.haibaoPopupWindow.isShowing()) {
                goodInfoActivity.haibaoPopupWindow.dismiss();
            }
        }

        public void onCancel(SHARE_MEDIA media) {
        }

        public void onResult(SHARE_MEDIA media) {
            ToastUtils.success(goodInfoActivity,"分享成功");
            if (goodInfoActivity.sharePopupWindow.isShowing()) {
                goodInfoActivity.sharePopupWindow.dismiss();
            }
            if (goodInfoActivity.haibaoPopupWindow.isShowing()) {
                goodInfoActivity.haibaoPopupWindow.dismiss();
            }
        }

        public void onError(SHARE_MEDIA media, Throwable throwable) {
            ToastUtils.error(goodInfoActivity,throwable.getMessage());
        }
    }

    /**
     * Glide target that receives the decoded QR bitmap and passes it to saveImage.
     */
    private static class HaibaoDownloadTarget extends SimpleTarget<Bitmap> {
        final GoodInfoActivity goodInfoActivity;

        HaibaoDownloadTarget(GoodInfoActivity activity) {
            goodInfoActivity = activity;
        }

        @Override
        public void onResourceReady(Bitmap resource,@Nullable Transition<? super Bitmap> transition) {
            goodInfoActivity.saveImage(resource);
        }

    }
}
