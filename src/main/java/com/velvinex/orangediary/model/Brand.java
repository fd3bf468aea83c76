/*
 * Plain record for a brand: a numeric id, brand_name and brand_pic, with getters and setters that
 * store values as given without checks.
 */
package com.velvinex.orangediary.model;

public class Brand {
    private int id;
    private String brand_name;
    private String brand_pic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_pic() {
        return brand_pic;
    }

    public void setBrand_pic(String brand_pic) {
        this.brand_pic = brand_pic;
    }
}
