/*
 * Holds one buyer's member summary as a package-private mutable bean that mixes three kinds of
 * value: long counts and ids that read 0 when unset, a boxed Long province that can be null, and
 * amounts held as String. Because the primitives cannot be null, a count never set looks the same
 * as a real zero, whereas province alone can show absence. lastTradeTime and groupIds are text, so
 * any parsing is left to readers.
 */
package com.ralnelin.plt.hive.udf.member;

/**
 * Bean serialized to JSON by SendMemberData; amounts are sent as text, counts as numbers, and
 * text fields left null are omitted because the mapper uses NON_NULL.
 */
class MemberBean {
    private String buyerNick;
    private String status;
    private String avgPrice;
    private long buyerId;
    private String city;
    private String closeTradeAmount;
    private long closeTradeCount;
    /**
     * grade is a long here, while both EventMember classes hold it as an int. A value above
     * 2147483647 does not fit there without loss.
     */
    private long grade;
    private String groupIds;
    private long itemCloseCount;
    private long itemNum;
    private String lastTradeTime;
    /**
     * province is the only boxed number here, so getProvince can return null. Unboxing it into a
     * long without a check throws NullPointerException.
     */
    private Long province;
    private long relationSource;
    private String tradeAmount;
    /**
     * avgPrice is stored, not computed: a tradeAmount of "300" with a tradeCount of 3 leaves
     * avgPrice null until it is itself set to "100".
     */
    private long tradeCount;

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

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCloseTradeAmount() {
        return closeTradeAmount;
    }

    public void setCloseTradeAmount(String closeTradeAmount) {
        this.closeTradeAmount = closeTradeAmount;
    }

    public long getCloseTradeCount() {
        return closeTradeCount;
    }

    public void setCloseTradeCount(long closeTradeCount) {
        this.closeTradeCount = closeTradeCount;
    }

    public long getGrade() {
        return grade;
    }

    public void setGrade(long grade) {
        this.grade = grade;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public long getItemCloseCount() {
        return itemCloseCount;
    }

    public void setItemCloseCount(long itemCloseCount) {
        this.itemCloseCount = itemCloseCount;
    }

    public long getItemNum() {
        return itemNum;
    }

    public void setItemNum(long itemNum) {
        this.itemNum = itemNum;
    }

    public String getLastTradeTime() {
        return lastTradeTime;
    }

    public void setLastTradeTime(String lastTradeTime) {
        this.lastTradeTime = lastTradeTime;
    }

    public Long getProvince() {
        return province;
    }

    public void setProvince(Long province) {
        this.province = province;
    }

    public long getRelationSource() {
        return relationSource;
    }

    public void setRelationSource(long relationSource) {
        this.relationSource = relationSource;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public long getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(long tradeCount) {
        this.tradeCount = tradeCount;
    }
}
