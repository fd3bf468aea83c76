/*
 * Holds everything about one product. That covers identity, several prices, images, share text,
 * brand, flags, sales counts, a default SKU, spec options, reviews, cross-border and country data,
 * customer-service contact and activity pricing. Each field is read and written through its own
 * getter and setter with no checks and no derived values. Choosing between price, activity_price
 * and old_price is therefore left entirely to the caller. Int and float fields default to 0 and
 * booleans to false, while strings, lists and nested objects stay null until set.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class GoodsInfo {
    /**
     * Primitive int, so an unset id reads 0 rather than null. Code that needs to detect a missing
     * id cannot tell it apart from an id of 0.
     */
    private int goods_id;
    private String goods_name;
    /**
     * price, market_price, member_price, activity_price and old_price are separate floats. None is
     * computed from another here, and each keeps the approximate precision of float.
     */
    private float price;//售价
    private float market_price;//原价
    private float member_price;//会员价
    /**
     * A single String beside the images list. The two are set independently, so thumb need not
     * equal any entry of images.
     */
    private String thumb;
    /**
     * Kept as stored. It is 0 when unset, and nothing here forces it to be at least 1.
     */
    private int min_buy;
    private String introduction;//商品简述

    private String goods_share_url;//商品分享地址
    private String goods_share_title;//商品分享标题
    private String goods_share_content;//商品分享内容
    private String goods_type;//商品类型
    private boolean is_pintuan;//是否可以发起拼团
    private int brand_id;//品牌id
    private String brand_name;//品牌名称
    private String brand_logo;//品牌logo
    /**
     * Stored as an int flag, unlike is_pintuan and hassku, which are booleans. Any value outside 0
     * and 1 is kept as is.
     */
    private int is_like;//是否关注 1 关注 0 未关注
    private int is_member_user;// 是否是橙子包月会员1是是 0 不是
    /**
     * desc and introduction are separate strings, and neither is filled from the other.
     */
    private String desc;
    /**
     * Image strings kept in list order. The list is returned by reference, so a caller's edits
     * change this object; it is null until set.
     */
    private ArrayList<String> images;
    private String attributes_html;//属性网页
    private String qa_content;//常见问题
    private int sales;//销量
    /**
     * sales and real_sales are both stored as given. Nothing here relates one to the other, so
     * either may be larger.
     */
    private int real_sales;//真实销量
    /**
     * Treat any positive value as collected. A check for exactly 1 would miss other positive
     * values that the flag allows.
     */
    private int is_collection; //是否收藏 大于0 收藏  等于0 未收藏
    private SkuDefault sku_default;//默认的sku
    /**
     * Null until set. Nothing here ties this list to hassku, so entries may be present even when
     * hassku is false, and the reverse.
     */
    private ArrayList<GoodsSpec> goods_spec_format;//规格
    private String service_tel;//客服电话
    /**
     * Only the reviews supplied are held here. Their count is not kept in step with evaluates_num.
     */
    private ArrayList<GoodsComment> goods_evaluate;//商品评价
    /**
     * A separate total. Nothing ties it to goods_evaluate.size(), so the two may differ.
     */
    private int evaluates_num;//商品评价总数
    private boolean hassku;//是否有sku
    /**
     * is_cross_border and is_cross_border_new are independent ints. Setting one does not change
     * the other, so code must pick which one it reads.
     */
    private int is_cross_border;//是否是跨境商品 1 是 0 不是
    private int is_cross_border_new;//新的跨境商品标识
    private String qr_code_image;//二维码
    private String country_name;//国家名称
    private String country_icon;//国家图标
    private String service_im_username;//客服环信账号
    private String service_im_nickname;//客服名称
    private String join_member_tag;//橙子会员标签
    private float sheng_amount;//商品返橙子积分
    private float zhuan_amount;//赚的金额
    private int is_activity;//是否参加活动
    private float activity_price;//活动显示价格
    private String activity_name;//活动名称
    private float old_price;//原价
    /**
     * Held as a long, so values beyond the int limit of 2147483647 fit. The unit is whatever the
     * setter receives.
     */
    private long activity_end_time;//活动结束时间

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getMarket_price() {
        return market_price;
    }

    public void setMarket_price(float market_price) {
        this.market_price = market_price;
    }

    public float getMember_price() {
        return member_price;
    }

    public void setMember_price(float member_price) {
        this.member_price = member_price;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getMin_buy() {
        return min_buy;
    }

    public void setMin_buy(int min_buy) {
        this.min_buy = min_buy;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }


    public String getGoods_share_url() {
        return goods_share_url;
    }

    public void setGoods_share_url(String goods_share_url) {
        this.goods_share_url = goods_share_url;
    }

    public String getGoods_share_title() {
        return goods_share_title;
    }

    public void setGoods_share_title(String goods_share_title) {
        this.goods_share_title = goods_share_title;
    }

    public String getGoods_share_content() {
        return goods_share_content;
    }

    public void setGoods_share_content(String goods_share_content) {
        this.goods_share_content = goods_share_content;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    /**
     * Boolean getters take the is prefix, giving isIs_pintuan and isHassku. JavaBeans
     * introspection still names the properties is_pintuan and hassku.
     */
    public boolean isIs_pintuan() {
        return is_pintuan;
    }

    public void setIs_pintuan(boolean is_pintuan) {
        this.is_pintuan = is_pintuan;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_member_user() {
        return is_member_user;
    }

    public void setIs_member_user(int is_member_user) {
        this.is_member_user = is_member_user;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the held list itself, not a copy, or null when unset.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getAttributes_html() {
        return attributes_html;
    }

    public void setAttributes_html(String attributes_html) {
        this.attributes_html = attributes_html;
    }

    public String getQa_content() {
        return qa_content;
    }

    public void setQa_content(String qa_content) {
        this.qa_content = qa_content;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getReal_sales() {
        return real_sales;
    }

    public void setReal_sales(int real_sales) {
        this.real_sales = real_sales;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    /**
     * Null until setSku_default runs, so chained calls on the result need a null check.
     */
    public SkuDefault getSku_default() {
        return sku_default;
    }

    public void setSku_default(SkuDefault sku_default) {
        this.sku_default = sku_default;
    }

    public ArrayList<GoodsSpec> getGoods_spec_format() {
        return goods_spec_format;
    }

    public void setGoods_spec_format(ArrayList<GoodsSpec> goods_spec_format) {
        this.goods_spec_format = goods_spec_format;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }

    /**
     * Returns the stored list reference, which may be null or shorter than evaluates_num.
     */
    public ArrayList<GoodsComment> getGoods_evaluate() {
        return goods_evaluate;
    }

    public void setGoods_evaluate(ArrayList<GoodsComment> goods_evaluate) {
        this.goods_evaluate = goods_evaluate;
    }

    public int getEvaluates_num() {
        return evaluates_num;
    }

    public void setEvaluates_num(int evaluates_num) {
        this.evaluates_num = evaluates_num;
    }

    public boolean isHassku() {
        return hassku;
    }

    public void setHassku(boolean hassku) {
        this.hassku = hassku;
    }

    public int getIs_cross_border() {
        return is_cross_border;
    }

    public void setIs_cross_border(int is_cross_border) {
        this.is_cross_border = is_cross_border;
    }

    public int getIs_cross_border_new() {
        return is_cross_border_new;
    }

    public void setIs_cross_border_new(int is_cross_border_new) {
        this.is_cross_border_new = is_cross_border_new;
    }

    public String getQr_code_image() {
        return qr_code_image;
    }

    public void setQr_code_image(String qr_code_image) {
        this.qr_code_image = qr_code_image;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_icon() {
        return country_icon;
    }

    public void setCountry_icon(String country_icon) {
        this.country_icon = country_icon;
    }

    public String getService_im_username() {
        return service_im_username;
    }

    public void setService_im_username(String service_im_username) {
        this.service_im_username = service_im_username;
    }

    public String getService_im_nickname() {
        return service_im_nickname;
    }

    public void setService_im_nickname(String service_im_nickname) {
        this.service_im_nickname = service_im_nickname;
    }

    public String getJoin_member_tag() {
        return join_member_tag;
    }

    public void setJoin_member_tag(String join_member_tag) {
        this.join_member_tag = join_member_tag;
    }

    public float getSheng_amount() {
        return sheng_amount;
    }

    public void setSheng_amount(float sheng_amount) {
        this.sheng_amount = sheng_amount;
    }

    public float getZhuan_amount() {
        return zhuan_amount;
    }

    public void setZhuan_amount(float zhuan_amount) {
        this.zhuan_amount = zhuan_amount;
    }

    public int getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(int is_activity) {
        this.is_activity = is_activity;
    }

    public float getActivity_price() {
        return activity_price;
    }

    public void setActivity_price(float activity_price) {
        this.activity_price = activity_price;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public float getOld_price() {
        return old_price;
    }

    public void setOld_price(float old_price) {
        this.old_price = old_price;
    }

    public long getActivity_end_time() {
        return activity_end_time;
    }

    public void setActivity_end_time(long activity_end_time) {
        this.activity_end_time = activity_end_time;
    }
}
