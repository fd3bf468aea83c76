/*
 * Holds a version string, a description and a url, all Strings that stay null until set; nothing
 * here parses or compares the version.
 */
package com.velvinex.orangediary.model;

public class Version {
    private String version;
    private String desc;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
