/*
 * Mutable record of four share_ strings: title, content, link and thumbnail. DiaryInfo holds one
 * of these in its share_data field. The setters store values without checks, so any of them may be
 * null.
 */
package com.velvinex.orangediary.model;

public class ShareData {
    private String share_title;
    private String share_content;
    private String share_link;
    private String share_thumb;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getShare_thumb() {
        return share_thumb;
    }

    public void setShare_thumb(String share_thumb) {
        this.share_thumb = share_thumb;
    }
}
