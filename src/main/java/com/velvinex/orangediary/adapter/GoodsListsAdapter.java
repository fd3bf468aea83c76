/*
 * Binds goods to a two-column grid card showing the name, price, a struck-through market price, a
 * member price and a square rounded thumbnail sized from the screen width. Which of the two price
 * blocks is shown depends on the logged-in user's membership, read from application-wide state in
 * OrangeDiaryApplication.
 */
package com.velvinex.orangediary.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.utils.CommonUtils;

public class GoodsListsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
    public GoodsListsAdapter(){
        super(R.layout.view_item_gridgoods, null);
    }
    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        helper.setText(R.id.title, item.getGoods_name());
        helper.setText(R.id.price, String.format("%s", item.getPrice()));
        // The market price gets a ¥ prefix. Two lines down its paint is set to strike-through, and
        // setFlags replaces that paint's whole flag set with this one flag.
        helper.setText(R.id.market_price, String.format("¥%s", item.getMarket_price()));
        helper.setText(R.id.member_price, String.format("¥%s", item.getMember_price()));
        ((TextView)helper.getView(R.id.market_price)).getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );

        RequestOptions options = new RequestOptions()
                .transforms(new RoundedCorners(10));
        GlideApp.with(mContext).load( item.getThumb() ).apply(options).into((ImageView)helper.getView(R.id.thumb));

        ImageView thumb = helper.getView(R.id.thumb);
        ViewGroup.LayoutParams layoutParams = thumb.getLayoutParams();
        // Half the screen width minus margins gives the side of a square. For example, screenWidth
        // 1080 with dip2px giving 45 for 15 and 60 for 20 yields (1080 - 45) / 2 - 60 = 457.5,
        // rounded to 458 px for both width and height.
        double width = OrangeDiaryApplication.screenWidth - CommonUtils.dip2px(mContext, 15);
        layoutParams.width = layoutParams.height = (int) Math.round(width/2 -  CommonUtils.dip2px(mContext, 20) );
        thumb.setLayoutParams(layoutParams);

        LinearLayout price_no_member = helper.getView(R.id.price_no_member);
        LinearLayout price_member = helper.getView(R.id.price_member);
        // Member pricing shows only when a user is logged in (id above zero), that user's
        // is_member equals 1, and the item has a positive member price. getUserinfo is reached
        // only after the id check passes. Both blocks are set on every bind because rows are
        // recycled.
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
