package com.ixlavik.lingdo.unifylogin;

import com.ixlavik.lingdo.lib.common.ConstSet;

/**
 * Which third-party login buttons the panel offers: ConstSet.UNIFY_HIDETYPE_DEFAULT (both),
 * UNIFY_HIDETYPE_WX or UNIFY_HIDETYPE_QQ.
 */
public class PropertyManager {
    private static final PropertyManager instance = new PropertyManager();

    public int hideType = ConstSet.UNIFY_HIDETYPE_DEFAULT;

    public static PropertyManager getInstance() {
        return instance;
    }
}
