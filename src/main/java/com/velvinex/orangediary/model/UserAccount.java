/*
 * Holds a user id, balance-style amounts, reward totals and a follow count as mutable properties,
 * each with a direct getter and setter and no derived values.
 */
package com.velvinex.orangediary.model;

public class UserAccount {

    private int userid;
    /**
     * amount and consume_amount are separate floats; neither is updated when the other changes.
     */
    private float amount;
    private float consume_amount;
    /**
     * all_reward is stored, not summed: setting share_reward to 3 and self_reward to 2 leaves
     * all_reward unchanged rather than 5.
     */
    private float all_reward;
    private float share_reward;
    private float self_reward;
    /**
     * today_reward and month_reward are likewise independent; nothing rolls one into the other.
     */
    private float today_reward;
    private float month_reward;
    /**
     * Defaults to 0 and accepts any int.
     */
    private int user_follow_num;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getConsume_amount() {
        return consume_amount;
    }

    public void setConsume_amount(float consume_amount) {
        this.consume_amount = consume_amount;
    }

    public float getAll_reward() {
        return all_reward;
    }

    public void setAll_reward(float all_reward) {
        this.all_reward = all_reward;
    }

    public float getShare_reward() {
        return share_reward;
    }

    public void setShare_reward(float share_reward) {
        this.share_reward = share_reward;
    }

    public float getSelf_reward() {
        return self_reward;
    }

    public void setSelf_reward(float self_reward) {
        this.self_reward = self_reward;
    }

    public float getToday_reward() {
        return today_reward;
    }

    public void setToday_reward(float today_reward) {
        this.today_reward = today_reward;
    }

    public float getMonth_reward() {
        return month_reward;
    }

    public void setMonth_reward(float month_reward) {
        this.month_reward = month_reward;
    }

    public int getUser_follow_num() {
        return user_follow_num;
    }

    public void setUser_follow_num(int user_follow_num) {
        this.user_follow_num = user_follow_num;
    }
}
