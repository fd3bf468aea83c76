/*
 * Holds six int counters, five numbered order counts and a message count, each read and written
 * directly through its own getter and setter.
 */
package com.velvinex.orangediary.model;

public class UserBadge {

	/**
	 * The five numbered counts are distinct fields, not an array, so adding a sixth means a new
	 * field plus accessors; each starts at 0.
	 */
	private int order_count_1;
	private int order_count_2;
	private int order_count_3;
	private int order_count_4;
	private int order_count_5;
	/**
	 * Independent of the order counts; no total is kept.
	 */
	private int index_message_count;

	public int getOrder_count_1() {
		return order_count_1;
	}

	public void setOrder_count_1(int order_count_1) {
		this.order_count_1 = order_count_1;
	}

	public int getOrder_count_2() {
		return order_count_2;
	}

	public void setOrder_count_2(int order_count_2) {
		this.order_count_2 = order_count_2;
	}

	public int getOrder_count_3() {
		return order_count_3;
	}

	public void setOrder_count_3(int order_count_3) {
		this.order_count_3 = order_count_3;
	}

	public int getOrder_count_4() {
		return order_count_4;
	}

	public void setOrder_count_4(int order_count_4) {
		this.order_count_4 = order_count_4;
	}

	public int getOrder_count_5() {
		return order_count_5;
	}

	public void setOrder_count_5(int order_count_5) {
		this.order_count_5 = order_count_5;
	}

	public int getIndex_message_count() {
		return index_message_count;
	}

	public void setIndex_message_count(int index_message_count) {
		this.index_message_count = index_message_count;
	}
}
