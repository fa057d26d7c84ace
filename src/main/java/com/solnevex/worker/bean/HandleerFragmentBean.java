/*
 * Holds a list of records whose fields are all strings. Each field is read through a getter, and
 * nothing in the class sets the fields, so any field that was never assigned reads as null.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 保安：出门条列表（待处理和历史）
 */
public class HandleerFragmentBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field is a String, including id, the status and the time, so callers must compare or
     * parse them as text.
     */
    public static class DataBean {
        private String resident_name;
        private String vehicle_grade;
        private String vehicles_number;
        private String carry_goods;
        private String application_time;
        private String id;
        private String work_order_status;

        public String getResident_name() {
            return resident_name;
        }

        public String getVehicle_grade() {
            return vehicle_grade;
        }

        public String getVehicles_number() {
            return vehicles_number;
        }

        public String getCarry_goods() {
            return carry_goods;
        }

        public String getApplication_time() {
            return application_time;
        }

        public String getId() {
            return id;
        }

        public String getWork_order_status() {
            return work_order_status;
        }
    }
}
