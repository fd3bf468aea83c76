/*
 * Binds recommended goods into cards showing the title, the price, a struck-through market price
 * and a thumbnail with rounded corners. Price and market price both pass through %s, so each keeps
 * the text form of its value. The thumbnail shows goods_default as its placeholder while loading.
 */
package com.velvinex.orangediary.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Goods;

// 首页推荐商品（瀑布流）
public class TuijianGoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
    public TuijianGoodsAdapter() {
        super(R.layout.view_item_tuijian_goods, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        helper.setText(R.id.title, item.getGoods_name());
        helper.setText(R.id.price, String.format("¥%s", item.getPrice()));
        helper.setText(R.id.market_price, String.format("¥%s", item.getMarket_price()));
        ((TextView) helper.getView(R.id.market_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        RequestOptions options = new RequestOptions()
                .transforms(new RoundedCorners(10));
        GlideApp.with(mContext).load(item.getThumb()).apply(options).placeholder(R.mipmap.goods_default)
                .into((ImageView) helper.getView(R.id.thumb));
    }
}
