/* Stand-in for the Tencent IM SDK: one part of a message. */
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
