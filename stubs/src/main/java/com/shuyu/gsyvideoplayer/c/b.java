/* Stand-in for GSYVideoPlayer's video callback: a(url, objects) is told when a video is prepared. */
package com.shuyu.gsyvideoplayer.c;

public class b {
    public void a(String url, Object... objects) {
    }
}
