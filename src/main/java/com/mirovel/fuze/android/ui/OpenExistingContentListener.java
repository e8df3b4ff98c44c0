/*
 * Positive-button handler of the "already in meeting" dialog. It asks the held controller to
 * select the existing item by its id.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.ContentItem;

final class OpenExistingContentListener implements DialogInterface.OnClickListener {
    final ContentLibraryChooser chooser;
    final ControlHost meeting;
    final ContentItem item;
    OpenExistingContentListener(ContentLibraryChooser chooser, ControlHost meeting, ContentItem item) {
        this.chooser = chooser;
        this.meeting = meeting;
        this.item = item;
    }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		meeting.selectName(item.getId());
	}
}
