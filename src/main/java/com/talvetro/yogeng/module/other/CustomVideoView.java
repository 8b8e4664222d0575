/*
 * A VideoView that takes exactly the width and height its parent offers and ignores the video's
 * own aspect ratio, so the picture stretches to fill the bounds it is given.
 */
package com.talvetro.yogeng.module.other;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class CustomVideoView extends VideoView{
    public CustomVideoView(Context context) {
        super(context);
    }
    
    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CustomVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle );
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomVideoView(Context context, AttributeSet attrs, int defStyle,int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    /**
     * MeasureSpec.getSize drops the mode, so the view reports the offered size under EXACTLY,
     * AT_MOST and UNSPECIFIED alike.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec));
    }
}
