/*
 * Side panel that edits a working copy of a meeting, either to change an existing meeting or to
 * schedule a new one. The mode comes from the constructor used, and buildViews reads it, so it
 * must be set first. Tapping a row hands both meetings, the mode and the edited flag to the
 * controller, which opens the subject, schedule or attendee editor. Attendee changes come back
 * through a shared store key that onResume reads and then clears. Save checks the subject, the
 * times and that the start is not past. When scheduling, it gives the copy to the host and returns
 * to the list. When editing, it waits for an update broadcast.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.Attendee;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.TimeStamp;

import java.util.Vector;

/**
 * The panel on the left side when placing a meeting. The main meeting dialog.
 */
public final class MeetingEditPanel extends SidePanel implements View.OnClickListener {

    /**
     * Mode set by the edit constructors; Back reopens the original meeting's detail panel, and a
     * non-empty meeting label can become the back text.
     */
    private static final int MODE_EDIT_SESSION = 1;
    /**
     * Mode set by the scheduling constructors; Back and Save both return to the meetings list, and
     * isActive reports true.
     */
    private static final int MODE_SCHEDULE = 2;

    /**
     * Root view inflated from the edit layout; every call to buildViews replaces it and re-finds
     * all the view fields below.
     */
    private View contentView;

    private Button backButton;
    private Button saveButton;

    private TextView subjectView;
    private TextView infoView;
    private TextView startView;
    private TextView endView;
    private TextView attendeesView;

    /**
     * The toggles are assigned only when presence info enables the feature, and their check
     * listeners read them directly, which is why they are package-private.
     */
    ToggleButton tollFreeToggle;
    ToggleButton webinarToggle;

    private ViewGroup subjectLayout;
    private ViewGroup dateTimeLayout;
    private ViewGroup attendeesLayout;

    /**
     * Shallow copy of the participant list taken when the attendee editor opens; onResume compares
     * the returned list against it, and null means the meeting had no participants then.
     */
    private Vector attendeesSnapshot;

    /**
     * Meeting as it stood when the panel opened; getSession returns it, and Back in edit mode
     * reopens it rather than the working copy.
     */
    private Meeting originalMeeting;
    /**
     * Working copy that collects every change; the toggle listeners write to it directly.
     */
    Meeting editedMeeting;

    private int mode;

    //True once the meeting has been changed, here or in a dialog opened from here
    boolean edited;


    /**
     * Call to edit an already existing meeting
     * @param mainPanel The ViewGroup that SidePanel will insert views into
     * @param mainActivity the containing FuzeHomeActivity
     * @param controller The controller that handles the creation/destruction of the panel
     * @param originalMeeting the meeting to edit
     * @param editedMeeting the copy of the meeting that receives the changes
     */
    public MeetingEditPanel(ViewGroup mainPanel, FuzeHomeActivity mainActivity, LeftPanelController controller,
            Meeting originalMeeting, Meeting editedMeeting)
    {
        super(mainPanel, mainActivity, controller);
        this.originalMeeting = originalMeeting;
        this.editedMeeting = editedMeeting;
        mode = MODE_EDIT_SESSION;

        // buildViews reads originalMeeting, editedMeeting and mode, so all three must be assigned
        // before it runs.
        buildViews();
        showLayout();
    }

    /**
     * Edits an existing meeting, keeping the edited state it already has
     * @param edited whether the meeting has already been changed
     */
    public MeetingEditPanel(ViewGroup mainPanel, FuzeHomeActivity mainActivity, LeftPanelController controller,
            Meeting originalMeeting, Meeting editedMeeting, boolean edited)
    {
        // The delegate has already built the views and set the back label, so updateBackLabel can
        // overwrite it with Cancel when edited is true.
        this(mainPanel, mainActivity, controller, originalMeeting, editedMeeting);
        this.edited = edited;
        updateBackLabel();
    }

    /**
     * This constructor is used to schedule a meeting, optionally using an existing one as a template
     */
    private MeetingEditPanel(ViewGroup mainPanel, FuzeHomeActivity mainActivity, LeftPanelController controller,
            Meeting originalMeeting)
    {
        super(mainPanel, mainActivity, controller);

        // Without a template a blank meeting is created, with the current user's name as its
        // second argument when the host and user exist, and an empty string otherwise.
        if(originalMeeting == null) {
            if(FuzeMobile.getInstance().getPlaybackController() != null
                    && FuzeMobile.getInstance().getPlaybackController().getCurrentUser() != null){
                this.originalMeeting = new Meeting( "", FuzeMobile.getInstance().getPlaybackController().getCurrentUser().getName());
            }else {
                this.originalMeeting = new Meeting( "", "");
            }
            // Changes go to a clone so that originalMeeting keeps the values the panel started
            // from.
            try {
                editedMeeting = (Meeting)this.originalMeeting.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        else{
            this.originalMeeting = originalMeeting;
            try {
                editedMeeting = (Meeting)originalMeeting.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // Set before buildViews, which uses the mode to decide whether the meeting label may
        // become the back text.
        mode = MODE_SCHEDULE;

        buildViews();
        showLayout();

        // Replaces the layout's title with the scheduling heading.
        if(mode == MODE_SCHEDULE){
            ((TextView)contentView.findViewById(R.id.meetingInfoMeetingTitle)).setText(
                    activity.getString(R.string.TEXT_SCHEDULE_MEETING));
        }
    }

    /**
     * Schedules a meeting, keeping the edited state it already has
     * @param edited whether the meeting has already been changed
     */
    public MeetingEditPanel(ViewGroup mainPanel, FuzeHomeActivity mainActivity, LeftPanelController controller,
            Meeting originalMeeting, boolean edited)
    {
        // Same order as the edit variant: the delegate builds the views first, then the edited
        // flag can relabel Back as Cancel.
        this(mainPanel, mainActivity, controller, originalMeeting);
        this.edited = edited;
        updateBackLabel();
    }


    /**
     * prepare the views for this panel
     */
    private void buildViews() {
        // Inflates a new view tree on each call; onClose calls this again, so every view field is
        // reassigned and every listener reattached.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; showLayout attaches it to the container.
        contentView = inflater.inflate(R.layout.meeting_information_edit, null);

        backButton = (Button) contentView.findViewById(R.id.meetingInfoBackButton);
        backButton.setOnClickListener(this);

        saveButton = (Button) contentView.findViewById(R.id.meetingInfoSaveButton);
        saveButton.setOnClickListener(this);

        // Save is hidden when the meeting being edited is the host's focused item.
        if(FuzeMobile.getInstance().getPlaybackController() != null
                && FuzeMobile.getInstance().getPlaybackController().getFocusedItem() != null
                && originalMeeting != null
                && originalMeeting.equals(FuzeMobile.getInstance().getPlaybackController().getFocusedItem())) {
            saveButton.setVisibility(View.GONE);
        }

        subjectView = (TextView) contentView.findViewById(R.id.meetingInfoSubjectValue);
        infoView = (TextView) contentView.findViewById(R.id.meetingInfoInfoValue);
        startView = (TextView) contentView.findViewById(R.id.meetingInfoStartValue);
        endView = (TextView) contentView.findViewById(R.id.meetingInfoEndValue);
        attendeesView = (TextView) contentView.findViewById(R.id.meetingInfoAttendeesValue);

        // The toll-free row shows only when presence info reports toll-free enabled; otherwise its
        // layout is hidden and tollFreeToggle is not assigned here.
        if(FuzeMobile.getInstance().getPlaybackController() != null
                && FuzeMobile.getInstance().getPlaybackController().getPresenceInfo() != null
                && FuzeMobile.getInstance().getPlaybackController().getPresenceInfo().isTollFreeEnabled())
        {
            tollFreeToggle = (ToggleButton) contentView.findViewById(R.id.displayTollFreeButton);
            tollFreeToggle.setChecked(editedMeeting.isTollFree());
            // The checked state is set before the listener is attached, so loading the current
            // value does not mark the meeting edited.
            tollFreeToggle.setOnCheckedChangeListener(new TollFreeCheckListener(this));
        }
        else {
            contentView.findViewById(R.id.meetingInfoTollFreeLayout).setVisibility(View.GONE);
        }

        // The webinar row depends on presence info listing the "webinar" feature, following the
        // same pattern as toll-free.
        if(FuzeMobile.getInstance().getPlaybackController() != null
                && FuzeMobile.getInstance().getPlaybackController().getPresenceInfo() != null
                && FuzeMobile.getInstance().getPlaybackController().getPresenceInfo().hasFeature("webinar"))
        {
            webinarToggle = (ToggleButton) contentView.findViewById(R.id.meetingInfoWebinarToggleButton);
            // Only a flag of exactly 1 checks the toggle; any other value leaves it as inflated,
            // and the listener is attached afterwards so this does not count as an edit.
            if(editedMeeting.getWebinarFlag() == 1) webinarToggle.setChecked(true);
            webinarToggle.setOnCheckedChangeListener(new WebinarCheckListener(this));
        }
        else {
            contentView.findViewById(R.id.meetingInfoWebinarLayout).setVisibility(View.GONE);
        }

        if (editedMeeting.getSubject() != null) {
            subjectView.setText(editedMeeting.getSubject());
        }

        // The label is used only in edit mode and only when it is non-empty; scheduling always
        // shows the meetings caption.
        if (editedMeeting.getLabel() != null && !editedMeeting.getLabel().equals("")
                && mode == MODE_EDIT_SESSION) {
            backButton.setText(editedMeeting.getLabel());
        } else {
            backButton.setText(activity.getString(R.string.TEXT_MEETINGS));
        }

        if (editedMeeting.getInfo() != null) {
            infoView.setText(editedMeeting.getInfo());
        }

        // Start and end are displayed only when a start time exists; getEndTime is read without
        // its own null check, so an end time must exist whenever a start does.
        if (editedMeeting.getStartTime() != null) {
            TimeStamp minuteNow = new TimeStamp();

            // A start time in the past moves to the next full or half hour
            if(editedMeeting.getStartTime().isBefore(minuteNow)){
                long delta;
                // Only the minute field is subtracted before adding. For example, at 10:40 the 40
                // minutes come off and an hour is added, giving 11:00; at 10:10 thirty minutes are
                // added, giving 10:30.
                if(minuteNow.getMinute() >= 30){
                    delta = minuteNow.getMillis()
                            -(minuteNow.getMinute() * 60000L) + 3600000L;
                }
                else{
                    delta = minuteNow.getMillis()
                            -(minuteNow.getMinute() * 60000L) + 1800000L;
                }

                TimeStamp st = new TimeStamp(delta);
                // The end is reset to 30 minutes after the new start, so the meeting's previous
                // duration is dropped.
                TimeStamp et = new TimeStamp(delta + ( 30 * 60 * 1000));

                editedMeeting.setStartTime(st);
                editedMeeting.setEndTime(et);
            }

            startView.setText(editedMeeting.getStartTime().format2("EEE MMM dd, yyyy hh:mm aa"));

            // The end shows only the time when it falls on the same date as the start, and the
            // full date otherwise.
            if(editedMeeting.getStartTime().isSameDate(editedMeeting.getEndTime())) {
                endView.setText(editedMeeting.getEndTime().format2(
                        "hh:mm aa"));
            } else {
                endView.setText(editedMeeting.getEndTime().format2(
                        "EEE MMM dd, yyyy hh:mm aa"));
            }

        }

        // With a participant list the count comes from getAttendeeCount; without one the text is a
        // literal zero.
        if (editedMeeting.getParticipants() != null) {
            attendeesView.setText(
                    editedMeeting.getAttendeeCount() + " " + activity.getString(R.string.TEXT_PEOPLE));
        } else {
            attendeesView.setText(
                    "0 " + activity.getString(R.string.TEXT_PEOPLE));
        }

        // These three rows open the subject, schedule and attendee editors through onClick.
        subjectLayout = (ViewGroup)contentView.findViewById(R.id.subjectMeetingInfoLayout);
        subjectLayout.setOnClickListener(this);

        dateTimeLayout = (ViewGroup)contentView.findViewById(R.id.dateTimeLayout);
        dateTimeLayout.setOnClickListener(this);

        attendeesLayout = (ViewGroup)contentView.findViewById(R.id.addAttendeesLayout);
        attendeesLayout.setOnClickListener(this);
    }


    /**
     * show the panel
     */
    private void showLayout() {
        // Clears whatever panel the container held so that only this panel is shown.
        container.removeAllViews();
        addPanel((ViewGroup) contentView);
    }

    /**
     * Handles the back and save buttons and the rows that open the sub-editors.
     */
    @Override
    public final void onClick(View view) {
        // In edit mode the detail panel receives originalMeeting, so unsaved changes on the
        // working copy are not shown there.
        if (view == backButton) {
            if(mode == MODE_SCHEDULE) {
                controller.showMeetings(false);
            }else {
                controller.showDetailPanel(originalMeeting);
            }
        } else if (view == saveButton) {

            // Three checks run in order, and each one shows an alert and stops the save: a blank
            // subject (spaces only count as blank because of the trim), a missing start or end,
            // and a start before now.
            if(editedMeeting.getSubject() == null || editedMeeting.getSubject().trim().equals("") ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.ALERT_MEETING_SUBJECT_NOT_EMPTY))
                        .setPositiveButton(activity.getString(R.string.TEXT_OK),
                                new SubjectEmptyListener(this)
                        ).show();
                return;
            }

            if(editedMeeting.getStartTime() == null
                    || editedMeeting.getEndTime() == null) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setMessage(activity.getString(R.string.ALERT_MEETING_START_END_TIME_NOT_EMPTY))
                        .setPositiveButton(activity.getString(R.string.TEXT_OK),
                                new TimeMissingListener(this)).show();
                return;
            }

            // buildViews moves a past start forward only when the views are built, and the time
            // can lapse while the panel stays open, so it is compared with the current time again.
            if(editedMeeting.getStartTime() != null
                    && editedMeeting.getStartTime().isBefore(TimeStamp.now())) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setMessage(activity.getString(R.string.TEXT_CANNOT_SCHEDULE_MEETING))
                        .setPositiveButton(activity.getString(R.string.TEXT_OK),
                                new ScheduleConflictListener(this)
                        ).show();
                return;
            }

            // host may be null at this point; the invite mode then falls back to "All".
            ControlHost host = FuzeMobile.getInstance().getPlaybackController();
            if(host != null && host.getPresenceInfo() != null
                    && host.getPresenceInfo().isInviteByEmail()) {
                // Email invites set the mode to "None", and in edit mode the participants'
                // addresses are passed to setGroup below; otherwise the mode is "All".
                editedMeeting.setInviteMode("None");
            }
            else {
                editedMeeting.setInviteMode("All");
            }

            // Scheduling passes the working copy to the host and returns at once; editing waits
            // instead for the meeting-updated broadcast.
            if(mode == MODE_SCHEDULE) {
                host.setSelected(editedMeeting, false);
                controller.showMeetings(false);
            }
            else {
                // The receiver is registered before removeItem, so any meeting-updated broadcast
                // from this point returns the panel to the meetings list; the receiver unregisters
                // itself after one broadcast.
                InviteUpdateReceiver receiver = new InviteUpdateReceiver(this);
                activity.getBroadcastManager().registerReceiver(receiver, new IntentFilter("fuze_meeting_updated"));

                FuzeMobile.getInstance().getPlaybackController().removeItem(editedMeeting);

                if(host.getPresenceInfo() != null
                        && host.getPresenceInfo().isInviteByEmail()) {
                    // Collects one address per participant, in list order; with no participants
                    // setGroup is not called.
                    int length = editedMeeting.getParticipants() != null ? editedMeeting.getParticipants().size() : 0;
                    if(length > 0){
                        String[] emails = new String[length];
                        for(int i = 0; i < length; i++){
                            emails[i] = ((Attendee)editedMeeting.getParticipants().get(i)).getEmail();
                        }
                        host.setGroup(true, emails, editedMeeting);
                    }
                }

            }
        } else if (view == subjectLayout) {
            // Each sub-editor receives both meetings, the scheduling flag and the current edited
            // state; MeetingSubjectPanel's Back passes the state it was opened with back to the
            // controller.
            controller.showEditPanel(originalMeeting, editedMeeting, mode == MODE_SCHEDULE, edited);
        } else if (view == dateTimeLayout) {
            controller.showSchedulePanel(originalMeeting, editedMeeting, mode == MODE_SCHEDULE, edited);
        } else if (view == attendeesLayout) {
            // The Vector clone is shallow, so the snapshot keeps the old membership even if the
            // invite activity changes the shared list in place.
            attendeesSnapshot = editedMeeting.getParticipants() != null
                    ? (Vector) editedMeeting.getParticipants().clone() : null;
            Intent i = new Intent(activity, InviteEmailActivity.class);
            i.putExtra("Extra is called from meeting edit", true);
            // The participant list travels to the invite activity under a fixed store key;
            // onResume reads that key back and then clears it.
            FuzeMobile.getInstance().getStore().put("Invite by email meeting invitations", editedMeeting.getParticipants());
            activity.startActivity(i);
        }
    }

    @Override
    final boolean isShowing() {
        // True once any change has been made here or through a sub-editor, until onRemove clears
        // it.
        return edited;
    }

    @Override
    final boolean isActive() {
        // True only while scheduling.
        return mode == MODE_SCHEDULE;
    }

    @Override
    final Meeting getSession() {
        // Always the original meeting, never the working copy.
        return originalMeeting;
    }


    /**
     *  (non-Javadoc)
     * @see com.mirovel.fuze.android.ui.SidePanel#onResume()
     */
    @Override
    protected final void onResume() {
        // Invitees change only when a list is waiting under the store key that the attendee row
        // filled before the invite activity started.
        if(attendeesView != null && editedMeeting != null) {
            Vector newMeetingInvites = (Vector) FuzeMobile.getInstance().
                    getStore().get("Invite by email meeting invitations");

            if(newMeetingInvites != null)
            {
                boolean hasChanged;
                // With no snapshot, any returned list counts as a change.
                if(attendeesSnapshot == null) hasChanged = true;
                else{
                    int size = attendeesSnapshot.size();
                    int size_new = newMeetingInvites.size();
                    // Order is ignored, because each snapshot attendee only has to appear
                    // somewhere in the new list. Duplicates can hide a change: a snapshot [A, A]
                    // against a new list [A, B] finds A both times and counts as unchanged.
                    if(size == size_new){
                        hasChanged = false;
                        for(int i = 0; i < size; i ++){
                            boolean gotit = false;
                            Attendee a = (Attendee)attendeesSnapshot.elementAt(i);
                            for(int j = 0; j < size_new; j ++){
                                if(a.equals((Attendee)newMeetingInvites.elementAt(j))){
                                    gotit = true;
                                    break;
                                }
                            }
                            if(!gotit){
                                hasChanged = true;
                                break;
                            }
                        }

                    }else hasChanged = true;
                }

                // The OR keeps an earlier edit recorded even when the attendee list comes back
                // unchanged.
                edited |= hasChanged;
                updateBackLabel();

                // The returned list replaces the invitees whether or not it differed.
                editedMeeting.setInvitees(newMeetingInvites);

            }
            attendeesView.setText(editedMeeting.getAttendeeCount() + " " + activity.getString(R.string.TEXT_PEOPLE));
            // Clearing the key means that a later resume without visiting the invite activity
            // leaves the invitees untouched.
            FuzeMobile.getInstance().getStore().put("Invite by email meeting invitations", null);
        }
    }


    /**
     * Only ever switches Back to Cancel; it never restores the previous label when edited is
     * false.
     */
    final void updateBackLabel()
    {
        if(edited){
            backButton.setText(activity.getString(R.string.TEXT_CANCEL));
        }
    }

    /**
     * (non-Javadoc)
     * @see com.mirovel.fuze.android.ui.SidePanel#onRemove()
     */
    @Override
    protected final void onRemove() {
        super.onRemove();
        // Removing the panel clears the edited flag; the back label is not reset here.
        edited = false;
    }

    /**
     * (non-Javadoc)
     * @see com.mirovel.fuze.android.ui.SidePanel#onClose()
     */
    @Override
    protected final void onClose() {
        // Rebuilds and reattaches the views only when the original meeting is the host's focused
        // item, which is also the case where buildViews hides Save.
        if(originalMeeting != null
                && originalMeeting.equals(FuzeMobile.getInstance().getPlaybackController().getFocusedItem())){
            buildViews();
            showLayout();
        }
    }

}
