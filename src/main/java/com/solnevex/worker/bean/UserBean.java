/*
 * Holds one staff record inside data. Every attribute is a String read through a getter, and the
 * class has no setters.
 */
package com.solnevex.worker.bean;

/**
 * 登录返回的员工信息
 */
public class UserBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String property_admin_id;
        private String shequ_id;
        /**
         * is_working is a String, not a boolean, so callers compare text rather than test a flag.
         */
        private String is_working;
        private String img;
        private String position;
        private String staff_name;
        /**
         * login_key and registration are kept as plain strings, and nothing here handles them
         * beyond the getter.
         */
        private String login_key;
        private String registration;

        public String getId() {
            return id;
        }

        public String getProperty_admin_id() {
            return property_admin_id;
        }

        public String getShequ_id() {
            return shequ_id;
        }

        public String getIs_working() {
            return is_working;
        }

        public String getImg() {
            return img;
        }

        public String getPosition() {
            return position;
        }

        public String getStaff_name() {
            return staff_name;
        }

        public String getLogin_key() {
            return login_key;
        }

        public String getRegistration() {
            return registration;
        }
    }
}
