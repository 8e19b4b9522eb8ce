/*
 * Holds one member record as a package-private mutable bean. The id, tenant, mobile, created,
 * modified and security_key fields are text, while is_encrypt and status are ints that read 0 when
 * never set, so an unset status cannot be told from status 0. The bean stores the strings it is
 * given without encoding or checking them.
 */
package com.ralnelin.plt.hive.udf.qqd;

/**
 * Bean serialized to JSON by SendQqdMember; field names, underscores included, become the JSON
 * property names through the getters.
 */
class QqdMemberBean {
    private String id;
    private String tenant;
    private String mobile;
    private String created;
    private String modified;
    private String security_key;
    /**
     * is_encrypt is an int rather than a boolean, so any int value is accepted, not only 0 and 1.
     */
    private int is_encrypt;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getSecurity_key() {
        return security_key;
    }

    public void setSecurity_key(String security_key) {
        this.security_key = security_key;
    }

    public int getIs_encrypt() {
        return is_encrypt;
    }

    public void setIs_encrypt(int is_encrypt) {
        this.is_encrypt = is_encrypt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
