/*
 * Groups one trade's header, receiver, payment figures, the buyer's member status and grade, its
 * per-period indicators and its order lines into one mutable bean read and written through
 * getter/setter pairs. The nested member, rfm and orders properties use the domain EventMember,
 * EventRfm and OrderInfo types, so the whole tree travels as one object. Timestamps and amounts
 * are primitives that read 0 or 0.0 when unset, while text, member and both lists read null and
 * need null checks by readers. Property names mix snake_case, camelCase and the mixed-case
 * shop_Tag, and each name follows its getter, so renaming a field or getter renames the property.
 */
package com.ralnelin.plt.hive.domain;

import java.util.List;

/**
 * Shop repurchase event of one trade, sent to Kafka as JSON; times are epoch milliseconds.
 */
public class EventTrade {
    private String fqn;
    private String key;
    /**
     * detection_ts, occurrence_ts and valid_thru are independent longs, and no ordering between
     * them is enforced here.
     */
    private long detection_ts;
    private long occurrence_ts;
    private long valid_thru;
    private String tid;
    private String status;
    /**
     * The getter getShop_Tag gives a bean property spelled shop_Tag, with the capital T kept.
     * Changing the case in the getter changes the property name readers see.
     */
    private String shop_Tag;
    private long created;
    private String buyerNick;
    private String receiverName;
    /**
     * trade_from and seller_flag use underscores, while ItemRepurchaseEvent has fields named
     * tradeFrom and sellerFlag. A property copy that matches by name between the two classes
     * leaves these unset.
     */
    private String trade_from;
    private String receiverCity;
    private String receiverDistrict;
    private String receiverState;
    private String receiverAddress;
    private String receiverMobile;
    private String receiverPhone;
    /**
     * A trade with no pay time set stores 0 here, not null, so readers must treat 0 as absent.
     */
    private long payTime;
    /**
     * Money is held as binary double: 1.1 + 2.2 yields 3.3000000000000003, so round to cents
     * before comparing totals.
     */
    private double payment;
    private double discountFee;
    private double postFee;
    private String buyerAlipayNo;
    private long end_time;
    private String type;
    private String seller_flag;
    /**
     * This is the domain EventMember, with only status and grade, not the festive care class of
     * the same simple name.
     */
    private EventMember member;
    /**
     * Both list setters keep the caller's list reference rather than a copy, so later changes on
     * either side show through.
     */
    private List<EventRfm> rfm;
    private List<OrderInfo> orders;
    /**
     * goodsKinds and goodsCount are not derived from orders here, and setting orders leaves them
     * unchanged.
     */
    private int goodsKinds;
    private int goodsCount;

    public String getFqn() {
        return fqn;
    }

    public void setFqn(String fqn) {
        this.fqn = fqn;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getDetection_ts() {
        return detection_ts;
    }

    public void setDetection_ts(long detection_ts) {
        this.detection_ts = detection_ts;
    }

    public long getOccurrence_ts() {
        return occurrence_ts;
    }

    public void setOccurrence_ts(long occurrence_ts) {
        this.occurrence_ts = occurrence_ts;
    }

    public long getValid_thru() {
        return valid_thru;
    }

    public void setValid_thru(long valid_thru) {
        this.valid_thru = valid_thru;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShop_Tag() {
        return shop_Tag;
    }

    public void setShop_Tag(String shop_Tag) {
        this.shop_Tag = shop_Tag;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getBuyerNick() {
        return buyerNick;
    }

    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getTrade_from() {
        return trade_from;
    }

    public void setTrade_from(String trade_from) {
        this.trade_from = trade_from;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public void setReceiverCity(String receiverCity) {
        this.receiverCity = receiverCity;
    }

    public String getReceiverDistrict() {
        return receiverDistrict;
    }

    public void setReceiverDistrict(String receiverDistrict) {
        this.receiverDistrict = receiverDistrict;
    }

    public String getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(String receiverState) {
        this.receiverState = receiverState;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }

    public double getPostFee() {
        return postFee;
    }

    public void setPostFee(double postFee) {
        this.postFee = postFee;
    }

    public String getBuyerAlipayNo() {
        return buyerAlipayNo;
    }

    public void setBuyerAlipayNo(String buyerAlipayNo) {
        this.buyerAlipayNo = buyerAlipayNo;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeller_flag() {
        return seller_flag;
    }

    public void setSeller_flag(String seller_flag) {
        this.seller_flag = seller_flag;
    }

    public EventMember getMember() {
        return member;
    }

    public void setMember(EventMember member) {
        this.member = member;
    }

    public List<EventRfm> getRfm() {
        return rfm;
    }

    public void setRfm(List<EventRfm> rfm) {
        this.rfm = rfm;
    }

    /**
     * Returns null when orders was never set, so iterate only after a null check.
     */
    public List<OrderInfo> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders;
    }

    public int getGoodsKinds() {
        return goodsKinds;
    }

    public void setGoodsKinds(int goodsKinds) {
        this.goodsKinds = goodsKinds;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }
}
