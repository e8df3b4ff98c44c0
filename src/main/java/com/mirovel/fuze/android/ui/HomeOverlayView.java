/*
 * Base overlay shown inside a home activity's container. It keeps the activity and the container,
 * and offers empty lifecycle, touch, show/hide and activity-result hooks for subclasses to
 * override. clearViews is the only hook with a default action: it empties the container when one
 * is present.
 */
package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class HomeOverlayView {
	protected FuzeHomeActivity activity;
	protected ViewGroup container;

	public HomeOverlayView(ViewGroup contentView, FuzeHomeActivity activity) {
		this.activity = activity;
		this.container = contentView;
	}

	protected void showProgress() {
	}

	protected void clearViews() {
		if (container != null) {
			container.removeAllViews();
			container.removeAllViewsInLayout();
		}
	}

	protected void onTouchEvent(MotionEvent event) {
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
