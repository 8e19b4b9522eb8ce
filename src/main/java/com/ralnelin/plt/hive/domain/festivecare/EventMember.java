/*
 * Holds one member's event record as a mutable bean: event header timestamps, identity and contact
 * text, status and grade as flat fields, and a List of the shared domain EventRfm indicators. It
 * shares its simple name with the domain EventMember, which has only status and grade, so code
 * using both must qualify one of them. Longs and the int grade read 0 when unset, while text and
 * the rfm list read null.
 */
package com.ralnelin.plt.hive.domain.festivecare;

import com.ralnelin.plt.hive.domain.EventRfm;

import java.util.List;

/**
 * Festive care event of one member, sent to Kafka as JSON; times are epoch milliseconds.
 */
public class EventMember {
    private String fqn;
    private String key;
    private long detection_ts;
    private long occurrence_ts;
    private long valid_thru;
    private String customerno;
    private String shop_Tag;
    private String status;
    /**
     * grade is an int, so it holds at most 2147483647. MemberBean keeps grade as a long, so a
     * value copied from there needs a cast.
     */
    private int grade;
    private String full_name;
    private String mobile;
    /**
     * The setter keeps the caller's list reference, not a copy, so changes made to that list
     * afterward show through this bean.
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

    public String getCustomerno() {
        return customerno;
    }

    public void setCustomerno(String customerno) {
        this.customerno = customerno;
    }

    public String getShop_Tag() {
        return shop_Tag;
    }

    public void setShop_Tag(String shop_Tag) {
        this.shop_Tag = shop_Tag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<EventRfm> getRfm() {
        return rfm;
    }

    public void setRfm(List<EventRfm> rfm) {
        this.rfm = rfm;
    }
}
