/*
 * Draws a round progress indicator. A faint circular track and a small filled square sit in the
 * centre, with a coloured arc drawn clockwise from 12 o'clock to show how far progress has gone.
 * setProgress turns a percentage into the arc's sweep angle and redraws, and onDraw works out the
 * geometry again from the current width on every pass.
 */
package com.talvetro.yogeng.module.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gsd.talvetro.weplay.util.DensityUtil;
import com.talvetro.yogeng.R;

public class AppleProgressBar extends View {

    private Paint paint;
    /**
     * Sweep of the arc in degrees, derived from the percentage in setProgress.
     */
    private int progressAngle;
    private int strokeWidth = DensityUtil.dp2px(2f);

    private int progressColor;
    private int radius;
    public AppleProgressBar( Context context,  AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // A fixed, fully opaque colour for the arc; it is not read from attrs.
        progressColor = 0xfffed200;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int mcenterX = getWidth()/2;
        // The centre y is taken from the width, so the drawing assumes the view is square.
        int mcenterY = mcenterX;
        //画圆
        Log.d("center",mcenterX+"");
        Log.d("mradius",radius+"");
        // The stroke width is subtracted so the stroked circle stays inside the view. With width
        // 100 and a stroke of 6 px, the centre is 50 and the radius is 44.
        radius = mcenterX- strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(R.color.trans_40));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(mcenterX,mcenterY,radius,paint);

        paint.setStyle(Paint.Style.FILL);
        // A centred square with half-side radius/3, drawn in the same colour as the track. With
        // radius 44 it spans 36 to 64, because integer division gives 14.
        canvas.drawRect(mcenterX- radius /3,mcenterX- radius /3,
                        mcenterX+ radius /3,mcenterX+ radius /3,paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        // A start angle of -90 puts the start at the top, and a positive sweep runs clockwise.
        // useCenter is false, so only the outline of the arc is stroked.
        canvas.drawArc(new RectF(mcenterX-radius, mcenterY-radius,
                        mcenterX+radius,mcenterY+radius),
                        -90,progressAngle,false,paint);

    }




    /**
     * 设置当前刷新进度
     * @param  progresss  当前进度的百分比  0-100
     */
    public void setProgress(int progresss){
            // Integer maths with the multiplication done first: 25 gives 90°, and 33 gives
            // 11880/100 = 118°.
            this.progressAngle = progresss * 360/100;
            this.invalidate();
    }
}
