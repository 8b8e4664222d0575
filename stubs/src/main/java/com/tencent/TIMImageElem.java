/* Stand-in for the Tencent IM SDK: a picture part (its file and the level sent: 0 original). */
package com.tencent;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
