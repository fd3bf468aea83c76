/*
 * Record for one cart line: cart id, goods id, name, picture, sku name, unit price, quantity and a
 * selection flag. Getters and setters store values as given. The cart id and goods id are separate
 * fields, so one goods id can appear on more than one line.
 */
package com.velvinex.orangediary.model;

public class CartItem {
    private int cart_id;
    private int goods_id;
    private String goods_name;
    private String goods_picture;
    private String sku_name;
    private float price;
    /**
     * Quantity, with no lower or upper bound enforced here.
     */
    private int num;
    /**
     * Mutable, so the selection can be toggled on the client; the getter is named isIs_select,
     * after the field.
     */
    private boolean is_select;

    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_picture() {
        return goods_picture;
    }

    public void setGoods_picture(String goods_picture) {
        this.goods_picture = goods_picture;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
