/*
 * One choice within a GoodsSpec, carrying its own spec_value_id along with the parent spec_id, a
 * name and a mutable selected flag.
 */
package com.velvinex.orangediary.model;

public class GoodsSpecValue {
    private int spec_id;
    private int spec_value_id;
    private String spec_value_name;
    /**
     * Starts false. The setter changes only this object, so nothing here clears the other values
     * in the same GoodsSpec when one is selected.
     */
    private boolean selected;

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public int getSpec_value_id() {
        return spec_value_id;
    }

    public void setSpec_value_id(int spec_value_id) {
        this.spec_value_id = spec_value_id;
    }

    public String getSpec_value_name() {
        return spec_value_name;
    }

    public void setSpec_value_name(String spec_value_name) {
        this.spec_value_name = spec_value_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
