/*
 * Pairs one image string with a list of Goods. Both start null, and the setters store whatever
 * they receive.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class NewGoods {
    private String image;
    private ArrayList<Goods> goods_list;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<Goods> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<Goods> goods_list) {
        this.goods_list = goods_list;
    }
}
