/*
 * Builds plain text from the meeting info panel's on-screen number and URL labels and values, adds
 * dial-in numbers from the playback controller when it has them, and places the result on the
 * clipboard. Each label and value pair becomes one line; with a number label "Number:" and value
 * "123", the first line is "Number: 123" followed by a newline.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

/**
 * Copies the contents of the panel to the clipboard
 *
 */
final class CopyMeetingInfoClickListener implements OnClickListener {

    final MeetingInfoPanel panel;
    
    /**
     * Creates a new listener associated with the parent
     * 
     * @param p The parent
     */
    CopyMeetingInfoClickListener(MeetingInfoPanel p) {
        this.panel = p;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
    
        // This is the text-only android.text.ClipboardManager, so the copy is plain text.
        ClipboardManager clip = (ClipboardManager) 
            this.panel.activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // Labels and values are read from the panel's views, so the copy matches what the user
        // currently sees.
        TextView labelView = (TextView) this.panel.view.findViewById(
                R.id.meetingsInfoNumberText);

        String numberLabel = labelView.getText().toString();

        TextView numberView = (TextView) this.panel.view.findViewById(
                R.id.meetingsInfoNumberValue);

        String number = numberView.getText().toString();

        String meetingInfoText = numberLabel + " " + number + "\n";

        // labelView is reused here to read the URL label.
        labelView = (TextView) this.panel.view.findViewById(
                R.id.meetingsInfoURLText);

        String urlLabel = labelView.getText().toString();

        TextView urlView = (TextView) this.panel.view.findViewById(
                R.id.meetingsInfoUrlValue);

        String url = urlView.getText().toString();
        meetingInfoText += urlLabel + " " + url + "\n";

        // Dial-in lines are added only when the controller has dial-in info. The labels end with
        // ": ", which parts them from the numbers.
        if (FuzeMobile.getInstance().getPlaybackController().getDialInInfo() != null) {

            String intlLabel = this.panel.activity.getString(R.string.TEXT_TOLL_INTL);
            // With a TEXT_TOLL_INTL string of "Intl: " and number "555", this adds "Intl: 555" and
            // a newline; no space is inserted, unlike the first two lines.
            meetingInfoText += intlLabel + FuzeMobile.getInstance().getPlaybackController().getDialInInfo().getInternationalNumber() + "\n";
            String freeLabel = this.panel.activity.getString(R.string.TEXT_TOLL_FREE);
            meetingInfoText += freeLabel + FuzeMobile.getInstance().getPlaybackController().getDialInInfo().getTollFreeNumber() + "\n";
        }

        // The whole built text replaces the clipboard contents in one call.
        clip.setText(meetingInfoText);
    }
}
