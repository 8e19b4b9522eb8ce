/*
 * Plain record for one encrypted-mobile row: tenant, raw mobile, dp_id, key, encrypted value and
 * modified time, all as strings. SendQqdMemberEncryptMobile fills it from Hive arguments, and its
 * mapper serializes it through the getters. Null inputs are never set, and unset fields stay null.
 * The mapper then leaves them out of the JSON.
 */
package com.ralnelin.plt.hive.udf.qqd;

class QqdMemberEncryptMobile {
    private String tenant;
    private String mobile;
    private String dp_id;
    private String security_key;
    private String encrypt_mobile;
    private String modified;

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getSecurity_key() {
        return security_key;
    }

    public void setSecurity_key(String security_key) {
        this.security_key = security_key;
    }

    public String getEncrypt_mobile() {
        return encrypt_mobile;
    }

    public void setEncrypt_mobile(String encrypt_mobile) {
        this.encrypt_mobile = encrypt_mobile;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }
}
