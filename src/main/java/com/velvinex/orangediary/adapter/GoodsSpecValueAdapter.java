/*
 * Renders each value of a goods specification as a chip whose background shows whether it is
 * selected, and reports taps on the chip to the host.
 */
package com.velvinex.orangediary.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.GoodsSpecValue;

public class GoodsSpecValueAdapter extends BaseQuickAdapter<GoodsSpecValue, BaseViewHolder> {
    public GoodsSpecValueAdapter(){
        super(R.layout.view_item_goods_spec_value_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsSpecValue item) {
        helper.setText(R.id.goods_spec_item_name, item.getSpec_value_name());
        TextView goods_spec_item_name = ( (TextView) helper.getView(R.id.goods_spec_item_name) );
        // Selection is read from the model on every bind. For a tap to change the background, the
        // host must update isSelected and then refresh the adapter.
        if(item.isSelected()){
            goods_spec_item_name.setBackgroundResource(R.drawable.btn_goods_spec_selected);
        }else{
            goods_spec_item_name.setBackgroundResource(R.drawable.btn_goods_spec_default);
        }
        // Registering the child click sends taps to the host's item-child click listener rather
        // than its item click listener.
        helper.addOnClickListener(R.id.goods_spec_item_name);
    }
}
