/*
 * Carries one order line's event as a flat mutable bean. The trade's header, receiver and payment
 * fields sit beside that line's own cid, num, numIid, skuId and oid, instead of in a nested
 * OrderInfo list as in EventTrade. It nests the domain EventMember for status and grade and a List
 * of EventRfm for per-period indicators. Several names differ from EventTrade: tradeFrom and
 * sellerFlag here against trade_from and seller_flag there. A property copy that matches by name
 * between the two classes leaves those properties unset.
 */
package com.ralnelin.plt.hive.domain.itemrepurchase;

import com.ralnelin.plt.hive.domain.EventMember;
import com.ralnelin.plt.hive.domain.EventRfm;

import java.util.List;

/**
 * Item repurchase event of one order line, sent to Kafka as JSON; times are epoch milliseconds.
 */
public class ItemRepurchaseEvent {
    private String fqn;
    private String key;
    private long detection_ts;
    private long occurrence_ts;
    private long valid_thru;
    private String shop_Tag;
    private String cid;
    /**
     * num is a long while OrderInfo.num is an int. An int widens into it without loss, but going
     * back needs a cast that drops the high 32 bits.
     */
    private long num;
    private String numIid;
    private String skuId;
    /**
     * oid and tid are both kept, so events for separate lines of one trade share the same tid and
     * can be grouped by it.
     */
    private String oid;
    private String tid;
    private long created;
    private String buyerNick;
    private String status;
    private String receiverName;
    /**
     * tradeFrom is camelCase here, unlike trade_from in EventTrade, so its bean property name
     * differs between the two.
     */
    private String tradeFrom;
    private String receiverCity;
    private String receiverDistrict;
    private String receiverState;
    private String receiverAddress;
    private String receiverMobile;
    private String receiverPhone;
    /**
     * payTime, created and end_time read 0 when unset, so 0 must be treated as absent rather than
     * as a real time.
     */
    private long payTime;
    private String buyerAlipayNo;
    private long end_time;
    private String type;
    private String sellerFlag;
    /**
     * payment, discountFee and postFee are doubles. Summing them across lines may not match a
     * trade total exactly, so compare with a tolerance or after rounding to cents.
     */
    private double payment;
    private double discountFee;
    private double postFee;
    /**
     * This is the domain EventMember, imported above, not the festive care class that shares the
     * name.
     */
    private EventMember member;
    /**
     * The rfm setter keeps the caller's list reference rather than copying it, so later changes to
     * that list show through this bean.
     */
    private List<EventRfm> rfm;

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

    public String getShop_Tag() {
        return shop_Tag;
    }

    public void setShop_Tag(String shop_Tag) {
        this.shop_Tag = shop_Tag;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getNumIid() {
        return numIid;
    }

    public void setNumIid(String numIid) {
        this.numIid = numIid;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getTradeFrom() {
        return tradeFrom;
    }

    public void setTradeFrom(String tradeFrom) {
        this.tradeFrom = tradeFrom;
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

    public String getSellerFlag() {
        return sellerFlag;
    }

    public void setSellerFlag(String sellerFlag) {
        this.sellerFlag = sellerFlag;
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

    /**
     * Returns null when member was never set, so calling getGrade or getStatus on the result needs
     * a null check first.
     */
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
}
