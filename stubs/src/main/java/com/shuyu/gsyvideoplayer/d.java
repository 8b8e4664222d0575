/* Stand-in for GSYVideoPlayer's obfuscated manager facade: b() releases all videos. */
package com.shuyu.gsyvideoplayer;

public class d {
    public static void b() {
        GSYVideoManager.releaseAllVideos();
    }
}
