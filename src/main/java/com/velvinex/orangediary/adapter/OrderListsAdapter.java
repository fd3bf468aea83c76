/*
 * Renders an order card with its number, status text, amount, store list and one action button.
 * The button's label depends on the status code, and its clicks are registered as child clicks so
 * the hosting screen handles them.
 */
package com.velvinex.orangediary.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.OrderInfoActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Order;

public class OrderListsAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    public OrderListsAdapter() {
        super(R.layout.view_item_order, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.order_no, String.format("订单编号：%s", item.getOrder_no()));
        helper.setText(R.id.order_status, item.getOrder_status_format());
        // %.2f always shows two decimals, so 12.5 prints as ¥12.50.
        helper.setText(R.id.order_money, String.format("订单金额：¥%.2f", item.getOrder_money()));
        OrderInfoActivity.showStores((LinearLayout) helper.getView(R.id.goods_box), item.getStore_list());

        //按订单状态显示操作按钮（点击由 MyOrdersFragment 处理）
        String action = "";
        // Status codes map as 0 pay, 10 remind to ship, 20 confirm receipt, 30 or 40 review only
        // while is_evaluate is 0, and 100 delete. Any other code leaves the label empty.
        switch (item.getOrder_status()) {
            case 0:
                action = "去付款";
                break;
            case 10:
                action = "提醒发货";
                break;
            case 20:
                action = "确认收货";
                break;
            case 30:
            case 40:
                action = item.getIs_evaluate() == 0 ? "评价" : "";
                break;
            case 100:
                action = "删除订单";
                break;
        }
        helper.setText(R.id.btn_1, action);
        // An empty label hides the button with GONE, for example status 30 with is_evaluate 1.
        helper.getView(R.id.btn_1).setVisibility(action.isEmpty() ? View.GONE : View.VISIBLE);
        helper.addOnClickListener(R.id.btn_1);
    }
}
