/*
 * Asks for logout confirmation in an AlertDialog: No goes to CancelDialogListener with the panel's
 * activity, Yes to LogoutConfirmListener, which keeps this listener to reach the panel's activity.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.view.View;

import com.mirovel.fuze.android.R;

final class LogoutClickListener2 implements View.OnClickListener {
	
	final HomePanel panel;
	
	LogoutClickListener2(final HomePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(final View view) {
		(new AlertDialog.Builder(this.panel.activity)).setMessage(this.panel.activity.getString(R.string.TEXT_ARE_SURE_WANT_LOGOUT)).setNegativeButton(this.panel.activity
				.getString(R.string.TEXT_NO), new CancelDialogListener(this.panel.activity)).setPositiveButton(this.panel.activity.getString(R.string.TEXT_YES), new LogoutConfirmListener(this)).show();
	}
}
