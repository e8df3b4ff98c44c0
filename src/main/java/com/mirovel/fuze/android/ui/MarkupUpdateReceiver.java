/*
 * On a markup-update broadcast, tells the media view its markup changed, then passes the intent's
 * "fuze-markup" Annotation to the markup view. Both steps are skipped when the view has no markup
 * view.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.meeting.Annotation;

final class MarkupUpdateReceiver extends BroadcastReceiver {
    final MediaHomeView owner;
    
    MarkupUpdateReceiver(final MediaHomeView owner) {
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent) {
        if (owner.markupView != null) {
            owner.onMarkupChanged();
            // getSerializableExtra returns null when the extra is absent, so setMarkup can receive
            // null.
            owner.markupView.setMarkup((Annotation) intent
                    .getSerializableExtra("fuze-markup"));
        }
    }
}
