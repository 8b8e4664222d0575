/*
 * Builds a fixed-size quick-pay info dialog and keeps it on one shared instance.
 * createQuickPayDialog first loads strings and drawables into the static resources helper. It then
 * stacks a title bar (logo, title, close button), a divider, two description lines, another
 * divider and a link row. These are wrapped in a non-cancelable, dimmed 320 by 230 window, which
 * is stored in dialog. The close button and the link row pass this instance to their listeners,
 * which dismiss dialog; the link also opens the DialogHolder dialog. The private builders read the
 * same static resources, so they only work after createQuickPayDialog has loaded it.
 */
package com.zalrivio.android.alipay.nopwd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.utils.AppUtils;

public final class AlipayFastUnsignDialog {

    private static final String TAG = "AlipayFastUnsignDialog";

    /**
     * Reset to false at the start of every createQuickPayDialog call.
     */
    private boolean showing = false;

    /**
     * Package-private so that CloseClickListener2 and QuickPayClickListener can dismiss it; it
     * stays null until createQuickPayDialog finishes, and each later call replaces it with the
     * newly built dialog.
     */
    Dialog dialog = null;

    /**
     * View id for openInfo, which the BELOW rule on sampleInfo uses to place the second
     * description line under the first.
     */
    private static final int DESCRIPTION_ID = 1001;

    private static AlipayFastUnsignDialog instance;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards, so
     * every caller shares one dialog field.
     */
    public static AlipayFastUnsignDialog getInstance() {
        if (instance == null) {
            instance = new AlipayFastUnsignDialog();
        }
        return instance;
    }

    /**
     * Static and set only in createQuickPayDialog; createStateDrawable, createInfoSection,
     * createContentView and createTerminateLink all read it, so calling them first fails on a null
     * helper.
     */
    private static ResourceHelper resources;

    private AlipayFastUnsignDialog() {
    }

    /**
     * Id given to the title text so that the logo's LEFT_OF rule can name it.
     */
    private int quickPayTextId = 12;

    /**
     * Returns the dialog without showing it; the caller must call show(). Each call reloads
     * resources and builds a fresh view tree and Dialog, and replaces the dialog field, so
     * listeners created by earlier calls then dismiss the newest dialog.
     */
    public Dialog createQuickPayDialog(final Context ctx) {
        showing = false;

        resources = new ResourceHelper(ctx);
        // Value files and drawable directories are registered before load() runs, and every
        // getString or getDrawable below comes after load().
        resources.addValueFiles("miriren/resouce", "string", new String[] { "values.xml" });
        resources.addResourceDirs("miriren/resouce", new String[] { "drawable" });
        resources.load();

        LinearLayout contentView = new LinearLayout(ctx);
        contentView.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(ctx);
        // MARK - Title
        TextView textView = new TextView(ctx);
        textView.setText(resources.getString("alipay_agreenment_quickly_pay"));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // In RelativeLayout's two-argument addRule, -1 is RelativeLayout.TRUE, so this turns
        // CENTER_IN_PARENT on; the same form is used for the other rules in this file.
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        textView.setLayoutParams(textParams);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setId(quickPayTextId);

        ImageView alipayLogo = new ImageView(ctx);
        // Passing the same image for both states keeps the logo unchanged while it is pressed.
        alipayLogo.setImageDrawable(createStateDrawable("thrid_alipay_logo.png",
                "thrid_alipay_logo.png"));
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                AppUtils.dip2px(ctx, 25), AppUtils.dip2px(ctx, 25));
        logoParams.addRule(RelativeLayout.LEFT_OF, quickPayTextId);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        alipayLogo.setPadding(0, 0, AppUtils.dip2px(ctx, 3), 0);
        alipayLogo.setLayoutParams(logoParams);
        alipayLogo.setScaleType(ScaleType.FIT_CENTER);

        // MARK - Close Button
        ImageView closeBtn = new ImageView(ctx);
        closeBtn.setImageDrawable(createStateDrawable("third_close_normal.png",
                "third_close_press.png"));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                AppUtils.dip2px(ctx, 30), AppUtils.dip2px(ctx, 30));
        // The one-argument addRule also sets the rule to TRUE, which pins the close button to the
        // right edge of the title bar.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        closeParams.setMargins(0, AppUtils.dip2px(ctx, 12), AppUtils.dip2px(ctx, 20),
                AppUtils.dip2px(ctx, 12));
        closeBtn.setLayoutParams(closeParams);
        closeBtn.setScaleType(ScaleType.FIT_CENTER);
        // The listener reports the close event and dismisses whatever dialog holds at click time.
        closeBtn.setOnClickListener(new CloseClickListener2(this));

        // 整合图标和标题
        LinearLayout titleHolder = new LinearLayout(ctx);
        // The holder is as tall as the 45 title bar and centered in it, so the logo and title form
        // one centered group while the close button sits separately at the right.
        RelativeLayout.LayoutParams holderParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dip2px(ctx, 45));
        holderParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        titleHolder.setOrientation(LinearLayout.HORIZONTAL);
        titleHolder.setLayoutParams(holderParam);
        titleHolder.setGravity(Gravity.CENTER_VERTICAL);
        // In this horizontal LinearLayout the order of addView sets the order on screen, so the
        // logo comes before the title.
        titleHolder.addView(alipayLogo);
        titleHolder.addView(textView);

        // FILL_PARENT is the older name for MATCH_PARENT, so the title bar spans the full width of
        // the content column.
        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, AppUtils.dip2px(ctx, 45)));
        titleBar.addView(titleHolder);
        titleBar.addView(closeBtn);
        contentView.addView(titleBar);

        contentView.addView(createDivider(ctx));
        RelativeLayout infoHolder = new RelativeLayout(ctx);

        TextView openInfo = new TextView(ctx);
        openInfo.setText(resources.getString("alipay_agreenment_quickly_pay_define"));
        openInfo.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(ctx, 40)));
        // Both description lines are 40 high and the second is placed below the first, so together
        // they take 80 of the 82 given to infoHolder.
        openInfo.setId(DESCRIPTION_ID);
        openInfo.setTextColor(Color.parseColor("#555555"));
        openInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        openInfo.setGravity(Gravity.CENTER);

        TextView sampleInfo = new TextView(ctx);
        sampleInfo.setText(resources
                .getString("alipay_agreenment_quickly_pay_open_info"));
        RelativeLayout.LayoutParams sampleInfoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(ctx, 40));
        sampleInfoParams.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
        sampleInfo.setLayoutParams(sampleInfoParams);
        sampleInfo.setTextColor(Color.parseColor("#9a9a9a"));
        sampleInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sampleInfo.setGravity(Gravity.LEFT);

        infoHolder.addView(openInfo);
        infoHolder.addView(sampleInfo);
        // The 20 of left and right padding keeps both description lines away from the dialog
        // edges.
        infoHolder.setPadding(AppUtils.dip2px(ctx, 20), 0, AppUtils.dip2px(ctx, 20), 0);
        infoHolder.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(ctx, 82)));
        contentView.addView(infoHolder);
        contentView.addView(createDivider(ctx));

        FrameLayout buttonHolder = new FrameLayout(ctx);
        TextView exitText = new TextView(ctx);
        String start = resources.getString("alipay_agreenment_not_quickly_pay_info");
        String end = resources.getString("alipay_agreenment_terminate");
        // The spans run from start.length() to the end of the text, so only the appended terminate
        // string is colored and underlined; for example, if start has 10 characters and end has 4,
        // indexes 10 to 13 are styled.
        SpannableString str = new SpannableString(start + end);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary of the span outside the
        // styling.
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#019cd7")),
                start.length(), str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new UnderlineSpan(), start.length(), str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        exitText.setText(str);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, AppUtils.dip2px(ctx, 44));
        exitText.setLayoutParams(layoutParams);
        // Shares DESCRIPTION_ID with openInfo, but this view sits in buttonHolder; the BELOW rule
        // in infoHolder is resolved among infoHolder's own children, so it still finds openInfo.
        exitText.setId(DESCRIPTION_ID);
        exitText.setTextColor(Color.parseColor("#555555"));
        exitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        exitText.setGravity(Gravity.LEFT);

        buttonHolder.addView(exitText, layoutParams);
        // The listener is set on the whole text view, so a tap anywhere on the row counts, not
        // only on the underlined part.
        exitText.setOnClickListener(new QuickPayClickListener(this, ctx));
        // With 30 of top and 20 of bottom padding around the 44-high text, the link row takes 94
        // of height.
        buttonHolder.setPadding(AppUtils.dip2px(ctx, 10), AppUtils.dip2px(ctx, 30),
                AppUtils.dip2px(ctx, 10), AppUtils.dip2px(ctx, 20));
        contentView.addView(buttonHolder);

        contentView.setBackgroundDrawable(resources.getDrawable("thrid_bg.9.png"));
        Dialog quickPayDlg = new Dialog(ctx);
        quickPayDlg = new Dialog(ctx);
        // A fully transparent window background (alpha 00) removes the default dialog frame, so
        // only the nine-patch background on the content view shows.
        quickPayDlg.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#00000000")));
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        quickPayDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        quickPayDlg.getWindow().setContentView(contentView);
        // With both outside taps and the back key ignored, the dialog closes only through the
        // close button or the link row, which are both wired to dismiss dialog.
        quickPayDlg.setCanceledOnTouchOutside(false);
        quickPayDlg.setCancelable(false);
        // The listener receives this instance and is notified however the dialog is dismissed.
        quickPayDlg.setOnDismissListener(new DialogDismissListener(this));

        // The window attributes are changed on the returned object and then applied with
        // setAttributes, which fixes the window at 230 by 320 whatever the content wants.
        WindowManager.LayoutParams params = quickPayDlg.getWindow().getAttributes();
        params.height = AppUtils.dip2px(ctx, 230);
        params.width = AppUtils.dip2px(ctx, 320);
        quickPayDlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        quickPayDlg.getWindow().setAttributes(params);
        // Stored before returning so that the click listeners created above can reach this dialog.
        this.dialog = quickPayDlg;
        return dialog;
    }

    /**
     * Applies the same window setup as createQuickPayDialog to a given view, with the same fixed
     * 320 by 230 size. It does not assign the dialog field, so a caller that wants the close
     * listeners to reach this dialog must store it there itself.
     */
    private Dialog wrapViewInDialog(Context ctx, View container, int width,
            int height) {
        Dialog quickPayDlg = new Dialog(ctx);
        quickPayDlg = new Dialog(ctx);
        quickPayDlg.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#00000000")));
        quickPayDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        quickPayDlg.getWindow().setContentView(container);
        quickPayDlg.setCanceledOnTouchOutside(false);
        quickPayDlg.setCancelable(false);
        quickPayDlg.setOnDismissListener(new DialogDismissListener(this));

        WindowManager.LayoutParams params = quickPayDlg.getWindow().getAttributes();
        params.height = AppUtils.dip2px(ctx, 230);
        params.width = AppUtils.dip2px(ctx, 320);
        quickPayDlg.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        quickPayDlg.getWindow().setAttributes(params);
        return quickPayDlg;
    }

    /**
     * Builds the same view tree as createQuickPayDialog and returns it without a window; it reads
     * the static resources helper, so createQuickPayDialog must have run first.
     */
    private View createContentView(Context ctx) {
        LinearLayout contentView = new LinearLayout(ctx);
        contentView.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(ctx);
        // MARK - Title
        TextView textView = new TextView(ctx);
        textView.setText(resources.getString("alipay_agreenment_quickly_pay"));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        textView.setLayoutParams(textParams);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setId(quickPayTextId);

        ImageView alipayLogo = new ImageView(ctx);
        alipayLogo.setImageDrawable(createStateDrawable("thrid_alipay_logo.png",
                "thrid_alipay_logo.png"));
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                AppUtils.dip2px(ctx, 25), AppUtils.dip2px(ctx, 25));
        logoParams.addRule(RelativeLayout.LEFT_OF, quickPayTextId);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        alipayLogo.setPadding(0, 0, AppUtils.dip2px(ctx, 3), 0);
        alipayLogo.setLayoutParams(logoParams);
        alipayLogo.setScaleType(ScaleType.FIT_CENTER);

        // MARK - Close Button
        ImageView closeBtn = new ImageView(ctx);
        closeBtn.setImageDrawable(createStateDrawable("third_close_normal.png",
                "third_close_press.png"));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                AppUtils.dip2px(ctx, 30), AppUtils.dip2px(ctx, 30));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        closeParams.setMargins(0, AppUtils.dip2px(ctx, 12), AppUtils.dip2px(ctx, 20),
                AppUtils.dip2px(ctx, 12));
        closeBtn.setLayoutParams(closeParams);
        closeBtn.setScaleType(ScaleType.FIT_CENTER);
        closeBtn.setOnClickListener(new CloseClickListener2(this));

        // 整合图标和标题
        LinearLayout titleHolder = new LinearLayout(ctx);
        RelativeLayout.LayoutParams holderParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dip2px(ctx, 45));
        holderParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        titleHolder.setOrientation(LinearLayout.HORIZONTAL);
        titleHolder.setLayoutParams(holderParam);
        titleHolder.setGravity(Gravity.CENTER_VERTICAL);
        titleHolder.addView(alipayLogo);
        titleHolder.addView(textView);

        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, AppUtils.dip2px(ctx, 45)));
        titleBar.addView(titleHolder);
        titleBar.addView(closeBtn);
        contentView.addView(titleBar);

        contentView.addView(createDivider(ctx));
        RelativeLayout infoHolder = new RelativeLayout(ctx);

        TextView openInfo = new TextView(ctx);
        openInfo.setText(resources.getString("alipay_agreenment_quickly_pay_define"));
        openInfo.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(ctx, 40)));
        openInfo.setId(DESCRIPTION_ID);
        openInfo.setTextColor(Color.parseColor("#555555"));
        openInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        openInfo.setGravity(Gravity.CENTER);

        TextView sampleInfo = new TextView(ctx);
        sampleInfo.setText(resources
                .getString("alipay_agreenment_quickly_pay_open_info"));
        RelativeLayout.LayoutParams sampleInfoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(ctx, 40));
        sampleInfoParams.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
        sampleInfo.setLayoutParams(sampleInfoParams);
        sampleInfo.setTextColor(Color.parseColor("#9a9a9a"));
        sampleInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sampleInfo.setGravity(Gravity.LEFT);

        infoHolder.addView(openInfo);
        infoHolder.addView(sampleInfo);
        infoHolder.setPadding(AppUtils.dip2px(ctx, 20), 0, AppUtils.dip2px(ctx, 20), 0);
        infoHolder.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(ctx, 82)));
        contentView.addView(infoHolder);
        contentView.addView(createDivider(ctx));

        FrameLayout buttonHolder = new FrameLayout(ctx);
        TextView exitText = new TextView(ctx);
        String start = resources.getString("alipay_agreenment_not_quickly_pay_info");
        String end = resources.getString("alipay_agreenment_terminate");
        SpannableString str = new SpannableString(start + end);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#019cd7")),
                start.length(), str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new UnderlineSpan(), start.length(), str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        exitText.setText(str);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, AppUtils.dip2px(ctx, 44));
        exitText.setLayoutParams(layoutParams);
        exitText.setId(DESCRIPTION_ID);
        exitText.setTextColor(Color.parseColor("#555555"));
        exitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        exitText.setGravity(Gravity.LEFT);

        buttonHolder.addView(exitText, layoutParams);
        exitText.setOnClickListener(new QuickPayClickListener(this, ctx));
        buttonHolder.setPadding(AppUtils.dip2px(ctx, 10), AppUtils.dip2px(ctx, 30),
                AppUtils.dip2px(ctx, 10), AppUtils.dip2px(ctx, 20));
        contentView.addView(buttonHolder);

        contentView.setBackgroundDrawable(resources.getDrawable("thrid_bg.9.png"));
        return contentView;
    }

    private static View createDivider(Context ctx) {
        View divider = new View(ctx);
        divider.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, AppUtils.dip2px(ctx, 1)));
        divider.setBackgroundColor(Color.parseColor("#CBCCD0"));
        return divider;
    }

    /**
     * Builds the same link row as createQuickPayDialog, tied to this instance through
     * QuickPayClickListener, and depends on resources already being loaded.
     */
    private View createTerminateLink(Context ctx) {
        FrameLayout buttonHolder = new FrameLayout(ctx);
        TextView exitText = new TextView(ctx);
        String start = resources.getString("alipay_agreenment_not_quickly_pay_info");
        String end = resources.getString("alipay_agreenment_terminate");
        SpannableString str = new SpannableString(start + end);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#019cd7")),
                start.length(), str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new UnderlineSpan(), start.length(), str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        exitText.setText(str);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, AppUtils.dip2px(ctx, 44));
        exitText.setLayoutParams(layoutParams);
        exitText.setId(DESCRIPTION_ID);
        exitText.setTextColor(Color.parseColor("#555555"));
        exitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        exitText.setGravity(Gravity.LEFT);

        buttonHolder.addView(exitText, layoutParams);
        exitText.setOnClickListener(new QuickPayClickListener(this, ctx));
        buttonHolder.setPadding(AppUtils.dip2px(ctx, 10), AppUtils.dip2px(ctx, 30),
                AppUtils.dip2px(ctx, 10), AppUtils.dip2px(ctx, 20));
        return buttonHolder;
    }

    /**
     * Builds the same two description lines as createQuickPayDialog; being static, it relies on
     * the static resources helper alone.
     */
    private static View createInfoSection(Context ctx) {
        RelativeLayout infoHolder = new RelativeLayout(ctx);

        TextView openInfo = new TextView(ctx);
        openInfo.setText(resources.getString("alipay_agreenment_quickly_pay_define"));
        openInfo.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(ctx, 40)));
        openInfo.setId(DESCRIPTION_ID);
        openInfo.setTextColor(Color.parseColor("#555555"));
        openInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        openInfo.setGravity(Gravity.CENTER);

        TextView sampleInfo = new TextView(ctx);
        sampleInfo.setText(resources
                .getString("alipay_agreenment_quickly_pay_open_info"));
        RelativeLayout.LayoutParams sampleInfoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(ctx, 40));
        sampleInfoParams.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
        sampleInfo.setLayoutParams(sampleInfoParams);
        sampleInfo.setTextColor(Color.parseColor("#9a9a9a"));
        sampleInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sampleInfo.setGravity(Gravity.LEFT);

        infoHolder.addView(openInfo);
        infoHolder.addView(sampleInfo);
        infoHolder.setPadding(AppUtils.dip2px(ctx, 20), 0, AppUtils.dip2px(ctx, 20), 0);
        infoHolder.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(ctx, 82)));
        return infoHolder;
    }

    @SuppressWarnings("unused")
    private static Drawable createBackgroundDrawable() {
        int strokecolor = Color.parseColor("#ffffff");
        int fillcolor = Color.parseColor("#ffffff");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillcolor);
        gd.setCornerRadius(0);
        gd.setStroke(0, strokecolor);
        return gd;
    }

    /**
     * StateListDrawable uses the first state set that matches, so the pressed-and-enabled entry
     * must come before the enabled-only one. The empty set last is the fallback, which makes a
     * disabled view show the normal image.
     */
    private static StateListDrawable createStateDrawable(String normal,
            String pressed) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normalDrawable = resources.getDrawable(normal);
        Drawable pressedDrawable = resources.getDrawable(pressed);
        bg.addState(new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled }, pressedDrawable);
        bg.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
        bg.addState(new int[] {}, normalDrawable);
        return bg;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing AlipayFastUnsignDialog, and its
     * constructors are private.
     */
    public final class RotatedTextView extends TextView {

        @Override
        protected void onDraw(Canvas canvas) {
            // The canvas is rotated before super.onDraw, so the text is drawn turned 45 degrees
            // about a point two thirds across and two thirds down. Integer division applies: a 100
            // by 60 view gives (33*2, 20*2) = (66, 40).
            canvas.rotate(45f, (this.getMeasuredWidth() / 3) * 2,
                    (this.getMeasuredHeight() / 3) * 2);

            super.onDraw(canvas);

        }

        private RotatedTextView(Context context, AttributeSet attrs,
                int defStyle) {
            super(context, attrs, defStyle);
        }

        private RotatedTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private RotatedTextView(Context context) {
            super(context);
        }

    }
}
