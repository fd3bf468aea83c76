/*
 * Tree node for categories, holding an id, a name, a thumb, a cur string and a nested list of
 * child categories. UserGuide1Activity reads only id and category_name when it builds its tag
 * checkboxes.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class Category {
    private int id;
    private String category_name;
    private String thumb;
    private String cur;
    /**
     * Children are Category again, so nesting can go to any depth; the list is null until it is
     * set.
     */
    private ArrayList<Category> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public ArrayList<Category> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Category> children) {
        this.children = children;
    }
}
