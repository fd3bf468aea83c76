/*
 * Groups a list of Goods with an expiry value and banner data, each stored and returned unchanged
 * through plain accessors.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class XianshiGoods {

    /**
     * A long, so it holds values beyond int range; its unit is not fixed here and nothing converts
     * it.
     */
    private long expire_time;
    /**
     * Null until set; the getter returns the caller's own list reference.
     */
    private ArrayList<Goods> goods_list;
    private String banner_url;
    private String banner_image;
    private int banner_scale;

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public ArrayList<Goods> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<Goods> goods_list) {
        this.goods_list = goods_list;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public int getBanner_scale() {
        return banner_scale;
    }

    public void setBanner_scale(int banner_scale) {
        this.banner_scale = banner_scale;
    }
}
