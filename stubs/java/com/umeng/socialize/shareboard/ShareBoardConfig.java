/* Stand-in for Umeng share's ShareBoardConfig (com.umeng.socialize.shareboard): the share board's look. */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private int shareboardBackgroundColor;

    public void setShareboardBackgroundColor(int color) {
        shareboardBackgroundColor = color;
    }

    public int getShareboardBackgroundColor() {
        return shareboardBackgroundColor;
    }
}
