/*
 * Plain record for a platform-to-tenant relation. SendQqdMemberRelation fills it row by row, and
 * Jackson turns it into the JSON message content through its getters. Because that mapper leaves
 * out nulls, unset string fields disappear from the JSON, while the primitive status is always
 * written, as 0 when the input was null.
 */
package com.ralnelin.plt.hive.udf.qqd;

class QqdMemberBeanRelation {
    private String id;
    private String platform;
    private String plat_uuid;
    private String tenant;
    private String dp_id;
    /**
     * Primitive int, so it can never be null; the sender stores 0 for a missing input.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlat_uuid() {
        return plat_uuid;
    }

    public void setPlat_uuid(String plat_uuid) {
        this.plat_uuid = plat_uuid;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
