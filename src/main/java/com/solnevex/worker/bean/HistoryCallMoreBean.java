/*
 * Nests one data object that holds an info record and a list of pl records. The wrapper, data and
 * both nested types expose only getters, so any field never assigned reads as null.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 呼叫保安详情：呼叫内容和业主评价
 */
public class HistoryCallMoreBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InfoBean info;
        /**
         * pl is a separate field from info, so either one can be null or empty on its own, and a
         * caller should check both before use.
         */
        private List<PlBean> pl;

        public InfoBean getInfo() {
            return info;
        }

        public List<PlBean> getPl() {
            return pl;
        }

        public static class InfoBean {
            private String detail_desc;
            private String owner_name;
            private String owner_phone;
            private String address;
            private String images;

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
        }

        public static class PlBean {
            private String ctime;
            private String con;
            /**
             * quality_xing and attitude_xing are Strings, so any numeric use, such as counting or
             * averaging, needs parsing by the caller.
             */
            private String quality_xing;
            private String attitude_xing;

            public String getCtime() {
                return ctime;
            }

            public String getCon() {
                return con;
            }

            public String getQuality_xing() {
                return quality_xing;
            }

            public String getAttitude_xing() {
                return attitude_xing;
            }
        }
    }
}
