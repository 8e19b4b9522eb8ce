/*
 * Holds one trade as plain mutable properties: callers fill it through the setters and the JSON
 * writer reads it back through the getters, so each getter/setter pair, not the private field,
 * sets a JSON key. There is no constructor beyond the implicit no-arg one, no validation and no
 * derived state. Every property is independent and can be set in any order or not at all. Because
 * the class is package-private, only code in this package can create it.
 */
package com.ralnelin.plt.hive.udf.qqd;

/**
 * Bean serialized to JSON by SendQqdTrade; text fields left null are omitted because the mapper
 * uses NON_NULL, while fees and counts are always written.
 */
class QqdTradeBean {
    /**
     * Stored exactly as given; the class makes no check on format or presence.
     */
    private String qqd_member_id;
    /**
     * The JSON key comes from getPlaftorm/setPlaftorm, so it reads plaftorm; renaming the
     * accessors changes the key that readers of the JSON receive.
     */
    private String plaftorm;
    /**
     * Kept as text, so leading zeros and values wider than a long pass through unchanged.
     */
    private String tid;
    private String status;
    private String dp_id;
    /**
     * Like created, consign_time, end_time, pay_time, timeout_action_time and last_sync, this is a
     * plain string that nothing here parses. The JSON therefore carries whatever format the caller
     * supplied.
     */
    private String modified;
    private String created;
    /**
     * Amounts are primitive doubles and start at 0.0 with no null state. For example, a bean whose
     * setAdjust_fee is never called still yields adjust_fee 0.0, which cannot be told apart from a
     * real zero.
     */
    private double adjust_fee;
    private String alipay_no;
    private String buyer_alipay_no;
    private double buyer_cod_fee;
    private String buyer_email;
    private String buyer_nick;
    private double buyer_obtain_point_fee;
    private double cod_fee;
    private String cod_status;
    private double commission_fee;
    private String consign_time;
    private double discount_fee;
    private String end_time;
    private double express_agency_fee;
    /**
     * This is a String rather than a boolean, so it serializes as a quoted JSON string and may be
     * null, which a primitive boolean could not be.
     */
    private String has_post_fee;
    private String pay_time;
    private double payment;
    private double point_fee;
    private double post_fee;
    private double real_point_fee;
    private double received_payment;
    /**
     * The receiver properties are separate strings, and nothing here combines them into one value.
     */
    private String receiver_address;
    private String receiver_city;
    private String receiver_district;
    private String receiver_mobile;
    private String receiver_name;
    private String receiver_phone;
    private String receiver_state;
    private String receiver_zip;
    private double seller_cod_fee;
    private String seller_nick;
    private String shipping_type;
    private String timeout_action_time;
    private double total_fee;
    private String trade_from;
    private String type;
    /**
     * As a long, this is written as a JSON integer without a decimal point, unlike the double
     * amounts: num 3 stays 3, while payment 3 is written as 3.0.
     */
    private long num;
    private String step_trade_status;
    private double step_paid_fee;
    private String seller_memo;
    private String seller_flag;
    private String buyer_message;
    private String is_part_consign;
    private String rx_audit_status;
    /**
     * This numeric status is separate from the text status property; nothing in the class keeps
     * the two consistent.
     */
    private long order_status;
    private double refund_fee;
    private String last_sync;
    private String seller_rate;
    private String buyer_rate;

    /**
     * Getters return the stored value directly. For text properties that is the same immutable
     * String, so callers cannot change the bean through it.
     */
    public String getQqd_member_id() {
        return qqd_member_id;
    }

    /**
     * Setters keep the reference as given. Passing null returns a text property to its initial
     * state.
     */
    public void setQqd_member_id(String qqd_member_id) {
        this.qqd_member_id = qqd_member_id;
    }

    public String getPlaftorm() {
        return plaftorm;
    }

    public void setPlaftorm(String plaftorm) {
        this.plaftorm = plaftorm;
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

    /**
     * Takes a primitive double, so a caller that passes a null Double fails with a
     * NullPointerException at unboxing, before this method runs.
     */
    public void setAdjust_fee(double adjust_fee) {
        this.adjust_fee = adjust_fee;
    }

    public String getAlipay_no() {
        return alipay_no;
    }

    public void setAlipay_no(String alipay_no) {
        this.alipay_no = alipay_no;
    }

    public String getBuyer_alipay_no() {
        return buyer_alipay_no;
    }

    public void setBuyer_alipay_no(String buyer_alipay_no) {
        this.buyer_alipay_no = buyer_alipay_no;
    }

    public double getBuyer_cod_fee() {
        return buyer_cod_fee;
    }

    public void setBuyer_cod_fee(double buyer_cod_fee) {
        this.buyer_cod_fee = buyer_cod_fee;
    }

    public String getBuyer_email() {
        return buyer_email;
    }

    public void setBuyer_email(String buyer_email) {
        this.buyer_email = buyer_email;
    }

    public String getBuyer_nick() {
        return buyer_nick;
    }

    public void setBuyer_nick(String buyer_nick) {
        this.buyer_nick = buyer_nick;
    }

    public double getBuyer_obtain_point_fee() {
        return buyer_obtain_point_fee;
    }

    public void setBuyer_obtain_point_fee(double buyer_obtain_point_fee) {
        this.buyer_obtain_point_fee = buyer_obtain_point_fee;
    }

    public double getCod_fee() {
        return cod_fee;
    }

    public void setCod_fee(double cod_fee) {
        this.cod_fee = cod_fee;
    }

    public String getCod_status() {
        return cod_status;
    }

    public void setCod_status(String cod_status) {
        this.cod_status = cod_status;
    }

    public double getCommission_fee() {
        return commission_fee;
    }

    public void setCommission_fee(double commission_fee) {
        this.commission_fee = commission_fee;
    }

    public String getConsign_time() {
        return consign_time;
    }

    public void setConsign_time(String consign_time) {
        this.consign_time = consign_time;
    }

    public double getDiscount_fee() {
        return discount_fee;
    }

    public void setDiscount_fee(double discount_fee) {
        this.discount_fee = discount_fee;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public double getExpress_agency_fee() {
        return express_agency_fee;
    }

    public void setExpress_agency_fee(double express_agency_fee) {
        this.express_agency_fee = express_agency_fee;
    }

    public String getHas_post_fee() {
        return has_post_fee;
    }

    public void setHas_post_fee(String has_post_fee) {
        this.has_post_fee = has_post_fee;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getPoint_fee() {
        return point_fee;
    }

    public void setPoint_fee(double point_fee) {
        this.point_fee = point_fee;
    }

    public double getPost_fee() {
        return post_fee;
    }

    public void setPost_fee(double post_fee) {
        this.post_fee = post_fee;
    }

    public double getReal_point_fee() {
        return real_point_fee;
    }

    public void setReal_point_fee(double real_point_fee) {
        this.real_point_fee = real_point_fee;
    }

    public double getReceived_payment() {
        return received_payment;
    }

    public void setReceived_payment(double received_payment) {
        this.received_payment = received_payment;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public String getReceiver_city() {
        return receiver_city;
    }

    public void setReceiver_city(String receiver_city) {
        this.receiver_city = receiver_city;
    }

    public String getReceiver_district() {
        return receiver_district;
    }

    public void setReceiver_district(String receiver_district) {
        this.receiver_district = receiver_district;
    }

    public String getReceiver_mobile() {
        return receiver_mobile;
    }

    public void setReceiver_mobile(String receiver_mobile) {
        this.receiver_mobile = receiver_mobile;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    public String getReceiver_state() {
        return receiver_state;
    }

    public void setReceiver_state(String receiver_state) {
        this.receiver_state = receiver_state;
    }

    public String getReceiver_zip() {
        return receiver_zip;
    }

    public void setReceiver_zip(String receiver_zip) {
        this.receiver_zip = receiver_zip;
    }

    public double getSeller_cod_fee() {
        return seller_cod_fee;
    }

    public void setSeller_cod_fee(double seller_cod_fee) {
        this.seller_cod_fee = seller_cod_fee;
    }

    public String getSeller_nick() {
        return seller_nick;
    }

    public void setSeller_nick(String seller_nick) {
        this.seller_nick = seller_nick;
    }

    public String getShipping_type() {
        return shipping_type;
    }

    public void setShipping_type(String shipping_type) {
        this.shipping_type = shipping_type;
    }

    public String getTimeout_action_time() {
        return timeout_action_time;
    }

    public void setTimeout_action_time(String timeout_action_time) {
        this.timeout_action_time = timeout_action_time;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public String getTrade_from() {
        return trade_from;
    }

    public void setTrade_from(String trade_from) {
        this.trade_from = trade_from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getNum() {
        return num;
    }

    /**
     * Accepts any long, including negatives; an int argument widens without loss.
     */
    public void setNum(long num) {
        this.num = num;
    }

    public String getStep_trade_status() {
        return step_trade_status;
    }

    public void setStep_trade_status(String step_trade_status) {
        this.step_trade_status = step_trade_status;
    }

    public double getStep_paid_fee() {
        return step_paid_fee;
    }

    public void setStep_paid_fee(double step_paid_fee) {
        this.step_paid_fee = step_paid_fee;
    }

    public String getSeller_memo() {
        return seller_memo;
    }

    public void setSeller_memo(String seller_memo) {
        this.seller_memo = seller_memo;
    }

    public String getSeller_flag() {
        return seller_flag;
    }

    public void setSeller_flag(String seller_flag) {
        this.seller_flag = seller_flag;
    }

    public String getBuyer_message() {
        return buyer_message;
    }

    public void setBuyer_message(String buyer_message) {
        this.buyer_message = buyer_message;
    }

    public String getIs_part_consign() {
        return is_part_consign;
    }

    /**
     * As with has_post_fee, any string is accepted; the class does not limit it to a yes/no pair.
     */
    public void setIs_part_consign(String is_part_consign) {
        this.is_part_consign = is_part_consign;
    }

    public String getRx_audit_status() {
        return rx_audit_status;
    }

    public void setRx_audit_status(String rx_audit_status) {
        this.rx_audit_status = rx_audit_status;
    }

    public long getOrder_status() {
        return order_status;
    }

    public void setOrder_status(long order_status) {
        this.order_status = order_status;
    }

    /**
     * Returns 0.0 both when a zero refund was set and when none was set at all.
     */
    public double getRefund_fee() {
        return refund_fee;
    }

    public void setRefund_fee(double refund_fee) {
        this.refund_fee = refund_fee;
    }

    public String getLast_sync() {
        return last_sync;
    }

    public void setLast_sync(String last_sync) {
        this.last_sync = last_sync;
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

    /**
     * This is the last property. A new one needs public accessors, because a private field with
     * neither getter nor setter is invisible to default bean-based JSON mapping.
     */
    public void setBuyer_rate(String buyer_rate) {
        this.buyer_rate = buyer_rate;
    }
}
