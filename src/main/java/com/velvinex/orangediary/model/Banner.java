/*
 * Plain record for a banner entry: id, title, thumb image, url, plus a type string and a data
 * string. Getters and setters store every value as given. type and data stay raw strings, and
 * nothing here parses or checks them.
 */
package com.velvinex.orangediary.model;

public class Banner {
    private int id;
    private String title;
    private String thumb;
    private String url;
    private String type;
    private String data;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
