package com.gsd.talvetro.weplay.thirdpart.wheelView;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
