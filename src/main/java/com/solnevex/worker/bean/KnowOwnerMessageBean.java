/*
 * Wraps an int status beside a data object, which nests an owner record, a room number, an address
 * and a list of plate strings. Everything is read only through getters.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 业主识别结果：业主信息、房间、地址和车牌
 */
public class KnowOwnerMessageBean {
    /**
     * status is a primitive int, so it reads 0 when never assigned, while the String and object
     * fields read null.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private OwnerBean owner;
        private String room_number;
        private String address;
        /**
         * plate is a list of plain strings that may be null or empty, so callers must check it
         * before indexing.
         */
        private List<String> plate;

        public OwnerBean getOwner() {
            return owner;
        }

        public String getRoom_number() {
            return room_number;
        }

        public String getAddress() {
            return address;
        }

        public List<String> getPlate() {
            return plate;
        }

        public static class OwnerBean {
            private String avatar;
            private String nickname;
            private String mobile;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
