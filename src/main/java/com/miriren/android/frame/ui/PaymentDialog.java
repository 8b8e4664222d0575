/*
 * Builds the charge center dialog from PaymentInfo rows and the product's price, and answers a
 * pick through PaymentCallback with a method id and amount. create fills a new PaymentDialog with
 * price, fast-pay flag, copy text and callback. It stores the rows in the static payList and hands
 * the center to each listener object it attaches. retryPay and resolvePayValue later read
 * selectedIndex, originalMethodId and price from that center. payList is static, so each create
 * replaces the rows an earlier center's retry reads. The exit confirmation and the help dialog are
 * built here too.
 */
package com.miriren.android.frame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.utils.ResourceUtils;
import com.miriren.android.frame.givens.PaymentInfo;
import com.miriren.android.frame.ui.dialog.ExitDialog;

import java.util.ArrayList;

/**
 * The charge center: the product and price, a row a pay method (icon that changes when pressed,
 * a fast-pay box for Alipay), the pay, retry and help buttons and the text to copy. Also the exit
 * confirmation and the help dialog. Layouts miriren_charge_center and miriren_method_row, looked
 * up by name in the app's package; strings and icons from assets miriren/resouce.
 */
public final class PaymentDialog {
	/**
	 * Shared by all centers; retryPay indexes it with selectedIndex.
	 */
	static ArrayList<PaymentInfo> payList;
	/**
	 * Time of the last click isFastClick saw, shared by all centers; it starts at 0.
	 */
	private static long lastClickTime;
	final Context context;
	private final ResourceHelper resources;
	String copyText;
	Dialog dialog;
	boolean alipayFastPay;
	/**
	 * Index into payList that retryPay pays with; 0, the first row, until it is changed.
	 */
	int selectedIndex;
	int originalMethodId;
	PaymentCallback callback;
	private float price;

	PaymentDialog(Context context) {
		this.context = context;
		resources = new ResourceHelper(context);
		resources.addResource("miriren/resouce", "string", new String[] { "values.xml" });
		resources.addResourceDirs("miriren/resouce", new String[] { "drawable" });
		// Both the strings and the drawable directory are registered before this single load.
		resources.load();
	}

	String getText(String name) {
		return resources.getString(name);
	}

	static Dialog create(Activity activity, String productName, float price, boolean cancelable,
			ArrayList<PaymentInfo> list, boolean alipayFastPay, String copyText, PaymentCallback callback) {
		final PaymentDialog center = new PaymentDialog(activity);
		center.price = price;
		center.alipayFastPay = alipayFastPay;
		center.copyText = copyText;
		center.callback = callback;
		// Replaces the rows of any center created earlier.
		payList = list;
		View view = View.inflate(activity, id("layout", "miriren_charge_center"), null);
		((TextView) view.findViewById(id("id", "miriren_cc_title"))).setText(productName);
		((TextView) view.findViewById(id("id", "miriren_cc_price"))).setText(String.valueOf(price));
		ListView methods = (ListView) view.findViewById(id("id", "miriren_cc_methods"));
		methods.setAdapter(new ArrayAdapter<PaymentInfo>(activity, 0, list) {
			@Override
			public View getView(int position, View row, ViewGroup parent) {
				PaymentInfo info = getItem(position);
				row = View.inflate(getContext(), id("layout", "miriren_method_row"), null);
				((TextView) row.findViewById(id("id", "miriren_row_name"))).setText(info.name);
				ImageView icon = (ImageView) row.findViewById(id("id", "miriren_row_icon"));
				Drawable normal = center.resources.getDrawable(info.iconNormal);
				icon.setImageDrawable(normal);
				// The listener gets the icon with both the pressed and the normal drawable.
				icon.setOnTouchListener(new DrawableTouchListener(center, icon,
						center.resources.getDrawable(info.iconOnClick), normal));
				CheckBox fast = (CheckBox) row.findViewById(id("id", "miriren_row_fast"));
				// The row's fast-pay box is shown only on the row whose method id is 31.
				fast.setVisibility(info.code == 31 ? View.VISIBLE : View.GONE);
				fast.setOnCheckedChangeListener(new FastPayCheckListener(new FastPayHolder(center), info.code));
				return row;
			}
		});
		methods.setOnItemClickListener(new PayItemClickListener(center));
		CheckBox fast = (CheckBox) view.findViewById(id("id", "miriren_cc_fast"));
		fast.setChecked(alipayFastPay);
		fast.setOnCheckedChangeListener(new AlipayFastCheckListener(new AlipayHolder(center)));
		TextView copy = (TextView) view.findViewById(id("id", "miriren_cc_copy"));
		copy.setText(copyText);
		copy.setOnClickListener(new CopyTextListener(center));
		view.findViewById(id("id", "miriren_cc_retry")).setOnClickListener(new RetryClickListener(center));
		view.findViewById(id("id", "miriren_cc_help")).setOnClickListener(new ShowDialogClickListener(center));
		view.findViewById(id("id", "miriren_cc_pay")).setOnClickListener(new PayMethodClickListener(center));
		center.dialog = new Dialog(activity);
		center.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		center.dialog.setContentView(view);
		// Whether back or an outside touch may close the center is the caller's choice.
		center.dialog.setCancelable(cancelable);
		center.dialog.setOnDismissListener(new DialogDismissListener(center));
		return center.dialog;
	}

	static Dialog createExitDialog(Activity activity, ExitCallback callback) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ExitDialog.getInstance(activity, dialog).createView(callback));
		return dialog;
	}

	/** The help dialog: who sells the game's charges. */
	static Dialog createDialog(Context context) {
		PaymentDialog texts = new PaymentDialog(context);
		return new AlertDialog.Builder(context).setTitle(texts.getText("payment_game_prepaid"))
				.setMessage(texts.getText("payment_game_company")).setPositiveButton(android.R.string.ok, null).create();
	}

	/** Pays again with the selected method. */
	static void retryPay(PaymentDialog center) {
		// selectedIndex must lie within payList.
		PaymentInfo info = payList.get(center.selectedIndex);
		center.callback.onPaymentSelected(info.code, resolvePayValue(center, info.amount, center.originalMethodId));
	}

	/** A method's amount, or the product's price when the method gives none. */
	static float resolvePayValue(PaymentDialog center, float amount, int originalMethodId) {
		// Example: amount 0 with price 6.0 pays 6.0; amount 4.5 pays 4.5.
		return amount > 0 ? amount : center.price;
	}

	/** Whether this click follows the last one within the interval (ms). */
	static boolean isFastClick(long interval) {
		long now = System.currentTimeMillis();
		// Example: interval 500, last click at 1000, now 1300 gives true. The time is stored even
		// for a fast click, so clicks that each come under the interval all count as fast.
		boolean fast = now - lastClickTime < interval;
		lastClickTime = now;
		return fast;
	}

	private static int id(String type, String name) {
		// Ids are resolved in the package of SdkConfig's context, not the activity passed to
		// create.
		return ResourceUtils.getIdentifier(com.zalrivio.lib.core.SdkConfig.getInstance().getContext().getPackageName(), type, name);
	}

	/**
	 * Wraps the center so that the checkbox listener can reach it.
	 */
	static final class AlipayHolder {
		final PaymentDialog dialog;

		AlipayHolder(PaymentDialog dialog) {
			this.dialog = dialog;
		}
	}

	static final class FastPayHolder {
		final PaymentDialog dialog;

		FastPayHolder(PaymentDialog dialog) {
			this.dialog = dialog;
		}
	}
}
