/*
 * Forwards every touch on the media view to the owning VideoPlayerView and always reports the
 * event as consumed.
 */
package com.mirovel.fuze.android.ui;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener 
	implements View.OnTouchListener {

	final VideoPlayerView owner;
	
	VideoTouchListener(
		VideoPlayerView owner) {

		this.owner = owner;
	}
	
	@Override
	public final boolean onTouch(
		View v,
		MotionEvent e) {
		
		owner.onTouch(e);
		
		return true;
	}

}
