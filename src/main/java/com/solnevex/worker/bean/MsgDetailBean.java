/*
 * Holds a single data record of three strings read through getters. con is returned exactly as
 * stored, so the caller must do any decoding.
 */
package com.solnevex.worker.bean;

/**
 * 消息详情（con 为 Base64 的 HTML）
 */
public class MsgDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String ctime;
        private String con;

        public String getTitle() {
            return title;
        }

        public String getCtime() {
            return ctime;
        }

        public String getCon() {
            return con;
        }
    }
}
