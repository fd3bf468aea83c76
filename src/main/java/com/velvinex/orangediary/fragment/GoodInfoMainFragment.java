/*
 * Shows the main detail page for one goods id. onCreateView binds the views, sets up an empty
 * image carousel and the comment-list adapter, then calls initData to fetch the goods record over
 * the network. On a successful response the record is stored in mGoodsInfo, and setData fills the
 * page from it: carousel images, prices, brand and country rows, sales and comment counts, a badge
 * chosen from is_cross_border_new, and click handlers. When the goods is in an activity, the
 * activity box replaces the price box and a one-second CountDownTimer shows the hours, minutes and
 * seconds left. setData and onDestroy cancel any earlier timer, so no more than one runs. The
 * inner adapter reads whatever comment list setData last stored.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.stx.xhb.xbanner.XBanner;
import com.velvinex.orangediary.BrandInfoActivity;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.GoodInfoActivity;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.WebviewActivity;
import com.velvinex.orangediary.adapter.GoodsCommentItemAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.Banner;
import com.velvinex.orangediary.model.BannerItem;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.GoodsComment;
import com.velvinex.orangediary.model.GoodsInfo;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.MyListView;
import com.velvinex.orangediary.view.NoScrollGridView;
import com.velvinex.orangediary.view.vertical.VerticalScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class GoodInfoMainFragment extends BaseFragment {
    private VerticalScrollView scrollView;
    /**
     * Read from the arguments in onCreateView and passed to the goods-info request; it is 0 until
     * then.
     */
    private int goods_id = 0;
    /**
     * Null until the first successful response. The banner click handler and the countdown read it
     * later, long after setData returns.
     */
    private GoodsInfo mGoodsInfo;
    /**
     * Replaced as a whole by setData. The adapter reads this field on every call, so assigning a
     * new list and calling notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<GoodsComment> GoodsCommentLists;
    private ArrayList<BannerItem> BannerItemLists;

    /**
     * Holds the one live countdown. It is cancelled and nulled before it is replaced, when the
     * goods has no activity, and in onDestroy.
     */
    private CountDownTimer mCountDownTimer_1;

    private TextView goods_name;
    private TextView price;
    private TextView market_price;
    private TextView member_price;
    private TextView country_name;
    private RelativeLayout join_member;
    private ImageView country_icon;
    private ImageView brand_logo;
    private TextView brand_name;
    private RelativeLayout btn_brand;
    private LinearLayout brand_box;
    private LinearLayout country_box;
    private XBanner xbanner;
    private LinearLayout rexiaotuijian;
    private TextView cuxiaoyu;
    private TextView btn_zhuan;
    private TextView sales_text;
    private TextView goods_info_join_member_txt;

    private MyListView pingjia_lists;
    private LinearLayout pingjia_box;
    private TextView pingjia_count;
    private DataAdapterGoodsComment mDataAdapterGoodsComment;

    private LinearLayout price_box;

    private RelativeLayout activity_box;
    private TextView activity_price;
    private TextView old_price;
    private TextView activity_name;
    private TextView timer_1_h;
    private TextView timer_1_m;
    private TextView timer_1_s;

    private LinearLayout is_cross_border_1;
    private LinearLayout is_cross_border_2;
    private LinearLayout is_cross_border_4;
    private LinearLayout is_cross_border_5;

    /**
     * Passes the id through the arguments Bundle instead of a constructor, because the system
     * re-creates fragments from their arguments. onCreateView reads it back under the same
     * "goods_id" key.
     */
    public static GoodInfoMainFragment newInstance(int goods_id) {
        Bundle args = new Bundle();
        args.putInt("goods_id", goods_id);
        GoodInfoMainFragment fragment = new GoodInfoMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_info, container, false);
        scrollView = view.findViewById(R.id.scrollView);
        // Throws NullPointerException if the fragment was built without arguments, that is, not
        // through newInstance.
        goods_id = Objects.requireNonNull(getArguments()).getInt("goods_id");
        // Both lists start empty, so the adapter and the carousel have valid data before the
        // response arrives.
        GoodsCommentLists = new ArrayList<>();
        BannerItemLists = new ArrayList<>();
        goods_name = view.findViewById(R.id.goods_name);
        price = view.findViewById(R.id.price);
        market_price = view.findViewById(R.id.market_price);
        member_price = view.findViewById(R.id.member_price);
        join_member = view.findViewById(R.id.join_member);
        brand_logo = view.findViewById(R.id.brand_logo);
        brand_name = view.findViewById(R.id.brand_name);
        btn_brand = view.findViewById(R.id.btn_brand);
        brand_box = view.findViewById(R.id.brand_box);
        cuxiaoyu = view.findViewById(R.id.cuxiaoyu);
        rexiaotuijian = view.findViewById(R.id.rexiaotuijian);
        sales_text = view.findViewById(R.id.sales_text);
        country_box = view.findViewById(R.id.country_box);
        country_icon = view.findViewById(R.id.country_icon);
        country_name = view.findViewById(R.id.country_name);
        price_box = view.findViewById(R.id.price_box);
        activity_box = view.findViewById(R.id.activity_box);
        activity_price = view.findViewById(R.id.activity_price);
        old_price = view.findViewById(R.id.old_price);
        activity_name = view.findViewById(R.id.activity_name);
        timer_1_h = view.findViewById(R.id.timer_1_h);
        timer_1_m = view.findViewById(R.id.timer_1_m);
        timer_1_s = view.findViewById(R.id.timer_1_s);

        is_cross_border_1 = view.findViewById(R.id.is_cross_border_1);
        is_cross_border_2 = view.findViewById(R.id.is_cross_border_2);
        is_cross_border_4 = view.findViewById(R.id.is_cross_border_4);
        is_cross_border_5 = view.findViewById(R.id.is_cross_border_5);

        goods_info_join_member_txt = view.findViewById(R.id.goods_info_join_member_txt);
        btn_zhuan = view.findViewById(R.id.btn_zhuan);
        pingjia_box = view.findViewById(R.id.pingjia_box);
        pingjia_count = view.findViewById(R.id.pingjia_count);

        pingjia_lists = view.findViewById(R.id.pingjia_lists);
        mDataAdapterGoodsComment = new DataAdapterGoodsComment();
        pingjia_lists.setAdapter(mDataAdapterGoodsComment);
        xbanner = view.findViewById(R.id.xbanner);
        // Width matches the parent, and height is set to OrangeDiaryApplication.screenWidth cast
        // to int; dividing by 1.00 leaves the value unchanged.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((double) OrangeDiaryApplication.screenWidth / 1.00));
        xbanner.setLayoutParams(layoutParams);
        // Opens a full-screen preview of mGoodsInfo.getImages() at the clicked index. The index
        // matches because setData builds one BannerItem per image, in the same order. The carousel
        // only gets items after mGoodsInfo is set.
        xbanner.setOnItemClickListener((banner, model, view1, position) -> ImagePreview.getInstance().
                setContext(getActivity()).
                setIndex(position).
                setImageList(mGoodsInfo.getImages()).
                setEnableDragClose(true).
                setEnableUpDragClose(true).
                start()
        );
        // The model is cast to BannerItem, the only type setData supplies. goods_default serves as
        // both placeholder and error image.
        xbanner.loadImage((banner, model, view12, position) -> {
            BannerItem banneritem = (BannerItem) model;
            GlideApp.with(Objects.requireNonNull(getActivity()))
                    .load(banneritem.getXBannerUrl())
                    .placeholder(R.mipmap.goods_default)
                    .error(R.mipmap.goods_default)
                    .into((ImageView) view12);
        });
        xbanner.setBannerData(BannerItemLists);
        // Called last because the response handler's setData writes to every view bound above.
        initData();
        return view;
    }

    private void initData() {
        // The request is asynchronous; both callbacks run later, possibly after the fragment has
        // been detached.
        NetworkController.getGoodsInfo(getActivity(), goods_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // getString and the toast need an attached fragment, so the error is dropped
                // silently once it is detached.
                if (isAdded()) ToastUtils.error(getActivity(), getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                // The anonymous TypeToken subclass keeps the generic type BaseResponse<GoodsInfo>,
                // so the data field is parsed as GoodsInfo.
                BaseResponse<GoodsInfo> baseResponse = JsonUtils.fromJson(response,
                        new TypeToken<BaseResponse<GoodsInfo>>() {
                        }.getType());
                // When isResult is false, no data is stored and the server's message is shown
                // instead.
                if (baseResponse.isResult()) {
                    mGoodsInfo = baseResponse.getData();
                    setData();
                } else {
                    if (isAdded()) ToastUtils.error(getActivity(), baseResponse.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing when no goods record has been stored.
     */
    private void setData() {
        if (mGoodsInfo != null) {
            // Builds a fresh list holding one BannerItem per image URL, each wrapping a Banner
            // whose thumb is that URL, in the order getImages returns them.
            BannerItemLists = new ArrayList<>();
            for (String image : mGoodsInfo.getImages()) {
                Banner banner = new Banner();
                banner.setThumb(image);
                BannerItem bannerItem = new BannerItem();
                bannerItem.setBanner(banner);
                BannerItemLists.add(bannerItem);
            }
            xbanner.setBannerData(BannerItemLists);
            xbanner.setAutoPlayAble(BannerItemLists.size() > 1);
            xbanner.setAutoPlayAble(false);

            // The "0.00" pattern always prints two decimals; for example, 12.5 becomes "12.50" and
            // 3 becomes "3.00".
            DecimalFormat df_ = new DecimalFormat("0.00");
            // Html.fromHtml renders tags and entities in the server text. Passing the result
            // through "%s" turns the Spanned into a plain String, so any styling is dropped.
            goods_name.setText(String.format("%s", Html.fromHtml(mGoodsInfo.getGoods_name())));
            price.setText(String.format("%s", df_.format(mGoodsInfo.getPrice())));
            market_price.setText(String.format("¥%s", df_.format(mGoodsInfo.getMarket_price())));
            market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The member price is shown only when is_member_user is 1. The join_member check
            // further down uses the same flag the opposite way.
            if (mGoodsInfo.getIs_member_user() == 1) {
                member_price.setText(String.format("¥%s", df_.format(mGoodsInfo.getMember_price())));
                member_price.setVisibility(View.VISIBLE);
            } else {
                member_price.setVisibility(View.GONE);
            }
            // An empty brand name hides the whole brand box, including the logo and the brand
            // button.
            if (mGoodsInfo.getBrand_name().equals("")) {
                brand_box.setVisibility(View.GONE);
            } else {
                brand_box.setVisibility(View.VISIBLE);
                brand_name.setText(String.format("%s", Html.fromHtml(mGoodsInfo.getBrand_name())));
            }
            cuxiaoyu.setText(String.format("%s", Html.fromHtml(mGoodsInfo.getIntroduction())));
            // The text is always set, but it is shown only when real_sales is above 0.
            sales_text.setText(String.format("销量%s", Html.fromHtml(String.valueOf(mGoodsInfo.getReal_sales()))));
            if (mGoodsInfo.getReal_sales() > 0) {
                sales_text.setVisibility(View.VISIBLE);
            } else {
                sales_text.setVisibility(View.GONE);
            }
            country_name.setText(String.format("%s", Html.fromHtml(mGoodsInfo.getCountry_name())));
            if (!mGoodsInfo.getCountry_name().equals("")) {
                country_box.setVisibility(View.VISIBLE);
            } else {
                country_box.setVisibility(View.GONE);
            }
            // Glide.with needs an attached activity; when detached, both images keep their layout
            // defaults.
            if (isAdded()) {
                GlideApp.with(getActivity())
                        .load(mGoodsInfo.getCountry_icon())
                        .error(R.mipmap.goods_default)
                        .placeholder(R.mipmap.goods_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(country_icon);
                GlideApp.with(getActivity())
                        .load(mGoodsInfo.getBrand_logo())
                        .error(R.mipmap.goods_default)
                        .placeholder(R.mipmap.goods_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(brand_logo);
            }
            // cuxiaoyu already holds the introduction; its section is hidden when the introduction
            // is empty.
            if (mGoodsInfo.getIntroduction().equals("")) {
                rexiaotuijian.setVisibility(View.GONE);
            } else {
                rexiaotuijian.setVisibility(View.VISIBLE);
            }
            // With an empty tag the text view keeps whatever text the layout gave it.
            if (!mGoodsInfo.getJoin_member_tag().equals("")) {
                goods_info_join_member_txt.setText(Html.fromHtml(mGoodsInfo.getJoin_member_tag()));
            }
            if (mGoodsInfo.getIs_member_user() == 1) {
                join_member.setVisibility(View.GONE);
            } else {
                join_member.setVisibility(View.VISIBLE);
            }

            // A click asks the current GoodInfoActivity instance, if there is one, to open its
            // share panel. The amount goes through "%s" without df_, so it is not padded to two
            // decimals.
            if (mGoodsInfo.getZhuan_amount() > 0) {
                btn_zhuan.setText(String.format("补贴¥%s", mGoodsInfo.getZhuan_amount()));
                btn_zhuan.setVisibility(View.VISIBLE);
                btn_zhuan.setOnClickListener(v -> {
                    if (GoodInfoActivity.getInstance() != null) {
                        GoodInfoActivity.getInstance().OpenSharePanle();
                    }
                });
            } else {
                btn_zhuan.setVisibility(View.GONE);
            }

            if (mGoodsInfo.getEvaluates_num() > 0) {
                pingjia_box.setVisibility(View.VISIBLE);
            } else {
                pingjia_box.setVisibility(View.GONE);
            }
            pingjia_count.setText(String.format("评价(%d)", mGoodsInfo.getEvaluates_num()));
            // Swaps in the response's comment list; getCount returns 0 if that list is null.
            GoodsCommentLists = mGoodsInfo.getGoods_evaluate();
            mDataAdapterGoodsComment.notifyDataSetChanged();

            // Exactly one of the four badges is visible. Values 1, 2 and 4 each pick their own
            // badge, and any other value, such as 0 or 3, shows is_cross_border_5.
            if (mGoodsInfo.getIs_cross_border_new() == 1) {
                is_cross_border_1.setVisibility(View.VISIBLE);
                is_cross_border_2.setVisibility(View.GONE);
                is_cross_border_4.setVisibility(View.GONE);
                is_cross_border_5.setVisibility(View.GONE);
            } else if (mGoodsInfo.getIs_cross_border_new() == 2) {
                is_cross_border_1.setVisibility(View.GONE);
                is_cross_border_2.setVisibility(View.VISIBLE);
                is_cross_border_4.setVisibility(View.GONE);
                is_cross_border_5.setVisibility(View.GONE);
            } else if (mGoodsInfo.getIs_cross_border_new() == 4) {
                is_cross_border_1.setVisibility(View.GONE);
                is_cross_border_2.setVisibility(View.GONE);
                is_cross_border_4.setVisibility(View.VISIBLE);
                is_cross_border_5.setVisibility(View.GONE);
            } else {
                is_cross_border_1.setVisibility(View.GONE);
                is_cross_border_2.setVisibility(View.GONE);
                is_cross_border_4.setVisibility(View.GONE);
                is_cross_border_5.setVisibility(View.VISIBLE);
            }

            // Opens the membership page in WebviewActivity with sharing disabled.
            join_member.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "加入会员");
                intent.putExtra("url", "https://api.shop-host.example/wap/user/join_member");
                intent.putExtra("canshare", false);
                startActivity(intent);
            });

            // Sends both the brand id and the name, so the brand screen can show the title without
            // a lookup.
            btn_brand.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), BrandInfoActivity.class);
                intent.putExtra("brand_id", mGoodsInfo.getBrand_id());
                intent.putExtra("brand_name", mGoodsInfo.getBrand_name());
                startActivity(intent);
            });

            // In activity mode the activity box replaces the normal price box. Its prices are
            // shown as returned, not through df_.
            if (mGoodsInfo.getIs_activity() == 1) {
                activity_box.setVisibility(View.VISIBLE);
                price_box.setVisibility(View.GONE);
                activity_price.setText(String.format("%s", mGoodsInfo.getActivity_price()));
                activity_name.setText(String.format("%s", mGoodsInfo.getActivity_name()));
                old_price.setText(String.format("¥%s", mGoodsInfo.getOld_price()));
                old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The timer starts only when the end time is positive; otherwise the timer digits
                // keep their layout text.
                if (mGoodsInfo.getActivity_end_time() > 0) {
                    // Cancels the previous timer so that a repeated setData never leaves two
                    // timers writing to the same views.
                    if (mCountDownTimer_1 != null) {
                        mCountDownTimer_1.cancel();
                        mCountDownTimer_1 = null;
                    }
                    // end time is in seconds; the timer runs until then
                    mCountDownTimer_1 = new CountDownTimer((mGoodsInfo.getActivity_end_time() - System.currentTimeMillis() / 1000) * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Skips updates once the fragment is detached.
                            if (getActivity() != null) {
                                // Recomputes the remaining time from the clock instead of using
                                // millisUntilFinished, so the display follows the wall clock. For
                                // example, 3725 s gives 3725/3600 = 1 h, 3725%3600/60 = 2 min and
                                // 3725%60 = 5 s, shown as 01 02 05.
                                long last_seconds = mGoodsInfo.getActivity_end_time() - System.currentTimeMillis() / 1000;
                                int hour = 0;
                                int min = 0;
                                int sec = 0;
                                // Negative remainders stay at zero. Hours are not capped at 24, so
                                // 90000 s shows 25, and the "00" pattern prints three digits from
                                // 100 up.
                                if (last_seconds > 0) {
                                    hour = (int) (last_seconds / 3600);
                                    min = (int) (last_seconds % 3600 / 60);
                                    sec = (int) (last_seconds % 60);
                                }
                                DecimalFormat decimalFormat_ = new DecimalFormat("00");
                                timer_1_h.setText(decimalFormat_.format(hour));
                                timer_1_m.setText(decimalFormat_.format(min));
                                timer_1_s.setText(decimalFormat_.format(sec));
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Zeros all three fields when time runs out or when the end time had
                            // already passed.
                            DecimalFormat decimalFormat_ = new DecimalFormat("00");
                            timer_1_h.setText(decimalFormat_.format(0));
                            timer_1_m.setText(decimalFormat_.format(0));
                            timer_1_s.setText(decimalFormat_.format(0));
                        }
                    };
                    mCountDownTimer_1.start();
                }
            } else {
                // Without an activity, any running countdown is stopped so it no longer updates
                // the hidden box.
                activity_box.setVisibility(View.GONE);
                price_box.setVisibility(View.VISIBLE);
                if (mCountDownTimer_1 != null) {
                    mCountDownTimer_1.cancel();
                    mCountDownTimer_1 = null;
                }
            }
        }
    }

    @Override
    public void goTop() {
        // Scrolls the page back to the top through the custom scroll view.
        scrollView.goTop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer fire after the fragment is destroyed.
        if (mCountDownTimer_1 != null) {
            mCountDownTimer_1.cancel();
            mCountDownTimer_1 = null;
        }
    }

    /**
     * Has no list of its own; every method reads the enclosing GoodsCommentLists field, which
     * setData replaces.
     */
    private class DataAdapterGoodsComment extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so the list view shows no rows.
            if (GoodsCommentLists != null) {
                return GoodsCommentLists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (GoodsCommentLists != null) {
                return GoodsCommentLists.get(position);
            }
            return null;
        }

        /**
         * The row id is simply the position; ids are not stable across list swaps.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Called only for positions below getCount, so the list is non-null here.
            GoodsComment mGoodsComment = GoodsCommentLists.get(i);
            ViewHolder mViewHolder;
            // Recycled rows reuse the ViewHolder stored in the tag; only new rows are inflated and
            // bound.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_goods_pingjia, null);
                mViewHolder = new ViewHolder();
                mViewHolder.user_avatar = view.findViewById(R.id.user_avatar);
                mViewHolder.user_name = view.findViewById(R.id.user_name);
                mViewHolder.scores_format = view.findViewById(R.id.scores_format);
                mViewHolder.content = view.findViewById(R.id.content);
                mViewHolder.create_time = view.findViewById(R.id.create_time);
                mViewHolder.images_lists = view.findViewById(R.id.images_lists);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            mViewHolder.user_name.setText(Html.fromHtml(mGoodsComment.getUser_name()));
            mViewHolder.scores_format.setText(String.format("%s", mGoodsComment.getScores_format()));
            mViewHolder.content.setText(String.format("%s", Html.fromHtml(mGoodsComment.getContent())));
            mViewHolder.create_time.setText(Html.fromHtml(mGoodsComment.getCreate_time()));

            // Crops the avatar to fill its view, then rounds it with a 15 dp radius converted to
            // pixels for the device density.
            RequestOptions User_Avatar_RequestOptions = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(CommonUtils.dip2px(getActivity(), 15)));
            // Uses the application context, so these loads are tied to the application rather than
            // to the activity.
            GlideApp.with(OrangeDiaryApplication.getContext())
                    .load(mGoodsComment.getUser_avatar())
                    .error(R.mipmap.passport_default_avatar)
                    .placeholder(R.mipmap.passport_default_avatar)
                    .apply(User_Avatar_RequestOptions)
                    .into(mViewHolder.user_avatar);

            // Hiding the grid when there are no images also clears a grid left over from a
            // recycled row. A new GoodsCommentItemAdapter is built on every bind.
            if (mGoodsComment.getImages() != null && mGoodsComment.getImages().size() > 0) {
                GoodsCommentItemAdapter goodsCommentItemAdapter = new GoodsCommentItemAdapter(getActivity(), mGoodsComment.getImages());
                mViewHolder.images_lists.setAdapter(goodsCommentItemAdapter);
                mViewHolder.images_lists.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.images_lists.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Caches the row's child views so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            private ImageView user_avatar;
            private TextView user_name;
            private TextView scores_format;
            private TextView content;
            private TextView create_time;
            private NoScrollGridView images_lists;
        }
    }
}
