/*
 * Lists the select center's pay methods, one inflated row each showing the method's name. A tap
 * reports the listener the row's method id with its discount. onPayCancel is left to the dialog
 * built around this list.
 */
package com.miriren.android.frame.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.utils.ResourceUtils;
import com.miriren.android.frame.SelectMeThod;

import java.util.ArrayList;

/**
 * The select center's list: a row a method (layout miriren_method_row, its name); a tap picks
 * the method with its discount.
 */
final class PayMethodListView extends ListView {

	interface OnPayMethodListener {
		void onPayMethodSelected(int methodId, double usablePrice);

		void onPayCancel();
	}

	PayMethodListView(Context context, final ArrayList<SelectMeThod> methods, final OnPayMethodListener listener) {
		super(context);
		final String pkg = SdkConfig.getInstance().getContext().getPackageName();
		setAdapter(new ArrayAdapter<SelectMeThod>(context, 0, methods) {
			@Override
			public View getView(int position, View row, ViewGroup parent) {
				// A new row is inflated on every call and the recycled view is ignored; layout and
				// ids are looked up by name in the package of SdkConfig's context.
				row = View.inflate(getContext(), ResourceUtils.getIdentifier(pkg, "layout", "miriren_method_row"), null);
				((TextView) row.findViewById(ResourceUtils.getIdentifier(pkg, "id", "miriren_row_name")))
						.setText(getItem(position).name);
				// The shared row layout's fast-pay box is always hidden here.
				row.findViewById(ResourceUtils.getIdentifier(pkg, "id", "miriren_row_fast")).setVisibility(View.GONE);
				return row;
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter shows; the method's discount goes
				// out as usablePrice.
				listener.onPayMethodSelected(methods.get(position).methodId, methods.get(position).discount);
			}
		});
	}
}
