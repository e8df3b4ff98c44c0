/*
 * A panel for choosing a meeting's start and end. It shows both times and opens a date and time
 * picker dialog for whichever row is tapped. When done is pressed, it copies the result into the
 * meeting. DateSetClickListener reads and writes startMillis, endMillis, editingField, the pickers
 * and both text views directly. Done first validates the times and shows an alert, keeping the
 * panel open, if the start has passed or the end is not after the start. Back and done move to
 * other panels through the controller, depending on whether the meeting is new.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.meeting.Timestamp;

import java.text.SimpleDateFormat;

public final class MeetingDateTimeEditor extends BasePanel implements View.OnClickListener {
    private View editView;
    Button cancelButton;
    private Button doneButton;
    DatePicker datePicker;
    TimePicker timePicker;
    private View startLayout;
    private View endLayout;
    /**
     * Assigned at the end of initViews, after the first texts are set with format2.
     * DateSetClickListener uses it for the start text.
     */
    SimpleDateFormat dateFormat;
    TextView startText;
    TextView endText;
    /**
     * Epoch milliseconds, used as working values until done copies them into the meeting.
     */
    long startMillis;
    long endMillis;
    /**
     * Read from the start text before any red marking, so DateSetClickListener can restore the
     * normal color.
     */
    int defaultTextColor;
    private final int startIndex = 0;
    private final int endIndex = 1;
    /**
     * Set to 0 while the start row's picker is open and to 1 for the end row. DateSetClickListener
     * branches on it.
     */
    int editingField = 0;
    private Meeting meeting;
    /**
     * When true, back and done return to the single-invite panel and the meeting always gets
     * default times. When false, they go to the dual and pair panels.
     */
    private boolean isNewMeeting;
    private Meeting originalMeeting;

    public MeetingDateTimeEditor(ViewGroup viewGroup, FuzeHomeActivity activity, LeftPanelController controller, Meeting origin, Meeting current, boolean isNew) {
        super(viewGroup, activity, controller);
        isNewMeeting = isNew;
        originalMeeting = origin;
        meeting = current;
        initViews();
        showEditView();
    }

    private void initViews() {
        editView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.meeting_date_time_edit, null);
        cancelButton = (Button) editView.findViewById(R.id.meetingEditBackButton);
        cancelButton.setOnClickListener(this);
        doneButton = (Button) editView.findViewById(R.id.meetingDateTimeDoneButton);
        doneButton.setOnClickListener(this);
        // Done is hidden when the original meeting equals the status service's current meeting,
        // leaving only back.
        if (FuzeMobile.getInstance().getStatusService().getCurrentMeeting() != null
                && originalMeeting != null && originalMeeting.equals(FuzeMobile.getInstance().getStatusService().getCurrentMeeting())) {
            doneButton.setVisibility(View.GONE);
        }
        startLayout = (RelativeLayout) editView.findViewById(R.id.startTimeLayout);
        startLayout.setOnClickListener(this);
        startText = (TextView) editView.findViewById(R.id.startValue);
        defaultTextColor = startText.getCurrentTextColor();
        endLayout = (RelativeLayout) editView.findViewById(R.id.endTimeLayout);
        endLayout.setOnClickListener(this);
        endText = (TextView) editView.findViewById(R.id.endValue);
        Timestamp now = new Timestamp();
        if (meeting != null) {
            // New meetings, and meetings whose start has passed, get fresh default times. Others
            // keep their stored start and end.
            if (isNewMeeting || meeting.getStartTime().isBefore(now)) {
                applyDefaultTimes(now);
            } else {
                startText.setText(meeting.getStartTime().format2("EEE MMM dd, yyyy hh:mm aa"));
                // The end shows a date only when it falls on a different day from the start.
                if (meeting.getStartTime().isSameDate(meeting.getEndTime())) {
                    endText.setText(meeting.getEndTime().format2("hh:mm aa"));
                } else {
                    endText.setText(meeting.getEndTime().format2("EEE MMM dd, yyyy hh:mm aa"));
                }
                startMillis = meeting.getStartTime().getMillis();
                endMillis = meeting.getEndTime().getMillis();
                updatePickers(new Timestamp(startMillis));
            }
        }
        else {
            applyDefaultTimes(now);
        }
        dateFormat = new SimpleDateFormat("EEE MMM dd, yyyy hh:mm aa");
    }

    private void updatePickers(Timestamp time) {
        // The pickers exist only after showPickerDialog has run. Before that, calls from initViews
        // and applyDefaultTimes change nothing.
        if (datePicker != null) {
            // Timestamp months are converted to the picker's zero-based month by subtracting one.
            datePicker.init(time.getYear(), time.getMonth() - 1, time.getDay(), null);
            timePicker.setCurrentHour(time.getHour());
            timePicker.setCurrentMinute(time.getMinute());
        }
    }

    private void showEditView() {
        // Replaces whatever the container held with this panel's view.
        container.removeAllViews();
        attachView((ViewGroup) editView);
    }

    private void showPickerDialog(boolean isStart) {
        Dialog dialog = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE, which removes the dialog's title bar.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.date_time_picker);
        // Each dialog brings new pickers and these fields are pointed at them, so
        // DateSetClickListener reads the dialog that is open.
        datePicker = (DatePicker) dialog.findViewById(R.id.dateDatePicker);
        timePicker = (TimePicker) dialog.findViewById(R.id.dateTimePicker);
        if (isStart) {
            updatePickers(new Timestamp(startMillis));
        } else {
            updatePickers(new Timestamp(endMillis));
        }
        Button setButton = (Button) dialog.findViewById(R.id.dateSetButton);
        setButton.setOnClickListener(new DateSetClickListener(this, dialog));
        Button cancelButton2 = (Button) dialog.findViewById(R.id.dateCancelButton);
        cancelButton2.setOnClickListener(new DialogCancelClickListener(this, dialog));
        dialog.show();
    }
    public final void onClick(View view) {
        if (view == cancelButton) {
            if (isNewMeeting) {
                // Back leaves the meeting unchanged, because the working millis are never copied
                // into it.
                controller.showSingleInvitePanel(meeting);
            }
            else {
                controller.showDualPanel(originalMeeting, meeting);
            }
        }
        else if (view == doneButton) {
            boolean canProceed = true;
            Timestamp nowTime = Timestamp.now();
            Timestamp startDate = new Timestamp(startMillis);
            Timestamp endDate = new Timestamp(endMillis);
            // The start is checked first, so a past start combined with a bad end reports only the
            // start error.
            if (startDate.isBefore(nowTime)) {
                new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.TEXT_CANNOT_SCHEDULE_MEETING)).setPositiveButton(activity.getString(R.string.TEXT_OK), new ScheduleErrorDismissListener(this)).show();
                canProceed = false;
            } else if (endDate.isBefore(startDate) || endMillis == startMillis) {
                new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.TEXT_WRONG_ENDTIME)).setPositiveButton(activity.getString(R.string.TEXT_OK), new EndTimeErrorDismissListener(this)).show();
                canProceed = false;
            }
            if (canProceed) {
                // The meeting is changed only after both checks pass.
                meeting.setStartTime(new Timestamp(startMillis));
                meeting.setEndTime(new Timestamp(endMillis));
                if (isNewMeeting) {
                    controller.updateSingleInvitePanel(meeting);
                }
                else {
                    controller.showPairPanel(originalMeeting, meeting);
                }
            }
        } else if (view == startLayout) {
            editingField = 0;
            showPickerDialog(true);
        } else if (view == endLayout) {
            editingField = 1;
            showPickerDialog(false);
        }
    }

    // Starts at the next half hour (or full hour past the half) and lasts 30 minutes
    private void applyDefaultTimes(Timestamp now){
        long offsetMillis = 0;
        if (now.getMinute() >= 30) {
            offsetMillis = 3600000L;
        }
        else {
            offsetMillis = 1800000L;
        }

        // At 10:41:15 the minutes are removed, giving 10:00:15, and an hour is added: start
        // 11:00:15, end 11:30:15. At 10:12 the start is 10:30. Seconds are kept, and at minute 30
        // the start is the next full hour.
        Timestamp startTS = new Timestamp(now.getMillis() - (now.getMinute() * 60000L) + offsetMillis);
        // The default length is 30 minutes. A start at 23:30 puts the end on the next day, so the
        // end shows its full date.
        Timestamp endTS = new Timestamp(startTS.getMillis() + 1800000L);

        startText.setText(startTS.format2("EEE MMM dd, yyyy hh:mm aa"));
        if (startTS.isSameDate(endTS)) {
            endText.setText(endTS.format2("hh:mm aa"));
        } else {
            endText.setText(endTS.format2("EEE MMM dd, yyyy hh:mm aa"));
        }
        // Stores the same values that are displayed, so done and the pickers start from them.
        startMillis = startTS.getMillis();
        endMillis = endTS.getMillis();
        updatePickers(startTS);
    }

    @Override
    protected final void onShow() {
        super.onShow();
    }

    @Override
    protected final void onMeetingChanged() {
        // Rebuilds only when the original meeting equals the status service's current one. A
        // rebuild hides done again and resets the working times to the meeting's stored or default
        // values.
        if (originalMeeting != null && originalMeeting.equals(FuzeMobile.getInstance().getStatusService().getCurrentMeeting())) {
            initViews();
            showEditView();
        }
    }
}
