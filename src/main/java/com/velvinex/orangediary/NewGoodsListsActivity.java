/*
 * Goods list screen limited to new items: it reuses GoodsListsActivity's paging and filter fields
 * and changes only the title and the list request.
 */
package com.velvinex.orangediary;

import android.os.Bundle;

import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

// 新品列表：商品列表 is_new = 1
public class NewGoodsListsActivity extends GoodsListsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("新品");
    }

    @Override
    protected void load(StringCallback callback) {
        // Passes the inherited page and filter fields unchanged, with an empty first string and 1
        // in the next-to-last slot.
        NetworkController.getGoodslists(this, "", page, cate_id, brand_id, country_id, order_by, sort, 1, callback);
    }
}
