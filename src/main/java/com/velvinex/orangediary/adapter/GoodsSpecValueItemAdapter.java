/*
 * Shows specification values as selectable chips in an AdapterView, using the same chip layout as
 * GoodsSpecValueAdapter but through a plain BaseAdapter. The list can be swapped with setData.
 * Rows are recycled through a ViewHolder kept in each view's tag, and each chip's background
 * reflects that value's selected flag.
 */
package com.velvinex.orangediary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.GoodsSpecValue;

import java.util.ArrayList;

public class GoodsSpecValueItemAdapter extends BaseAdapter {
    private ArrayList<GoodsSpecValue> mList;
    private Context mContext;

    private class ViewHolder{
        private TextView goods_spec_item_name;
    }

    public GoodsSpecValueItemAdapter(Context context, ArrayList<GoodsSpecValue> lists){
        this.mContext = context;
        this.mList = lists;
    }

    /**
     * Only the reference is replaced, so the caller must call notifyDataSetChanged before the view
     * shows the new list. A null list makes the adapter report no rows.
     */
    public void setData(ArrayList<GoodsSpecValue> lists){
        this.mList = lists;
    }
    @Override
    public int getCount() {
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
        final GoodsSpecValue item = mList.get(position);
        // A new row is inflated only when there is nothing to recycle; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_goods_spec_value_item, null);
            ViewHolder holder = new ViewHolder();
            holder.goods_spec_item_name = convertView.findViewById(R.id.goods_spec_item_name);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Names pass through Html.fromHtml, so markup and entities in a value render as formatted
        // text, whereas the quick adapter sets the raw string.
        holder.goods_spec_item_name.setText( Html.fromHtml( item.getSpec_value_name() ) );
        if(item.isSelected()){
            holder.goods_spec_item_name.setBackgroundResource(R.drawable.btn_goods_spec_selected);
        }else{
            holder.goods_spec_item_name.setBackgroundResource(R.drawable.btn_goods_spec_default);
        }
        return convertView;
    }
}
