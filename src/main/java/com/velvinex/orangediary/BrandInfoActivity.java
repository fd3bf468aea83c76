/*
 * A goods list screen for one brand: each page is fetched with getBrandInfo, using the inherited
 * page, brand_id, order_by and sort fields.
 */
package com.velvinex.orangediary;

import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

// 品牌商品列表：标题为 brand_name（GoodsListsActivity 读取）
public class BrandInfoActivity extends GoodsListsActivity {

    @Override
    protected void load(StringCallback callback) {
        NetworkController.getBrandInfo(this, "", page, brand_id, order_by, sort, callback);
    }
}
