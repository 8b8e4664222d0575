package com.calbedex.v2;

import com.calbedex.v2.event.CalbeDexEvent;

/**
 * 自定义事件的发送.
 */
public final class CalbeDexSender {

    private CalbeDexSender() {
    }

    /**
     * 作为行为 ACTION_CUSTOM_EVENT 上报(stat/report)
     */
    public static void send(CalbeDexEvent event) {
        CalbeDexV2API.report(CalbeDexV2API.ACTION_CUSTOM_EVENT,
                "event_id", event.getEventId(),
                "param", event.getParam(),
                "value", event.getValue(),
                "extra", event.getExtra());
    }
}
