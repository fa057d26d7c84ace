/*
 * Message list response for the guard, repair and service roles: a data object with a picture
 * address and a list of entries, each with time, title, read flag, id and type as strings. There
 * are no setters; fields are filled from the response, and a key missing from it leaves its getter
 * returning null.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 消息通知列表（保安、维修、客服）：顶部图片和消息列表
 */
public class Ban_messageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pic;
        private List<InfoBean> info;

        public String getPic() {
            return pic;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private String ctime;
            private String title;
            /**
             * The read flag stays the raw string from the response.
             */
            private String is_read;
            private String id;
            private String type;

            public String getCtime() {
                return ctime;
            }

            public String getTitle() {
                return title;
            }

            public String getIs_read() {
                return is_read;
            }

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }
        }
    }
}
