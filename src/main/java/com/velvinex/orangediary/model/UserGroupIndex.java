/*
 * Pairs a list of Banner objects with a list of UserGroupItem objects. Both lists start null, and
 * the getters return the stored lists, not copies.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class UserGroupIndex {
    private ArrayList<Banner> banners;
    private ArrayList<UserGroupItem> user_groups;

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    public ArrayList<UserGroupItem> getUser_groups() {
        return user_groups;
    }

    public void setUser_groups(ArrayList<UserGroupItem> user_groups) {
        this.user_groups = user_groups;
    }
}
