/*
 * Holds the cart's contents grouped by store, plus counts, a total and a select-all flag. All
 * values are stored as given, so selected_num and cart_is_select are not recomputed from the store
 * list. goods_amount is likewise not summed from it here.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

/*
购物车
 */
public class CartInfo {
    /**
     * A goods count held as an int, separate from selected_num. It reads 0 until set.
     */
    private int goods_num;
    private float goods_amount;
    private int selected_num;//被选中的商品数量
    private boolean cart_is_select;//全选
    /**
     * Stored and returned by reference, and null until set.
     */
    private ArrayList<CartStore> store_list;

    public ArrayList<CartStore> getStore_list() {
        return store_list;
    }

    public void setStore_list(ArrayList<CartStore> store_list) {
        this.store_list = store_list;
    }

    /**
     * The boolean getter takes the is prefix, so the accessor reads isCart_is_select.
     */
    public boolean isCart_is_select() {
        return cart_is_select;
    }

    public void setCart_is_select(boolean cart_is_select) {
        this.cart_is_select = cart_is_select;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public float getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(float goods_amount) {
        this.goods_amount = goods_amount;
    }

    public int getSelected_num() {
        return selected_num;
    }

    public void setSelected_num(int selected_num) {
        this.selected_num = selected_num;
    }

}
