/*
 * Serializable address record holding an id, recipient name, mobile, province, city, district,
 * street address and a default flag. Because it implements Serializable, it can travel inside an
 * Intent or Bundle. Every field is an int or a String, so serialization needs no custom handling.
 */
package com.velvinex.orangediary.model;

import java.io.Serializable;

public class Address implements Serializable {
    private int id;
    private String truename;
    private String mobile;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Default marker kept as an int rather than a boolean; no value range is enforced here.
     */
    private int isdefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
