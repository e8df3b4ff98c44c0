/*
 * Lists the user's meetings in an expandable list, in one of two modes read from the controller.
 * Mode 1 sorts scheduled meetings into active, upcoming, today and past groups, and mode 2 shows a
 * single group of recorded meetings. The constructor and refresh both fetch the current mode's
 * list from the playback controller. categorizeMeetings then fills the group vectors, and bindList
 * attaches the adapter and chooses between the list and an empty message through showEmptyState.
 * The tab listeners switch the controller mode and call refresh. A receiver for
 * "Fuze_Meetings_List" broadcasts stays registered until onRemove.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.RecordedMeeting;

import java.util.Vector;

/**
 * Panel showing the list of meetings for the user
 *
 */
public final class MeetingsListPanel extends SidePanel implements OnChildClickListener {

    /**
     * The view containing the text flips for switching tabs
     */
    LinearLayout typeChooser;

    /**
     * Panel to display when there are no meetings
     */
    private RelativeLayout emptyView;

    /**
     * Button to start a new meeting
     */
    private Button startNewButton;

    /**
     * The expandable list view containing the meetings
     */
    private ExpandableListView meetingsList;

    /**
     * The list of scheduled meetings
     */
    Vector scheduledMeetings;

    /**
     * Whether or not this view has been loaded
     */
    boolean loaded;

    /**
     * The list of upcoming meeting
     */
    Vector upcomingMeetings;

    /**
     * The list of today meeting
     */
    Vector todayMeetings;

    /**
     * The list of past meetings
     */
    Vector pastMeetings;

    Drawable drawable;

    /**
     * The list adapter
     */
    MeetingsAdapter adapter;

    /**
     * The main meetings view
     */
    private ViewGroup meetingsView;

    /**
     * Layout holding the meeting list and the empty view
     */
    private LinearLayout listLayout;

    /**
     * The label for tab to show scheduled meetings
     */
    private TextView scheduledText;

    /**
     * The label for tab to show recorded meetings
     */
    private TextView recordedText;

    /**
     * The receiver for when the list is loaded
     */
    private MeetingsReceiver listReceiver;

    /**
     * The list of active meetings
     */
    Vector activeMeetings;

    /**
     * The list of recorded meeting
     */
    Vector recordedMeetings;

    /**
     * Creates a new {@link MeetingsListPanel} for the given
     * parent container
     *
     * @param parent   The parent container
     * @param activity The main activity
     * @param controller The controller governing the containing panel
     */
    public MeetingsListPanel(ViewGroup parent, FuzeHomeActivity activity, LeftPanelController controller) {

        super(parent, activity, controller);

        // Only the current mode's list is fetched. The other mode's vector keeps whatever it held,
        // which is null at construction.
        if (FuzeMobile.getInstance().getPlaybackController() != null) {

            if (this.controller.getMode() == 1) {

                this.scheduledMeetings = FuzeMobile.getInstance().getPlaybackController().getScheduledMeetings();
            } else {

                this.recordedMeetings = FuzeMobile.getInstance().getPlaybackController().getRecordedMeetings();
            }
        }

        // A null result, or no playback controller at all, becomes an empty vector, so later code
        // sees an empty list rather than null for the current mode.
        if (this.controller.getMode() == 1) {

            if (this.scheduledMeetings == null) {

                this.scheduledMeetings = new Vector();
            }
        } else {

            if (this.recordedMeetings == null) {

                this.recordedMeetings = new Vector();
            }
        }

        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Both views are inflated once. showEmptyState then adds emptyView to, and removes it
        // from, listLayout as the state changes.
        this.meetingsView = (ViewGroup) inflater.inflate(R.layout.meetings_view, null);
        this.emptyView = (RelativeLayout) inflater.inflate(R.layout.empty_meetings, null);

        this.listLayout = (LinearLayout) this.meetingsView.findViewById(R.id.meetingsListLayout);
        this.typeChooser = (LinearLayout) this.meetingsView.findViewById(R.id.meetingsMeetingTypeChooser);

        this.scheduledText = (TextView) this.meetingsView.findViewById(R.id.meetingsScheduledText);
        this.scheduledText.setOnClickListener(new ScheduledTabClickListener(this));

        this.recordedText = (TextView) this.meetingsView.findViewById(R.id.meetingsRecordedText);
        this.recordedText.setOnClickListener(new RecordedTabClickListener(this));

        // In mode 2 the chooser starts with the recorded-tab background. Mode 1 keeps the layout's
        // default.
        if (this.controller.getMode() == 2) {

            this.typeChooser.setBackgroundResource(R.drawable.button_panel_meetings_rec);
        }

        // Categorizing must come first because bindList's empty test reads activeMeetings, which
        // categorizeMeetings fills.
        this.categorizeMeetings();
        this.bindList();

        // The receiver is kept in a field so onRemove can unregister it.
        this.listReceiver = new MeetingsReceiver(this);
        this.activity.getBroadcastManager().registerReceiver(this.listReceiver, new IntentFilter(
                "Fuze_Meetings_List"));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mirovel.fuze.android.ui.SidePanel#onResume()
     */
    @Override
    protected final void onResume() {
        super.onResume();
        // Refreshing on resume picks up list changes made while the panel was hidden.
        this.refresh();
    }

    /**
     * Refreshes the meeting list
     */
    public final void refresh() {

        if (FuzeMobile.getInstance().getPlaybackController() != null) {

            if (this.controller.getMode() == 1) {

                this.scheduledMeetings = FuzeMobile.getInstance().getPlaybackController().getScheduledMeetings();
            } else {

                this.recordedMeetings = FuzeMobile.getInstance().getPlaybackController().getRecordedMeetings();
            }
        }

        // The same null-to-empty rule as the constructor applies, for the mode that is current
        // after any tab switch.
        if (this.controller.getMode() == 1) {

            if (this.scheduledMeetings == null) {

                this.scheduledMeetings = new Vector();
            }
        } else {

            if (this.recordedMeetings == null) {

                this.recordedMeetings = new Vector();
            }
        }

        this.categorizeMeetings();
        this.bindList();

        if (this.adapter != null) {

            // bindList has already set the adapter on the list. Notifying makes an existing
            // adapter redraw with the regrouped data.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the empty view state if there are no meetings
     *
     * @param isEmpty Whether or not to show the empty state
     */
    public final synchronized void showEmptyState(boolean isEmpty) {

        // Every call clears the shared container and re-adds meetingsView, so this method also
        // attaches the panel each time bindList runs.
        this.container.removeAllViews();

        if (!isEmpty) {

            ((LinearLayout) this.container).setGravity(Gravity.TOP);
            this.addPanel(this.meetingsView);

            // A child count above 1 is taken to mean emptyView was added by an earlier call. It is
            // removed before the list is shown.
            if (this.listLayout.getChildCount() > 1) {

                this.listLayout.removeView(this.emptyView);
            }

            this.meetingsList.setVisibility(View.VISIBLE);
        } else {

            if (this.emptyView != null) {

                ((LinearLayout) this.container).setGravity(Gravity.CENTER);
                this.addPanel(this.meetingsView);

                if (this.meetingsList != null) {

                    this.meetingsList.setVisibility(View.GONE);
                }

                // Any earlier empty view is removed before it is added again below, so it appears
                // at most once.
                if (this.listLayout.getChildCount() > 1) {

                    this.listLayout.removeView(this.emptyView);
                }

                if (this.controller.getMode() == 2) {

                    ((TextView) this.emptyView.findViewById(R.id.emptyText)).setText(
                            this.activity.getString(R.string.TEXT_NO_RECORDED_MEETINGS));

                } else {

                    ((TextView) this.emptyView.findViewById(R.id.emptyText)).setText(
                            this.activity.getString(R.string.TEXT_NO_SCHEDULED_MEETINGS));
                }

                // On small screens the width is 175 density-independent units, so a density of 1.5
                // gives 262 pixels. Other screens get a fixed, unscaled 317 pixels.
                if (BaseActivity.isSmallScreen(this.activity)) {

                    float scale = this.activity.getResources().getDisplayMetrics().density;
                    this.listLayout.addView(
                            this.emptyView,
                            new LinearLayout.LayoutParams((int) (175 * scale), LinearLayout.LayoutParams.FILL_PARENT));
                } else {

                    this.listLayout.addView(
                            this.emptyView,
                            new LinearLayout.LayoutParams(317, LinearLayout.LayoutParams.FILL_PARENT));
                }
            }
        }

        // The start-new button listener is attached after either branch, so it is set up in both
        // states.
        this.startNewButton = (Button) this.meetingsView.findViewById(R.id.meetingsListStartNewButton);
        this.startNewButton.setOnClickListener(new StartNewMeetingClickListener(this));
    }

    /**
     * Gets the list of group labels depending on the current controller mode
     *
     * @return The group labels
     */
    final Vector getGroupTitles() {

        // Group order must match the positions used by expandGroup and onChildClick. In mode 1
        // these are 0 active, 1 upcoming, 2 today and 3 past; in mode 2, 0 is recorded.
        Vector groups = new Vector();

        if (this.controller.getMode() == 2) {

            groups.add(this.activity.getString(R.string.TEXT_RECORDED_MEETINGS));
        } else {

            groups.add(this.activity.getString(R.string.TEXT_ACTIVE_MEETING));
            groups.add(this.activity.getString(R.string.TEXT_UPCOMING_MEETINGS));
            groups.add(this.activity.getString(R.string.TEXT_TODAY_MEETING));
            groups.add(this.activity.getString(R.string.TEXT_PAST_MEETINGS));
        }

        return groups;
    }

    /**
     * Binds the list components with the adapter
     */
    final synchronized void bindList() {

        Vector groups = this.getGroupTitles();

        if (this.adapter == null) {

            // The adapter is created once and then only given new group titles, so the list keeps
            // the same adapter object across refreshes.
            this.adapter = new MeetingsAdapter(this, groups);
        } else {

            this.adapter.setGroups(groups);
        }

        boolean showEmptyState = true;

        if (this.controller.getMode() == 1) {

            // Example: with no scheduled meetings but one active meeting, the list is shown. The
            // empty state appears only when scheduledMeetings is null, or when it and
            // activeMeetings are both empty.
            if (this.scheduledMeetings == null
                    || (this.scheduledMeetings.size() <= 0
                    && (this.activeMeetings == null
                    || this.activeMeetings.size() <= 0))) {

                showEmptyState = true;
            } else {

                showEmptyState = false;
            }

            if (this.meetingsList == null) {

                this.meetingsList = (ExpandableListView) this.meetingsView.findViewById(R.id.meetingsList);
            }

            this.meetingsList.setId(R.id.panelContent);
            this.meetingsList.setOnChildClickListener(this);
            this.meetingsList.setAdapter(this.adapter);
            // All four groups are expanded on every bind, after the adapter is set, so a collapse
            // made earlier in categorizeMeetings does not survive a bind.
            this.meetingsList.expandGroup(0);
            this.meetingsList.expandGroup(1);
            this.meetingsList.expandGroup(2);
            this.meetingsList.expandGroup(3);
            this.meetingsList.setGroupIndicator(null);
            this.activity.registerForContextMenu(this.meetingsList);
        } else {

            // In mode 2 only recordedMeetings decides the empty state.
            if (this.recordedMeetings == null || this.recordedMeetings.size() <= 0) {

                showEmptyState = true;
            } else {

                showEmptyState = false;
            }

            if (this.meetingsList == null) {

                this.meetingsList = (ExpandableListView) this.meetingsView.findViewById(R.id.meetingsList);
            }

            this.meetingsList.setId(R.id.panelContent);
            this.meetingsList.setOnChildClickListener(this);
            this.meetingsList.setAdapter(this.adapter);
            this.meetingsList.expandGroup(0);
            this.meetingsList.setGroupIndicator(null);
            this.activity.registerForContextMenu(this.meetingsList);
        }

        // This runs last, after the list has its adapter, because it shows or hides meetingsList.
        this.showEmptyState(showEmptyState);
    }

    /**
     * Puts the meetings into the respective category vectors based on
     * the meeting times
     */
    final synchronized void categorizeMeetings() {

        // The category vectors are cleared in place rather than replaced. Each is created lazily
        // below, so a category stays null until a meeting first falls into it.
        if (this.activeMeetings != null) {

            this.activeMeetings.removeAllElements();
        }

        if (this.upcomingMeetings != null) {

            this.upcomingMeetings.removeAllElements();
        }

        if (this.todayMeetings != null) {

            this.todayMeetings.removeAllElements();
        }

        if (this.pastMeetings != null) {

            this.pastMeetings.removeAllElements();
        }

        // In mode 2 nothing is categorized, and the group vectors are left cleared.
        if (this.scheduledMeetings != null
                && this.controller.getMode() == 1) {

            int numMeetings = this.scheduledMeetings.size();

            Meeting activeMeeting = null;

            if (FuzeMobile.getInstance().getPlaybackController() != null) {

                // Determine if there is an active meeting
                activeMeeting = FuzeMobile.getInstance().getPlaybackController().getActiveMeeting();
            }

            // Iterate in reverse, skipping meetings already in a category
            for (int i = numMeetings - 1; i >= 0; i--) {

                // Because iteration is reversed, each category holds meetings in reverse list
                // order. Example: scheduled [A, B, C], all upcoming, gives upcoming [C, B, A].
                // contains uses equals, so equal meetings are added once.
                Meeting m = (Meeting) this.scheduledMeetings.elementAt(i);

                // The current time is read again for each meeting.
                long now = System.currentTimeMillis();

                // The today test comes first, so a meeting starting earlier or later today goes to
                // today, never to past or upcoming.
                if (DateUtils.isToday(m.getStartTime().getTime())) {

                    if (this.todayMeetings == null) {

                        this.todayMeetings = new Vector();
                    }

                    if (!this.todayMeetings.contains(m)) {

                        this.todayMeetings.addElement(m);
                    }
                } else if (m.getStartTime().getTime() > now) {

                    if (this.upcomingMeetings == null) {

                        this.upcomingMeetings = new Vector();
                    }

                    if (!this.upcomingMeetings.contains(m)) {

                        this.upcomingMeetings.addElement(m);
                    }
                } else if (m.getStartTime().getTime() < now) {

                    if (this.pastMeetings == null) {

                        this.pastMeetings = new Vector();
                    }

                    if (!this.pastMeetings.contains(m)) {

                        this.pastMeetings.addElement(m);
                    }
                }
            }

            // The active meeting is added to its own group as well as to whichever time group it
            // matched, so it can appear twice.
            if (activeMeeting != null) {

                if (this.activeMeetings == null) {
                    this.activeMeetings = new Vector();
                }

                if (!this.activeMeetings.contains(activeMeeting)) {

                    this.activeMeetings.addElement(activeMeeting);
                    if (this.meetingsList != null) {

                        // Expand the current meetings section
                        this.meetingsList.expandGroup(0);
                    }
                }
            } else if (this.activeMeetings != null) {
                // With no active meeting, the first group is collapsed. This happens only if the
                // active vector has been created at some earlier time; it was already cleared
                // above.
                if (this.meetingsList != null) {

                    this.meetingsList.collapseGroup(0);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mirovel.fuze.android.ui.SidePanel#onRemove()
     */
    @Override
    protected final void onRemove() {

        // The superclass's removal runs before the receiver is unregistered.
        super.onRemove();

        // Unregister the meetings list receiver
        if (this.listReceiver != null) {

            // The field is nulled so a later onRemove does not unregister it again.
            this.activity.getBroadcastManager().unregisterReceiver(this.listReceiver);
            this.listReceiver = null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListView.OnChildClickListener#onChildClick(android.widget.
     * ExpandableListView, android.view.View, int, int, long)
     */
    @Override
    public final boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {

        Meeting m = null;

        // The group position selects the vector in the same order as getGroupTitles.
        switch (groupPosition) {
        case 0:

            // In mode 2, group 0 holds recordings and opens a room panel. In mode 1, group 0 is
            // the active meeting, and clicking it opens nothing. Both cases return false.
            if (this.controller.getMode() == 2) {

                RecordedMeeting rm = (RecordedMeeting) this.recordedMeetings.elementAt(childPosition);

                this.controller.showRoomPanel(rm);
            }
            return false;
        case 1:

            m = (Meeting) this.upcomingMeetings.elementAt(childPosition);
            break;

        case 2:

            m = (Meeting) this.todayMeetings.elementAt(childPosition);
            break;

        case 3:

            m = (Meeting) this.pastMeetings.elementAt(childPosition);
            break;

        default:
            break;
        }

        // Upcoming, today and past clicks reach here with the chosen meeting and report the click
        // as handled.
        this.controller.showDetailPanel(m);
        return true;
    }

    /**
     * Marks the list as loaded, so group views stop checking for the first meetings.
     */
    final void onMeetingsLoaded() {

        this.loaded = true;
    }

    /**
     * Gets the adapter used with this list
     *
     * @return The adapter
     */
    public final ExpandableListAdapter getAdapter() {

        // The adapter is returned as the ExpandableListAdapter interface.
        return this.adapter;
    }
}
