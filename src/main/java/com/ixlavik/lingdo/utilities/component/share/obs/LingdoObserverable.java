/*
 * Contract of the observer bus: observers are added or dropped, and notify sends an action id and
 * its map to the registered ones.
 */
package com.ixlavik.lingdo.utilities.component.share.obs;

import android.content.Context;

import java.util.HashMap;

public interface LingdoObserverable {
    void register(LingdoObserver observer);

    void remove(LingdoObserver observer);

    void notify(Context context, int actionId, HashMap<String, Object> map);
}
