/*
 * Carries the details of one order as mutable properties: identifiers and status, receiver data, a
 * group of monetary amounts, invoice details, payment choice, flags and a list of OrderStore
 * entries. Each getter returns one field and each setter replaces one field, with no validation
 * and no computed values. The class does not keep the amounts consistent with each other; whatever
 * fills them must. Unset fields keep Java defaults: 0, 0.0f, false or null.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class OrderInfo {

	/**
	 * Numeric id, separate from the string order_no; nothing ties the two together.
	 */
	private int order_id;
	private String order_no;
	/**
	 * Stored independently of order_status_format: changing the code through setOrder_status
	 * leaves the text unchanged, so set both together when updating status.
	 */
	private int order_status;
	private String order_status_format;
	/**
	 * receiver_name, receiver_mobile and receiver are three separate strings; receiver is not
	 * built from the other two, so each must be set on its own.
	 */
	private String receiver_name;
	private String receiver_mobile;
	private String receiver;
	/**
	 * None of the float amounts is computed from another. For example, setting goods_money to 100
	 * and discount_money to 10 leaves order_money at whatever was set, 0.0f by default.
	 */
	private float goods_money;
	private float discount_money;
	private float order_money;
	private float shipping_money;
	private float tax_money;
	/**
	 * Kept as an int rather than a boolean, so any int value is accepted; the invoice strings that
	 * follow are stored whatever its value.
	 */
	private int is_invoice;
	private String invoice_company_name;
	private String invoice_identification;
	private String invoice_xingming;
	private String invoice_dianhua;
	private String invoice_address;
	/**
	 * Held as a raw string with no parsing, so any format passed in is returned unchanged.
	 */
	private String create_time;
	/**
	 * payment_id and payment_name are independent; setting one does not look up or change the
	 * other.
	 */
	private int payment_id;
	private String payment_name;
	/**
	 * Further amounts, each a plain float that defaults to 0.0f; none is clamped, summed or
	 * checked against pay_money or payable_money.
	 */
	private float member_cut_money;
	private float coupon_money;
	private float user_money;
	private float consume_pay_amount;
	private float promotion_money;
	private float pay_money;
	private float payable_money;
	private float paid_amount;
	/**
	 * An int with no range enforced, unlike the two boolean flags that follow.
	 */
	private int is_evaluate;
	/**
	 * The boolean fields get is-prefixed getters, isCan_delay_confirm and isCan_refund, rather
	 * than get-prefixed ones.
	 */
	private boolean can_delay_confirm;
	private boolean can_refund;
	/**
	 * Another unparsed string, kept apart from create_time.
	 */
	private String auto_confirm_time;
	private float package_money;
	private float user_amounts;
	private float consume_amount;
	/**
	 * Null until setStore_list is called. The setter keeps the caller's list and the getter
	 * returns that same list, so adding or removing through either reference changes what this
	 * order holds.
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

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public String getReceiver_mobile() {
		return receiver_mobile;
	}

	public void setReceiver_mobile(String receiver_mobile) {
		this.receiver_mobile = receiver_mobile;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public float getGoods_money() {
		return goods_money;
	}

	public void setGoods_money(float goods_money) {
		this.goods_money = goods_money;
	}

	public float getDiscount_money() {
		return discount_money;
	}

	public void setDiscount_money(float discount_money) {
		this.discount_money = discount_money;
	}

	public float getOrder_money() {
		return order_money;
	}

	public void setOrder_money(float order_money) {
		this.order_money = order_money;
	}

	public float getShipping_money() {
		return shipping_money;
	}

	public void setShipping_money(float shipping_money) {
		this.shipping_money = shipping_money;
	}

	public float getTax_money() {
		return tax_money;
	}

	public void setTax_money(float tax_money) {
		this.tax_money = tax_money;
	}

	public int getIs_invoice() {
		return is_invoice;
	}

	public void setIs_invoice(int is_invoice) {
		this.is_invoice = is_invoice;
	}

	public String getInvoice_company_name() {
		return invoice_company_name;
	}

	public void setInvoice_company_name(String invoice_company_name) {
		this.invoice_company_name = invoice_company_name;
	}

	public String getInvoice_identification() {
		return invoice_identification;
	}

	public void setInvoice_identification(String invoice_identification) {
		this.invoice_identification = invoice_identification;
	}

	public String getInvoice_xingming() {
		return invoice_xingming;
	}

	public void setInvoice_xingming(String invoice_xingming) {
		this.invoice_xingming = invoice_xingming;
	}

	public String getInvoice_dianhua() {
		return invoice_dianhua;
	}

	public void setInvoice_dianhua(String invoice_dianhua) {
		this.invoice_dianhua = invoice_dianhua;
	}

	public String getInvoice_address() {
		return invoice_address;
	}

	public void setInvoice_address(String invoice_address) {
		this.invoice_address = invoice_address;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(int payment_id) {
		this.payment_id = payment_id;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public ArrayList<OrderStore> getStore_list() {
		return store_list;
	}

	public void setStore_list(ArrayList<OrderStore> store_list) {
		this.store_list = store_list;
	}

	public float getMember_cut_money() {
		return member_cut_money;
	}

	public void setMember_cut_money(float member_cut_money) {
		this.member_cut_money = member_cut_money;
	}

	public float getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(float coupon_money) {
		this.coupon_money = coupon_money;
	}

	public float getUser_money() {
		return user_money;
	}

	public void setUser_money(float user_money) {
		this.user_money = user_money;
	}

	public float getConsume_pay_amount() {
		return consume_pay_amount;
	}

	public void setConsume_pay_amount(float consume_pay_amount) {
		this.consume_pay_amount = consume_pay_amount;
	}

	public float getPromotion_money() {
		return promotion_money;
	}

	public void setPromotion_money(float promotion_money) {
		this.promotion_money = promotion_money;
	}

	public float getPay_money() {
		return pay_money;
	}

	public void setPay_money(float pay_money) {
		this.pay_money = pay_money;
	}

	public float getPayable_money() {
		return payable_money;
	}

	public void setPayable_money(float payable_money) {
		this.payable_money = payable_money;
	}

	public float getPaid_amount() {
		return paid_amount;
	}

	public void setPaid_amount(float paid_amount) {
		this.paid_amount = paid_amount;
	}

	public int getIs_evaluate() {
		return is_evaluate;
	}

	public void setIs_evaluate(int is_evaluate) {
		this.is_evaluate = is_evaluate;
	}

	public boolean isCan_delay_confirm() {
		return can_delay_confirm;
	}

	public void setCan_delay_confirm(boolean can_delay_confirm) {
		this.can_delay_confirm = can_delay_confirm;
	}

	public boolean isCan_refund() {
		return can_refund;
	}

	public void setCan_refund(boolean can_refund) {
		this.can_refund = can_refund;
	}

	public String getAuto_confirm_time() {
		return auto_confirm_time;
	}

	public void setAuto_confirm_time(String auto_confirm_time) {
		this.auto_confirm_time = auto_confirm_time;
	}

	public float getPackage_money() {
		return package_money;
	}

	public void setPackage_money(float package_money) {
		this.package_money = package_money;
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
