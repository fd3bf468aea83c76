/*
 * Group-buy variant of the limit-time list: it keeps the parent's request, paging and share
 * action, and changes only the top bar title and the item adapter.
 */
package com.velvinex.orangediary;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.adapter.GoodsListsLimitTuanAdapter;
import com.velvinex.orangediary.model.Goods;

// 拼团商品列表：与限时购同一接口，拼团样式
public class LimitTuanGoodsListsActivity extends LimitTimeGoodsListsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent has set "限时购", so "拼团" is the title applied last.
        initTopBar("拼团");
    }

    @Override
    protected BaseQuickAdapter<Goods, BaseViewHolder> newAdapter() {
        return new GoodsListsLimitTuanAdapter();
    }
}
