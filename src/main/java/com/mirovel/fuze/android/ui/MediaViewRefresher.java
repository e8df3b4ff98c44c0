/*
 * Runnable run on the UI thread that replaces the media container's children with the owner's
 * content view. When the media controls are visible, it then reports progress 0 to the view.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class MediaViewRefresher implements Runnable {
    final MediaHomeView owner;
    
    MediaViewRefresher(final MediaHomeView owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.mediaContainer.removeAllViews();
        owner.mediaContainer
                .addView(owner.contentView);
        if (owner.activity.getMediaControls().getVisibility() == View.VISIBLE)
            owner.onMediaProgress(0);
    }
}
