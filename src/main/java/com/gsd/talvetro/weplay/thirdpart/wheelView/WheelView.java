/*
 * Adapts the platform NumberPicker to a wheel API. An adapter's texts become the picker's
 * displayed values, and item indices are the picker's values. Every change, whether the user
 * scrolls or setCurrentItem is called, fans out to the registered listeners.
 */
package com.gsd.talvetro.weplay.thirdpart.wheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.gsd.talvetro.weplay.thirdpart.wheelView.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/** A scrolling wheel of an adapter's items (on the platform's picker wheel); listeners hear each change. */
public class WheelView extends NumberPicker {
    /**
     * Listeners in the order they were added; the shown code only adds to this list.
     */
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps focus off the picker's inner text field, so the keyboard does not open and values
        // cannot be typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> notifyChanged(oldVal, newVal));
    }

    private void notifyChanged(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners while it is being told.
        for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        // Always at least one row, since the range needs max >= min: an empty adapter gives count
        // 1, texts [""] and max 0.
        int count = Math.max(adapter.getItemsCount(), 1);
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = i < adapter.getItemsCount() ? adapter.getItemText(i).toString() : "";
        }
        // Clears the old texts before the range changes, so the picker never pairs the new range
        // with the old array.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(texts);
        setWrapSelectorWheel(false);
    }

    /** The platform wheel always shows three rows. */
    public void setVisibleItems(int count) {
    }

    /** Selects the item; the listeners hear a change. */
    public void setCurrentItem(int index) {
        // Programmatic setValue does not fire the picker's own listener, so the change is reported
        // here. With wrapping off, setValue clamps an out-of-range index, so only a real change is
        // reported.
        int old = getValue();
        setValue(index);
        if (getValue() != old) {
            notifyChanged(old, getValue());
        }
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }
}
