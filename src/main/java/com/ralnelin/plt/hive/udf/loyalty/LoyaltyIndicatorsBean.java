/*
 * Holds one card's loyalty figures as a package-private mutable bean, so only classes in this
 * package can create or fill it. The sum, count and max are String fields, so no arithmetic
 * happens here, and their number format is fixed by whatever text the caller sets. For example, a
 * count set as "3" stays "3".
 */
package com.ralnelin.plt.hive.udf.loyalty;

import java.util.List;

/**
 * Bean serialized to JSON by SendLoyaltyIndicators; the amounts and the count are sent as their
 * text, and fields left null are omitted because the mapper uses NON_NULL.
 */
class LoyaltyIndicatorsBean {
    private String card_id;
    private String uid;
    private String orderPaymentNoPostFeeSum;
    private String orderCount;
    private String orderPaymentNoPostFeeMax;
    /**
     * Both lists keep the caller's reference, order and duplicates. A numIid present twice is
     * stored twice, and later changes to the list show through.
     */
    private List<String> numIids;
    private List<String> cids;

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderPaymentNoPostFeeSum() {
        return orderPaymentNoPostFeeSum;
    }

    public void setOrderPaymentNoPostFeeSum(String orderPaymentNoPostFeeSum) {
        this.orderPaymentNoPostFeeSum = orderPaymentNoPostFeeSum;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrderPaymentNoPostFeeMax() {
        return orderPaymentNoPostFeeMax;
    }

    public void setOrderPaymentNoPostFeeMax(String orderPaymentNoPostFeeMax) {
        this.orderPaymentNoPostFeeMax = orderPaymentNoPostFeeMax;
    }

    public List<String> getNumIids() {
        return numIids;
    }

    public void setNumIids(List<String> numIids) {
        this.numIids = numIids;
    }

    public List<String> getCids() {
        return cids;
    }

    public void setCids(List<String> cids) {
        this.cids = cids;
    }
}
