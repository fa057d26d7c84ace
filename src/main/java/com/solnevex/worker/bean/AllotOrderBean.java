/*
 * Holds the staff list for assigning an order; each entry has a name, a phone number and an id.
 * Only getters exist, so values come from deserialization and an absent key reads as null.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 分配工单：可分配的员工列表（httpPropertyYuangong_Lst）
 */
public class AllotOrderBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String staff_name;
        private String staff_phone;
        private String id;

        public String getStaff_name() {
            return staff_name;
        }

        public String getStaff_phone() {
            return staff_phone;
        }

        public String getId() {
            return id;
        }
    }
}
