/*
 * Binds collected goods: name, three prices, a rounded thumbnail and a delete button routed as a
 * child click. It then picks which price block to show from the current user's membership.
 */
package com.velvinex.orangediary.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.utils.TransformationUtils;

public class GoodsCollectionListsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    public GoodsCollectionListsAdapter() {
        super(R.layout.view_item_goods_delete, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, Goods goods) {
        //设置文字显示
        holder.setText(R.id.title, goods.getGoods_name());//商品标题
        // Only price is shown without the "¥" prefix that the market and member prices get.
        holder.setText(R.id.price, String.format("%s", goods.getPrice()));//商品价格
        holder.setText(R.id.market_price, String.format("¥%s", goods.getMarket_price()));//市场价
        holder.setText(R.id.member_price, String.format("¥%s", goods.getMember_price()));//会员价格
        TextView tvMarketPrice = (TextView) holder.getView(R.id.market_price);

        /*设置删除线*/
        tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        //设置图片缩略图显示-圆角显示
        RequestOptions cropOptions = new RequestOptions();
        // This radius is 10 raw pixels passed to RoundedCorners, not converted through dip2px as
        // in the other adapters.
        cropOptions.transforms(new RoundedCorners(10));
        ImageView ivThumb = (ImageView) holder.getView(R.id.thumb);
        Glide.with(mContext)
                .asBitmap()
                .load(goods.getThumb())
                .apply(cropOptions)
                .into(new TransformationUtils(ivThumb));
        
        holder.addOnClickListener(R.id.btn_delete);//删除

        /*会员价格和普通用户价格显示*/
        LinearLayout priceNoMember = (LinearLayout) holder.getView(R.id.price_no_member);
        LinearLayout priceMember = (LinearLayout) holder.getView(R.id.price_member);

        // Order matters: getUserinfo is read only after getUserid is above 0. The member block
        // shows only for a member (getIs_member equal to 1) when the goods has a member price
        // above 0. For example, a member viewing goods with member price 0 sees the non-member
        // block.
        if (OrangeDiaryApplication.getInstance().getUserid() > 0 && OrangeDiaryApplication.getUserinfo().getIs_member() == 1 && goods.getMember_price() > 0) {//是会员而且还有会员价
            priceMember.setVisibility(View.VISIBLE);
            priceNoMember.setVisibility(View.GONE);
        } else {
            priceMember.setVisibility(View.GONE);
            priceNoMember.setVisibility(View.VISIBLE);
        }


    }
}
