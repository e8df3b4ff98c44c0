/*
 * Owns the home screen's side panel. It inflates the phone or tablet layout, wires the meetings,
 * content and video tab buttons, and holds at most one SidePanel in the middle area. Most show*
 * methods replace the current panel only when it is of a different class, and they call clearPanel
 * first so the outgoing panel gets onRemove. Visibility goes through show2 and hide, which also
 * notify panelListener or homePanel. A video-conference receiver registered in the constructor
 * drives the video tab, and onDestroy must run to unregister it.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.RecordedMeeting;

public final class LeftPanelController {
    /**
     * The last state set by show2 or hide; attachView reapplies it after reattaching.
     */
    private boolean visible;
    private FuzeHomeActivity activity;

    /**
     * The panel hosted in the middle area. It is null before the first show and after
     * showNoCoverage. Tab listeners read it directly.
     */
    SidePanel panel;

    /**
     * Inflated root of the side panel; attachView places it into container.
     */
    private ViewGroup panelView;
    private ViewGroup container;

    private Button meetingsButton;
    private Button contentButton;
    private Button videoButton;

    private ViewGroup bottomPanel;
    private ViewGroup middlePanel;

    /**
     * When set, show2 stops it and hide starts it. setPanelListener also clears homePanel.
     */
    private VideoCallbacks panelListener;

    /**
     * The home panel, told of show and hide while no panel listener is set.
     */
    private LeftPanelListener homePanel;

    private BroadcastReceiver receiver;

    /**
     * Starts at 1 and is returned by both getMode and getFilterState.
     */
    private int mode = 1;

    private static byte FIRST_MODE = 0;
    private static byte SECOND_MODE = 1;

    public LeftPanelController(ViewGroup parentContainer, FuzeHomeActivity mainActivity) {
        this.activity = mainActivity;
        container = parentContainer;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Small screens get the phone layout; both layouts must provide every id looked up below.
        if (BaseActivity.isSmallScreen(activity))
            panelView = (ViewGroup) inflater.inflate(R.layout.left_panel_phone, null);
        else
            panelView = (ViewGroup) inflater.inflate(R.layout.left_panel, null);

        middlePanel = (ViewGroup) panelView.findViewById(R.id.homeMiddlePanel);
        bottomPanel = (ViewGroup) panelView.findViewById(R.id.homeBottomPanel);

        meetingsButton = (Button) panelView.findViewById(R.id.leftPanelMeetingsButton);
        meetingsButton.setBackgroundResource(R.drawable.left_panel_meetings_button_selector);

        contentButton = (Button) panelView.findViewById(R.id.leftPanelContentButton);
        contentButton.setBackgroundResource(R.drawable.left_panel_content_button_selector);

        videoButton = (Button) panelView.findViewById(R.id.leftPanelVideoButton);
        videoButton.setBackgroundResource(R.drawable.left_panel_video_button_selector);

        // The three tab listeners check the hosted panel before switching, so a switch can be
        // deferred behind confirmChanges.
        meetingsButton.setOnClickListener(new MeetingsClickListener(this));

        contentButton.setOnClickListener(new ContentClickListener(this));

        videoButton.setOnClickListener(new VideoClickListener(this));

        ControlHost playbackController = FuzeMobile.getInstance().getPlaybackController();
        // The video tab starts enabled only when the video control reports conference state 2.
        if (playbackController != null && playbackController.getVideoControl() != null && playbackController.getVideoControl().getVideoConfState() == 2)
            videoButton.setEnabled(true);
        else
            videoButton.setEnabled(false);

        // visible is still false here, so attaching ends with hide and the panel starts hidden.
        attachView();

        receiver = new VideoConfReceiver2(this);

        // onDestroy must unregister this from the same broadcast manager.
        activity.getBroadcastManager().registerReceiver(receiver, new IntentFilter("com.mirovel.fuze.android.control.fuze-video-conf"));
    }

    /**
     * The action runs only on the discard button. The message is the generic one unless scheduling
     * is true; then editing picks the edit warning over the schedule warning.
     */
    protected final void confirmChanges(Runnable action, boolean scheduling, boolean editing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message = activity.getString(R.string.TEXT_CHANGES_MADE);
        if (scheduling) {
            message = editing ? activity.getString(R.string.TEXT_WARNING_CHANGES_MADE_EDIT) : activity.getString(R.string.TEXT_WARNING_CHANGES_MADE_SCHEDULE);
        }
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.TEXT_DISCAR), new ConfirmRunnableListener(this, action));
        builder.setNegativeButton(activity.getString(R.string.TEXT_CANCEL), new CancelChangesListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * In a meeting, the meetings and content tabs are locked, and with video state 2 the video
     * panel opens. Outside a meeting the list is shown, which re-enables the tabs when a new list
     * panel is swapped in.
     */
    public final void updateButtons() {
        if (FuzeMobile.getInstance().getController() != null && FuzeMobile.getInstance().getController().isInMeeting()) {
            contentButton.setEnabled(false);
            meetingsButton.setEnabled(false);
            ControlHost playbackController = FuzeMobile.getInstance().getPlaybackController();
            if (playbackController != null && playbackController.getVideoControl() != null && playbackController.getVideoControl().getVideoConfState() == 2) {
                videoButton.setEnabled(true);
                showVideoPanel();
            } else {
                videoButton.setEnabled(false);
            }
        } else {
            showMeetings(false);
        }
    }

    /**
     * After this, show2 and hide notify only this listener until setHomePanel is called again.
     */
    public final void setPanelListener(VideoCallbacks listener) {
        panelListener = listener;
        homePanel = null;
    }

    /**
     * Replaces rather than adds; only one listener is kept.
     */
    public final void addListener(VideoCallbacks listener) {
        setPanelListener(listener);
    }

    public final void setHomePanel(HomePanel panel) {
        homePanel = panel;
    }

    /**
     * Shows the panel view and stops panelListener (or turns the home panel's arrow left); hide
     * does the reverse. Both do nothing when panelView is null.
     */
    public final void show2() {
        if (panelView != null) {
            panelView.setVisibility(View.VISIBLE);
            visible = true;
            if (panelListener != null) {
                panelListener.stop();
            }
            if (homePanel != null) {
                homePanel.showLeftArrow();
            }

            // The hosted panel gets onResume here and onHide in hide.
            if (panel != null) {
                panel.onResume();
            }

        }
    }

    public final void hide() {
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
            visible = false;
            if (panelListener != null) {
                panelListener.start();
            }
            if (homePanel != null) {
                homePanel.showRightArrow();
            }
            if (panel != null) {
                panel.onHide();
            }
        }
    }

    /**
     * Reads the view's real visibility rather than the visible field; it is false when panelView
     * is null.
     */
    public final boolean isShown() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    public final void showPanel() {
        show2();
    }

    public final void hidePanel() {
        hide();
    }

    public final boolean isPanelVisible() {
        return isShown();
    }

    /**
     * Shows the side panel when expanded is true and hides it otherwise.
     */
    public final void setExpanded(boolean expanded) {
        if (expanded) {
            show2();
        } else {
            hide();
        }
    }

    /**
     * Tab 0 is the meetings list, 1 the content panel and 2 the video panel.
     */
    public final void selectTab(int tab) {
        // Values other than 0, 1 and 2 are ignored.
        if (tab == 0) {
            showMeetings(false);
        } else if (tab == 1) {
            showContentPanel();
        } else if (tab == 2) {
            showVideoPanel();
        }
    }

    /**
     * The meeting being edited in the side panel, or null when no panel edits one.
     */
    public final Meeting getSelectedItem() {
        return panel != null ? panel.getSession() : null;
    }

    /**
     * Same as showNoCoverage: drops the hosted panel and disables all tabs.
     */
    public final void setDisconnected() {
        showNoCoverage();
    }

    public final void attachView() {
        ViewParent parent = panelView.getParent();
        // When panelView is not yet in container, container is emptied so it holds only this view,
        // and the panel counts as hidden.
        if (panelView != null && parent != container) {
            container.removeAllViews();
            container.addView(panelView);
            visible = false;
        }

        // Reapplies the remembered state, so listeners and the hosted panel are told again.
        if (visible) {
            show2();
        } else {
            hide();
        }
    }

    /**
     * With no controller, or with connection state 3, the no-coverage view is shown instead.
     * hidePanel applies only when a new list panel is created. If the list is already hosted,
     * nothing changes, button states included.
     */
    public final void showMeetings(boolean hidePanel) {
        if (FuzeMobile.getInstance().getController() != null) {
            int controllerStatus = ((FuzeMobile) activity.getApplication()).getController().getConnectionState();
            if (controllerStatus == 3) {
                showNoCoverage();
                return;
            }
        } else {
            showNoCoverage();
            return;
        }

        if (!(this.panel instanceof MeetingsListPanel)) {
            clearPanel();
            panel = new MeetingsListPanel(middlePanel, activity, this);
            if (hidePanel) {
                hide();
            }

            // Selection and enablement are reset only on this swap; it is the path that re-enables
            // the tabs after showNoCoverage or a meeting.
            meetingsButton.setSelected(true);

            contentButton.setSelected(false);
            videoButton.setSelected(false);
            contentButton.setEnabled(true);
            meetingsButton.setEnabled(true);
            ControlHost playbackController = FuzeMobile.getInstance().getPlaybackController();
            if (playbackController != null && playbackController.getVideoControl() != null && playbackController.getVideoControl().getVideoConfState() == 2)
                videoButton.setEnabled(true);
            else
                videoButton.setEnabled(false);
        }

    }

    /**
     * panel is set to null after onRemove, so the next show* call always builds a fresh panel.
     */
    public final void showNoCoverage() {
        if (panel != null) {
            clearPanel();
            panel = null;
        }

        // Emptied even when panel was already null, so repeated calls leave one no-coverage view,
        // not several.
        middlePanel.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.left_panel_no_coverage, null);
        // Fixed width of 317 pixels and full parent height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(317, LinearLayout.LayoutParams.FILL_PARENT);
        middlePanel.addView(group, params);
        // All three tabs are disabled; showMeetings re-enables them once a new list panel is
        // created.
        contentButton.setSelected(false);
        contentButton.setEnabled(false);
        meetingsButton.setSelected(false);
        meetingsButton.setEnabled(false);
        videoButton.setSelected(false);
        videoButton.setEnabled(false);
    }

    public final void showDetailPanel(Meeting meeting) {
        // A panel of the same class is kept, so a second call with another meeting does not switch
        // to that meeting.
        if (!(this.panel instanceof MeetingInfoPanel)) {
            clearPanel();
            this.panel = new MeetingInfoPanel(middlePanel, activity, this, meeting);
        }
    }

    public final void showRoomPanel(RecordedMeeting meeting) {
        if (!(this.panel instanceof RecordedMeetingView)) {
            clearPanel();
            this.panel = new RecordedMeetingView(middlePanel, activity, this, meeting);
        }
    }

    public final void showContentPanel() {
        // Only tab selection changes here; enablement is left to showMeetings and updateButtons.
        if (!(this.panel instanceof ContentPanel)) {
            clearPanel();
            this.panel = new ContentPanel(middlePanel, activity, this);
            contentButton.setSelected(true);
            meetingsButton.setSelected(false);
            videoButton.setSelected(false);
        }
    }

    public final void showJoinPanel(Meeting meeting, Meeting selectedMeeting) {
        // All three join variants share the MeetingEditPanel check, so none of them replaces an
        // open edit panel, even with other arguments.
        if (!(this.panel instanceof MeetingEditPanel)) {
            clearPanel();
            panel = new MeetingEditPanel(middlePanel, activity, this, meeting, selectedMeeting);
        }
    }

    public final void showJoinPanelFlagged(Meeting meeting, Meeting selectedMeeting, boolean flag) {
        if (!(this.panel instanceof MeetingEditPanel)) {
            clearPanel();
            panel = new MeetingEditPanel(middlePanel, activity, this, meeting, selectedMeeting, flag);
        }
    }

    public final void showJoinPanelSingle(Meeting meeting, boolean flag) {
        if (!(this.panel instanceof MeetingEditPanel)) {
            clearPanel();
            panel = new MeetingEditPanel(middlePanel, activity, this, meeting, flag);
        }

    }

    public final void showEditPanel(Meeting meeting, Meeting selectedMeeting, boolean edit, boolean viewOnly) {
        // The same class check applies: an open subject panel is kept and the new arguments are
        // dropped.
        if (!(this.panel instanceof MeetingSubjectPanel)) {
            clearPanel();
            panel = new MeetingSubjectPanel(middlePanel, activity, this, meeting, selectedMeeting, edit, viewOnly);
        }
    }

    public final void showSchedulePanel(Meeting meeting, Meeting selectedMeeting, boolean validationNeeded, boolean fromSubject) {
        // An open time editor is kept as is; the new arguments take effect only when another panel
        // class is hosted.
        if (!(this.panel instanceof MeetingTimeEditor)) {
            clearPanel();
            panel = new MeetingTimeEditor(middlePanel, activity, this, meeting, selectedMeeting, validationNeeded, fromSubject);
        }
    }

    /**
     * Changes the hosted panel only when it is the video panel. Enabling refreshes it. Disabling
     * first restores it if maximized, then hides the side panel in a meeting, or otherwise swaps
     * in the list.
     */
    public final void setVideoEnabled(boolean enabled) {
        videoButton.setEnabled(enabled);

        if (this.panel instanceof MibevoPanel) {
            if (enabled) {
                ((MibevoPanel) this.panel).refreshState();
            } else {
                if (((MibevoPanel) this.panel).isMaximized()) {
                    ((MibevoPanel) this.panel).toggleMaximize();
                }

                if (FuzeMobile.getInstance().getController() != null && FuzeMobile.getInstance().getController().isInMeeting()) {
                    hide();
                } else {
                    // isShown true passes hidePanel true, so outside a meeting the side panel ends
                    // up hidden whether or not it was shown.
                    showMeetings(isShown());
                }
            }
        }

    }

    public final void showVideoPanel() {
        // Unlike other switches, this also refuses while the current panel reports isShowing; with
        // a null panel the swap goes ahead.
        if (!(this.panel instanceof MibevoPanel) && (this.panel == null || !this.panel.isShowing())) {
            clearPanel();
            this.panel = new MibevoPanel(middlePanel, activity, this);
            contentButton.setSelected(false);
            meetingsButton.setSelected(false);
            videoButton.setSelected(true);
        }

    }

    /**
     * Runs before every panel swap and on destroy, so the outgoing panel gets its onRemove callback.
     */
    final void clearPanel() {
        // panel itself is left set; callers assign the replacement right after.
        if (this.panel != null) {
            this.panel.onRemove();
        }
    }

    /**
     * Releases the hosted panel and unregisters the receiver added in the constructor.
     */
    public final void onDestroy() {
        clearPanel();
        activity.getBroadcastManager().unregisterReceiver(receiver);
    }

    public final boolean hasListener() {
        return panelListener != null;
    }

    /**
     * Laid-out width, which is 0 before the view has been measured.
     */
    public final int getPanelWidth() {
        return panelView.getWidth();
    }

    public final void resumePanel() {
        if (panel != null) {
            panel.onResume();
        }
    }

    public final void stopPanel() {
        if (panel != null) {
            panel.onHide();
        }
    }

    public final SidePanel getPanel() {
        return panel;
    }

    /**
     * Same object as getPanel.
     */
    public final SidePanel getMediaManager() {
        return getPanel();
    }

    protected final void setBottomVisibility(int visibility) {
        bottomPanel.setVisibility(visibility);
    }

    protected final int getBottomHeight() {
        return bottomPanel.getHeight();
    }

    /**
     * Passes the flag to panelListener as setMuted and to homePanel as onAccountStateChanged,
     * whichever are set.
     */
    protected final void notifyPanelFlag(boolean flag) {
        if (panelListener != null) {
            panelListener.setMuted(flag);
        }
        if (homePanel != null) {
            homePanel.onAccountStateChanged(flag);
        }
    }

    /**
     * With no panel it returns false, so the event is not consumed.
     */
    public final boolean onTouch(MotionEvent motionEvent) {
        if (panel != null) {
            return panel.onTouch(motionEvent);
        }
        return false;
    }

    /**
     * True only when a hosted panel exists and is maximized.
     */
    public final boolean hasActivePanel() {
        if (panel != null) {
            return panel.isMaximized();
        }
        return false;
    }

    /**
     * Calls onClose but keeps the panel as the current one.
     */
    protected final void refreshPanel() {
        if (panel != null) {
            panel.onClose();
        }
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The list filter: 1 for scheduled meetings, 2 for recordings.
     */
    public final int getFilterState() {
        return getMode();
    }

    /**
     * The delete happens in DeleteMeetingListener on the positive button, which receives forced
     * unchanged.
     */
    protected final void confirmDeleteMeeting(Meeting meeting, boolean forced) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.TEXT_DELETE_MEETING_WARNING));
        builder.setMessage(activity.getString(R.string.TEXT_ARE_YOU_SURE_DELETE_THIS_MEETING));
        builder.setPositiveButton(activity.getString(R.string.TEXT_DELETE), new DeleteMeetingListener(this, meeting, forced));
        builder.setNegativeButton(activity.getString(R.string.TEXT_CANCEL), new CancelDeleteListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * recordingId and property go unchanged to DialogConfirmListener, which runs on the delete
     * button.
     */
    protected final void confirmDeleteRecording(String recordingId, boolean property) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.TEXT_DELETE_RECORDING_WARNING));
        builder.setMessage(activity.getString(R.string.TEXT_ARE_YOU_SURE_DELETE_THIS_RECORDING));
        builder.setPositiveButton(activity.getString(R.string.TEXT_DELETE), new DialogConfirmListener(this, recordingId, property));
        builder.setNegativeButton(activity.getString(R.string.TEXT_CANCEL), new CancelRecordingDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
