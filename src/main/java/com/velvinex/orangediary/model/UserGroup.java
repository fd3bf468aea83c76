/*
 * Describes one group as mutable, Serializable properties: id, images, texts, member counts, dates
 * and status. Each accessor touches one field only. Related pairs such as logo and logo_file, or
 * status and status_format, are never kept in step by the class itself.
 */
package com.velvinex.orangediary.model;

import java.io.Serializable;

public class UserGroup implements Serializable{

	private int id;
	/**
	 * logo, banner and qr_code each have a separate _file counterpart; setting one member of a
	 * pair leaves the other as it was.
	 */
	private String logo;
	private String banner;
	private String qr_code;
	private String title;
	private String desc;
	/**
	 * user_number and join_user_number are two independent ints; nothing limits join_user_number
	 * to user_number.
	 */
	private int user_number;
	private int join_user_number;
	/**
	 * invalid_date and join_time are kept as strings and never parsed, so their format is whatever
	 * the caller supplies.
	 */
	private String invalid_date;
	private String logo_file;
	private String banner_file;
	private String qr_code_file;
	private String join_time;
	/**
	 * The int status and its text status_format are set separately; update both to keep them
	 * matching.
	 */
	private int status;
	private String status_format;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getQr_code() {
		return qr_code;
	}

	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getUser_number() {
		return user_number;
	}

	public void setUser_number(int user_number) {
		this.user_number = user_number;
	}

	public int getJoin_user_number() {
		return join_user_number;
	}

	public void setJoin_user_number(int join_user_number) {
		this.join_user_number = join_user_number;
	}

	public String getInvalid_date() {
		return invalid_date;
	}

	public void setInvalid_date(String invalid_date) {
		this.invalid_date = invalid_date;
	}

	public String getLogo_file() {
		return logo_file;
	}

	public void setLogo_file(String logo_file) {
		this.logo_file = logo_file;
	}

	public String getBanner_file() {
		return banner_file;
	}

	public void setBanner_file(String banner_file) {
		this.banner_file = banner_file;
	}

	public String getQr_code_file() {
		return qr_code_file;
	}

	public void setQr_code_file(String qr_code_file) {
		this.qr_code_file = qr_code_file;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_format() {
		return status_format;
	}

	public void setStatus_format(String status_format) {
		this.status_format = status_format;
	}
}
