package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.ContentItem;

/**
 * Listens for clicks on the content remove image in order to show
 * an alert asking the user to confirm
 *
 */
final class RemoveContentClickListener implements OnClickListener {

    /**
     * The parent panel for this click listener
     */
    final MeetingInfoPanel panel;

    /**
     * The content associated with this click listener
     */
    final ContentItem content;
    
    /**
     * Creates a new {@link RemoveContentClickListener} for the given
     * panel and content item
     * 
     * @param p          The parent panel
     * @param contentItem The content item
     */
    RemoveContentClickListener(MeetingInfoPanel p, ContentItem contentItem) {

        this.panel = p;
        this.content = contentItem;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Removal happens only through the Yes button. No just closes the dialog.
        new AlertDialog.Builder(this.panel.activity)
            .setMessage(this.panel.activity.getString(R.string.TEXT_ARE_YOU_SURE_REMOVE_MEETING_CONTENT))
            .setNegativeButton(
                    this.panel.activity.getString(R.string.TEXT_NO),
                    new DismissDialogListener2(this.panel))
            .setPositiveButton(
                    this.panel.activity.getString(R.string.TEXT_YES),
                    new RemoveContentConfirmListener(this.panel, this.content))
            .show();
    }
}
