/* Stand-in for GSYVideoPlayer's standard player view: the base player with a title and a back button. */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * The title and back button here are bare views added in code, where GSYVideoPlayer takes them
 * from its standard player's layout.
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    private TextView titleTextView;
    private ImageView backButton;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        backButton = new ImageView(context);
        addView(titleTextView);
        addView(backButton);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }
}
