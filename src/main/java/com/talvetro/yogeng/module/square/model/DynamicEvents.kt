package com.talvetro.yogeng.module.square.model

import com.google.gson.Gson
import com.gsd.talvetro.weplay.event.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * Posts on the default EventBus as MessageEvent(4). Code 1 carries a dynamic as JSON in data,
 * code 2 carries no payload.
 */
object DynamicEvents {
    fun postDynamicUpdate(dynamic: Dynamic) {
        val event = MessageEvent(4)
        event.code = 1
        val gson = Gson()
        event.data = gson.toJson(dynamic)
        EventBus.getDefault().post(event)
    }

    /**
     * Only the first DynamicInfo with a matching id is checked. Returns -1 if it is unchanged or
     * not found.
     */
    fun indexOfDynamic(gson: String, list: List<Any>): Int {
        val dynamic = Gson().fromJson(gson, Dynamic::class.java)
        for ((position, item) in list.withIndex()) {
            if (item is DynamicInfo) {
                if (item.dynamic.dynamicId == dynamic.dynamicId) {
                    // Equal content gives equal strings only because Gson serializes both the same
                    // way.
                    if (Gson().toJson(item.dynamic) != gson) {
                        // dynamic changed
                        item.dynamic = dynamic
                        return position
                    } else {
                        return -1 // no change
                    }
                }
            }
        }
        return -1 // not found
    }

    fun postDynamicReset() {
        val event = MessageEvent(4, 2)
        EventBus.getDefault().post(event)
    }
}
