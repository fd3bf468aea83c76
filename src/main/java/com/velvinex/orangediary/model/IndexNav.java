/*
 * Mutable record of four strings: name, icon, type and data. No fixed set of values is enforced
 * for type or data, so whatever reads them decides how to interpret them.
 */
package com.velvinex.orangediary.model;

public class IndexNav {
    private String name;
    private String icon;
    private String type;
    private String data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
