package com.ixlavik.lingdo.utilities.component.share.obs;

import android.content.Context;

import java.util.HashMap;

/** Told of each action that LingdoObserverableImpl.notify sends. */
public interface LingdoObserver {
    void lingdoListerner(Context context, int actionId, HashMap<String, Object> map);
}
