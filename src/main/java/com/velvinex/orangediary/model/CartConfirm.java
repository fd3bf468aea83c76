/*
 * Holds the checkout summary for a cart. It carries the order lines per store, a set of money
 * amounts, the cross-border flag, the default address and the customs name and ID. No amount is
 * computed here: each field keeps whatever its setter last received. Primitive fields read 0 until
 * set, while the list, the address and the strings read null. Most amount names match
 * CartConfirmAmount's fields, but this class also carries the store list, address and customs
 * data.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

/*
购物车结算model
 */
public class CartConfirm {
    /**
     * There is one entry per store. The list is stored and returned by reference, so edits made
     * through getStore_list change this object. It is null until set.
     */
    private ArrayList<OrderStore> store_list;
    /**
     * All amounts here are float, which stores decimal values such as 0.1 only approximately.
     * Round before display or before comparing totals.
     */
    private float goods_amount;//商品金额
    private float discount_money;//优惠金额
    /**
     * None of these totals is derived from the others in this class. Changing goods_amount, for
     * example, leaves order_amount and payable_amount as they were.
     */
    private float order_amount;//订单金额
    private float shipping_amount;//运费
    private float package_amount;//打包费
    private float tax_money;//进境货物税金
    private float payable_amount;//实付款
    /**
     * Defaults to 0 when never set, which by the field's own convention reads as no customs info
     * needed.
     */
    private int is_cross_border;// 是否需要清关信息  1表示需要  0 表示不需要
    private Address defaultaddress;//默认地址
    private float member_cut_amount;//会员立减
    /**
     * user_amount and user_amounts (further down) are distinct fields. Setting one leaves the
     * other unchanged.
     */
    private float user_amount;
    private float consume_pay_amount;//消费飞费用
    private float coupon_amount;//优惠券
    private float promotion_amount;//优惠金额（赠送橙子订单）
    /**
     * Both customs strings stay null until set, unlike the float fields, which default to 0.
     */
    private String qingguan_xingming;//清关姓名
    private String qingguan_shenfenzheng;//清关身份证
    /**
     * Separate from user_amount above. Nothing here keeps the two in step.
     */
    private float user_amounts;
    /**
     * Separate from consume_pay_amount. The two are set independently, and each reads 0 until set.
     */
    private float consume_amount;


    public float getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(float goods_amount) {
        this.goods_amount = goods_amount;
    }

    public float getDiscount_money() {
        return discount_money;
    }

    public void setDiscount_money(float discount_money) {
        this.discount_money = discount_money;
    }

    public float getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(float order_amount) {
        this.order_amount = order_amount;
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

    public float getTax_money() {
        return tax_money;
    }

    public void setTax_money(float tax_money) {
        this.tax_money = tax_money;
    }

    public float getPayable_amount() {
        return payable_amount;
    }

    public void setPayable_amount(float payable_amount) {
        this.payable_amount = payable_amount;
    }

    /**
     * Returns the raw int. Any value other than 0 or 1 is passed through unchanged.
     */
    public int getIs_cross_border() {
        return is_cross_border;
    }

    public void setIs_cross_border(int is_cross_border) {
        this.is_cross_border = is_cross_border;
    }

    public Address getDefaultaddress() {
        return defaultaddress;
    }

    public void setDefaultaddress(Address defaultaddress) {
        this.defaultaddress = defaultaddress;
    }

    /**
     * Returns the held list itself rather than a copy, or null if setStore_list never ran.
     */
    public ArrayList<OrderStore> getStore_list() {
        return store_list;
    }

    public void setStore_list(ArrayList<OrderStore> store_list) {
        this.store_list = store_list;
    }

    public float getMember_cut_amount() {
        return member_cut_amount;
    }

    public void setMember_cut_amount(float member_cut_amount) {
        this.member_cut_amount = member_cut_amount;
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

    public float getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(float coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public float getPromotion_amount() {
        return promotion_amount;
    }

    public void setPromotion_amount(float promotion_amount) {
        this.promotion_amount = promotion_amount;
    }

    public String getQingguan_xingming() {
        return qingguan_xingming;
    }

    public void setQingguan_xingming(String qingguan_xingming) {
        this.qingguan_xingming = qingguan_xingming;
    }

    public String getQingguan_shenfenzheng() {
        return qingguan_shenfenzheng;
    }

    public void setQingguan_shenfenzheng(String qingguan_shenfenzheng) {
        this.qingguan_shenfenzheng = qingguan_shenfenzheng;
    }

    public float getUser_amounts() {
        return user_amounts;
    }

    public void setUser_amounts(float user_amounts) {
        this.user_amounts = user_amounts;
    }

    public float getConsume_amount() {
        return consume_amount;
    }

    public void setConsume_amount(float consume_amount) {
        this.consume_amount = consume_amount;
    }
}
