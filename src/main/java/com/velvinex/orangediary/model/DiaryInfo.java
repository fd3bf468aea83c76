/*
 * Mutable detail record for a single diary: author id, name and avatar, title, content, creation
 * time, an audio string, image strings, a like count, and flags for like and collection. It also
 * nests other model classes, so one DiaryInfo carries the related Goods list, the DiaryComment
 * trees and a ShareData block together. None of the setters check their input, and unset lists and
 * objects stay null.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class DiaryInfo {
    private int user_id;
    private String user_name;
    private String user_avatar;
    private String title;
    private String content;
    private String create_time;
    private String audio;
    /**
     * Holds plain strings rather than Image objects. Like every list here, it stays null until
     * set, and the getter hands back the live list, not a copy.
     */
    private ArrayList<String> images;
    private int like;
    private boolean is_like;
    private boolean is_collection;
    private ArrayList<Goods> goods_list;
    /**
     * Each entry is the root of its own reply tree through DiaryComment.child_comment, so counting
     * every comment means walking the children as well.
     */
    private ArrayList<DiaryComment> comment_list;
    private ShareData share_data;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public ArrayList<Goods> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<Goods> goods_list) {
        this.goods_list = goods_list;
    }

    public ArrayList<DiaryComment> getComment_list() {
        return comment_list;
    }

    public void setComment_list(ArrayList<DiaryComment> comment_list) {
        this.comment_list = comment_list;
    }

    public ShareData getShare_data() {
        return share_data;
    }

    public void setShare_data(ShareData share_data) {
        this.share_data = share_data;
    }
}
