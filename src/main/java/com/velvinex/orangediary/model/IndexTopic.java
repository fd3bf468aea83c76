/*
 * Mutable record with an id, a name, a thumb string and a list of Goods. The list starts null, and
 * the getter returns the stored list itself, so changes made through it change this object.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class IndexTopic {
    private int id;
    private String name;
    private String thumb;
    private ArrayList<Goods> goods_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public ArrayList<Goods> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<Goods> goods_list) {
        this.goods_list = goods_list;
    }
}
