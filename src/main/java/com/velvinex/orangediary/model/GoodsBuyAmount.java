/*
 * Holds the figures for a one-item checkout: a goods count plus twelve float amounts. It mirrors
 * CartConfirmAmount but adds goods_num and names its discount and tax fields discount_amount and
 * tax_amount. No field is computed from another; each holds what its setter last received. Every
 * field defaults to 0 until set.
 */
package com.velvinex.orangediary.model;

public class GoodsBuyAmount {
    /**
     * An int count with no lower bound enforced here, so zero or a negative value is stored as is.
     */
    private int goods_num;
    /**
     * Floats store decimal prices only approximately, so format totals to two decimals before
     * display rather than printing the raw value.
     */
    private float goods_amount;
    private float discount_amount;
    private float shipping_amount;
    private float package_amount;
    /**
     * Stored as given, not derived from goods_amount, discounts and fees. Setting one of those
     * parts leaves this unchanged.
     */
    private float order_amount;
    /**
     * Independent of order_amount and of every deduction field. Nothing here checks that it equals
     * their combination.
     */
    private float payable_amount;
    private float coupon_amount;
    private float tax_amount;
    private float promotion_amount;
    /**
     * Distinct from GoodsBuy's own user_amounts field. The two are never synchronised by this
     * code.
     */
    private float user_amount;
    private float consume_pay_amount;
    private float member_cut_amount;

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

    public float getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(float discount_amount) {
        this.discount_amount = discount_amount;
    }

    public float getShipping_amount() {
        return shipping_amount;
    }

    public void setShipping_amount(float shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public float getPackage_amount() {
        return package_amount;
    }

    public void setPackage_amount(float package_amount) {
        this.package_amount = package_amount;
    }

    public float getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(float order_amount) {
        this.order_amount = order_amount;
    }

    public float getPayable_amount() {
        return payable_amount;
    }

    public void setPayable_amount(float payable_amount) {
        this.payable_amount = payable_amount;
    }

    public float getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(float coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public float getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(float tax_amount) {
        this.tax_amount = tax_amount;
    }

    public float getPromotion_amount() {
        return promotion_amount;
    }

    public void setPromotion_amount(float promotion_amount) {
        this.promotion_amount = promotion_amount;
    }

    public float getUser_amount() {
        return user_amount;
    }

    public void setUser_amount(float user_amount) {
        this.user_amount = user_amount;
    }

    public float getConsume_pay_amount() {
        return consume_pay_amount;
    }

    public void setConsume_pay_amount(float consume_pay_amount) {
        this.consume_pay_amount = consume_pay_amount;
    }

    public float getMember_cut_amount() {
        return member_cut_amount;
    }

    public void setMember_cut_amount(float member_cut_amount) {
        this.member_cut_amount = member_cut_amount;
    }
}
