/*
 * Shows the shopping cart as a fragment: a list of stores, each with its own nested goods list,
 * plus a select-all checkbox, a total line, a checkout button and a grid of recommended goods.
 * NetworkController responses fill the CartStoreLists and TuijianGoodsLists fields, and the two
 * inner adapters read those fields on every bind, so each callback swaps in a new list and then
 * calls notifyDataSetChanged. Every resume and every swipe goes through onRefresh, which reloads
 * both lists. Selection changes, for the whole cart or for one store, go to the server first, and
 * the cart is then fetched again with getData, so the shown selection state comes from the server
 * reply.
 */
package com.velvinex.orangediary.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.GoodInfoActivity;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.OrderConfirmActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.adapter.CartItemAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.CartInfo;
import com.velvinex.orangediary.model.CartStore;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.MyListView;
import com.velvinex.orangediary.view.NoScrollGridView;

import java.util.ArrayList;

import okhttp3.Call;

public class CartFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreateView and returned by getInstance, so other code can reach the fragment whose
     * view was created most recently.
     */
    private static CartFragment instance;
    /**
     * getData does not clear this list; it replaces it with a new one. The adapter reads the field
     * on each call, so it picks up the new list.
     */
    private ArrayList<CartStore> CartStoreLists;
    private ArrayList<Goods> TuijianGoodsLists;
    private DataAdapter mDataAdapter;
    private DataAdapterRec mDataAdapterRec;
    private MyListView cart_lists;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressDialog progressDialog;
    private CheckBox selectall;
    private ScrollView ScrollView1;
    private TextView xuanzhonghuizong, jiesuan;

    /**
     * Last cart received from the server. It is null until the first successful load, and the
     * checkout click checks it before using it.
     */
    private CartInfo mCartInfo;

    private LinearLayout bottom_bar;

    /**
     * Puts a title string under an argument key. Nothing in this class reads that argument back.
     */
    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "购物车");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reassigned each time a view is created, so getInstance follows the current fragment.
        instance = CartFragment.this;

        View view = inflater.inflate(R.layout.activity_cart, container, false);


        ScrollView1 = view.findViewById(R.id.ScrollView1);
        cart_lists = view.findViewById(R.id.cart_lists);
        // 推荐商品
        NoScrollGridView hot_rec_goods = view.findViewById(R.id.hot_rec_goods);

        selectall = view.findViewById(R.id.selectall);
        xuanzhonghuizong = view.findViewById(R.id.xuanzhonghuizong);
        jiesuan = view.findViewById(R.id.jiesuan);

        bottom_bar = view.findViewById(R.id.bottom_bar);

        // isChecked is read after the click has already toggled the box, so the new state is what
        // gets sent. On success the whole cart is reloaded, so the store boxes, item boxes and
        // total all match the server.
        selectall.setOnClickListener(v -> {
            boolean ischecked = selectall.isChecked();
            // 全选
            NetworkController.checkAllHandler(getActivity(), ischecked, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // Responses can arrive after the fragment is detached, and getString then has
                    // no resources to read. The isAdded guard skips the toast in that case.
                    if(isAdded()) ToastUtils.error(getActivity(), getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int i) {
                    BaseResponse base = JsonUtils.fromJson(response, BaseResponse.class);
                    if (base.isResult()) {
                        getData();
                    } else {
                        if(isAdded()) ToastUtils.error(getActivity(), base.getMessage());
                    }
                }
            });

        });

        // 单击结算
        jiesuan.setOnClickListener(v -> {
            // Checkout needs a loaded cart with a positive Selected_num. A null cart and a zero
            // count both show the same toast. CLEAR_TOP plus SINGLE_TOP reuse an
            // OrderConfirmActivity already on top of the stack instead of stacking a second one.
            if (mCartInfo != null) {
                if (mCartInfo.getSelected_num() > 0) { // 判断是否有选中的商品
                    Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    ToastUtils.error(getActivity(), "暂无选中可结算的商品信息");

                }
            } else {
                ToastUtils.error(getActivity(), "暂无选中可结算的商品信息");
            }
        });



        CartStoreLists = new ArrayList<>();
        TuijianGoodsLists = new ArrayList<>();

        mDataAdapter = new DataAdapter();
        cart_lists.setAdapter(mDataAdapter);
        // When the adapter count is 0, the list shows the R.id.empty view instead. This happens,
        // for example, after a failed load resets CartStoreLists.
        cart_lists.setEmptyView(view.findViewById(R.id.empty));


        mDataAdapterRec = new DataAdapterRec();
        hot_rec_goods.setAdapter(mDataAdapterRec);
        // The grid position indexes TuijianGoodsLists directly. The goods id and name go to
        // GoodInfoActivity as extras, and the screen change uses the platform fade animations.
        hot_rec_goods.setOnItemClickListener((parent, view1, position, id) -> {
            Goods goods = TuijianGoodsLists.get(position);

            Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
            intent.putExtra("goods_id", goods.getGoods_id());
            intent.putExtra("goods_name", goods.getGoods_name());
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });


        // Swipe To Refresh
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        // The fragment is its own refresh listener, so a swipe runs onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        return view;
    }

    public static CartFragment getInstance() {
        return instance;
    }

    @Override
    public void onRefresh() {
        // Both requests start at once and neither waits for the other. Only getData's callbacks
        // stop the spinner, so the recommended grid may update after the spinner has already
        // stopped.
        getData();
        getDataRec();
        // Scrolls the outer ScrollView back to the top, then gives focus to the cart list.
        ScrollView1.scrollTo(0, 0);
        cart_lists.setFocusable(true);
        cart_lists.setFocusableInTouchMode(true);
        cart_lists.requestFocus();
    }

    /**
     * Public, and also called after every selection change. On a good reply it rebuilds the store
     * list, the select-all state, the total and the checkout state. On a failed or empty reply it
     * shows an empty cart with a zero total, but leaves bottom_bar visibility unchanged.
     */
    public void getData() {
        // 归集更新购物车数据
        NetworkController.getCartLists(getActivity(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Placed before the isAdded check, so the spinner stops whether or not the
                // fragment is still attached.
                mSwipeRefreshLayout.setRefreshing(false);
                if(isAdded()) {
                    bottom_bar.setVisibility(View.GONE);
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
                }
            }

            @Override
            public void onResponse(String response, int i) {
                mSwipeRefreshLayout.setRefreshing(false); // 刷新完成
                // The anonymous TypeToken subclass keeps the generic type BaseResponse<CartInfo>
                // for Gson. With a plain class, the data field would not be parsed as a CartInfo.
                TypeToken<BaseResponse<CartInfo>> type = new TypeToken<BaseResponse<CartInfo>>() {
                };
                BaseResponse<CartInfo> data = JsonUtils.fromJson(response, type.getType());

                if (data.isResult() && data.getData() != null) {
                    CartStoreLists = new ArrayList<>();
                    // CartInfo初始信息
                    mCartInfo = data.getData();
                    // 清空旧物车数据 加入新数据
                    if (mCartInfo.getStore_list() != null) CartStoreLists.addAll(mCartInfo.getStore_list());
                    // 全选checkbox
                    selectall.setChecked(mCartInfo.isCart_is_select());
                    // A Goods_amount of 59.80 gives the text "合计:¥59.80".
                    xuanzhonghuizong.setText(String.format("合计:¥%s", mCartInfo.getGoods_amount()));

                    // The button is enabled by the total goods count, but the click handler checks
                    // Selected_num. So a cart whose items are all unselected has an enabled button
                    // whose click only shows the toast.
                    if (mCartInfo.getGoods_num() > 0) {
                        jiesuan.setEnabled(true);// 结算
                    } else {
                        jiesuan.setEnabled(false);// 结算
                    }

                    // The bottom bar shows only when the reply lists at least one store. A missing
                    // or empty store list hides it.
                    if (mCartInfo != null
                            && mCartInfo.getStore_list() != null
                            && mCartInfo.getStore_list().size() > 0) {
                        bottom_bar.setVisibility(View.VISIBLE);
                    } else {
                        bottom_bar.setVisibility(View.GONE);
                    }

                    mDataAdapter.notifyDataSetChanged(); // 刷新数据
                } else {
                    // A new empty list makes getCount return 0, so the empty view appears.
                    CartStoreLists = new ArrayList<>();
                    mDataAdapter.notifyDataSetChanged(); // 刷新数据
                    jiesuan.setEnabled(false);// 结算
                    // Formatting the integer 0 gives the text "合计:¥0".
                    xuanzhonghuizong.setText(String.format("合计:¥%s", 0));
                    selectall.setChecked(false);
                }
            }
        });
    }

    /**
     * Network errors are ignored here. The grid keeps its old list unless the server reports
     * success.
     */
    private void getDataRec() {
        // 推荐热卖商品
        NetworkController.getCartRecGoods(getActivity(), new StringCallback() {
            @Override
            public void onResponse(String response, int i) {
                // Same TypeToken use as in getData, so each element is parsed as Goods.
                TypeToken<BaseResponse<ArrayList<Goods>>> type = new TypeToken<BaseResponse<ArrayList<Goods>>>() {
                };
                BaseResponse<ArrayList<Goods>> res = JsonUtils.fromJson(response, type.getType());


                if (res.isResult()) {
                    TuijianGoodsLists = new ArrayList<Goods>();
                    TuijianGoodsLists.addAll(res.getData());

                    mDataAdapterRec.notifyDataSetChanged(); // 刷新数据
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
            }
        });
    }

    /**
     * The spinner is started through post so it runs after the layout pass. The refresh runs on
     * each resume, so returning from another activity reloads the cart.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 得刷新
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        // Starts Umeng session tracking for the host activity; onPause ends it.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call so the analytics session stops while the
        // fragment is paused.
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载框
     */
    protected void showProgressDialog(String msg) {
        // Each call builds a new dialog and overwrites the reference, so dismissProgressDialog
        // only reaches the one created last. Touching outside the dialog does not close it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 关加载框
     */
    protected void dismissProgressDialog() {
        // Does nothing when no dialog has been shown yet.
        if (progressDialog == null)
            return;
        progressDialog.dismiss();
    }

    /**
     * 隐藏键盘
     */
    public void HideKeyboard(View v) {
        // Hides the keyboard only when the input method is active. Any exception, such as a null
        // service, is swallowed.
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }


    /**
     * One row per store. Each row holds a nested list of that store's goods.
     */
    class DataAdapter extends BaseAdapter {

        private DataAdapter() {
        }

        @Override
        public int getCount() {
            // Guards a null list by reporting zero rows.
            if (CartStoreLists != null) {
                return CartStoreLists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (CartStoreLists != null) {
                return CartStoreLists.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Reads the store straight from the field, so the row reflects the list set by the
            // latest getData.
            final CartStore mItem = CartStoreLists.get(i);

            ViewHolder holder = null;
            // Inflates a row only when none is recycled and keeps its child views in a tag. A
            // reused row skips the findViewById lookups, but every value and listener below is set
            // again.
            if (view == null) {
                //2.得到ViewHolder
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_cart_store, null);
                holder = new ViewHolder();
                //挂在数据
                holder.cart_goods_lists = view.findViewById(R.id.cart_goods_lists);

                holder.store_name = view.findViewById(R.id.store_name);
                holder.store_logo = view.findViewById(R.id.store_logo);
                holder.checkbox = view.findViewById(R.id.checkbox);

                //3.将holder绑定到view
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The shop name is parsed as HTML, so entities and simple tags render instead of
            // showing as text.
            holder.store_name.setText(Html.fromHtml(mItem.getShop_name()));

            // Rounds the store logo's corners with a radius of 10 pixels.
            RequestOptions options = new RequestOptions()
                    .transforms(new RoundedCorners(10));


            // Glide is given the application context, so the load is not tied to this fragment's
            // lifecycle.
            GlideApp.with(OrangeDiaryApplication.getContext())
                    .load(mItem.getLogo())
                    .apply(options)
                    .into(holder.store_logo);


            // checkbox
            holder.checkbox.setChecked(mItem.isStore_is_select());
            // Set again on every bind and capturing mItem, so a recycled row sends the store id of
            // the store it now shows.
            holder.checkbox.setOnClickListener(v -> {
                boolean ischecked = ((CheckBox) v).isChecked();

                // 店铺下全选
                NetworkController.checkStoreItemHandler(getActivity(), mItem.getStore_id(), ischecked, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if(isAdded()) ToastUtils.error(getActivity(), getString(R.string.networkerror));
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        BaseResponse base = JsonUtils.fromJson(response, BaseResponse.class);
                        if (base.isResult()) {
                            getData();
                        } else {
                            if(isAdded()) ToastUtils.error(getActivity(), base.getMessage());
                        }
                    }
                });
            });

            // Each bind builds a new adapter for the store's goods. Clearing the item click
            // listener means a reused row keeps no earlier handler.
            CartItemAdapter adapter = new CartItemAdapter(getActivity(), mItem.getGoods_list());
            holder.cart_goods_lists.setAdapter(adapter);
            holder.cart_goods_lists.setOnItemClickListener(null);

            return view;
        }

        private class ViewHolder {
            private MyListView cart_goods_lists;
            private TextView store_name;
            private ImageView store_logo;
            private CheckBox checkbox;
        }
    }


    /////////////////////////////////////////// 推荐商品 ////////////////////////////////////////////
    private class DataAdapterRec extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero items when the list is null.
            if (TuijianGoodsLists != null) {
                return TuijianGoodsLists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (TuijianGoodsLists != null) {
                return TuijianGoodsLists.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Reads the goods item straight from TuijianGoodsLists, which getDataRec replaces on
            // each successful reply.
            final Goods mItem = TuijianGoodsLists.get(i);

            ViewHolder holder = null;
            if (view == null) {
                //2.得到ViewHolder
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_goods, null);
                holder = new ViewHolder();
                //挂在数据
                holder.title = view.findViewById(R.id.title);
                holder.thumb = view.findViewById(R.id.thumb);
                holder.price = view.findViewById(R.id.price);

                holder.market_price = view.findViewById(R.id.market_price);
                holder.price_member = view.findViewById(R.id.price_member);
                holder.price_no_member = view.findViewById(R.id.price_no_member);
                holder.member_price = view.findViewById(R.id.member_price);

                //3.将holder绑定到view
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The price is shown without a currency sign, while the market price gets "¥" and a
            // strike-through.
            holder.price.setText(String.format("%s", mItem.getPrice()));

            holder.market_price.setText(String.format("¥%s", mItem.getMarket_price()));
            holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置字体样式
            // Parsed as HTML, like the title, so markup in the text renders.
            holder.member_price.setText(Html.fromHtml(String.format("¥%s", mItem.getMember_price())));
            holder.title.setText(Html.fromHtml(mItem.getGoods_name()));


            // Shows goods_default while the image loads and if it fails, then cross-fades to the
            // thumbnail scaled with fitCenter.
            GlideApp.with(OrangeDiaryApplication.getContext())
                    .load(mItem.getThumb())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.mipmap.goods_default)
                    .error(R.mipmap.goods_default)
                    .fitCenter()
                    .into(holder.thumb);


            //获取该布局对象
            android.view.ViewGroup.LayoutParams layoutParams = holder.thumb.getLayoutParams();
            //为ImageView设置高度，单位为像素px
            layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            // Height is half the screen width minus 40 pixels, for example 1080 / 2 - 40 = 500
            // pixels. Width fills the grid cell.
            layoutParams.height = OrangeDiaryApplication.screenWidth / 2 - 40;
            holder.thumb.setLayoutParams(layoutParams);

            // The member price block shows only when a user is logged in (userid above 0), that
            // user's Is_member equals 1, and the item has a positive member price. The checks run
            // left to right, so getUserinfo is called only when a user id is set. Otherwise the
            // regular price block shows.
            if (OrangeDiaryApplication.getInstance().getUserid() > 0
                    && OrangeDiaryApplication.getUserinfo().getIs_member() == 1
                    && mItem.getMember_price() > 0
                ) {
                holder.price_member.setVisibility(View.VISIBLE);
                holder.price_no_member.setVisibility(View.GONE);
            } else {
                holder.price_member.setVisibility(View.GONE);
                holder.price_no_member.setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Caches the child views of one grid cell so a recycled cell skips findViewById.
         */
        private class ViewHolder {
            public ImageView thumb;
            public TextView price;
            public TextView market_price;
            private TextView member_price;
            private LinearLayout price_member;
            private LinearLayout price_no_member;
            public TextView title;
        }
    }

}
