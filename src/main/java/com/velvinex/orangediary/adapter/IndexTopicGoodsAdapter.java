/*
 * Binds goods to topic cards on the index page, showing the name, price, two-decimal market and
 * member prices, a center-cropped thumbnail, and either the member or the regular price block.
 * Membership is read from OrangeDiaryApplication's shared state on each bind.
 */
package com.velvinex.orangediary.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Goods;

import java.text.DecimalFormat;

public class IndexTopicGoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
    public IndexTopicGoodsAdapter(){
        super(R.layout.view_item_index_topic_goods, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        // The pattern 0.00 always prints two decimals, so 12.5 becomes 12.50 and 3 becomes 3.00.
        // The price itself is printed unformatted through %s.
        DecimalFormat format = new DecimalFormat( "0.00");
        helper.setText(R.id.title, item.getGoods_name() );
        helper.setText(R.id.price, String.format("%s", item.getPrice()) );
        helper.setText(R.id.market_price, String.format("¥%s",  format.format(item.getMarket_price()) ) );
        helper.setText(R.id.member_price, String.format("¥%s",  format.format(item.getMember_price()) ) );

        // The thumbnail cross-fades in over the default image, which also stands in when loading
        // fails.
        GlideApp.with(mContext).load(item.getThumb()).transition(DrawableTransitionOptions.withCrossFade()).
                centerCrop().
                error(R.mipmap.goods_default).
                placeholder(R.mipmap.goods_default).
                into((ImageView)helper.getView(R.id.thumb));

        LinearLayout price_no_member = helper.getView(R.id.price_no_member);
        LinearLayout price_member = helper.getView(R.id.price_member);
        // The member block appears only for a logged-in user (id above zero) whose is_member is 1,
        // and only when the member price is positive. Both blocks are set every time because rows
        // are recycled.
        if( OrangeDiaryApplication.getInstance().getUserid() > 0 &&
                OrangeDiaryApplication.getUserinfo().getIs_member() == 1 && item.getMember_price() > 0 ){
            price_member.setVisibility(View.VISIBLE);
            price_no_member.setVisibility(View.GONE);
        }else{
            price_member.setVisibility(View.GONE);
            price_no_member.setVisibility(View.VISIBLE);
        }
    }
}
