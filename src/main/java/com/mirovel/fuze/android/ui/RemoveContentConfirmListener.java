package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.markup.ContentItem;

/**
 * Listens for clicks on the content remove image confirmation
 * dialog confirm button
 *
 */
final class RemoveContentConfirmListener implements DialogInterface.OnClickListener {

    /**
     * The parent panel for this click listener
     */
    final MeetingInfoPanel panel;

    /**
     * The content associated with this click listener
     */
    final ContentItem content;

    
    /**
     * Creates a new {@link RemoveContentConfirmListener} for the given
     * panel and content item
     * 
     * @param p          The parent panel
     * @param contentItem The content item
     */
    RemoveContentConfirmListener(MeetingInfoPanel p, ContentItem contentItem) {
        
        this.panel = p;
        this.content = contentItem;
    }
    
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(
     * android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        // The dialog is closed first, then removal of this content from this meeting is requested
        // by meeting id and content id.
        dialog.dismiss();
        
        FuzeMobile.getInstance().getPlaybackController().removeMeetingContent(
                this.panel.meeting.getMeetingId(),
                this.content.getId());
    }
}
