/*
 * Wraps a list of order records that each hold eight String fields. Every field has a getter, this
 * class never sets any of them, and unassigned fields read as null.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 维修/保洁工单列表
 */
public class MaintainCount_DaifenpeiBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String work_number;
        /**
         * type and status are Strings, not enums, so any check on them is a text comparison.
         */
        private String type;
        private String status;
        private String ctime;
        private String detail_desc;
        private String images;
        private String address;
        private String id;

        public String getWork_number() {
            return work_number;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getCtime() {
            return ctime;
        }

        public String getDetail_desc() {
            return detail_desc;
        }

        public String getImages() {
            return images;
        }

        public String getAddress() {
            return address;
        }

        public String getId() {
            return id;
        }
    }
}
