/*
 * Carries one order line as a mutable bean: the four identifiers oid, cid, numIid and skuId are
 * text and may be null, while the quantity num is an int that reads 0 when never set. EventTrade
 * holds a List of these as its orders.
 */
package com.ralnelin.plt.hive.domain;

/**
 * One order line, read from one JSON element of the orders array column.
 */
public class OrderInfo {
    private String oid;
    private String cid;
    private String numIid;
    private String skuId;
    private int num;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
