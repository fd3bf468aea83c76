/*
 * Mutable detail record for a user group: title, desc, banner and content_link strings, a list of
 * UserGroupDiary entries and a UserGroupShareData block.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class UserGroupDetail {
    private String title;
    private String desc;
    private String banner;
    private String content_link;
    /**
     * Each UserGroupDiary holds an id, a title and an int is_lock. This list is null until set,
     * and its getter returns the stored list itself.
     */
    private ArrayList<UserGroupDiary> diary_lists;
    /**
     * Typed as UserGroupShareData rather than the ShareData that DiaryInfo uses, so the two
     * sharing blocks cannot be swapped for each other.
     */
    private UserGroupShareData share_data;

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

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getContent_link() {
        return content_link;
    }

    public void setContent_link(String content_link) {
        this.content_link = content_link;
    }

    public ArrayList<UserGroupDiary> getDiary_lists() {
        return diary_lists;
    }

    public void setDiary_lists(ArrayList<UserGroupDiary> diary_lists) {
        this.diary_lists = diary_lists;
    }

    public UserGroupShareData getShare_data() {
        return share_data;
    }

    public void setShare_data(UserGroupShareData share_data) {
        this.share_data = share_data;
    }
}
