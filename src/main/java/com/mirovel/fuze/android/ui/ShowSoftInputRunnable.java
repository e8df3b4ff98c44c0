/*
 * Asks the input method manager to show the keyboard for ChatDialog's chat field with
 * SHOW_IMPLICIT, reaching the dialog through the dismiss listener that posted this runnable.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputRunnable implements Runnable {

	final SendToDismissListener listener;

	ShowSoftInputRunnable(SendToDismissListener sendToDismissListener) {
		listener = sendToDismissListener;
	}

	@Override
	public final void run()
	{
		InputMethodManager imm = (InputMethodManager) listener.dialog.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(listener.dialog.chatToText,
				InputMethodManager.SHOW_IMPLICIT);
	}

}
