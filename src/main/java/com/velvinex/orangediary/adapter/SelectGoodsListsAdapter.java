/*
 * Binds Goods into selectable rows showing the name, the price prefixed with ¥ and a thumbnail
 * loaded through Glide. goods_default shows while the image loads and again if loading fails.
 */
package com.velvinex.orangediary.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Goods;

public class SelectGoodsListsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    public SelectGoodsListsAdapter() {
        super(R.layout.view_item_select_goods, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        helper.setText(R.id.goods_name, item.getGoods_name());
        // %s uses the value's own text form, so no decimal padding is applied.
        helper.setText(R.id.price, String.format("¥%s", item.getPrice()));
        GlideApp.with(mContext).load(item.getThumb()).placeholder(R.mipmap.goods_default).error(R.mipmap.goods_default).into((ImageView) helper.getView(R.id.thumb));
    }
}
