/*
 * Pairs a diary id with its list_order value; nothing checks that list_order values are unique or
 * contiguous.
 */
package com.velvinex.orangediary.model;

public class UserGroupDiarySort {

	private int diary_id;
	private int list_order;

	public int getDiary_id() {
		return diary_id;
	}

	public void setDiary_id(int diary_id) {
		this.diary_id = diary_id;
	}

	public int getList_order() {
		return list_order;
	}

	public void setList_order(int list_order) {
		this.list_order = list_order;
	}
}
