/*
 * Swaps the GSY standard player's layout for R.layout.empty_control_video and gives access to its
 * cover ImageView.
 */
package com.sydanex.weplay.store.ui.gamelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.talvetro.yogeng.R;

/** The list's video player: no controls, only the video under its cover image. */
public class EmptyControlVideo extends StandardGSYVideoPlayer {
    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    /**
     * Looks the view up on every call; returns null if the layout has no thumbImage view.
     */
    public ImageView getCoverImage() {
        return findViewById(R.id.thumbImage);
    }
}
