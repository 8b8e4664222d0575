/* Stand-in for the Tencent IM SDK: a message's state. */
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
