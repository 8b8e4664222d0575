/* Stand-in for GSYVideoPlayer's second (obfuscated) video callback class, as b. */
package com.shuyu.gsyvideoplayer.c;

public class b_2 extends b {
}
