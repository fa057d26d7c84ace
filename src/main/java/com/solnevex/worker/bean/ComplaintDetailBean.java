/*
 * One complaint or praise record: the data object holds the avatar, name and mobile, the content,
 * times, type, staff name, admin_content, id, table and images, all as raw strings. No setters
 * exist, so the values come from deserializing the response, and an absent key leaves null.
 */
package com.solnevex.worker.bean;

/**
 * 投诉/表扬详情
 */
public class ComplaintDetailBean {
    /**
     * A response without a data object leaves this null, so callers check getData before reading
     * fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String name;
        private String mobile;
        private String con;
        private String ctime;
        private String type;
        private String pl_time;
        private String staff_name;
        private String admin_content;
        private String id;
        private String table;
        private String images;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCon() {
            return con;
        }

        public String getCtime() {
            return ctime;
        }

        public String getType() {
            return type;
        }

        public String getPl_time() {
            return pl_time;
        }

        public String getStaff_name() {
            return staff_name;
        }

        public String getAdmin_content() {
            return admin_content;
        }

        public String getId() {
            return id;
        }

        public String getTable() {
            return table;
        }

        public String getImages() {
            return images;
        }
    }
}
