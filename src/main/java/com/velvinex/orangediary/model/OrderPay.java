/*
 * Holds the values for one payment request or result as mutable properties, with one getter and
 * setter per field and no logic between them. It implements Serializable, so an instance can go
 * through Java object serialization. Every field is a primitive or a String, so the whole state is
 * written with it. Nothing checks that the money and point fields fit together.
 */
package com.velvinex.orangediary.model;

import java.io.Serializable;

public class OrderPay implements Serializable{

	private int order_id;
	/**
	 * out_trade_no, pay_id and pay_sn are independent identifiers; none is derived from order_id.
	 */
	private String out_trade_no;
	private int pay_id;
	private String pay_sn;
	private String body;
	/**
	 * Typed float, unlike the int payment_id in OrderInfo, so an int passed to setPayment_id
	 * widens to float implicitly.
	 */
	private float payment_id;
	private String payment_name;
	private float money;
	private float use_money;
	/**
	 * use_point, use_point_max and user_point are separate floats; nothing caps use_point at
	 * use_point_max or at user_point.
	 */
	private float use_point;
	private float use_point_max;
	private float user_point;
	private float user_amount;
	private String pay_password;
	private float order_amount;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public int getPay_id() {
		return pay_id;
	}

	public void setPay_id(int pay_id) {
		this.pay_id = pay_id;
	}

	public String getPay_sn() {
		return pay_sn;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public float getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(float payment_id) {
		this.payment_id = payment_id;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getUse_money() {
		return use_money;
	}

	public void setUse_money(float use_money) {
		this.use_money = use_money;
	}

	public float getUse_point() {
		return use_point;
	}

	public void setUse_point(float use_point) {
		this.use_point = use_point;
	}

	public float getUse_point_max() {
		return use_point_max;
	}

	public void setUse_point_max(float use_point_max) {
		this.use_point_max = use_point_max;
	}

	public float getUser_point() {
		return user_point;
	}

	public void setUser_point(float user_point) {
		this.user_point = user_point;
	}

	public float getUser_amount() {
		return user_amount;
	}

	public void setUser_amount(float user_amount) {
		this.user_amount = user_amount;
	}

	public String getPay_password() {
		return pay_password;
	}

	public void setPay_password(String pay_password) {
		this.pay_password = pay_password;
	}

	public float getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(float order_amount) {
		this.order_amount = order_amount;
	}
}
