/*
 * Pairs a list of Goods with an expire_time held as a long, so values beyond the int range fit
 * without overflow. The list stays null until set.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class GroupByGoods {
    private long expire_time;
    private ArrayList<Goods> goods_list;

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
}
