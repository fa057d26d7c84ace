/*
 * Carries an event through EventBus; subscribers can read back only msg, since description is
 * stored but has no getter.
 */
package com.solnevex.worker.utils;

/**
 * EventBus 事件：msg 是订阅者判断的标识（如 "is_read"、"chuli_order"），description 只是说明。
 */
public class Event {

    private String msg;
    private String description;

    public Event(String msg, String description) {
        this.msg = msg;
        this.description = description;
    }

    public String getMsg() {
        return msg;
    }
}
