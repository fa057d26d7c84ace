/*
 * Mutable holder for string fields that a caller fills one value at a time through setters. Every
 * field has a setter, but not every field has a getter.
 */
package com.solnevex.worker.bean;

/**
 * 极光推送附加字段（JpushReceiver 从 EXTRA_EXTRA 拼出）
 */
public class JpushBean {
    private String type;
    private String id;
    private String owner_id;
    /**
     * shop_id, merchant_id and property_id have setters but no getters, so this class lets a
     * caller write them but not read them back.
     */
    private String shop_id;
    private String merchant_id;
    private String property_id;
    private String call_security_id;
    private String table;
    private String owner_nickname;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getCall_security_id() {
        return call_security_id;
    }

    public void setCall_security_id(String call_security_id) {
        this.call_security_id = call_security_id;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getOwner_nickname() {
        return owner_nickname;
    }

    public void setOwner_nickname(String owner_nickname) {
        this.owner_nickname = owner_nickname;
    }
}
