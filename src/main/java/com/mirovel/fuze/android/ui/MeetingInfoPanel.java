/*
 * Shows one meeting's details in a side panel and lets the user go back, edit, delete, start or
 * join the meeting, and add or remove attached content. The constructor fills the view from the
 * meeting and then swaps it into the shared container. buildView also registers a
 * MeetingUpdatedReceiver for "fuze_meeting_updated" broadcasts; that receiver replaces the meeting
 * and contents fields and calls updateContents. When the content list is still unknown, it is
 * requested from the playback controller, and the panel keeps a progress bar up until contents
 * arrive. onRemove unregisters the receiver, and onClose rebuilds and reattaches the view when
 * this meeting is the active one.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.Meeting;

import java.util.Vector;

/**
 * Panel showing information about a given meeting
 *
 */
public final class MeetingInfoPanel extends SidePanel implements OnClickListener {

    /**
     * Back button
     */
    private Button backButton;

    /**
     * Edit meeting button
     */
    private Button editButton;

    /**
     * Delete meeting button
     */
    private Button deleteButton;

    /**
     * Start/join meeting button
     */
    private Button startMeetingButton;

    /**
     * Meeting title label
     */
    private TextView titleText;

    /**
     * Subject label
     */
    private TextView subjectText;

    /**
     * Info label
     */
    private TextView infoText;

    /**
     * Start time label
     */
    private TextView startText;

    /**
     * End time label
     */
    private TextView endText;

    /**
     * Attendees label
     */
    private TextView attendeesText;

    /**
     * Meeting number label
     */
    private TextView numberText;

    /**
     * URL label
     */
    private TextView urlText;

    /**
     * The Meeting object for this panel
     */
    Meeting meeting;

    /**
     * Main view for the panel
     */
    View view;

    /**
     * Content add button
     */
    private Button addContentButton;

    /**
     * The list of contents on the meeting
     */
    Vector contents;

    /**
     * The receiver for meeting update changes
     */
    private BroadcastReceiver meetingUpdateReceiver;

    /**
     * Layout containing the list of attached meeting contents
     */
    private LinearLayout contentList;

    /**
     * Creates the information panel for the given meeting
     *
     * @param parent   This panel's parent
     * @param activity The main activity
     * @param controller The controller governing the containing panel
     * @param m        The meeting to show
     */
    public MeetingInfoPanel(ViewGroup parent, FuzeHomeActivity activity, LeftPanelController controller, Meeting m) {

        super(parent, activity, controller);
        // The meeting must be assigned before buildView, which reads it on almost every line.
        // attachView must come after buildView because it adds this.view, which only buildView
        // sets.
        this.meeting = m;
        this.buildView();
        this.attachView();
    }

    /**
     * Constructs the view for this panel
     */
    private void buildView() {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null root leaves the view detached. attachView adds it to the container
        // later.
        View detailView = inflater.inflate(R.layout.meetings_information, null);
        this.view = detailView;

        this.backButton = (Button) detailView.findViewById(R.id.meetingsInfoBackButton);
        this.backButton.setOnClickListener(this);

        this.editButton = (Button) detailView.findViewById(R.id.meetingsInfoEditButton);
        this.editButton.setOnClickListener(this);

        this.deleteButton = (Button) detailView.findViewById(R.id.meetingsInfoDeleteButton);
        this.deleteButton.setOnClickListener(this);

        this.startMeetingButton = (Button) detailView.findViewById(R.id.meetingsInfoStartMeetingButton);
        this.startMeetingButton.setOnClickListener(this);
		
		this.addContentButton = (Button)detailView.findViewById(R.id.meetingsInfoAddContentButton);
		this.addContentButton.setOnClickListener(this);		

        // While any meeting is in progress, the start/join button is hidden. Edit and delete are
        // hidden only when the meeting in progress equals this one.
        if (FuzeMobile.getInstance().getPlaybackController().getActiveMeeting() != null) {

            // Editing and deleting are hidden for the meeting in progress
            if (meeting != null
                    && meeting.equals(FuzeMobile.getInstance().getPlaybackController().getActiveMeeting())) {

                this.editButton.setVisibility(View.GONE);
                this.deleteButton.setVisibility(View.GONE);
            }

            this.startMeetingButton.setVisibility(View.GONE);
        }

        this.titleText = (TextView) detailView.findViewById(R.id.meetingsInfoMeetingTitle);
        // From here on the meeting is dereferenced without a null check, so the panel requires a
        // non-null meeting. The null test above only guards the equality check.
        this.titleText.setText(meeting.getTitle());

        this.subjectText = (TextView) detailView.findViewById(R.id.meetingsInfoSubjectValue);
        this.subjectText.setText(meeting.getSubject());

        this.infoText = (TextView) detailView.findViewById(R.id.meetingsInfoInfoValue);
        this.infoText.setText(meeting.getDescription());

        this.startText = (TextView) detailView.findViewById(R.id.meetingsInfoStartValue);
        this.startText.setText(meeting.getStartTime().format("EEE MMM dd, yyyy hh:mm aa"));

        this.endText = (TextView) detailView.findViewById(R.id.meetingsInfoEndValue);

        // If the end and start dates are the same only show the time
        if (meeting.getStartTime().isSameDay(meeting.getEndTime())) {
            this.endText.setText(meeting.getEndTime().format("hh:mm aa"));
        } else {
            this.endText.setText(meeting.getEndTime().format("EEE MMM dd, yyyy hh:mm aa"));
        }

        this.attendeesText = (TextView) detailView.findViewById(R.id.meetingsInfoAttendeesValue);
        // Example: a count of 1 gives "1 " plus TEXT_ATTENDEE. A count of 0 or 3 uses
        // TEXT_ATTENDEES_VALUE, so zero takes the plural string.
        this.attendeesText.setText(meeting.getAttendeeCount() 
            + " " 
            + (meeting.getAttendeeCount() == 1 ? 
            this.activity.getString(R.string.TEXT_ATTENDEE) : 
            this.activity.getString(R.string.TEXT_ATTENDEES_VALUE)));

        this.numberText = (TextView) detailView.findViewById(R.id.meetingsInfoNumberValue);
        this.numberText.setText(this.meeting.getMeetingId());
        
        // Set the mode value
        TextView modeText = (TextView) detailView.findViewById(R.id.meetingsInfoModeValue);
        // Only mode 1 sets this label. Any other mode leaves whatever text the layout defines.
        if (this.meeting.getMode() == 1) {
            modeText.setText(this.activity.getString(R.string.TEXT_WEBINAR));
        }

        Button copyButton = (Button) detailView.findViewById(R.id.meetingsInfoCopyButton);
        copyButton.setOnClickListener(new CopyMeetingInfoClickListener(this));

        // Null here means the contents are not loaded yet, while an empty vector means loaded with
        // no items. MeetingUpdatedReceiver later overwrites this field with the refreshed
        // meeting's contents.
        this.contents = meeting.getContents();
        
        // Register for meeting updates
        this.meetingUpdateReceiver = new MeetingUpdatedReceiver(this);
        // The receiver stays registered until onRemove unregisters it, and it ignores broadcasts
        // whose "meeting-id" extra differs from this meeting's id.
        this.activity.getBroadcastManager().registerReceiver(this.meetingUpdateReceiver,
                new IntentFilter("fuze_meeting_updated"));

        // No content list yet, request it
        if (this.contents == null) {

            // The progress bar stays visible until the receiver supplies a non-null contents list
            // and updateContents hides it.
            FuzeMobile.getInstance().getPlaybackController().requestMeetingContents(meeting.getMeetingId());
        } else {

            // Contents already cached on the meeting are drawn immediately, with no request.
            this.updateContents();
        }

        // updateUrlText measures with subjectText's paint, so it must run after subjectText is
        // assigned above.
        this.updateUrlText();
    }

    /**
     * Updates the view with the latest contents of the meeting
     */
    final void updateContents() {

        // We have our list of contents, update or view
        if (this.contents != null) {

            // The progress bar is hidden only once contents is non-null. A null list leaves the
            // panel in its loading state and draws nothing.
            this.view.findViewById(R.id.meetingInfoProgressBar).setVisibility(View.GONE);
            //If we have no content write saying so
            if (contents.size() == 0) {

                ((LinearLayout) this.view.findViewById(
                        R.id.meetingInfoSeparatorLayout)).setVisibility(View.GONE);
                
                // For an empty list the separator and list are hidden and the empty message shown.
                // contentList may still be null if the meeting never had items, hence the check
                // below.
                this.view.findViewById(R.id.meetingInfoEmptyContentText).setVisibility(
                        View.VISIBLE);
                
                if (this.contentList != null) {
                
                    this.contentList.setVisibility(View.GONE);
                }

            } else {

                ((LinearLayout) this.view.findViewById(
                        R.id.meetingInfoSeparatorLayout)).setVisibility(View.VISIBLE);
                
                this.view.findViewById(R.id.meetingInfoEmptyContentText).setVisibility(
                        View.GONE);

                // The list layout is looked up once and cached for later updates.
                if (this.contentList == null) {

                    this.contentList = (LinearLayout) this.view.findViewById(
                            R.id.meetingInfoContentList);
                }

                this.contentList.setVisibility(View.VISIBLE);
                // Rows are rebuilt from scratch on every call, so repeated update broadcasts
                // replace rows instead of appending duplicates.
                this.contentList.removeAllViews();

                for (Object obj : this.contents) {

                    ContentItem c = (ContentItem) obj;

                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

                    View rowView = inflater.inflate(R.layout.available_content_row, null);
                            
                    // Each row fills the parent's width and is 45 pixels high, a raw pixel value
                    // that is not scaled for screen density.
                    AbsListView.LayoutParams lp = 
                        new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 45);
                    rowView.setLayoutParams(lp);

                    TextView contentDescription = (TextView)
                            rowView.findViewById(R.id.avContentRowMediaText);
                    
                    ImageView typeImage = (ImageView)
                            rowView.findViewById(R.id.avContentRowMediaTypeImage);
                    
                    ImageView checked = (ImageView)
                            rowView.findViewById(R.id.avContentRowMediaChecked);
                    
                    // The check mark in the shared row layout is hidden because these rows only
                    // list attached content.
                    checked.setVisibility(View.GONE);

                    contentDescription.setText(c.getName());
                    // The type icon is chosen from the item's name by OnlineLibraryView.iconFor.
                    typeImage.setImageBitmap(OnlineLibraryView.iconFor(
                            activity.getResources(),
                            c.getName()));
                    
                    // If we don't have a meeting, or we do and it isn't the current meeting
                    if (FuzeMobile.getInstance().getPlaybackController().getActiveMeeting() == null
                    		|| !(FuzeMobile.getInstance().getPlaybackController().getActiveMeeting().getMeetingId().equals(
                            meeting.getMeetingId()))) {
                            // Allow removing the content
                            ImageView removeImage = (ImageView)
                                    rowView.findViewById(R.id.avContentRemoveImage);
                            
                            // The remove icon appears only when no meeting is active or the active
                            // meeting has a different id, so content of the meeting in progress
                            // cannot be removed here. This test compares ids, while buildView
                            // compares meetings with equals.
                            removeImage.setVisibility(View.VISIBLE);
                            removeImage.setOnClickListener(
                                    new RemoveContentClickListener(this, c));
                    }
                    
                    contentList.addView(rowView);
                }
            }
        }
    }

    /**
     * Updates the URL field based on the size of the left panel
     */
    private void updateUrlText() {

        this.urlText = (TextView) this.view.findViewById(R.id.meetingsInfoUrlValue);
        // A null URL becomes an empty string, which measures zero width, so the shrinking loop
        // below never runs for it.
        String url = "";

        if (this.meeting.getUrl() != null) {

            url = this.meeting.getUrl();
        }

        // The label's width is measured with subjectText's paint rather than a paint from the
        // label view.
        TextPaint tp = this.subjectText.getPaint();
        Rect bounds = new Rect();
        String labelText = this.activity.getString(R.string.TEXT_URL_LABEL);

        tp.getTextBounds(
            labelText,
            0,
            labelText.length(),
            bounds);

        int layoutWidth = this.controller.getPanelWidth();
        // Example: a panel width of 400 and a label 80 pixels wide give spaceLeft = 400 - 80 - 50
        // = 270. If spaceLeft is 50 or less, the URL is shown at its current size with no
        // shrinking.
        int spaceLeft = layoutWidth - bounds.width() - 50;

        if (spaceLeft > 50) {
            tp = this.urlText.getPaint();
            bounds = new Rect();
            tp.getTextBounds(
                url, 
                0, 
                url.length(), 
                bounds);

            int width = bounds.width();

            // Each pass lowers the text size by 0.2 pixels and re-measures the URL with the
            // updated paint. Example: a URL measuring 300 pixels against 270 of space shrinks step
            // by step until its measured width is at most 270.
            while (spaceLeft < width) {
                this.urlText.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        this.urlText.getTextSize() - 0.2f);
                
                tp = this.urlText.getPaint();
                bounds = new Rect();
                
                tp.getTextBounds(
                        url,
                        0,
                        url.length(),
                        bounds);
                
                width = bounds.width();
            }
        }

        // The text is set only after sizing, so the measurement used the URL string, not the
        // view's previous text.
        this.urlText.setText(url);
    }

    /**
     * Attaches the view to the parent view
     */
    private void attachView() {

        // Clearing the shared container first makes this panel replace whatever panel was shown
        // there before.
        this.container.removeAllViews();
        this.addPanel((ViewGroup) this.view);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {

        // Clicks are matched by identity against the button fields. The copy button has its own
        // listener and never reaches this method.
        if (v == this.backButton) {

            this.controller.showMeetings(false);

        } else if (v == this.startMeetingButton) {

            //Verify we can now start or join the meeting
            if (FuzeMobile.getInstance().getPlaybackController().canStartMeeting(meeting)) {
	
                this.controller.showMeetings(true);

                // Owners go through showMeeting, and everyone else joins through joinMeeting.
                if (meeting.isOwner()) {
	
                    this.activity.showMeeting(meeting);
                
                } else {
                    this.activity.joinMeeting(meeting);                        
                }
            }

        } else if (v == this.editButton) {

            Meeting orig = null;

            try {

                // A copy is taken before editing so showJoinPanel gets both the live meeting and
                // an unedited snapshot. If cloning fails, orig stays null and the edit panel is
                // still shown.
                orig = (Meeting) this.meeting.clone();
            } catch (CloneNotSupportedException e) {

                e.printStackTrace();
            }

            this.controller.showJoinPanel(this.meeting, orig);
            
        } else if (v == this.deleteButton) {

            this.controller.confirmDeleteMeeting(this.meeting, true);
        } else if (v == this.addContentButton) {
        
            // Open the content browse panel
            FuzeMobile.getInstance().getPlaybackController().getContentManager().setTargetMeeting(this.meeting.getMeetingId());
            // The content manager is given this meeting's id before the popup opens.
            this.activity.showPopupAction(false);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mirovel.fuze.android.ui.SidePanel#onRemove()
     */
    @Override
    protected final void onRemove() {

        // Unregister the update callback
        if (this.meetingUpdateReceiver != null) {

            // The null check skips unregistering when no receiver was created.
            this.activity.getBroadcastManager().unregisterReceiver(this.meetingUpdateReceiver);
        }

        // The receiver is unregistered before the superclass's removal work runs.
        super.onRemove();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mirovel.fuze.android.ui.SidePanel#onClose()
     */
    @Override
    protected final void onClose() {

        // If we are the current meeting
        if (this.meeting != null
                && this.meeting.equals(FuzeMobile.getInstance().getPlaybackController().getActiveMeeting())) {

            // Rebuilding re-checks button visibility against the active meeting and re-reads the
            // meeting's fields. attachView then puts the new view in place of the old one.
            this.buildView();
            this.attachView();
        }
    }
}
