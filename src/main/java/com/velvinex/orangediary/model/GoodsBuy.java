/*
 * Holds the checkout for one item and one store. It carries the item, its store, the default
 * address, the cross-border flag, the amounts and the customs name and ID. Where CartConfirm keeps
 * a store list and flat amount fields, this class nests GoodsBuyItem, GoodsBuyStore and
 * GoodsBuyAmount. All nested objects stay null until set, and nothing is computed from the fields.
 */
package com.velvinex.orangediary.model;

public class GoodsBuy {
    private GoodsBuyItem good_info;
    private GoodsBuyStore store_info;
    private Address defaultaddress;
    /**
     * A plain int with no range check. It reads 0 when never set, like CartConfirm's flag of the
     * same name.
     */
    private int is_cross_border;
    /**
     * Null until setAmounts runs, so getAmounts().getPayable_amount() throws NullPointerException
     * on an unset object.
     */
    private GoodsBuyAmount amounts;
    private String qingguan_xingming;//清关姓名
    private String qingguan_shenfenzheng;//清关身份证
    /**
     * user_amounts and consume_amount sit here beside the amounts object, which has its own
     * user_amount and consume_pay_amount. Nothing links the pairs, so each must be set separately.
     */
    private float user_amounts;
    private float consume_amount;

    public GoodsBuyItem getGood_info() {
        return good_info;
    }

    public void setGood_info(GoodsBuyItem good_info) {
        this.good_info = good_info;
    }

    public GoodsBuyStore getStore_info() {
        return store_info;
    }

    public void setStore_info(GoodsBuyStore store_info) {
        this.store_info = store_info;
    }

    public Address getDefaultaddress() {
        return defaultaddress;
    }

    public void setDefaultaddress(Address defaultaddress) {
        this.defaultaddress = defaultaddress;
    }

    public int getIs_cross_border() {
        return is_cross_border;
    }

    public void setIs_cross_border(int is_cross_border) {
        this.is_cross_border = is_cross_border;
    }

    public GoodsBuyAmount getAmounts() {
        return amounts;
    }

    public void setAmounts(GoodsBuyAmount amounts) {
        this.amounts = amounts;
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
