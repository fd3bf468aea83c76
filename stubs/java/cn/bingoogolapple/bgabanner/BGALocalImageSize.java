/* Stand-in for BGABanner (cn.bingoogolapple.bgabanner.BGALocalImageSize): the largest size local images are decoded at. */
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {
    final int maxWidth;
    final int maxHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, int minWidth, int minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }
}
