/*
 * Mutable product record with an id, a name, a thumbnail and three float prices: price,
 * market_price and member_price. It implements Serializable and holds only primitives and a
 * String, so Java serialization covers every field.
 */
package com.velvinex.orangediary.model;

import java.io.Serializable;

public class Goods implements Serializable {
    private int goods_id;
    private String goods_name;
    private String thumb;
    /**
     * The three prices are independent floats. Nothing here enforces any order between them, and
     * an unset price reads as 0.0.
     */
    private float price;
    private float market_price;
    private float member_price;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getMarket_price() {
        return market_price;
    }

    public void setMarket_price(float market_price) {
        this.market_price = market_price;
    }

    public float getMember_price() {
        return member_price;
    }

    public void setMember_price(float member_price) {
        this.member_price = member_price;
    }
}
