/* Stand-in for XBanner (com.stx.xhb.xbanner.entity.SimpleBannerInfo): a banner model giving its image url. */
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
