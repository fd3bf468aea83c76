package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.Address;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.GoodsBuy;
import com.velvinex.orangediary.model.GoodsBuyAmount;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MemberGoodsBuyActivity extends BaseNewActivity {
    private int goods_id, sku_id, number;
    private Address mAddress;
    private TextView address, goods, amounts;
    private EditText buyer_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("确认订单");
        setContentView(R.layout.activity_member_goods_buy);
        goods_id = getIntent().getIntExtra("goods_id", 0);
        sku_id = getIntent().getIntExtra("sku_id", 0);
        number = getIntent().getIntExtra("number", 1);

        address = (TextView) findViewById(R.id.address);
        goods = (TextView) findViewById(R.id.goods);
        amounts = (TextView) findViewById(R.id.amounts);
        buyer_remark = (EditText) findViewById(R.id.buyer_remark);

        address.setOnClickListener(v -> startActivityForResult(new Intent(this, MyAddressActivity.class), OrderConfirmActivity.REQUEST_ADDRESS));
        findViewById(R.id.submit).setOnClickListener(v -> {
            if (mAddress == null) {
                ToastUtils.info(this, "请选择收货地址");
                return;
            }
            showProgressDialog(getString(R.string.posting));
            NetworkController.member_goods_buy(this, goods_id, sku_id, number, mAddress.getId(), 0,
                    buyer_remark.getText().toString(), OrderConfirmActivity.noInvoice(), new MemberGoodsBuyActivityClosure2(this));
        });
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OrderConfirmActivity.REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            mAddress = (Address) data.getSerializableExtra("address");
            OrderConfirmActivity.showAddress(address, mAddress);
        }
    }

    private void getData() {
        showProgressDialog(getString(R.string.loading));
        NetworkController.get_member_goods_buy_info(this, goods_id, sku_id, number, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(MemberGoodsBuyActivity.this, getString(R.string.networkerror));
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
                    GoodsBuyAmount amount = goodsBuy.getAmounts();
                    goods.setText(String.format("%s %s x%d", goodsBuy.getGood_info().getGoods_name(), goodsBuy.getGood_info().getSku_name(), amount.getGoods_num()));
                    amounts.setText(OrderConfirmActivity.amountsText(amount.getGoods_amount(), amount.getShipping_amount(), amount.getTax_amount(),
                            amount.getMember_cut_amount(), amount.getCoupon_amount(), amount.getPayable_amount()));
                } else {
                    ToastUtils.error(MemberGoodsBuyActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    //下单成功，去支付
    void getPayInfo(int order_id) {
        Intent intent = new Intent(this, OrderPayActivity.class);
        intent.putExtra("order_id", order_id);
        startActivity(intent);
        finish();
    }
}
