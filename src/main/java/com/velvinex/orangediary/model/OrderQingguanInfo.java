/*
 * Mutable holder for four strings, xingming, shenfenzheng, shenfenzheng_image_1 and
 * shenfenzheng_image_2, each with a getter and a setter and no validation.
 */
package com.velvinex.orangediary.model;

public class OrderQingguanInfo {
    private String xingming;
    private String shenfenzheng;
    /**
     * The two image values are separate fields rather than a list, so code handling them reads
     * each one on its own, and either may be null while the other is set.
     */
    private String shenfenzheng_image_1;
    private String shenfenzheng_image_2;

    public String getXingming() {
        return xingming;
    }

    public void setXingming(String xingming) {
        this.xingming = xingming;
    }

    public String getShenfenzheng() {
        return shenfenzheng;
    }

    public void setShenfenzheng(String shenfenzheng) {
        this.shenfenzheng = shenfenzheng;
    }

    public String getShenfenzheng_image_1() {
        return shenfenzheng_image_1;
    }

    public void setShenfenzheng_image_1(String shenfenzheng_image_1) {
        this.shenfenzheng_image_1 = shenfenzheng_image_1;
    }

    public String getShenfenzheng_image_2() {
        return shenfenzheng_image_2;
    }

    public void setShenfenzheng_image_2(String shenfenzheng_image_2) {
        this.shenfenzheng_image_2 = shenfenzheng_image_2;
    }
}
