/*
 * Mutable record for sharing content: title, content, thumbnail, url, a share code, a share
 * description, a copy_text string and a list of Haibao entries, each pairing a name with an image
 * string. All the strings start null, and the list starts null rather than empty.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class ShareInfo {
    private String title;
    private String content;
    private String thumb;
    private String url;
    private String share_code;
    private String share_desc;
    private String copy_text;
    /**
     * The getter returns this list itself, so adding or removing Haibao entries through it changes
     * this ShareInfo directly.
     */
    private ArrayList<Haibao> haibao;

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

    public String getShare_code() {
        return share_code;
    }

    public void setShare_code(String share_code) {
        this.share_code = share_code;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getCopy_text() {
        return copy_text;
    }

    public void setCopy_text(String copy_text) {
        this.copy_text = copy_text;
    }

    public ArrayList<Haibao> getHaibao() {
        return haibao;
    }

    public void setHaibao(ArrayList<Haibao> haibao) {
        this.haibao = haibao;
    }
}
