/*
 * Holds two counts as Strings inside data. Callers must parse them before doing arithmetic, and an
 * unset count reads null.
 */
package com.solnevex.worker.bean;

/**
 * 未读数量：出门条和呼叫保安
 */
public class WeiduBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cmt_num;
        private String hjbaoan_num;

        public String getCmt_num() {
            return cmt_num;
        }

        public String getHjbaoan_num() {
            return hjbaoan_num;
        }
    }
}
