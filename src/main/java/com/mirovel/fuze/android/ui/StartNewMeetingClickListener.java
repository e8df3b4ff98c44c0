package com.mirovel.fuze.android.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener to handle clicks of the "Start New Meeting" button
 *
 */
final class StartNewMeetingClickListener implements OnClickListener {

    /**
     * The parent panel
     */
    final MeetingsListPanel panel;

    /**
     * Creates a new {@link StartNewMeetingClickListener} for the
     * given parent panel
     *
     * @param p The parent panel
     */
    StartNewMeetingClickListener(MeetingsListPanel p) {

        this.panel = p;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // A null meeting with false opens the join panel without an existing meeting.
        this.panel.controller.showJoinPanelSingle(null, false);
    }
}
