/*
 * Mutable record of one SKU: its id, its name, a float price and an int stock. The setters accept
 * any value, including a negative stock or price, and unset numbers read as 0.
 */
package com.velvinex.orangediary.model;

public class SkuDefault {
    private int sku_id;
    private String sku_name;
    private float price;
    private int stock;

    public int getSku_id() {
        return sku_id;
    }

    public void setSku_id(int sku_id) {
        this.sku_id = sku_id;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
