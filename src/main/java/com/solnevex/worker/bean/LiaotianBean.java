/*
 * Wraps a list of message records. The record type has setters for type, ctime, content and
 * property_img, so a caller can build or edit entries locally as well as read them.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 和业主的聊天记录
 */
public class LiaotianBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String ctime;
        /**
         * avatar has a getter but no setter, so an entry built locally through the setters keeps
         * avatar null.
         */
        private String avatar;
        private String content;
        private String property_img;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getProperty_img() {
            return property_img;
        }

        public void setProperty_img(String property_img) {
            this.property_img = property_img;
        }
    }
}
