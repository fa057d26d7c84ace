/*
 * Nests a ver object that holds one android_version string and a list of info entries, each with
 * ctime, con and version strings. Only getters are exposed.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 版本说明：当前安卓版本和历次更新内容
 */
public class VersionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VerBean ver;
        private List<InfoBean> info;

        public VerBean getVer() {
            return ver;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class VerBean {
            /**
             * android_version is a String, so comparing it with an installed version needs
             * parsing, because plain text order puts 10 before 9.
             */
            private String android_version;

            public String getAndroid_version() {
                return android_version;
            }
        }

        public static class InfoBean {
            private String ctime;
            private String con;
            private String version;

            public String getCtime() {
                return ctime;
            }

            public String getCon() {
                return con;
            }

            public String getVersion() {
                return version;
            }
        }
    }
}
