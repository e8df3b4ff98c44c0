package com.mirovel.fuze.android.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirovel.fuze.android.R;

/**
 * Listener for the click event of the scheduled tab in the meetings list
 *
 */
final class ScheduledTabClickListener implements OnClickListener {

    /**
     * The parent meeting list panel
     */
    final MeetingsListPanel panel;

    /**
     * Creates a new {@link ScheduledTabClickListener} for the given parent
     *
     * @param p The parent meeting list
     */
    ScheduledTabClickListener(MeetingsListPanel p) {

        this.panel = p;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        this.panel.typeChooser.setBackgroundResource(R.drawable.button_panel_meetings_sched);
        // The mode must be set before refresh, which loads the scheduled list when mode is 1.
        this.panel.controller.setMode(1);
        this.panel.refresh();
    }
}
