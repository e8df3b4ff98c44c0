/*
 * Negative-button handler for the "already in meeting" dialog. It does nothing itself, because
 * AlertDialog dismisses on a button press.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class CancelContentListener implements DialogInterface.OnClickListener {
    final ContentLibraryChooser chooser;
    CancelContentListener(ContentLibraryChooser chooser) {
        this.chooser = chooser;
    }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
