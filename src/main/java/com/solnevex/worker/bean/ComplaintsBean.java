/*
 * Complaint and praise list response: a data object with three counts and a list of entries. Each
 * entry carries avatar, work number, name, mobile, address, content, admin_content, time, type,
 * images, id and table as raw strings. There are no setters, so values come from deserialization
 * and any absent key reads as null.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 投诉表扬列表：全部/投诉/表扬的数量和列表
 */
public class ComplaintsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The counts are strings, so they can be shown directly but need parsing for arithmetic.
         */
        private String count1;
        private String count2;
        private String count3;
        private List<InfoBean> info;

        public String getCount1() {
            return count1;
        }

        public String getCount2() {
            return count2;
        }

        public String getCount3() {
            return count3;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        /**
         * One row of the list; it carries the same kind of fields as ComplaintDetailBean.DataBean,
         * plus work_number and address.
         */
        public static class InfoBean {
            private String avatar;
            private String work_number;
            private String name;
            private String mobile;
            private String address;
            private String con;
            private String admin_content;
            private String ctime;
            private String type;
            /**
             * images is one string, not a list.
             */
            private String images;
            private String id;
            private String table;

            public String getAvatar() {
                return avatar;
            }

            public String getWork_number() {
                return work_number;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }

            public String getCon() {
                return con;
            }

            public String getAdmin_content() {
                return admin_content;
            }

            public String getCtime() {
                return ctime;
            }

            public String getType() {
                return type;
            }

            public String getImages() {
                return images;
            }

            public String getId() {
                return id;
            }

            public String getTable() {
                return table;
            }
        }
    }
}
