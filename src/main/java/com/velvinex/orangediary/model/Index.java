/*
 * Holds the home-page payload: banner and navigation lists, the new-goods, time-limited and
 * group-buy sections, topic and recommendation lists, a message count and a member tag string.
 * Every field passes through its accessors unchanged. Each list and section object is null until
 * set.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

/*
首页
 */
public class Index {
    /**
     * Holds Banner objects, not BannerItem. A BannerItem wraps one Banner to supply its thumb as
     * the slide image.
     */
    private ArrayList<Banner> banners;
    private ArrayList<IndexNav> navs;
    private NewGoods goods_new;
    private XianshiGoods time_limited;
    private GroupByGoods group_buy;
    private ArrayList<IndexTopic> topics;
    /**
     * A list of Goods, separate from the goods held inside the section objects above. It is stored
     * and returned by reference.
     */
    private ArrayList<Goods> user_recommend;
    /**
     * An int count that reads 0 both when unset and when the count is genuinely zero.
     */
    private int message_num;
    private String index_member_tag;

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    public ArrayList<IndexNav> getNavs() {
        return navs;
    }

    public void setNavs(ArrayList<IndexNav> navs) {
        this.navs = navs;
    }

    public NewGoods getGoods_new() {
        return goods_new;
    }

    public void setGoods_new(NewGoods goods_new) {
        this.goods_new = goods_new;
    }

    public XianshiGoods getTime_limited() {
        return time_limited;
    }

    public void setTime_limited(XianshiGoods time_limited) {
        this.time_limited = time_limited;
    }

    public GroupByGoods getGroup_buy() {
        return group_buy;
    }

    public void setGroup_buy(GroupByGoods group_buy) {
        this.group_buy = group_buy;
    }

    public ArrayList<IndexTopic> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<IndexTopic> topics) {
        this.topics = topics;
    }

    public ArrayList<Goods> getUser_recommend() {
        return user_recommend;
    }

    public void setUser_recommend(ArrayList<Goods> user_recommend) {
        this.user_recommend = user_recommend;
    }

    public int getMessage_num() {
        return message_num;
    }

    public void setMessage_num(int message_num) {
        this.message_num = message_num;
    }

    public String getIndex_member_tag() {
        return index_member_tag;
    }

    public void setIndex_member_tag(String index_member_tag) {
        this.index_member_tag = index_member_tag;
    }
}
