/*
 * Groups cart lines under one store: store id, shop name, logo, a store-level selection flag and
 * the list of CartItem. The list is stored and returned by reference, so edits made through
 * getGoods_list change this object. It stays null until it is set.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class CartStore {
    private int store_id;
    private String shop_name;
    private String logo;
    /**
     * Kept apart from each CartItem's is_select, and nothing in this class keeps the two in step.
     */
    private boolean store_is_select;
    private ArrayList<CartItem> goods_list;

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isStore_is_select() {
        return store_is_select;
    }

    public void setStore_is_select(boolean store_is_select) {
        this.store_is_select = store_is_select;
    }

    public ArrayList<CartItem> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<CartItem> goods_list) {
        this.goods_list = goods_list;
    }
}
