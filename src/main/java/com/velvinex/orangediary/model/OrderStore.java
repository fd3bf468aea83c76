/*
 * Groups an order's items by shop: a shop_name string and a list of CartItem entries. The list is
 * null until set and the getter returns it by reference.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class OrderStore {
    private String shop_name;
    private ArrayList<CartItem> goods_list;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public ArrayList<CartItem> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<CartItem> goods_list) {
        this.goods_list = goods_list;
    }
}
