/*
 * Holds one order line together with its trade's data as a package-private mutable bean of 47
 * properties, all in snake_case. Text fields, including created, modified, pay_time, end_time,
 * consign_time and last_sync, read null when unset. The eight double amounts and the three longs
 * num, refund_id and row_num read 0 or 0.0, so for them an unset value and a real zero look alike.
 * Each property name follows its getter, so renaming a field or getter changes the name readers
 * see. Nothing here derives one field from another; every value must be set on its own.
 */
package com.ralnelin.plt.hive.udf.qqd;

/**
 * Bean serialized to JSON by SendQqdOrder; text fields left null are omitted because the mapper
 * uses NON_NULL, while fees and counts are always written.
 */
class QqdOrderBean {
    /**
     * Nothing here ties qqd_member_id to a QqdMemberBean object; any match with QqdMemberBean.id
     * rests on equal strings set by the caller.
     */
    private String qqd_member_id;
    private String platform;
    private String oid_md5;
    /**
     * oid and oid_md5 are separate text fields, and the bean does not compute one from the other,
     * so keeping them consistent is up to whoever sets them.
     */
    private String oid;
    private String status;
    private String dp_id;
    private String modified;
    private String created;
    /**
     * adjust_fee is the first of eight double money fields. Binary floating point cannot hold most
     * decimal cents exactly: 0.1 * 3 yields 0.30000000000000004, so round before comparing or
     * summing.
     */
    private double adjust_fee;
    private String buyer_nick;
    private String cid;
    private double discount_fee;
    private String is_oversold;
    private String item_meal_id;
    private String item_meal_name;
    /**
     * num is a long held as a number, not as text like the identifiers, and it reads 0 when never
     * set.
     */
    private long num;
    private String num_iid;
    private String outer_iid;
    private String outer_sku_id;
    private double payment;
    private String pic_path;
    /**
     * total_fee is not derived from price and num here. Setting price to 9.9 and num to 2 leaves
     * total_fee at 0.0 until it is set itself.
     */
    private double price;
    /**
     * refund_id is a long while the other ids are String, so a line with no refund reads 0 here,
     * not null. refund_status holds separate text with no link to it checked.
     */
    private long refund_id;
    private String refund_status;
    private String seller_nick;
    private String sku_id;
    private String sku_properties_name;
    private String tid;
    private String title;
    private double total_fee;
    private String type;
    /**
     * pay_time is text here, whereas EventTrade keeps payTime as a long, so values moved between
     * the two need an explicit conversion.
     */
    private String pay_time;
    private String seller_rate;
    private String buyer_rate;
    private String logistics_company;
    private String invoice_no;
    private String zhengji_status;
    /**
     * divide_order_fee and part_mjz_discount are further doubles that read 0.0 when unset. Neither
     * is subtracted from payment or total_fee here.
     */
    private double divide_order_fee;
    private double part_mjz_discount;
    private String end_time;
    /**
     * refund_fee reads 0.0 both when unset and when set to zero, so a line without a refund and
     * one with a zero refund look the same.
     */
    private double refund_fee;
    /**
     * order_status and status are independent text fields, and the bean does not reconcile them,
     * so they may hold different values.
     */
    private String order_status;
    private String step_trade_status;
    private String trade_from;
    private String consign_time;
    /**
     * row_num is not assigned by the bean; it stays 0 unless the caller numbers the rows.
     */
    private long row_num;
    /**
     * last_sync is text like the other times, so its format is whatever string the caller
     * supplies.
     */
    private String last_sync;

    public String getQqd_member_id() {
        return qqd_member_id;
    }

    public void setQqd_member_id(String qqd_member_id) {
        this.qqd_member_id = qqd_member_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOid_md5() {
        return oid_md5;
    }

    public void setOid_md5(String oid_md5) {
        this.oid_md5 = oid_md5;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public double getAdjust_fee() {
        return adjust_fee;
    }

    public void setAdjust_fee(double adjust_fee) {
        this.adjust_fee = adjust_fee;
    }

    public String getBuyer_nick() {
        return buyer_nick;
    }

    public void setBuyer_nick(String buyer_nick) {
        this.buyer_nick = buyer_nick;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public double getDiscount_fee() {
        return discount_fee;
    }

    public void setDiscount_fee(double discount_fee) {
        this.discount_fee = discount_fee;
    }

    public String getIs_oversold() {
        return is_oversold;
    }

    public void setIs_oversold(String is_oversold) {
        this.is_oversold = is_oversold;
    }

    public String getItem_meal_id() {
        return item_meal_id;
    }

    public void setItem_meal_id(String item_meal_id) {
        this.item_meal_id = item_meal_id;
    }

    public String getItem_meal_name() {
        return item_meal_name;
    }

    public void setItem_meal_name(String item_meal_name) {
        this.item_meal_name = item_meal_name;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    public String getOuter_iid() {
        return outer_iid;
    }

    public void setOuter_iid(String outer_iid) {
        this.outer_iid = outer_iid;
    }

    public String getOuter_sku_id() {
        return outer_sku_id;
    }

    public void setOuter_sku_id(String outer_sku_id) {
        this.outer_sku_id = outer_sku_id;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(long refund_id) {
        this.refund_id = refund_id;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public String getSeller_nick() {
        return seller_nick;
    }

    public void setSeller_nick(String seller_nick) {
        this.seller_nick = seller_nick;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getSku_properties_name() {
        return sku_properties_name;
    }

    public void setSku_properties_name(String sku_properties_name) {
        this.sku_properties_name = sku_properties_name;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getSeller_rate() {
        return seller_rate;
    }

    public void setSeller_rate(String seller_rate) {
        this.seller_rate = seller_rate;
    }

    public String getBuyer_rate() {
        return buyer_rate;
    }

    public void setBuyer_rate(String buyer_rate) {
        this.buyer_rate = buyer_rate;
    }

    public String getLogistics_company() {
        return logistics_company;
    }

    public void setLogistics_company(String logistics_company) {
        this.logistics_company = logistics_company;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getZhengji_status() {
        return zhengji_status;
    }

    public void setZhengji_status(String zhengji_status) {
        this.zhengji_status = zhengji_status;
    }

    public double getDivide_order_fee() {
        return divide_order_fee;
    }

    public void setDivide_order_fee(double divide_order_fee) {
        this.divide_order_fee = divide_order_fee;
    }

    public double getPart_mjz_discount() {
        return part_mjz_discount;
    }

    public void setPart_mjz_discount(double part_mjz_discount) {
        this.part_mjz_discount = part_mjz_discount;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public double getRefund_fee() {
        return refund_fee;
    }

    public void setRefund_fee(double refund_fee) {
        this.refund_fee = refund_fee;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getStep_trade_status() {
        return step_trade_status;
    }

    public void setStep_trade_status(String step_trade_status) {
        this.step_trade_status = step_trade_status;
    }

    public String getTrade_from() {
        return trade_from;
    }

    public void setTrade_from(String trade_from) {
        this.trade_from = trade_from;
    }

    public String getConsign_time() {
        return consign_time;
    }

    public void setConsign_time(String consign_time) {
        this.consign_time = consign_time;
    }

    public long getRow_num() {
        return row_num;
    }

    public void setRow_num(long row_num) {
        this.row_num = row_num;
    }

    public String getLast_sync() {
        return last_sync;
    }

    public void setLast_sync(String last_sync) {
        this.last_sync = last_sync;
    }
}
