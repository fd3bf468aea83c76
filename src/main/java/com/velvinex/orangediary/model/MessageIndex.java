/*
 * Holds a set of message-related values as plain mutable properties: four strings and four int
 * counters, each with a matching getter and setter. No method derives, checks or links values.
 * Every accessor reads or writes one field directly, so the class needs no call order, and an
 * unset field stays at its Java default.
 */
package com.velvinex.orangediary.model;

public class MessageIndex {

	/**
	 * Stays null until its setter is called; the getter returns whatever was last set, null
	 * included.
	 */
	private String tongzhi_first_info;
	private String kefu_first_info;
	private String tongzhi_first_info_time;
	private String kefu_first_info_time;
	/**
	 * The int counters default to 0 and accept any int, negatives included, since each setter
	 * copies its argument without checks.
	 */
	private int new_like_count;
	private int new_follow_count;
	private int new_comment_count;
	private int tongzhi_unread_count;

	public String getTongzhi_first_info() {
		return tongzhi_first_info;
	}

	public void setTongzhi_first_info(String tongzhi_first_info) {
		this.tongzhi_first_info = tongzhi_first_info;
	}

	public String getKefu_first_info() {
		return kefu_first_info;
	}

	public void setKefu_first_info(String kefu_first_info) {
		this.kefu_first_info = kefu_first_info;
	}

	public String getTongzhi_first_info_time() {
		return tongzhi_first_info_time;
	}

	public void setTongzhi_first_info_time(String tongzhi_first_info_time) {
		this.tongzhi_first_info_time = tongzhi_first_info_time;
	}

	public String getKefu_first_info_time() {
		return kefu_first_info_time;
	}

	public void setKefu_first_info_time(String kefu_first_info_time) {
		this.kefu_first_info_time = kefu_first_info_time;
	}

	public int getNew_like_count() {
		return new_like_count;
	}

	public void setNew_like_count(int new_like_count) {
		this.new_like_count = new_like_count;
	}

	public int getNew_follow_count() {
		return new_follow_count;
	}

	public void setNew_follow_count(int new_follow_count) {
		this.new_follow_count = new_follow_count;
	}

	public int getNew_comment_count() {
		return new_comment_count;
	}

	public void setNew_comment_count(int new_comment_count) {
		this.new_comment_count = new_comment_count;
	}

	public int getTongzhi_unread_count() {
		return tongzhi_unread_count;
	}

	public void setTongzhi_unread_count(int tongzhi_unread_count) {
		this.tongzhi_unread_count = tongzhi_unread_count;
	}
}
