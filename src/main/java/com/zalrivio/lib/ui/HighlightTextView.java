/*
 * Swaps a TextView between a normal and a pressed background, and optionally between two text
 * colors, as a touch goes down, moves, lifts or is cancelled. A touch going down shows the pressed
 * look. Lifting, cancelling or moving past the view's width or height restores the normal look.
 * Every event is still passed to the TextView's own touch handling afterwards.
 */
package com.zalrivio.lib.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

public final class HighlightTextView extends TextView {
  private Drawable normalBackground;
  private Drawable pressedBackground;
  private int normalTextColor;
  private int pressedTextColor;
  /**
   * When false, only the background is swapped and the text color is left alone.
   */
  private boolean changeTextColor;

  public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
    // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel.
    switch (paramMotionEvent.getAction()) {
      case 0:
        setBackgroundDrawable(this.pressedBackground);
        if (this.changeTextColor) { setTextColor(this.pressedTextColor); }
      break;
      case 2:
        // pointer moved past the view's size: restore the normal look
        int i = (int)paramMotionEvent.getX();
        int j = (int)paramMotionEvent.getY();
        int k = getWidth();
        int l = getHeight();
        // Coordinates are relative to the view, so on a 100x40 view a move to (50,10) keeps the
        // pressed look, while (120,10) restores the normal one.
        if ((i <= k) && (j <= l)) break;
        setBackgroundDrawable(this.normalBackground);
        if (this.changeTextColor)
          setTextColor(this.normalTextColor);
      break;
      case 1:
      case 3:
        setBackgroundDrawable(this.normalBackground);
        if(this.changeTextColor) { setTextColor(this.normalTextColor); }
        break;
    }
    return super.onTouchEvent(paramMotionEvent);
  }

  protected HighlightTextView() {
    super(null);
  }
}
