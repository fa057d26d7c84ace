/*
 * Wraps a list of records that hold only String fields and expose only getters. A field that was
 * never assigned reads as null.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 呼叫保安列表（待处理和历史）
 */
public class HandlerCallFragmentBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String detail_desc;
        private String owner_name;
        private String owner_phone;
        private String address;
        /**
         * images is held as a single String rather than a list, so the reader of this bean must do
         * any splitting into separate entries.
         */
        private String images;
        private String id;

        public String getDetail_desc() {
            return detail_desc;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public String getOwner_phone() {
            return owner_phone;
        }

        public String getAddress() {
            return address;
        }

        public String getImages() {
            return images;
        }

        public String getId() {
            return id;
        }
    }
}
