/*
 * Holds one period's trade indicators as a mutable bean with the implicit no-argument constructor
 * and a getter/setter pair per field, so a bean-based mapper can fill and read it property by
 * property. Counts are long, amounts and averages are double, and modify and the first and last
 * trade times are String, so their format is whatever text was supplied. Every number is a
 * primitive, so a value never set reads 0 or 0.0 and cannot be told apart from a real zero.
 * EventTrade, ItemRepurchaseEvent and the festive care EventMember each hold a List of it, so
 * changing a property here changes all three.
 */
package com.ralnelin.plt.hive.domain;

/**
 * RFM indicators of one period, read from one JSON element of an rfm array column; the names
 * and types are those of the rfm sender's RfmBean, so an element written from one reads back whole.
 */
public class EventRfm {
    /**
     * No range or uniqueness is enforced on period, so a list may carry two elements with the same
     * period, and both are kept as given.
     */
    private long period;
    private String modify;
    private long trade_count;
    /**
     * trade_tidcount is stored next to trade_count, and no relation between the two is checked;
     * either can be larger, and each must be set on its own.
     */
    private long trade_tidcount;
    /**
     * Amounts are binary doubles, so decimal values drift when added: 0.1 + 0.2 yields
     * 0.30000000000000004. Round before comparing or printing.
     */
    private double trade_amount;
    private long trade_item_num;
    private long trade_refund_count;
    private double trade_refund_amount;
    /**
     * trade_last_time is text while trade_last_interval is a long. Nothing here parses the time,
     * so the interval is not derived from it and the two can disagree.
     */
    private String trade_last_time;
    private double trade_last_amount;
    private long trade_last_interval;
    private String trade_first_time;
    private double trade_first_amount;
    private long trade_first_interval;
    /**
     * Averages are stored values, not computed ones. Setting trade_amount to 300.0 and trade_count
     * to 3 leaves trade_avg_amount at 0.0 until it is itself set to 100.0.
     */
    private double trade_avg_amount;
    private double trade_avg_item_num;
    private double trade_avg_buy_interval;
    private double trade_avg_confirm_interval;
    private double trade_max_amount;
    /**
     * trade_discount_fee and trade_order_discount_fee are separate doubles, and neither is added
     * into trade_amount or into the other here.
     */
    private double trade_discount_fee;
    private double trade_order_discount_fee;

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public String getModify() {
        return modify;
    }

    public void setModify(String modify) {
        this.modify = modify;
    }

    public long getTrade_count() {
        return trade_count;
    }

    public void setTrade_count(long trade_count) {
        this.trade_count = trade_count;
    }

    public long getTrade_tidcount() {
        return trade_tidcount;
    }

    public void setTrade_tidcount(long trade_tidcount) {
        this.trade_tidcount = trade_tidcount;
    }

    public double getTrade_amount() {
        return trade_amount;
    }

    public void setTrade_amount(double trade_amount) {
        this.trade_amount = trade_amount;
    }

    public long getTrade_item_num() {
        return trade_item_num;
    }

    public void setTrade_item_num(long trade_item_num) {
        this.trade_item_num = trade_item_num;
    }

    public long getTrade_refund_count() {
        return trade_refund_count;
    }

    public void setTrade_refund_count(long trade_refund_count) {
        this.trade_refund_count = trade_refund_count;
    }

    public double getTrade_refund_amount() {
        return trade_refund_amount;
    }

    public void setTrade_refund_amount(double trade_refund_amount) {
        this.trade_refund_amount = trade_refund_amount;
    }

    public String getTrade_last_time() {
        return trade_last_time;
    }

    public void setTrade_last_time(String trade_last_time) {
        this.trade_last_time = trade_last_time;
    }

    public double getTrade_last_amount() {
        return trade_last_amount;
    }

    public void setTrade_last_amount(double trade_last_amount) {
        this.trade_last_amount = trade_last_amount;
    }

    public long getTrade_last_interval() {
        return trade_last_interval;
    }

    public void setTrade_last_interval(long trade_last_interval) {
        this.trade_last_interval = trade_last_interval;
    }

    public String getTrade_first_time() {
        return trade_first_time;
    }

    public void setTrade_first_time(String trade_first_time) {
        this.trade_first_time = trade_first_time;
    }

    public double getTrade_first_amount() {
        return trade_first_amount;
    }

    public void setTrade_first_amount(double trade_first_amount) {
        this.trade_first_amount = trade_first_amount;
    }

    public long getTrade_first_interval() {
        return trade_first_interval;
    }

    public void setTrade_first_interval(long trade_first_interval) {
        this.trade_first_interval = trade_first_interval;
    }

    public double getTrade_avg_amount() {
        return trade_avg_amount;
    }

    public void setTrade_avg_amount(double trade_avg_amount) {
        this.trade_avg_amount = trade_avg_amount;
    }

    public double getTrade_avg_item_num() {
        return trade_avg_item_num;
    }

    public void setTrade_avg_item_num(double trade_avg_item_num) {
        this.trade_avg_item_num = trade_avg_item_num;
    }

    public double getTrade_avg_buy_interval() {
        return trade_avg_buy_interval;
    }

    public void setTrade_avg_buy_interval(double trade_avg_buy_interval) {
        this.trade_avg_buy_interval = trade_avg_buy_interval;
    }

    public double getTrade_avg_confirm_interval() {
        return trade_avg_confirm_interval;
    }

    public void setTrade_avg_confirm_interval(double trade_avg_confirm_interval) {
        this.trade_avg_confirm_interval = trade_avg_confirm_interval;
    }

    public double getTrade_max_amount() {
        return trade_max_amount;
    }

    public void setTrade_max_amount(double trade_max_amount) {
        this.trade_max_amount = trade_max_amount;
    }

    public double getTrade_discount_fee() {
        return trade_discount_fee;
    }

    public void setTrade_discount_fee(double trade_discount_fee) {
        this.trade_discount_fee = trade_discount_fee;
    }

    public double getTrade_order_discount_fee() {
        return trade_order_discount_fee;
    }

    public void setTrade_order_discount_fee(double trade_order_discount_fee) {
        this.trade_order_discount_fee = trade_order_discount_fee;
    }
}
