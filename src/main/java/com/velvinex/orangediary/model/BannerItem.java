/*
 * Adapts a Banner to the banner library's SimpleBannerInfo, which reads each slide's image through
 * getXBannerUrl.
 */
package com.velvinex.orangediary.model;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

/*
banner
 */
public class BannerItem extends SimpleBannerInfo {

    private Banner banner;

    /**
     * Returns the wrapped Banner's thumb. setBanner must run first, because a null banner makes
     * this throw NullPointerException.
     */
    @Override
    public Object getXBannerUrl() {

        return getBanner().getThumb();
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }
}
