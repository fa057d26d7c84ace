/*
 * Carries two string ids that are read only through getters, and either one is null if it was
 * never assigned.
 */
package com.solnevex.worker.bean;

/**
 * 扫码识别业主：二维码里的内容
 */
public class KnowMessageBean {
    private String owner_id;
    private String house_property_id;

    public String getOwner_id() {
        return owner_id;
    }

    public String getHouse_property_id() {
        return house_property_id;
    }
}
