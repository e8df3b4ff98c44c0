package com.mirovel.fuze.android.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirovel.fuze.android.R;

/**
 * Listener for the click event of the recorded tab in the meeting list
 *
 */
final class RecordedTabClickListener implements OnClickListener {

    /**
     * The parent panel for this listener
     */
    final MeetingsListPanel panel;

    /**
     * Creates a new {@link RecordedTabClickListener} for the given
     * parent container
     *
     * @param p The parent container
     */
    RecordedTabClickListener(MeetingsListPanel p) {

        this.panel = p;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        this.panel.typeChooser.setBackgroundResource(R.drawable.button_panel_meetings_rec);
        // Mode 2 is set before refresh, so refresh loads the recorded list and the single recorded
        // group.
        this.panel.controller.setMode(2);
        this.panel.refresh();
    }
}
