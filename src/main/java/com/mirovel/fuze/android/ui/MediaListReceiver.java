/*
 * Receives the media-list broadcast and passes its serialized content list to the library view for
 * display.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.markup.ContentItem;

import java.util.Vector;

final class MediaListReceiver
        extends BroadcastReceiver {
    final OnlineLibraryView view;

    MediaListReceiver(OnlineLibraryView view) {
        this.view = view;
    }

    public final void onReceive(Context context, Intent intent) {
        // If the "fuze-data-list" extra is absent, showItems gets null and shows an empty library.
        Vector<ContentItem> items = (Vector) intent.getSerializableExtra("fuze-data-list");
        this.view.showItems(items);
    }
}
