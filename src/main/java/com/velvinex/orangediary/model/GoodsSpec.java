/*
 * Groups the GoodsSpecValue entries that share one spec. spec_id and spec_name describe the group,
 * and value lists its choices. The list is null until set, and the getter returns it directly
 * rather than a copy.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class GoodsSpec {
    private int spec_id;
    private String spec_name;
    private ArrayList<GoodsSpecValue> value;

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public ArrayList<GoodsSpecValue> getValue() {
        return value;
    }

    public void setValue(ArrayList<GoodsSpecValue> value) {
        this.value = value;
    }
}
