/*
 * Shows a popover that asks the user to confirm leaving or ending the current meeting. The
 * constructor inflates the layout and wires the cancel and end buttons back to this object. It
 * then calls reset, which picks the warning text and height, and show, which places the view in
 * the container. A cancel click only removes the view. An end click either cancels a join in
 * progress or ends the meeting with the end-audio toggle's state, then removes the view. isActive
 * reports whether the view is still attached and visible.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

/**
 * This class implements a popover that the user can summon to warn them before ending a meeting
 * and to get confirmation before committing an action that is to terminate a meeting.   
 */
public final class EndMeetingPopover implements View.OnClickListener, StateToggle {


    //-- Lifecycle
    //--=== -=_=-

    public EndMeetingPopover(ViewGroup container, FuzeHomeActivity activity) {

        this.activity = activity;
        this.container = container;

        //-- Inflate the view and configure everything
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        popoverView = (inflater.inflate(R.layout.end_meeting_popover, null));
        // The root view also gets this listener. onClick ignores every view except the two
        // buttons, so background taps are taken without effect.
        popoverView.setOnClickListener(this);

        mainLayout = (LinearLayout)popoverView.findViewById(R.id.endMeetingMainLayout);

        cancelButton = (Button)popoverView.findViewById(R.id.endMeetingCancelButton);
        cancelButton.setOnClickListener(this);

        endButton = (Button)popoverView.findViewById(R.id.endMeetingButton);
        endButton.setOnClickListener(this);

        audioLayout = (LinearLayout)popoverView.findViewById(R.id.endAudioConferenceLayout);

        audioToggle = (ToggleButton)popoverView.findViewById(R.id.endAudioToggleButton);
        // The end-audio option starts checked, so ending without touching it passes true to
        // endMeeting.
        audioToggle.setChecked(true);

        reset();
        show();

    } // init

    //-- StateToggle implementation
    //--=== -=_=-

    @Override
    public final boolean onToggle(boolean on) {

        // The on argument is ignored: any toggle removes the popover from its container and
        // reports true.
        if (container != null) {
            container.removeView(popoverView);
        }
        return true;

    } // onToggle

    @Override
    public final boolean isActive() {

        return (popoverView.getParent() != null && popoverView.getVisibility() == View.VISIBLE);

    } // isActive

    //-- Helper methods
    //--=== -=_=-

    @Override
    public final void reset() {

        String text = null;
        boolean refreshing = false;

        // Base height in pixels for the main layout's params. The branches below adjust it.
        int height = 190;

        // With no current meeting, or when the user is an attendee, refreshing is set and the
        // popover asks about leaving.
        if (FuzeMobile.getInstance().getPlaybackController().getCurrentMeeting() == null ||
            FuzeMobile.getInstance().getPlaybackController().getCurrentMeeting().isAttendee()) {

            refreshing = true;

        } // if

        if (refreshing) {

            text = activity.getString(R.string.TEXT_ARE_SURE_LEAVE_MEETING);

        } else {

            // For a host, text is set only when the meeting has a recording, and the height grows
            // by 30 to make room for that warning.
            if (FuzeMobile.getInstance().getPlaybackController().getCurrentMeeting().getRecording() != null) {

                text = activity.getString(R.string.TEXT_WARNING_END_RECORDING_MEETING);

                height = 220;

            } else {

                // With no text, the content view keeps whatever text the layout gave it.
                text = null;

            } // else

        } // else

        if (text != null) {

            TextView tv = (TextView)(popoverView.findViewById(R.id.endMeetingContentText));
            tv.setText(text);

        } // if

        // The audio row is hidden in leave mode or when the audio conference is disconnected, and
        // its 50 pixels come off the height.
        if (refreshing || !(FuzeMobile.getInstance().getController().getAudioConference().isConnected())) {

            audioLayout.setVisibility(View.GONE);

            // Worked heights: an attendee gets 190 - 50 = 140. A host with a recording and
            // connected audio keeps 220. A host with no recording and disconnected audio gets 140.
            height -= 50;

        } // if

        // reset runs before show adds the view, so the new height applies when the view is first
        // laid out.
        mainLayout.getLayoutParams().height = height;

    } // reset
    
    public final void show() {

        // Any other content in the container is removed first, so only the popover shows.
        container.removeAllViews();
        // A left padding of container width minus 500 pushes the popover toward the right edge.
        // For example, a 1280-pixel-wide container gets a left padding of 780.
        container.setPadding(container.getWidth() - 500, 5, 0, 0);
        container.addView(popoverView);

    } // show

    @Override
    public final void onClick(View view) {

        if (view == cancelButton) {

            onToggle(true);

        } else if (view == endButton) {

            // When the controller reports state 3 and is still joining, the end button cancels the
            // join instead of ending a meeting.
            if (FuzeMobile.getInstance().getController().getConnectionState() == 3 && FuzeMobile.getInstance().getController().isJoining()) {

                FuzeMobile.getInstance().getController().cancelJoin();

            } else {

                // The toggle's state is true unless the user unchecked it.
                FuzeMobile.getInstance().getPlaybackController().endMeeting(audioToggle.isChecked());

            } // else

            // Both branches close the popover after acting.
            onToggle(true);

        } // else if

    } // onClick

    //-- Properties
    //--=== -=_=-

    protected FuzeHomeActivity activity;
    protected ViewGroup container;

    private View popoverView;

    private LinearLayout mainLayout;
    private Button cancelButton;
    private Button endButton;
    private LinearLayout audioLayout;
    private ToggleButton audioToggle;

} // EndMeetingPopover

// End of File
