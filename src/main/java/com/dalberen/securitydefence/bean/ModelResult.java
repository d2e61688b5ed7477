/*
 * Immutable, serializable record of one detected event as handed to IServiceDelegate.onModelEvent:
 * an event type, a JSON message, an attachment path and an id, all fixed by the constructor and
 * only read afterwards.
 */
package com.dalberen.securitydefence.bean;

import java.io.Serializable;

/**
 * 检测事件结果
 */
public class ModelResult implements Serializable {

    /**
     * 事件ID，如 SD_MODEL_EVENT_ACCIDENT
     */
    private final int eventType;
    /**
     * 事件消息 json
     */
    private final String msg;
    /**
     * 附件 zip 路径，无附件时为空
     */
    private final String attachment;
    /**
     * 本次事件的唯一标识
     */
    private final String detailInfo;

    /**
     * Values are kept as given, with no checks; the service test sees an empty attachment for a
     * behaviour event.
     */
    public ModelResult(int eventType, String msg, String attachment, String detailInfo) {
        this.eventType = eventType;
        this.msg = msg;
        this.attachment = attachment;
        this.detailInfo = detailInfo;
    }

    public int getEventType() {
        return eventType;
    }
    public String getMsg() {
        return msg;
    }
    public String getAttachment() {
        return attachment;
    }
    public String getDetailInfo() {
        return detailInfo;
    }
}
