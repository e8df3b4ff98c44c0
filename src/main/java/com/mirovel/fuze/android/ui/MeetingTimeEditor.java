/*
 * Side panel for editing a meeting's start and end time. The constructor inflates the layout and
 * fills the labels, either from a meeting that has not started yet or with default times at the
 * next half hour, then attaches the panel to its container. Tapping the start or end row sets
 * pickerMode and opens a picker dialog. That dialog's handlers write back into the package-visible
 * fields startMillis, endMillis, changed and the labels. Done checks the pair, copies it into the
 * meeting and opens the join panel; back opens the join panel without copying.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.TimeStamp;

import java.text.SimpleDateFormat;

public final class MeetingTimeEditor extends SidePanel implements View.OnClickListener {
    private View rootView;
    Button backButton;
    private Button doneButton;
    private View startTimeLayout;
    private View endTimeLayout;
    TextView startText;
    TextView endText;
    /**
     * The pickers belong to the most recently opened picker dialog and are null until one is
     * opened, so setPickerDate does nothing before then.
     */
    DatePicker datePicker;
    TimePicker timePicker;
    /**
     * Formats the start label for DateSetListener. It is created at the end of initViews, before
     * any picker dialog can open.
     */
    SimpleDateFormat dateFormat;
    /**
     * Start and end instants in epoch milliseconds. The meeting is updated from them only when
     * done passes both checks.
     */
    long startMillis;
    long endMillis;
    /**
     * The label's original color, restored whenever a red warning clears.
     */
    int textColor;
    private final int modeStart = 0;
    private final int modeEnd = 1;
    /**
     * 0 edits the start and 1 edits the end. DateSetListener compares this field against 0
     * directly.
     */
    int pickerMode = modeStart;
    private boolean newMeeting;
    private Meeting existingMeeting;
    private Meeting meeting;

    /**
     * Set by DateSetListener on every applied pick, and reported through isShowing.
     */
    boolean changed;
    private boolean refreshOnSave;

    public MeetingTimeEditor(ViewGroup container, FuzeHomeActivity activity, LeftPanelController controller, Meeting existingMeeting, Meeting meeting, boolean newMeeting, boolean changed) {
        super(container, activity, controller);

        //initialize

        this.newMeeting = newMeeting;
        this.existingMeeting = existingMeeting;
        this.meeting = meeting;

        this.changed = changed;
        // refreshOnSave keeps the flag given at construction, while onRemove later clears changed.
        // Back still passes along edits made before this panel opened.
        this.refreshOnSave = changed;

        // initViews must run before attachLayout, because attachLayout adds the rootView that
        // initViews creates.
        initViews();
        attachLayout();
    }

    private void initViews() {
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.meeting_date_time_edit, null);

        backButton = (Button) rootView.findViewById(R.id.meetingEditBackButton);
        backButton.setOnClickListener(this);

        //clicking here will save all the changes made

        doneButton = (Button) rootView.findViewById(R.id.meetingDateTimeDoneButton);
        doneButton.setOnClickListener(this);

        // Done is hidden when the edited meeting equals the one currently playing, so its times
        // cannot be saved from this panel.
        Meeting playingMeeting = FuzeMobile.getInstance().getPlaybackController().getCurrentMeeting();
        if( playingMeeting != null && existingMeeting != null ) {
            if( existingMeeting.equals(playingMeeting) ) {
                doneButton.setVisibility(View.GONE);
            }
        }


        startTimeLayout = rootView.findViewById(R.id.startTimeLayout);
        startTimeLayout.setOnClickListener(this);
        startText = (TextView) rootView.findViewById(R.id.startValue);
        // The original color is captured before any label can be turned red.
        textColor = startText.getCurrentTextColor();

        endTimeLayout = rootView.findViewById(R.id.endTimeLayout);
        endTimeLayout.setOnClickListener(this);


        endText = (TextView) rootView.findViewById(R.id.endValue);

        TimeStamp ts = new TimeStamp();
        if(meeting != null) {
            // Stored times are shown only for an existing meeting whose start is not before now.
            // New meetings, past meetings and a null meeting get default times instead.
            if (!newMeeting && !meeting.getStartTime().isBefore(ts)) {

                startText.setText(meeting.getStartTime().format2("EEE MMM dd, yyyy hh:mm aa"));
                if (meeting.getStartTime().isSameDate(meeting.getEndTime())) {
                    endText.setText(meeting.getEndTime().format2("hh:mm aa"));
                } else {
                    endText.setText(meeting.getEndTime().format2("EEE MMM dd, yyyy hh:mm aa"));

                }

                startMillis = meeting.getStartTime().getMillis();
                endMillis = meeting.getEndTime().getMillis();
                // On first construction the pickers are still null, so this call has no effect;
                // showPicker sets them from startMillis later.
                setPickerDate(new TimeStamp(startMillis));
            } else {
                setDefaultTimes(ts);
            }
        }
        else {
            setDefaultTimes(ts);
        }

        dateFormat = new SimpleDateFormat("EEE MMM dd, yyyy hh:mm aa");
    }

    @Override
    public final boolean isShowing() {
        // Reports whether times were edited since construction or since the last removal.
        return changed;
    }

    @Override
    final boolean isActive() {
        return newMeeting;
    }

    @Override
    final Meeting getSession() {
        return existingMeeting;
    }

    private void setPickerDate(TimeStamp ts) {
        if(datePicker != null) {
            // The month is lowered by one for the picker's zero-based months; for example, month 3
            // becomes 2.
            datePicker.init(
                    ts.getYear(),
                    ts.getMonth() - 1,
                    ts.getDay(),
                    null);
            timePicker.setCurrentHour(ts.getHour());
            timePicker.setCurrentMinute(ts.getMinute());
        }
    }

    private void attachLayout() {
        // Removes whatever the container showed before this panel's root is added.
        container.removeAllViews();
        addPanel((ViewGroup) rootView);
    }

    private void showPicker(final boolean isStart) {
        // A new dialog with new pickers is built on every open, replacing the picker fields from
        // any earlier dialog.
        final Dialog d = new Dialog(activity);

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.date_time_picker);

        datePicker = (DatePicker) d.findViewById(R.id.dateDatePicker);
        timePicker = (TimePicker) d.findViewById(R.id.dateTimePicker);
        // The pickers open on the instant being edited.
        if(isStart) {
            setPickerDate(new TimeStamp(startMillis));
        }
        else {
            setPickerDate(new TimeStamp(endMillis));
        }

        Button btnSet = (Button) d.findViewById(R.id.dateSetButton);
        // Both handlers get this editor and the dialog; DateSetListener writes the picked values
        // back into this editor's fields.
        btnSet.setOnClickListener(new DateSetListener(this, d));

        Button btnCancel = (Button) d.findViewById(R.id.dateCancelButton);
        btnCancel.setOnClickListener(new DateCancelListener(this, d));



        d.show();
    }

    @Override
    public final void onClick(View v) {
        // handle the back button click
        if (v == backButton) {
            if (newMeeting) {
                // Picked times are not copied into the meeting on back.
                controller.showJoinPanelSingle(meeting, refreshOnSave);
            } else {
                controller.showJoinPanelFlagged(existingMeeting, meeting, refreshOnSave);
            }
        } else if (v == doneButton) {

            boolean allowSave = false;
            // The checks run in order: a past start is reported first, then an end at or before
            // the start. Example: a start and end both at 10:00 fails the second check.
            if(new TimeStamp(startMillis).isBefore(TimeStamp.now())) {

                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.TEXT_CANNOT_SCHEDULE_MEETING))
                        .setPositiveButton(activity.getString(R.string.TEXT_OK),
                                new CannotScheduleDismissListener(this))
                        .show();
            }
            else if( (new TimeStamp(endMillis).isBefore(new TimeStamp(startMillis))) || (endMillis == startMillis) ) {

                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.TEXT_WRONG_ENDTIME))
                        .setPositiveButton(activity.getString(R.string.TEXT_OK),
                                new WrongEndTimeDismissListener(this))
                        .show();
            } else {
                allowSave = true;
            }
            // Only a pair that passed both checks reaches the meeting. Otherwise the method
            // returns, leaving the panel open behind the alert.
            if(allowSave) {
                meeting.setStartTime(new TimeStamp(startMillis));
                meeting.setEndTime(new TimeStamp(endMillis));
            } else {
                return;
            }

            if (newMeeting) {
                // Saving always passes true here, whereas back passes refreshOnSave.
                controller.showJoinPanelSingle(meeting, true);
            } else {
                controller.showJoinPanelFlagged(existingMeeting, meeting, true);
            }
        }

        else if (v  == startTimeLayout) {
            // pickerMode must be set before the dialog opens, because DateSetListener reads it
            // when set is pressed.
            pickerMode = modeStart;
            showPicker(true);
        }
        else if (v == endTimeLayout) {
            pickerMode = modeEnd;
            showPicker(false);
        }
    }


    private void setDefaultTimes(TimeStamp now) {
        //start at the next half hour, end 30 mins later
        long currentDate =  now.getMillis();
        long start = 0;
        // Example: at 10:40 the start is 10:00 plus 60 minutes, which is 11:00; at 10:10 it is
        // 10:30. Only the minutes are removed, so the seconds and milliseconds of now carry into
        // the start.
        if(now.getMinute() >= 30) {
            start = (currentDate - (now.getMinute()*60*1000) + 60*60*1000);
        }
        else {
            start = (currentDate - (now.getMinute()*60*1000) + 30*60*1000);
        }
        long end = start + 30*60*1000;
        TimeStamp s = new TimeStamp(start);
        TimeStamp e = new TimeStamp(end);


        startText.setText(s.format2("EEE MMM dd, yyyy hh:mm aa"));


        // An end that crosses midnight shows its full date. For example, a start at 23:30 gives an
        // end at 00:00 on the next day.
        if (s.isSameDate(e)) {
            endText.setText(e.format2("hh:mm aa"));
        } else {
            endText.setText(e.format2("EEE MMM dd, yyyy hh:mm aa"));

        }

        startMillis = start;
        // Equals end: 30 minutes after the start.
        endMillis = start + 30*60*1000;

        setPickerDate(new TimeStamp(start));
    }

    @Override
    protected final void onRemove() {
        super.onRemove();
        // Edits are counted afresh each time the panel is removed.
        this.changed = false;
    }

    @Override
    protected final void onClose() {
        Meeting playingMeeting = FuzeMobile.getInstance().getPlaybackController().getCurrentMeeting();
        // When the edited meeting is the one now playing, the views are rebuilt, so initViews
        // checks again whether to hide the done button.
        if ((existingMeeting != null) && existingMeeting.equals(playingMeeting)) {
            initViews();
            attachLayout();
        }
    }
}
