/*
 * Mutable node of a comment tree. Each comment carries its author id, name and avatar, its content
 * in plain and HTML form, a creation time, the viewer's like flag, and a list of further
 * DiaryComment objects as replies. Because the list holds the class itself, replies can nest to
 * any depth, and the code sets no limit.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class DiaryComment {
    private int id;
    private int user_id;
    private String user_name;
    private String user_avatar;
    private String content;
    private String content_html;
    private String create_time;
    private boolean is_like;
    /**
     * Starts as null, not as an empty list, so code that walks the tree must treat null as no
     * replies. The getter returns this same list, so adding to it changes this comment's replies.
     */
    private ArrayList<DiaryComment> child_comment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_html() {
        return content_html;
    }

    public void setContent_html(String content_html) {
        this.content_html = content_html;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public ArrayList<DiaryComment> getChild_comment() {
        return child_comment;
    }

    public void setChild_comment(ArrayList<DiaryComment> child_comment) {
        this.child_comment = child_comment;
    }
}
