/*
 * Mutable order record: id, order number string, numeric status with a matching display string,
 * total money as a float, an is_evaluate int, and a list of OrderStore groups, each naming a shop
 * and its CartItem entries.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class Order {
    private int order_id;
    private String order_no;
    /**
     * order_status and order_status_format are set separately, and updating one leaves the other
     * unchanged, so callers have to change both together.
     */
    private int order_status;
    private String order_status_format;
    private float order_money;
    private int is_evaluate;
    /**
     * Null until set; the getter returns the stored list, not a copy.
     */
    private ArrayList<OrderStore> store_list;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getOrder_status_format() {
        return order_status_format;
    }

    public void setOrder_status_format(String order_status_format) {
        this.order_status_format = order_status_format;
    }

    public float getOrder_money() {
        return order_money;
    }

    public void setOrder_money(float order_money) {
        this.order_money = order_money;
    }

    public int getIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(int is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    public ArrayList<OrderStore> getStore_list() {
        return store_list;
    }

    public void setStore_list(ArrayList<OrderStore> store_list) {
        this.store_list = store_list;
    }
}
