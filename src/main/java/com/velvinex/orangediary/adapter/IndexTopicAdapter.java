/*
 * Fills a grid of new goods on the index page with a title, price, a struck-through market price
 * and a rounded thumbnail. The thumbnail's height is a third of the screen width less a fixed
 * margin. Each call builds a fresh row and holder, so the ViewHolder class here serves only as a
 * local grouping and is never stored as a tag.
 */
package com.velvinex.orangediary.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Goods;

import java.util.ArrayList;

public class IndexTopicAdapter extends BaseAdapter {
    private ArrayList<Goods> mList;
    private Context mContext;

    private class ViewHolder {
        private TextView title;
        private TextView price;
        private TextView market_price;
        private ImageView thumb;
    }

    public IndexTopicAdapter(Context context, ArrayList<Goods> lists){
        this.mContext = context;
        this.mList = lists;
    }
    @Override
    public int getCount() {
        // A null list means zero rows, and getItem likewise returns null.
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (mList == null) {
            return null;
        } else {
            return mList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Goods item = mList.get(position);
        // convertView is overwritten with a newly inflated layout on every call. Any view handed
        // back for recycling is therefore discarded, and every lookup below runs each time.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_index_new_goods, null);
        ViewHolder holder = new ViewHolder();
        holder.title = convertView.findViewById(R.id.title);
        holder.thumb = convertView.findViewById(R.id.thumb);
        holder.price = convertView.findViewById(R.id.price);
        holder.market_price = convertView.findViewById(R.id.market_price);
        holder.price.setText( String.format("%s", item.getPrice()) );
        holder.title.setText(  Html.fromHtml(item.getGoods_name()) );
        // The ¥ prefix is added before Html.fromHtml, so the whole price string is parsed as HTML.
        // The next line then replaces the paint's flags with strike-through alone.
        holder.market_price.setText(  Html.fromHtml( String.format("¥%s", item.getMarket_price()) ) );
        holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new FitCenter(), new RoundedCorners(10));
        GlideApp.with(mContext).load( item.getThumb() ).apply(options).into(holder.thumb);

        ViewGroup.LayoutParams layoutParams = holder.thumb.getLayoutParams();
        // The 60 is raw pixels, not converted from dp; for example, screenWidth 1080 gives 1080 /
        // 3.0 - 60 = 300 px. Only the height is set, so the width keeps the layout's value.
        double height = OrangeDiaryApplication.screenWidth / 3.0 - 60;
        layoutParams.height = (int) Math.round(height );
        holder.thumb.setLayoutParams(layoutParams);
        return convertView;
    }
}
