/*
 * Mutable holder that pairs a coupon's integer id with its name; the accessor names repeat the
 * snake_case field names exactly.
 */
package com.velvinex.orangediary.model;

public class Coupon {
    private int coupon_id;
    private String coupon_name;

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }
}
