/*
 * Holds one detailed record: a flat set of String fields for people, phones, vehicle, goods,
 * several timestamps and two status values, plus a list of b entries. Each b entry pairs
 * pay_service with amount_payable. Every value, including times and amounts, is a String, and the
 * class exposes only getters, so unset fields read as null.
 */
package com.solnevex.worker.bean;

import java.util.List;

/**
 * 出门条详情
 */
public class OutDoorBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resident_name;
        private String address;
        private String work_number;
        private String vehicle_grade;
        private String vehicles_number;
        private String carry_goods;
        private String application_time;
        /**
         * initating_time is matched by a getter of the same spelling, getInitating_time, and a
         * renamed getter would no longer line up with the field name.
         */
        private String initating_time;
        private String release_time;
        private String owner_name;
        private String owners_phone;
        private String resident_phone;
        private String resident_type;
        /**
         * f_time, yezhu_time and kefu_time are three independent time strings, and this class
         * enforces no order among them.
         */
        private String f_time;
        private String yezhu_time;
        private String kefu_time;
        /**
         * work_order_status and approval_status are separate String fields, so a record can carry
         * one without the other.
         */
        private String work_order_status;
        private String approval_status;
        private String images;
        private String kefu_phone;
        /**
         * b may be null or empty when there is nothing to list, and callers that total the amounts
         * must parse each String themselves.
         */
        private List<BBean> b;

        public String getResident_name() {
            return resident_name;
        }

        public String getAddress() {
            return address;
        }

        public String getWork_number() {
            return work_number;
        }

        public String getVehicle_grade() {
            return vehicle_grade;
        }

        public String getVehicles_number() {
            return vehicles_number;
        }

        public String getCarry_goods() {
            return carry_goods;
        }

        public String getApplication_time() {
            return application_time;
        }

        public String getInitating_time() {
            return initating_time;
        }

        public String getRelease_time() {
            return release_time;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public String getOwners_phone() {
            return owners_phone;
        }

        public String getResident_phone() {
            return resident_phone;
        }

        public String getResident_type() {
            return resident_type;
        }

        public String getF_time() {
            return f_time;
        }

        public String getYezhu_time() {
            return yezhu_time;
        }

        public String getKefu_time() {
            return kefu_time;
        }

        public String getWork_order_status() {
            return work_order_status;
        }

        public String getApproval_status() {
            return approval_status;
        }

        public String getImages() {
            return images;
        }

        public String getKefu_phone() {
            return kefu_phone;
        }

        public List<BBean> getB() {
            return b;
        }

        public static class BBean {
            private String pay_service;
            /**
             * amount_payable is text, so arithmetic needs parsing, and the caller must handle a
             * null or malformed value.
             */
            private String amount_payable;

            public String getPay_service() {
                return pay_service;
            }

            public String getAmount_payable() {
                return amount_payable;
            }
        }
    }
}
