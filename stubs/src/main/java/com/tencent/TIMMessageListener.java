/* Stand-in for the Tencent IM SDK: told of the messages that arrive (see TIMManager). */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
