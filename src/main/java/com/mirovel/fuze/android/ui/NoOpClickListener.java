/*
 * Click listener with an empty onClick, so clicks on its view do nothing.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	
	final HomePanel panel;
	
	NoOpClickListener(final HomePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(final View view) {
	}
}
