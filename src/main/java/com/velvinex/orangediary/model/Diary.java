/*
 * Mutable record for one diary entry: id, title, thumbnail, author name and avatar, creation time
 * string, media type, recommend tag, a like count, the viewer's like flag and an integer lock
 * value. Each field has a plain getter and setter with no checks, so any value is stored as given,
 * including null strings or negative counts. Unset strings read as null, numbers as 0 and the flag
 * as false.
 */
package com.velvinex.orangediary.model;

public class Diary {
    private int id;
    private String title;
    private String thumb;
    private String user_name;
    private String user_avatar;
    private String create_time;
    private String media_type;
    private String recommend_tag;
    /**
     * The like count is separate from is_like, and the setters do not keep the two in step, so
     * code that toggles is_like has to adjust like itself.
     */
    private int like;
    private boolean is_like;
    private int is_lock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getRecommend_tag() {
        return recommend_tag;
    }

    public void setRecommend_tag(String recommend_tag) {
        this.recommend_tag = recommend_tag;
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

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }
}
