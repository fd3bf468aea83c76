/*
 * Shows subcategories as tiles with a title and a thumbnail in an AdapterView, recycling rows
 * through a ViewHolder stored in each view's tag. Titles are rendered from HTML, and images load
 * with a default picture while pending or when loading fails.
 */
package com.velvinex.orangediary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Category;

import java.util.ArrayList;

public class GoodscategoryItemAdapter extends BaseAdapter {
    private ArrayList<Category> mList;
    private Context mContext;

    private class ViewHolder {
        private TextView title;
        private ImageView thumb;
    }

    public GoodscategoryItemAdapter(Context context, ArrayList<Category> lists){
        this.mContext = context;
        this.mList = lists;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so getCount returns 0 and no row is ever requested.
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
        final Category item = mList.get(position);
        // Inflation and view lookups happen only for a new row; a recycled row brings its holder
        // back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_subcate, null);
            ViewHolder holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.thumb = convertView.findViewById(R.id.thumb);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.title.setText( Html.fromHtml(item.getCategory_name()) );
        // DiskCacheStrategy.ALL keeps both the downloaded source and the center-cropped result on
        // disk. dontAnimate shows the image without a fade, and the same default mipmap covers
        // both the loading and the error state.
        GlideApp.with(mContext).load(item.getThumb())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.mipmap.goods_default)
                .error(R.mipmap.goods_default)
                .into(holder.thumb);
        return convertView;
    }
}
