/*
 * Holds a keyed table of Brand lists plus a flat list of recommended brands. Each is returned as
 * the same object reference it was given.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 品牌mode
 */
public class Brands {
    /**
     * Each String key maps to its own list of Brand. HashMap keeps no key order, so a caller
     * showing the keys in sequence must sort them itself.
     */
    private HashMap<String, ArrayList<Brand>> initial_datas;
    private ArrayList<Brand> recommend_brands;

    public ArrayList<Brand> getRecommend_brands() {
        return recommend_brands;
    }

    public void setRecommend_brands(ArrayList<Brand> recommend_brands) {
        this.recommend_brands = recommend_brands;
    }

    public HashMap<String, ArrayList<Brand>> getInitial_datas() {
        return initial_datas;
    }

    public void setInitial_datas(HashMap<String, ArrayList<Brand>> initial_datas) {
        this.initial_datas = initial_datas;
    }
}
