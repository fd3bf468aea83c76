/*
 * Cart order confirmation screen. getData loads the cart summary, which supplies the default
 * address, the goods per store and the amounts. The address picker, the coupon dialog and submit
 * then read and update the shared fields mAddress, coupon_id and the amounts text. submit sends
 * cart_buy with those values and the toPay callback, which opens OrderPayActivity for the new
 * order. The static helpers at the end take their activity or view as an argument, so other
 * screens can share them.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.Address;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.CartConfirm;
import com.velvinex.orangediary.model.CartConfirmAmount;
import com.velvinex.orangediary.model.CartItem;
import com.velvinex.orangediary.model.Coupon;
import com.velvinex.orangediary.model.Order;
import com.velvinex.orangediary.model.OrderInvoice;
import com.velvinex.orangediary.model.OrderQingguanInfo;
import com.velvinex.orangediary.model.OrderStore;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class OrderConfirmActivity extends BaseNewActivity {
    /**
     * Matched in onActivityResult to recognise the address picker's result.
     */
    static final int REQUEST_ADDRESS = 10001;
    private CartConfirm mCartConfirm;
    private Address mAddress;
    /**
     * Chosen coupon id, 0 until a coupon is picked or when the first "不使用" entry is chosen; submit
     * sends it as it stands.
     */
    private int coupon_id;
    private TextView address, coupon, amounts;
    private LinearLayout goods_box;
    private View qingguan_box;
    private EditText xingming, shenfenzheng, buyer_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("确认订单");
        setContentView(R.layout.activity_order_confirm);

        address = (TextView) findViewById(R.id.address);
        coupon = (TextView) findViewById(R.id.coupon);
        amounts = (TextView) findViewById(R.id.amounts);
        goods_box = (LinearLayout) findViewById(R.id.goods_box);
        qingguan_box = findViewById(R.id.qingguan_box);
        xingming = (EditText) findViewById(R.id.xingming);
        shenfenzheng = (EditText) findViewById(R.id.shenfenzheng);
        buyer_remark = (EditText) findViewById(R.id.buyer_remark);

        // The address is picked in MyAddressActivity and comes back through onActivityResult.
        address.setOnClickListener(v -> startActivityForResult(new Intent(this, MyAddressActivity.class), REQUEST_ADDRESS));
        coupon.setOnClickListener(v -> getCoupons());
        findViewById(R.id.submit).setOnClickListener(v -> submit());
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored, so the previously shown address stays.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            // Expects the picker to return a Serializable Address under the "address" extra.
            mAddress = (Address) data.getSerializableExtra("address");
            showAddress(address, mAddress);
        }
    }

    /**
     * Both callbacks dismiss the progress dialog shown here, whatever the outcome.
     */
    private void getData() {
        showProgressDialog(getString(R.string.loading));
        NetworkController.get_cart_confirm(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(OrderConfirmActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                BaseResponse<CartConfirm> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<CartConfirm>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    mCartConfirm = baseResponse.getData();
                    // The server's default address becomes the initial choice; if it is null,
                    // showAddress shows the prompt and submit refuses to send.
                    mAddress = mCartConfirm.getDefaultaddress();
                    showAddress(address, mAddress);
                    OrderInfoActivity.showStores(goods_box, mCartConfirm.getStore_list());
                    // Customs fields are shown and prefilled only for cross-border carts; submit
                    // still sends whatever the two fields contain, empty or not.
                    if (mCartConfirm.getIs_cross_border() == 1) {
                        qingguan_box.setVisibility(View.VISIBLE);
                        xingming.setText(mCartConfirm.getQingguan_xingming());
                        shenfenzheng.setText(mCartConfirm.getQingguan_shenfenzheng());
                    }
                    amounts.setText(amountsText(mCartConfirm.getGoods_amount(), mCartConfirm.getShipping_amount(), mCartConfirm.getTax_money(),
                            mCartConfirm.getMember_cut_amount(), mCartConfirm.getCoupon_amount(), mCartConfirm.getPayable_amount()));
                } else {
                    ToastUtils.error(OrderConfirmActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    //可用优惠券，选中后重新计算金额
    private void getCoupons() {
        // Nothing can be offered before getData has succeeded, because the goods ids and the order
        // amount come from mCartConfirm.
        if (mCartConfirm == null) {
            return;
        }
        // Builds a comma-separated id list across all stores; for example, goods 5 and 9 in two
        // stores give "5,9", because the comma is added only once the builder already has content.
        StringBuilder goods_ids = new StringBuilder();
        for (OrderStore store : mCartConfirm.getStore_list()) {
            for (CartItem item : store.getGoods_list()) {
                goods_ids.append(goods_ids.length() > 0 ? "," : "").append(item.getGoods_id());
            }
        }
        NetworkController.get_user_coupon_lists(this, "cart", goods_ids.toString(), mCartConfirm.getOrder_amount(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(OrderConfirmActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ArrayList<Coupon>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Coupon>>>() {
                }.getType());
                if (!baseResponse.isResult()) {
                    ToastUtils.error(OrderConfirmActivity.this, baseResponse.getMessage());
                    return;
                }
                ArrayList<Coupon> list = baseResponse.getData();
                // Slot 0 is the opt-out entry, so list item i appears at index i + 1; two coupons
                // give a three-name array.
                String[] names = new String[list.size() + 1];
                names[0] = "不使用";
                for (int i = 0; i < list.size(); i++) {
                    names[i + 1] = list.get(i).getCoupon_name();
                }
                new AlertDialog.Builder(OrderConfirmActivity.this).setItems(names, (dialog, which) -> {
                    // Maps the tapped index back: which 0 means no coupon (id 0), and which 2
                    // means list item 1.
                    int cid = which == 0 ? 0 : list.get(which - 1).getCoupon_id();
                    changeCoupon(cid, "优惠券：" + names[which]);
                }).show();
            }
        });
    }

    /**
     * coupon_id and the coupon label change only after the server accepts and returns recalculated
     * amounts, so a failed request leaves the previous choice in place.
     */
    private void changeCoupon(int id, String name) {
        NetworkController.coupon_change_money(this, id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.error(OrderConfirmActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int i) {
                BaseResponse<CartConfirmAmount> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<CartConfirmAmount>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    CartConfirmAmount amount = baseResponse.getData();
                    coupon_id = id;
                    coupon.setText(name);
                    amounts.setText(amountsText(amount.getGoods_amount(), amount.getShipping_amount(), amount.getTax_money(),
                            amount.getMember_cut_amount(), amount.getCoupon_amount(), amount.getPayable_amount()));
                } else {
                    ToastUtils.error(OrderConfirmActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    private void submit() {
        // The address is the only thing checked here; the customs name and ID fields are not
        // validated.
        if (mAddress == null) {
            ToastUtils.info(this, "请选择收货地址");
            return;
        }
        OrderQingguanInfo info = new OrderQingguanInfo();
        info.setXingming(xingming.getText().toString());
        info.setShenfenzheng(shenfenzheng.getText().toString());
        // Both ID image fields are always sent as empty strings from this screen.
        info.setShenfenzheng_image_1("");
        info.setShenfenzheng_image_2("");
        showProgressDialog(getString(R.string.posting));
        // The second argument is always 0 and noInvoice supplies an empty invoice; toPay's
        // callbacks dismiss the progress dialog shown above.
        NetworkController.cart_buy(this, mAddress.getId(), 0, coupon_id, buyer_remark.getText().toString(), noInvoice(), info, toPay(this));
    }

    //以下为确认订单页共用（GoodsBuyActivity）
    //下单成功去支付
    static StringCallback toPay(BaseNewActivity activity) {
        // Dismisses the caller's progress dialog in both outcomes. On success it opens the pay
        // screen with the new order_id and finishes the confirmation screen, so Back does not
        // return to it.
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                activity.dismissProgressDialog();
                ToastUtils.error(activity, activity.getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                activity.dismissProgressDialog();
                BaseResponse<Order> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<Order>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    Intent intent = new Intent(activity, OrderPayActivity.class);
                    intent.putExtra("order_id", baseResponse.getData().getOrder_id());
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ToastUtils.error(activity, baseResponse.getMessage());
                }
            }
        };
    }

    /**
     * Used for both the default and the picked address; null shows the prompt text instead.
     */
    static void showAddress(TextView view, Address a) {
        if (a == null) {
            view.setText("请选择收货地址");
        } else {
            // Name and phone go on the first line; province, city, district and street run
            // together without separators on the second.
            view.setText(String.format("%s %s\n%s%s%s%s", a.getTruename(), a.getMobile(), a.getProvince(), a.getCity(), a.getDistrict(), a.getAddress()));
        }
    }

    /**
     * member_cut and coupon are printed after a minus sign, and payable is shown as given rather
     * than computed from the others.
     */
    static String amountsText(float goods, float shipping, float tax, float member_cut, float coupon, float payable) {
        return String.format("商品金额：¥%.2f\n运费：¥%.2f\n税费：¥%.2f\n会员立减：-¥%.2f\n优惠券：-¥%.2f\n实付款：¥%.2f",
                goods, shipping, tax, member_cut, coupon, payable);
    }

    /**
     * Every field is an empty string; this is used where the order is placed without invoice
     * details.
     */
    static OrderInvoice noInvoice() {
        OrderInvoice invoice = new OrderInvoice();
        invoice.setInvoice_type("");
        invoice.setInvoice_company_name("");
        invoice.setInvoice_identification("");
        return invoice;
    }
}
