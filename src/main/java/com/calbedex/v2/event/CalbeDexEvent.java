package com.calbedex.v2.event;

/**
 * 自定义事件: 事件ID, 参数, 值和附加信息.
 */
public class CalbeDexEvent {

    private String eventId;
    private String param;
    private String value;
    private String extra;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
