/*
 * Wraps a list of selectable order records whose String fields are read through getters.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 批量派单：待分配工单列表
 */
public class MoreAllotBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String detail_desc;
        private String type;
        private String ctime;
        private String address;
        private String id;
        /**
         * ischeck has a setter but no getter, so a caller can mark an entry but cannot read the
         * mark back through this class. The mark is a String, not a boolean.
         */
        private String ischeck;

        public String getDetail_desc() {
            return detail_desc;
        }

        public String getType() {
            return type;
        }

        public String getCtime() {
            return ctime;
        }

        public String getAddress() {
            return address;
        }

        public String getId() {
            return id;
        }

        public void setIscheck(String ischeck) {
            this.ischeck = ischeck;
        }
    }
}
