/*
 * Draws totalPage dots centred in the view and marks currentPage. Each setter redraws at once.
 */
package com.sydanex.weplay.store.ui.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one a page; the current page's dot is dark. */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalPage;
    private int currentPage;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot's diameter is half the height, and the centres are two diameters apart.
        // Example: height 20, width 100 and 3 pages give radius 5, step 20, and centres at (100 -
        // 40) / 2 = 30, then 50 and 70.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (totalPage - 1)) / 2f;
        // With totalPage 0 nothing is drawn. A currentPage outside the range leaves every dot
        // light.
        for (int i = 0; i < totalPage; i++) {
            paint.setColor(i == currentPage ? 0xFF666666 : 0xFFCCCCCC);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
