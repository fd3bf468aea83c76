/*
 * Binds each Address into a view_item_address row, showing the name with the phone number, the
 * full address, and a default marker.
 */
package com.velvinex.orangediary.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Address;

public class AddressListsAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {
    public AddressListsAdapter() {
        super(R.layout.view_item_address, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {

        helper.setText(R.id.title, String.format("%s %s", item.getTruename(), item.getMobile()));
        // Province, city, district and street are joined with no separator between them.
        helper.setText(R.id.address, String.format("%s%s%s%s", item.getProvince(), item.getCity(), item.getDistrict(), item.getAddress()));

        // Only the value 1 shows the marker. The else branch is needed because recycled rows keep
        // their last visibility.
        if(item.getIsdefault() == 1){
            helper.getView(R.id.is_default).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.is_default).setVisibility(View.GONE);
        }
    }
}
