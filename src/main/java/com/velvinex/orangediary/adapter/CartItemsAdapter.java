/*
 * Binds a CartItem's display fields into the same view_item_cart layout, but leaves every action
 * to the hosting screen. It sends no requests itself. The child views registered at the end of
 * convert report their taps through the adapter's item-child click listener, which receives the
 * tapped view and the row position.
 */
package com.velvinex.orangediary.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.CartItem;

public class CartItemsAdapter extends BaseQuickAdapter<CartItem, BaseViewHolder> {
    public CartItemsAdapter() {
        super(R.layout.view_item_cart, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartItem item) {
        helper.setText(R.id.title, item.getGoods_name());
        helper.setText(R.id.guigexinghao, String.format("%s", item.getSku_name()));
        helper.setText(R.id.number, String.format("%s", item.getNum()));
        // The price is prefixed with a yuan sign, so a price of 12.5 shows as ¥12.5.
        helper.setText(R.id.jiageshuliang, String.format("¥%s", String.valueOf(item.getPrice())));
        RequestOptions options = new RequestOptions().transforms(new RoundedCorners(10));
        GlideApp.with(mContext)
                .load(item.getGoods_picture())
                .apply(options)
                .into((ImageView) helper.getView(R.id.thumb));
        ((CheckBox) helper.getView(R.id.checkbox)).setChecked(item.isIs_select());

        // Registering these ids is what makes taps on the checkbox, stepper, quantity and delete
        // controls reach the child click listener.
        helper.addOnClickListener(R.id.checkbox);
        helper.addOnClickListener(R.id.dec);
        helper.addOnClickListener(R.id.inc);
        helper.addOnClickListener(R.id.number);
        helper.addOnClickListener(R.id.delete);
    }
}
