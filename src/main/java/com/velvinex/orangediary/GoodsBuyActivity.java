/*
 * Confirms a buy-now order for one SKU. goods_id, sku_id and number come from the intent, getInfo
 * loads a preview, and its response fills the address, the goods line, the optional qingguan
 * fields and the amount breakdown. Quantity buttons ask the server for new amounts and commit
 * number only when it accepts, and the address can be swapped by picking one in MyAddressActivity.
 * Submit needs an address, and then buy posts the order with the current number, address, remark
 * and qingguan text.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.Address;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.GoodsBuy;
import com.velvinex.orangediary.model.GoodsBuyAmount;
import com.velvinex.orangediary.model.OrderQingguanInfo;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

// 立即购买确认订单（MemberGoodsBuyActivity 换用会员商品接口）
public class GoodsBuyActivity extends BaseNewActivity {
    /**
     * number starts from the intent (1 if absent) and changes only after the server accepts a new
     * quantity; mAddress is the chosen address and may stay null.
     */
    int goods_id, sku_id, number;
    Address mAddress;
    private TextView address, goods, goods_num, amounts;
    private View qingguan_box;
    private EditText xingming, shenfenzheng;
    EditText buyer_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("确认订单");
        setContentView(R.layout.activity_goods_buy);
        goods_id = getIntent().getIntExtra("goods_id", 0);
        sku_id = getIntent().getIntExtra("sku_id", 0);
        number = getIntent().getIntExtra("number", 1);

        address = (TextView) findViewById(R.id.address);
        goods = (TextView) findViewById(R.id.goods);
        goods_num = (TextView) findViewById(R.id.goods_num);
        amounts = (TextView) findViewById(R.id.amounts);
        qingguan_box = findViewById(R.id.qingguan_box);
        xingming = (EditText) findViewById(R.id.xingming);
        shenfenzheng = (EditText) findViewById(R.id.shenfenzheng);
        buyer_remark = (EditText) findViewById(R.id.buyer_remark);

        // The picked address comes back in onActivityResult under
        // OrderConfirmActivity.REQUEST_ADDRESS.
        address.setOnClickListener(v -> startActivityForResult(new Intent(this, MyAddressActivity.class), OrderConfirmActivity.REQUEST_ADDRESS));
        // Both buttons step from the committed number, e.g. 1 minus 1 gives 0, which changeNumber
        // rejects without a request.
        findViewById(R.id.btn_minus).setOnClickListener(v -> changeNumber(number - 1));
        findViewById(R.id.btn_plus).setOnClickListener(v -> changeNumber(number + 1));
        findViewById(R.id.submit).setOnClickListener(v -> {
            // mAddress stays null until the preview supplies a default address or the user picks
            // one, and buy reads its id.
            if (mAddress == null) {
                ToastUtils.info(this, "请选择收货地址");
                return;
            }
            showProgressDialog(getString(R.string.posting));
            buy();
        });
        // Both callback paths close this dialog before doing anything else.
        showProgressDialog(getString(R.string.loading));
        getInfo(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(GoodsBuyActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                BaseResponse<GoodsBuy> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<GoodsBuy>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    GoodsBuy goodsBuy = baseResponse.getData();
                    mAddress = goodsBuy.getDefaultaddress();
                    OrderConfirmActivity.showAddress(address, mAddress);
                    goods.setText(String.format("%s %s", goodsBuy.getGood_info().getGoods_name(), goodsBuy.getGood_info().getSku_name()));
                    // The qingguan box is shown and prefilled only when is_cross_border is 1;
                    // otherwise it stays hidden, but buy still sends whatever xingming and
                    // shenfenzheng hold.
                    if (goodsBuy.getIs_cross_border() == 1) {
                        qingguan_box.setVisibility(View.VISIBLE);
                        xingming.setText(goodsBuy.getQingguan_xingming());
                        shenfenzheng.setText(goodsBuy.getQingguan_shenfenzheng());
                    }
                    setAmounts(goodsBuy.getAmounts());
                } else {
                    ToastUtils.error(GoodsBuyActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the previous address in place.
        if (requestCode == OrderConfirmActivity.REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            mAddress = (Address) data.getSerializableExtra("address");
            OrderConfirmActivity.showAddress(address, mAddress);
        }
    }

    /**
     * Preview request for the current goods, SKU and number; onCreate's first load goes only
     * through this method.
     */
    protected void getInfo(StringCallback callback) {
        NetworkController.get_goods_buy_info(this, goods_id, sku_id, number, 0, callback);
    }

    /**
     * Writes number into goods_num, so callers must update number first, as changeNumber does.
     */
    private void setAmounts(GoodsBuyAmount amount) {
        goods_num.setText(String.valueOf(number));
        amounts.setText(OrderConfirmActivity.amountsText(amount.getGoods_amount(), amount.getShipping_amount(), amount.getTax_amount(),
                amount.getMember_cut_amount(), amount.getCoupon_amount(), amount.getPayable_amount()));
    }

    //改数量，重新计算金额
    private void changeNumber(int num) {
        // Quantities below 1 are ignored without a request.
        if (num < 1) {
            return;
        }
        NetworkController.get_goods_buy_amounts(this, goods_id, sku_id, num, 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(GoodsBuyActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<GoodsBuyAmount> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<GoodsBuyAmount>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    // number changes only on success, e.g. 2 plus 1 sends 3 and becomes 3 once the
                    // server accepts; a failure leaves number and the screen unchanged.
                    number = num;
                    setAmounts(baseResponse.getData());
                } else {
                    ToastUtils.error(GoodsBuyActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    /**
     * The submit handler has already shown the progress dialog and checked that mAddress is not
     * null.
     */
    protected void buy() {
        OrderQingguanInfo info = new OrderQingguanInfo();
        info.setXingming(xingming.getText().toString());
        info.setShenfenzheng(shenfenzheng.getText().toString());
        // Both image fields are sent as empty strings; only the typed xingming and shenfenzheng
        // are filled.
        info.setShenfenzheng_image_1("");
        info.setShenfenzheng_image_2("");
        // The invoice setting and the result callback come from OrderConfirmActivity's static
        // helpers, so this order is handled the same way as that screen's.
        NetworkController.goods_buy(this, goods_id, sku_id, number, mAddress.getId(), 0, buyer_remark.getText().toString(),
                OrderConfirmActivity.noInvoice(), info, 0, 0, OrderConfirmActivity.toPay(this));
    }
}
