/*
 * Message with a title, content, an int type and a link_id. Title and content have setters, but
 * type and link_id have only getters, so without some other assignment they read 0.
 */
package com.velvinex.orangediary.model;

public class NotificationMsg {
    private String title;
    private String content;
    private int type;
    private int link_id;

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

    public int getType() {
        return type;
    }

    public int getLink_id() {
        return link_id;
    }
}
