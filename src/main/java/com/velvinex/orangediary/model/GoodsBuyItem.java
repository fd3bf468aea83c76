/*
 * Mutable pair of strings for a product name and an SKU name. Neither is checked, and both stay
 * null until their setters run.
 */
package com.velvinex.orangediary.model;

public class GoodsBuyItem {
    private String goods_name;
    private String sku_name;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }
}
