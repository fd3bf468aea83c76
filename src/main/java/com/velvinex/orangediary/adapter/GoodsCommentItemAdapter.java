/*
 * Binds a list of Image entries to a grid of rounded thumbnails, and tapping one opens a
 * full-screen preview of that entry's larger image. The adapter keeps the caller's list and
 * context and reads from them on each bind. Rows are inflated once and then recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.velvinex.orangediary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Image;

import java.util.ArrayList;

public class GoodsCommentItemAdapter extends BaseAdapter {
    private ArrayList<Image> mList;
    private Context mContext;

    private class ViewHolder {
        private ImageView thumb;
    }

    public GoodsCommentItemAdapter(Context context, ArrayList<Image> lists){
        this.mContext = context;
        this.mList = lists;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter reports no rows instead of failing.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final Image item = mList.get(position);
        // Only a new row is inflated and given a holder; a recycled convertView already carries
        // its holder in the tag read below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_goods_pingjia_image, null);
            ViewHolder holder = new ViewHolder();
            holder.thumb = convertView.findViewById(R.id.thumb);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // RoundedCorners(10) clips the thumbnail with a radius of 10 pixels, which is not scaled
        // by screen density.
        RequestOptions options = new RequestOptions()
                .transforms(new RoundedCorners(10));
        GlideApp.with(mContext).load(item.getThumb()).apply(options).into(holder.thumb);
        // The listener is replaced on every bind because views are recycled. Each lambda captures
        // this call's item, so a reused view previews the row it now shows. The preview loads
        // getImage rather than the thumbnail URL.
        holder.thumb.setOnClickListener( v -> {
            ImagePreview.getInstance()
                    .setContext(mContext)
                    .setImage(item.getImage())
                    .setEnableDragClose(true)
                    .setEnableUpDragClose(true)
                    .start();
        });
        return convertView;
    }
}
