/*
 * Shows a bottom dialog with year, month and day wheels for picking a birthday. Setup builds year
 * strings from 1900 to the current year and month strings from 1 to 12. initYearWheel,
 * initMonthWheel and updateDayWheel then run in a chain, each selecting today's value, and the
 * last rebuilds the day list for the chosen year and month. Changing the year or the month
 * rebuilds the day wheel. Confirm wraps the three selected strings in a WpkBirthday, rejects a
 * future date with a toast, and otherwise hands the birthday to the listener and closes the
 * dialog.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gsd.talvetro.weplay.util.DateUtils;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.gsd.talvetro.weplay.thirdpart.wheelView.OnWheelChangedListener;
import com.gsd.talvetro.weplay.thirdpart.wheelView.WheelView;
import com.gsd.talvetro.weplay.thirdpart.wheelView.adapter.ArrayWheelAdapter;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.model.WpkBirthday;

public class SetBirthdayDialogFragment extends DialogFragment implements View.OnClickListener, OnWheelChangedListener {

    @BindView(R.id.id_year) WheelView mViewYear;
    @BindView(R.id.id_month) WheelView mViewMonth;
    @BindView(R.id.id_day) WheelView mViewDay;
    @BindView(R.id.btn_cancel) TextView mBtnCancel;
    @BindView(R.id.btn_ok) TextView mBtnConfirm;

    /**
     * Display strings for each wheel; a wheel's current index points into the matching array, and
     * days is replaced whenever the day wheel is rebuilt.
     */
    private String[] years, months, days;
    private OnBirthdaySelectedListener birthdayListener;
    /**
     * The year and month lists do not change after initData, so their adapters are created once
     * and reused.
     */
    private ArrayWheelAdapter yearAdapter, monthAdapter; // 缓存


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.bottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_birthday);

        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = (float) 0.5;

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);

        ButterKnife.bind(this, dialog);

        initData();
        setListeners();
        return dialog;
    }


    private void initData() {
        int maxYear = DateUtils.getCurrentYear();
        int minYear = 1900;
        // The count is inclusive: years[i] is 1900 + i, so the last index holds the current year,
        // and a span ending at 1999 would give 100 entries.
        int yearDiff = maxYear - minYear + 1;
        years = new String[yearDiff];
        months = new String[12];

        for (int i = 0; i < years.length; i++) {
            years[i] = "" + (minYear + i);
        }
        for (int j = 0; j < months.length; j++) {
            months[j] = "" + (j + 1);
        }

        initYearWheel();
    }

    /**
     * 初始化年份携带并显示
     */
    private void initYearWheel() {

        if (yearAdapter == null) {
            yearAdapter = new ArrayWheelAdapter<String>(getActivity(), years);
        }
        mViewYear.setViewAdapter(yearAdapter);
        // The wheel starts on the last entry, which is the current year.
        mViewYear.setCurrentItem(years.length - 1);
        mViewYear.setVisibleItems(7);
        mViewMonth.setVisibleItems(7);
        mViewDay.setVisibleItems(7);

        initMonthWheel();
    }

    /**
     * 初始化月份滚轮并显示
     */
    private void initMonthWheel() {

        if (monthAdapter == null) {
            monthAdapter = new ArrayWheelAdapter<String>(getActivity(), months);
        }
        mViewMonth.setViewAdapter(monthAdapter);
        // Subtracting 1 turns the month number into an index, so 3 selects months[2], "3"; a
        // result past the end falls back to index 0.
        int currentMonth = DateUtils.getCurrentMonth() - 1;   // month:[0,11]
        if (currentMonth >= months.length) {
            currentMonth = 0;
        }
        mViewMonth.setCurrentItem(currentMonth);

        updateDayWheel();
    }

    /**
     * 更新天滚轮信息
     */
    private void updateDayWheel() {

        int currentYear = Integer.parseInt(years[mViewYear.getCurrentItem()]);
        int currentmonth = Integer.parseInt(months[mViewMonth.getCurrentItem()]);
        int dayInCurMonth = DateUtils.getDaysInMonth(currentYear, currentmonth);

        // The day list is rebuilt from scratch each time, so its length follows the year and month
        // currently selected.
        days = new String[dayInCurMonth];
        for (int d = 0; d < days.length; d++) {
            days[d] = "" + (d + 1);
        }
        mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), days));

        // The selection is reset to today's day of the month rather than kept from before; if
        // today is the 31st and the new month has 30 days, index 30 is out of range and day 1 is
        // chosen instead.
        int currentDay = DateUtils.getCurrentDay() - 1;
        if (currentDay >= days.length) {
            currentDay = 0;
        }
        mViewDay.setCurrentItem(currentDay);
    }

    private void setListeners() {

        mViewYear.addChangingListener(this);
        mViewMonth.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // Both the year and month wheels route here, and each change rebuilds the day wheel; the
        // day wheel itself has no listener.
        updateDayWheel();
    }

    @Override
    public void onClick(View v) {

        // The two buttons are told apart by identity against the bound fields.
        if (v == mBtnCancel) {
            dismiss();
        } else if (v == mBtnConfirm) {
            confirmBirthday();
        }
    }

    private void confirmBirthday() {
        // Without a listener, confirm does nothing and the dialog stays open.
        if (birthdayListener != null) {

            String year = years[mViewYear.getCurrentItem()];
            String month = months[mViewMonth.getCurrentItem()];
            // days matches the current day wheel, because every year or month change rebuilt the
            // array and the adapter together.
            String day = days[mViewDay.getCurrentItem()];
            WpkBirthday birthday = new WpkBirthday(year, month, day);
            // A future date keeps the dialog open, so the user can adjust the wheels and confirm
            // again.
            if (birthday.isFuture()) {
                ToastUtil.show(getString(R.string.can_not_birth_in_future));
            } else {
                birthdayListener.onBirthdaySelected(birthday);
                dismiss();
            }
        }
    }

    public void setOnBirthdaySelectedListener(OnBirthdaySelectedListener listener) {
        birthdayListener = listener;
    }

    public interface OnBirthdaySelectedListener {
        void onBirthdaySelected(WpkBirthday birthday);
    }
}
