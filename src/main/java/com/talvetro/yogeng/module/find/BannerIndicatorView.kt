/*
 * Draws a horizontal row of page-indicator dots centred in the view, with the selected page drawn
 * as a wider rounded bar. Callers set the count with setTotalPage before choosing a page with
 * setCurrentPage, which rejects indices outside that count. onDraw recomputes the whole layout
 * from the view's current size on every pass, so nothing about position is cached. Paints and
 * spacing are set up only outside the layout editor.
 */
package com.talvetro.yogeng.module.find

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.gsd.talvetro.weplay.util.DensityUtil

/**
 * Banner小圆点指示器
 */
class BannerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 当前选中的索引
     */
    var mCurrentPage = -1

    /**
     * The selected bar is three dots wide; the dots after it are pushed right by the extra width.
     */
    private val selectedWidth = DensityUtil.dp2px(12.0f)
    private val dotSize = DensityUtil.dp2px(4.0f)
    /**
     * 总共多少个
     */
    private var pageCount: Int = 0
    /**
     * This is replaced with a fresh Rect on each onDraw.
     */
    private var drawingRect: Rect? = null
    private val selectedRect = RectF()

    /**
     * 圆点之间的间距
     */
    private var spacing = 0

    private var normalPaint: Paint? = null
    private var selectedPaint: Paint? = null

    init {
        if (!isInEditMode) {
            spacing = DensityUtil.dp2px(5.0f)
            normalPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            normalPaint!!.style = Paint.Style.FILL
            // Integer.MAX_VALUE is 0x7FFFFFFF, which as ARGB is white with about half alpha.
            normalPaint!!.color = Integer.MAX_VALUE
            selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            selectedPaint!!.style = Paint.Style.FILL
            // The literal is a Long because it exceeds Int range, so toInt() keeps the ARGB bits.
            selectedPaint!!.color = 0xfffed200.toInt()
        }
    }

    fun setSpace(space: Int) {
        // The value is in dp. There is no invalidate here, so the change shows on the next draw.
        this.spacing = DensityUtil.dp2px(space.toFloat())
    }

    fun setTotalPage(total: Int) {
        this.pageCount = total
        // This keeps the selection in range. A total of 0 sets it to -1, which highlights nothing.
        if (mCurrentPage >= pageCount)
            mCurrentPage = pageCount - 1
    }

    fun getCurrentPage(): Int {
        return mCurrentPage
    }

    fun setCurrentPage(page: Int) {
        // Out-of-range pages are silently ignored, so this does nothing until setTotalPage has set
        // a count above the page.
        if (page >= 0 && page < pageCount) {
            if (mCurrentPage != page) {
                mCurrentPage = page
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawingRect = Rect()
        getDrawingRect(drawingRect)
        // This is the vertical centre. For example, height 20 and dotSize 8 give (12)/2 + 4 = 10.
        val y = (drawingRect!!.height() - dotSize) / 2 + dotSize / 2
        //总宽度
        val totalWidth = (dotSize + spacing) * (pageCount - 1) + dotSize
        val startX = (drawingRect!!.width() - totalWidth) / 2
        var dotCenterX = dotSize / 2 + startX
        for (i in 0 until pageCount) {
            if (i == mCurrentPage) {
                selectedRect.left = dotCenterX.toFloat() - dotSize / 2
                selectedRect.top = y.toFloat() - dotSize / 2
                // The bar starts at the normal dot's left edge and runs selectedWidth to the
                // right.
                selectedRect.right = dotCenterX.toFloat() + selectedWidth - dotSize / 2
                selectedRect.bottom = y.toFloat() + dotSize / 2
                canvas.drawRoundRect(selectedRect,dotSize.toFloat(),dotSize.toFloat(),selectedPaint!!)
                dotCenterX += selectedWidth + spacing
            } else {
                canvas.drawCircle(dotCenterX.toFloat(), y.toFloat(), (dotSize / 2).toFloat(), normalPaint!!)
                dotCenterX += dotSize + spacing
            }
        }
    }
}
