package com.sydanex.weplay.store.ui.user_center.listener;

/** The activity that opens the gender dialog hears the choice: "男" or "女". */
public interface OnGenderSelectedListener {
    void onGenderSelected(String gender);
}
