/*
 * Mutable review record for a product: author name and avatar, content, creation time, a
 * preformatted score string and a list of Image objects, each holding a thumbnail and a full image
 * string.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class GoodsComment {
    private String user_name;
    private String user_avatar;
    private String content;
    private String create_time;
    /**
     * The score is kept as a String, not a number. It can be shown as given, but it cannot be
     * compared or summed without parsing.
     */
    private String scores_format;
    private ArrayList<Image> images;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getScores_format() {
        return scores_format;
    }

    public void setScores_format(String scores_format) {
        this.scores_format = scores_format;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }
}
