package com.melravan.buttonsrescue;

import android.app.Dialog;
import android.content.Context;

/**
 * The rules of play; MainActivity wires its close button (R.id.clbutton).
 */
public class HelpDialog extends Dialog {

	public HelpDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.helpdialog);
	}
}
