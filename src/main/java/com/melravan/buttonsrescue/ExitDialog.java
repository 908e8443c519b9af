/*
 * Builds a quit dialog from the exitdialog layout and fills its promo area from one entry of
 * MyApp's parallel arrays. The constructor does all the work: it draws one index, and the three
 * click listeners close over that index and the passed context.
 */
package com.melravan.buttonsrescue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvator.util.MyApp;

import org.andengine.util.math.MathUtils;

/**
 * Asks before leaving: exit ends the owner activity, cancel closes the dialog, and one of
 * MyApp's apps opens its store page when tapped.
 */
public class ExitDialog extends Dialog {

	public ExitDialog(final Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.exitdialog);
		// MathUtils.random includes both bounds, so APP_NUM - 1 keeps the index inside the arrays.
		// The same index feeds the icon, name, info and store link, so they match.
		final int index = MathUtils.random(0, MyApp.APP_NUM - 1);
		((ImageView) findViewById(R.id.appicon)).setImageResource(MyApp.appId[index]);
		((TextView) findViewById(R.id.appname)).setText(MyApp.appName[index]);
		((TextView) findViewById(R.id.appinfo)).setText(MyApp.appInfo[index]);
		findViewById(R.id.appview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + MyApp.intents[index])));
			}
		});
		findViewById(R.id.exitbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before finishing. The cast means context must be an Activity, or this
				// tap throws ClassCastException.
				dismiss();
				((Activity) context).finish();
			}
		});
		findViewById(R.id.cancelbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
