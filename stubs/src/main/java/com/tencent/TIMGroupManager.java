/* Stand-in for the Tencent IM SDK: the groups the logged-in user applied to join. */
package com.tencent;

import java.util.LinkedHashSet;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private final Set<String> applied = new LinkedHashSet<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        if (TIMFriendshipManager.answer(callback)) {
            applied.add(groupId);
        }
    }

    public boolean hasApplied(String groupId) {
        return applied.contains(groupId);
    }
}
