/* Stand-in for Umeng share's BaseMediaObject (com.umeng.socialize.media): what a share carries; no share is sent, so nothing is kept. */
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
