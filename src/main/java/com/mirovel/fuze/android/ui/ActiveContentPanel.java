/*
 * Runs the in-meeting screen: it inflates a phone or tablet toolbar, wires every toolbar button to
 * one click handler, registers broadcast receivers for meeting events and swaps the central
 * content view according to the action of the intent it is given. showContentFor clears the
 * previous content, records the intent and builds a viewer, a waiting screen or a plain message
 * layout, while applyPendingIntent and isSameIntent decide whether a new intent needs a rebuild at
 * all. Button enabling is recomputed from the focused meeting's role, audio, VoIP and video state
 * by setControlsEnabled, refreshFlagState, updateVideoState and refreshVoipState. The static
 * helpers take the panel as an argument and act on its fields. clearViews unregisters the
 * receivers, and onResumeView and onPauseView add and remove the chat receiver and forward to the
 * current content.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.ValueListener;
import com.mirovel.fuze.android.control.VideoControl;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.Meeting;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * One onClick serves every toolbar button and tells them apart by comparing the clicked view with
 * each button field, so a new button needs both a listener and a branch there.
 */
public final class ActiveContentPanel extends FuzePanel implements View.OnClickListener, ValueListener, VideoCallbacks {

	/**
	 * Read once in the constructor and may be null there; several methods fetch the playback
	 * controller again from FuzeMobile instead of using this field.
	 */
	protected ControlHost controller;
	protected ViewGroup rootView;
	protected ViewGroup contentContainer;
	/**
	 * Created only on screens that are not small, so it stays null on phones and every use checks
	 * for null first.
	 */
	protected AnnotationPanel annotationsPanel;

	private Button exitButton;
	private Button infoButton;
	private Button homeButton;
	private Button contentButton;
	private Button leftPanelButton;
	/**
	 * Package-private; the static onChatMessage switches its background to the alert drawable.
	 */
	Button chatButton;
	private Button videoButton;
	private Button micButton;
	private Button volumeButton;
	private Button flagButton;
	private Button attendeesButton;
	private TextView laserUserText;

	private ViewGroup laserPointLayout;
	private LinearLayout recordButton;
	private TextView recText;
	/**
	 * Record indicator for hosts; setRecording flips it every 1000 ms while a recording runs.
	 * guestFlipper below plays the same part for attendees.
	 */
	private ViewFlipper activeFlipper;
	private ViewFlipper guestFlipper;
	private TextView mediaNameText;
	/**
	 * Like annotationsDivider, only looked up on screens that are not small; setAnnotationsVisible
	 * checks it for null before use.
	 */
	protected Button annotationsButton;
	private LinearLayout annotationsDivider;

	protected NotificationBanner chatOverlay;

	/**
	 * Null while a plain layout is shown (disconnected, media not supported, starting or waiting
	 * screens), because those layouts are added to the container directly.
	 */
	protected FuzePanel currentContent;

	/**
	 * Registered first in the constructor and unregistered with a null check in clearViews, which
	 * then nulls the field, so a second clearViews skips them.
	 */
	private BroadcastReceiver meetingAcceptedReceiver;
	private BroadcastReceiver meetingReadyReceiver;
	protected BroadcastReceiver activeTabReceiver;
	protected BroadcastReceiver chatMessageReceiver;
	protected BroadcastReceiver meetingEndedReceiver;
	protected BroadcastReceiver attendeesReceiver;
	protected BroadcastReceiver attendeeUpdatedReceiver;
	protected BroadcastReceiver upgradeAccountReceiver;
	protected BroadcastReceiver callAttendeesReceiver;
	protected BroadcastReceiver attendeeWaitingReceiver;
	protected BroadcastReceiver meetingUpdatedReceiver;
	protected BroadcastReceiver videoConfReceiver;

	/**
	 * Last intent passed to showContentFor; isSameIntent compares new intents against it to avoid
	 * rebuilding the same view.
	 */
	private Intent currentIntent;
	/**
	 * May be null; most checks treat a null meeting like an attendee through the pattern meeting
	 * == null || meeting.isAttendee().
	 */
	protected Meeting meeting;
	/**
	 * Added to the activity's overlay surface at the end of the constructor and removed when
	 * clearViews empties that overlay.
	 */
	FloatingControl floatingControl;
	LinearLayout overlayLayout;;

	// Shows a new in-meeting chat message in the overlay while there are unread messages.
	static void onChatMessage(ActiveContentPanel panel, Intent intent) {
		// Nothing happens without a banner; the message is read from the "incongchat-msg" extra
		// and shown only while the meeting reports a non-zero unread count.
		if (panel.chatOverlay != null) {
			ChatMessage2 message = (ChatMessage2) intent.getSerializableExtra("incongchat-msg");
			if (panel.meeting != null && panel.meeting.getUnreadChatCount() != 0) {
				panel.chatOverlay.showMessage(message);
				panel.chatButton.setBackgroundResource(R.drawable.qs_chat_alert_button_selector);
			}
		}
	}

	/**
	 * The dialog has no title; its continue button gets a ViewUrlClickListener and its close
	 * button a DismissAndLeaveListener that also receives the dialog and the message.
	 */
	static void showAccountUpdateDialog(ActiveContentPanel panel, String message) {
		Dialog dialog = new Dialog(panel.activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.acount_update_dialog);
		((Button) dialog.findViewById(R.id.accountUpdateContinueButton))
				.setOnClickListener(new ViewUrlClickListener(panel));
		((Button) dialog.findViewById(R.id.accountUpdateCloseButton))
				.setOnClickListener(new DismissAndLeaveListener(panel, dialog, message));
		// With cancel turned off, the back key does not close the dialog, so the user has to press
		// one of its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	// Closing the account update dialog leaves the meeting; the meeting-ended broadcast then takes
	// the panel home.
	static void onHostLeft(ActiveContentPanel panel, String hostName) {
		FuzeMobile.getInstance().getPlaybackController().endMeeting(false);
	}

	/**
	 * Static wrapper that turns the whole control set on through setControlsEnabled(true), which
	 * also refreshes flag and mute state first.
	 */
	static void enableControls(ActiveContentPanel panel) {
		panel.setControlsEnabled(true);
	}

	static void showMeetingRequestDialog(ActiveContentPanel panel, String userName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
		// MessageFormat.format fills the first placeholder of the localized request text with the
		// user name.
		String message = MessageFormat.format(
				panel.activity.getString(R.string.TEXT_ASK_TO_JOIN_MEETING), userName);
		builder.setTitle(panel.activity.getString(R.string.TEXT_MEETING_REQUEST));
		builder.setMessage(message);
		// Not cancelable, so the request has to be answered with accept or reject; both listeners
		// receive the panel and the user name.
		builder.setCancelable(false);
		builder.setPositiveButton(panel.activity.getString(R.string.TEXT_ACCEPT),
				new ConfirmClickListener(panel, userName));
		builder.setNegativeButton(panel.activity.getString(R.string.TEXT_REJECT),
				new RejectMeetingRequestListener(panel, userName));
		builder.create().show();
	}

	/**
	 * Builds the toolbar, sets each button's first state from the meeting, restores the chat
	 * banner, registers the broadcast receivers and finally adds the floating control; the panel's
	 * root view is attached to the container only after the meeting controller listener is in
	 * place.
	 */
	public ActiveContentPanel(ViewGroup container, FuzeHomeActivity activity, Meeting meeting) {
		super(container, activity);
		String chatMessage = null;
		this.meeting = meeting;
		// Can be null; the exit-button text check below tests it, and updateVideoState expects it
		// to be set.
		controller = ((FuzeMobile) activity.getApplication())
				.getPlaybackController();
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Small screens get the phone layout; only larger screens get the annotations panel and
		// annotations button.
		if (BaseActivity.isSmallScreen(activity)) { 
			rootView = (ViewGroup) inflater.inflate(R.layout.active_content_phone, null);
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.active_content,
					null);
		}
		contentContainer = (ViewGroup) rootView
				.findViewById(R.id.activeContentContentPart);
		if (!BaseActivity.isSmallScreen(activity)) { 
			annotationsPanel = new AnnotationPanel(
					(ViewGroup) rootView
							.findViewById(R.id.activeAnnotationsPanel),
					this);
		}

		exitButton = (Button) rootView
				.findViewById(R.id.activeContentExitMeetingButton);
		exitButton.setOnClickListener(this);
		// The exit button is relabelled to the exit-meeting text only when a focused meeting
		// exists and the user is an attendee in it; otherwise the layout's own label stays.
		if (controller != null) {
			if (controller.getFocusedItem() != null
					&& controller.getFocusedItem().isAttendee()) {
				exitButton.setText(activity
						.getString(R.string.TEXT_EXIT_MEETING));
			}
		}
		infoButton = (Button) rootView
				.findViewById(R.id.activeContentInfoButton);
		infoButton.setOnClickListener(this);
		homeButton = (Button) rootView
				.findViewById(R.id.activeContentHomeButton);
		homeButton.setOnClickListener(this);
		contentButton = (Button) rootView
				.findViewById(R.id.activeContentContentButton);
		contentButton.setOnClickListener(this);
		leftPanelButton = (Button) rootView
				.findViewById(R.id.activeContentLeftPanelShowHideButton);
		leftPanelButton.setOnClickListener(this);
		chatButton = (Button) rootView
				.findViewById(R.id.activeContentChatButton);
		chatButton.setOnClickListener(this);
		videoButton = (Button) rootView
				.findViewById(R.id.activeContentVideoButton);
		videoButton.setOnClickListener(this);
		micButton = (Button) rootView.findViewById(R.id.activeContentMicButton);
		micButton.setOnClickListener(this);
		volumeButton = (Button) rootView
				.findViewById(R.id.activeContentVolumeButton);
		volumeButton.setOnClickListener(this);
		// Starts disabled; refreshVoipState turns it on once VoIP reports connected.
		volumeButton.setEnabled(false);
		flagButton = (Button) rootView.findViewById(R.id.activeContentFlagButton);
		// Hidden only when a meeting was passed in and the user is an attendee in it; with a null
		// meeting the button stays visible.
		if (meeting != null && (meeting == null || meeting.isAttendee())) {
			flagButton.setVisibility(View.GONE);
		} else {
			flagButton.setOnClickListener(this);
		}
		flagButton.setOnClickListener(this);
		attendeesButton = (Button) rootView
				.findViewById(R.id.activeContentAttendeesButton);
		attendeesButton.setOnClickListener(this);
		laserUserText = (TextView) rootView
				.findViewById(R.id.activeContentLaserUserText);
		laserPointLayout = (ViewGroup) rootView
				.findViewById(R.id.activeContentLaserPointTextLayout);
		recordButton = (LinearLayout) rootView
				.findViewById(R.id.activeContentRecordButton);
		recordButton.setOnClickListener(this);
		recText = (TextView) rootView.findViewById(R.id.activeContentRecText);
		activeFlipper = (ViewFlipper) rootView
				.findViewById(R.id.activeFlipper);
		guestFlipper = (ViewFlipper) rootView
				.findViewById(R.id.activeGuestFlipper);
		mediaNameText = (TextView) rootView
				.findViewById(R.id.activeMediaNameText);
		if (!BaseActivity.isSmallScreen(activity)) {
			annotationsButton = (Button) rootView
					.findViewById(R.id.activeAnnotationsButton);
			annotationsButton.setOnClickListener(this);
			annotationsDivider = (LinearLayout) rootView
					.findViewById(R.id.deviderAnnotations);
			// Hidden at first; refreshControls shows it once annotatable content is on screen and
			// the user may annotate.
			annotationsButton.setVisibility(View.GONE);
			annotationsDivider.setVisibility(View.GONE);
		}
		// Attendees, and the case without a meeting, get no record button but see the guest
		// recording indicator. A host whose meeting already records starts the flipper at once;
		// otherwise the button is hidden only when a feature list exists and lacks "recording", so
		// a null feature list keeps it.
		if (meeting == null || meeting.isAttendee()) {
			recordButton.setVisibility(View.GONE);
			guestFlipper.setVisibility(View.VISIBLE);
		} else {
			if (meeting != null && meeting.getRecording() != null) {
				setRecording(true);
			} else {
				if(FuzeMobile.getInstance().getPlaybackController().getFeatures() != null) {
					if(!FuzeMobile.getInstance().getPlaybackController().getFeatures().hasFeature("recording")) {
						recordButton.setVisibility(View.GONE);
					}
				}
			}
		}
		String chatSubtitle = null;
		String chatTitle = null;
		long nextChatTime = 0L;
		if (chatOverlay != null
				&& chatOverlay.getLayout().getVisibility() == View.VISIBLE) {
			chatSubtitle = chatOverlay.getSubtitleView().getText().toString();
			chatTitle = chatOverlay.getTitleView().getText().toString();
			nextChatTime = chatOverlay.getNextRunTime();
		}
		// The banner sits on the chatOverlayLayout view and opens a ChatDialog whose dismissal is
		// reported to a PanelDismissListener holding this panel.
		View chatView = rootView.findViewById(R.id.chatOverlayLayout);
		ChatDialog chatDialog = new ChatDialog(activity);
		chatDialog.setOnDismissListener(new PanelDismissListener(this));
		chatOverlay = new NotificationBanner(chatView, chatDialog);
		if (chatSubtitle != null) {
			chatOverlay.getLayout().setVisibility(View.VISIBLE);
			chatOverlay.setTitleAndSubtitle(chatTitle, chatSubtitle);
			chatOverlay.scheduleHide(nextChatTime);
		}
		// Portrait gets the down-arrow drawable; landscape with the meeting panel hidden gets the
		// right-arrow drawable, and landscape with the panel shown keeps the layout's default.
		if (activity.orientation == Configuration.ORIENTATION_PORTRAIT) {
			leftPanelButton
					.setBackgroundResource(R.drawable.left_panel_button_down_selector);
		} else if (!activity.meetingController.isPanelVisible()) {
			leftPanelButton
					.setBackgroundResource(R.drawable.left_panel_button_right_selector);
		}

		// Guests start with the left panel button disabled; updateVideoState can enable it later.
		if (((FuzeMobile)activity.getApplication()).getController().isGuestMode()) {
			leftPanelButton.setEnabled(false);
		}
		ControlHost currentController = FuzeMobile.getInstance().getPlaybackController();
		if (currentController != null) {
			// Controls follow whether the controller is active; without a controller the buttons
			// keep the states set above.
			setControlsEnabled(currentController.isActive());
		}
		meetingAcceptedReceiver = new MeetingAcceptedReceiver(this);
		activity.getBroadcastManager().registerReceiver(
				meetingAcceptedReceiver,
				new IntentFilter("Fuze_Meeting_Accepted"));
		meetingReadyReceiver = new MeetingStateReceiver(this);
		activity.getBroadcastManager().registerReceiver(
				meetingReadyReceiver,
				new IntentFilter("Fuze_Meeting_Ready"));

		activity.meetingController.addListener(this);
		container.addView(rootView);

		// Each receiver keeps this panel so it can call back into it. attendeesReceiver and
		// callAttendeesReceiver are the same class, registered for "Fuze_WEB_ATTENDEES" and
		// "Fuze_Call_Attendees" respectively.
		activeTabReceiver = new ActiveTabReceiver(this);
		chatMessageReceiver = new PanelReceiver(this);
		meetingEndedReceiver = new MeetingExitReceiver(this);
		attendeesReceiver = new CallAttendeesReceiver(this);
		attendeeUpdatedReceiver = new MeetingUpdateReceiver(this);
		upgradeAccountReceiver = new UpgradeAccountReceiver(this);
		callAttendeesReceiver = new CallAttendeesReceiver(this);
		attendeeWaitingReceiver = new AttendeeWaitingReceiver(this);
		meetingUpdatedReceiver = new MeetingRecordingReceiver(this);
		videoConfReceiver = new RefreshReceiver(this);
		activity.getBroadcastManager().registerReceiver(activeTabReceiver,
				new IntentFilter("fuze-active-tab-changed"));
		activity.getBroadcastManager().registerReceiver(meetingEndedReceiver,
				new IntentFilter("Fuze_Meeting_Ended"));
		activity.getBroadcastManager().registerReceiver(attendeeWaitingReceiver,
				new IntentFilter("Fuze_WEB_ATTENDEE_WAITING"));
		activity.getBroadcastManager().registerReceiver(chatMessageReceiver,
				new IntentFilter("fuze-so-inconfchat-new-message"));
		activity.getBroadcastManager().registerReceiver(attendeesReceiver,
				new IntentFilter("Fuze_WEB_ATTENDEES"));
		activity.getBroadcastManager().registerReceiver(
				attendeeUpdatedReceiver,
				new IntentFilter(
						"com.mirovel.fuze.android.control.Fuze_WEB_ATTENDEE_Updated"));
		activity.getBroadcastManager().registerReceiver(callAttendeesReceiver,
				new IntentFilter("Fuze_Call_Attendees"));
		activity.getBroadcastManager().registerReceiver(upgradeAccountReceiver,
				new IntentFilter("com.mirovel.fuze.android.fuze-upgrade-account-required"));
		activity.getBroadcastManager().registerReceiver(meetingUpdatedReceiver,
				new IntentFilter("fuze_meeting_updated"));
		activity.getBroadcastManager().registerReceiver(videoConfReceiver,
				new IntentFilter("com.mirovel.fuze.android.control.fuze-video-conf"));
		// Sets the chat and mic/volume drawables from the current state once the receivers are in
		// place.
		refreshChatButton();
		refreshVoipState();
		floatingControl = new FloatingControl(this, activity);
		overlayLayout = activity.getMibevoSurface();
		
		// LayoutParams sizes are in pixels, so the floating control is 60 by 44 px, anchored to
		// the top right.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 44);
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		overlayLayout.addView(floatingControl, lp);

	}

	protected final void updateVideoState() {
		// Expects controller and its video control to be non-null; there is no null check here.
		VideoControl videoControl = controller.getVideoControl();
		videoButton.setTag(null);
		// While video may not be used, it is always disabled and the tag stays null. The tag
		// records which drawable is showing; a null tag means no video action is offered.
		if (!videoControl.isOnline()) {
			videoButton
					.setBackgroundResource(R.drawable.ac_video_button_selector);
			videoButton.setEnabled(false);
		}
		else {
			switch (videoControl.getVideoState()) {
			// An unknown state leaves background and enabled flag as they were, with only the tag
			// cleared.
			default:
				break;
			case 0:
				videoButton
						.setBackgroundResource(R.drawable.ac_video_button_selector);
				videoButton
						.setTag(Integer
								.valueOf(R.drawable.ac_video_button_selector));
				videoButton.setEnabled(true);
				break;
			case 1:
			case 3:
				videoButton
						.setBackgroundResource(R.drawable.ac_video_button_selector);
				videoButton.setEnabled(false);
				break;
			case 2:
				// Without a video session the camera counts as closed, so state 2 shows the pause
				// drawable; with a session and an open camera it shows the video-on drawable, e.g.
				// state 2 with camera open ends with the on drawable as tag and the button
				// enabled.
				boolean cameraOpen = false;
				if (videoControl.getVideoSession() != null) {
					videoControl.getVideoSession();
					cameraOpen = com.mibevo.video.CameraCapture.isCameraOpen();
				}
				if (!cameraOpen) {
					videoButton
							.setBackgroundResource(R.drawable.ac_video_pause_button_selector);
					videoButton
							.setTag(Integer
									.valueOf(R.drawable.ac_video_pause_button_selector));
				}
				else {
					videoButton
							.setBackgroundResource(R.drawable.ac_video_on_button_selector);
					videoButton
							.setTag(Integer
									.valueOf(R.drawable.ac_video_on_button_selector));
				}
				videoButton.setEnabled(true);
				break;
			}
		}
		// An open MibevoPopover is reset after every video update so it reflects the new button
		// state.
		if (activity.popupView != null
				&& (activity.popupView instanceof MibevoPopover)) {
			activity.popupView.reset();
		}
		// Guests get the left panel only while video may be used and in video state 2. Any
		// other state disables it again, overriding what the constructor set.
		if (((FuzeMobile)activity.getApplication()).getController().isGuestMode()) {
			if (controller.getVideoControl().isOnline() &&
					controller.getVideoControl().getVideoState() == 2) {
				leftPanelButton.setEnabled(true);
			} else {
				leftPanelButton.setEnabled(false);
			}
		}
	}
	protected final void showMeetingEndedDialog() {
		// The dialog cannot be cancelled; its only button hands off to a DismissClickListener2
		// holding this panel.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity
				.getString(R.string.TEXT_MEETING_ENDED_LABEL));
		builder.setMessage(activity
				.getString(R.string.TEXT_MEETING_ENDED_WARNING));
		builder.setCancelable(false);
		builder.setPositiveButton(
				activity.getString(R.string.TEXT_OK),
				new DismissClickListener2(this));
		builder.create().show();
	}

	protected final void exitMeeting() {
		// A signed-in, non-guest user (user id not 0) goes back home inside the same activity;
		// guests and user id 0 finish the activity.
		if (!FuzeMobile.getInstance().getController().isGuestMode()
				&& FuzeMobile.getInstance().getController().getUserId() != 0) {
			activity.resetHome();
		} else {
			activity.finish();
		}
		if (activity.meetingController != null) {
			// Tab 0 is selected and the annotations button hidden afterwards, which also hides the
			// laser-pointer name.
			activity.meetingController.selectTab(0);
		}
		setAnnotationsVisible(false);
	}

	final void refreshControls() {
		// Annotations show only for a MarkupOverlay with annotation enabled, and only for a
		// presenter, an annotator or a host. For example an attendee with no annotator role
		// viewing an annotatable document gets the button hidden.
		if ((currentContent instanceof MarkupOverlay) && ((MarkupOverlay)currentContent).isAnnotationEnabled()) {
			if (MarkupOverlay.isPresenter() || MarkupOverlay.isAnnotator() || !(meeting == null) && !(meeting == null || meeting.isAttendee())) {
				setAnnotationsVisible(true);
			} else {
				setAnnotationsVisible(false);
			}
		} else {
			setAnnotationsVisible(false);
		}
	}

	protected final void handleRoleChanged(Intent intent) {
		// This local meeting is the controller's focused meeting and shadows the field of the same
		// name.
		Meeting meeting = controller.getFocusedItem();
		String webMeetingId = intent.getStringExtra("meeting-id");
		if (meeting != null) {
			// Acts only when the meeting id matches the focused meeting, ignoring case, and the
			// changed attendee is the user; role changes for others are ignored. getUserName must
			// not be null here.
			if (webMeetingId != null
					&& webMeetingId.equalsIgnoreCase(meeting.getMeetingId())) {
				String userName = intent.getStringExtra("web-attendee-name");
				if (userName != null
						&& meeting.getUserName().equalsIgnoreCase(userName)) {
					// Markup content reloads its role first, so a role that allows or forbids
					// drawing takes effect before refreshControls runs.
					if (currentContent != null) {
						if (currentContent instanceof MarkupOverlay) {
							MarkupOverlay c = (MarkupOverlay) currentContent;
							c.refreshRole();
						}
					}
					if (currentContent != null
							&& (currentContent instanceof QuickStartView)) {
						QuickStartView v = (QuickStartView) currentContent;
						v.onShow();
					} else if (currentContent == null && currentIntent != null
							&& "com.mirovel.fuze.android.action.START_MEETING".equals(currentIntent.getAction())) {
						// The own role can arrive after the meeting was ready: the starting view
						// then gives way to the quick start.
						showContentFor(controller.createIntent());
					}
					setControlsEnabled(true);
					// Known role names Presenter, Annotator and Attendee, matched without case,
					// become localized texts; any other message is shown in the toast as it
					// arrived.
					String message = intent.getStringExtra("message");
					if (message != null) {
						if (message.equalsIgnoreCase("Presenter")) {
							message = activity
									.getString(R.string.TEXT_ROLE_CHANGED_PRESENTER);
						} else if (message.equalsIgnoreCase("Annotator")) {
							message = activity
									.getString(R.string.TEXT_ROLE_CHANGED_ANNOTATOR);
						} else if (message.equalsIgnoreCase("Attendee")) {
							message = activity
									.getString(R.string.TEXT_ROLE_CHANGED_ATTENDEE);
						}
						Toast.makeText(activity, message, Toast.LENGTH_SHORT)
								.show();
					}
					// The flag is re-enabled here because a flag click disables it until a state
					// update comes back.
					flagButton.setEnabled(true);
					if (meeting != null && meeting.isHandRaised()) {
						flagButton
								.setBackgroundResource(R.drawable.qs_flag_raised_button_selector);
					} else {
						flagButton
								.setBackgroundResource(R.drawable.qs_flag_button_selector);
					}
					refreshControls();
				}
			}
		}
	}

	final void refreshFlagState() {
		// Leaves every button untouched when there is no controller or no focused meeting.
		if(controller  == null) {
			return;
		}
		Meeting meeting = controller.getFocusedItem();
		if (meeting == null) {
			return;
		}
		flagButton.setEnabled(true);
		if (meeting != null && meeting.isHandRaised()) {
			flagButton
					.setBackgroundResource(R.drawable.qs_flag_raised_button_selector);
		} else {
			flagButton.setBackgroundResource(R.drawable.qs_flag_button_selector);
		}
		// Shadows the field with a fresh controller from FuzeMobile for the attendee scan.
		ControlHost controller = FuzeMobile.getInstance()
				.getPlaybackController();
		boolean raisedHandFound = false;
		// getAttendees must not be null. The scan stops at the first raised hand; for example with
		// three attendees and the second one raised, two are checked and the attendees button
		// takes the flag drawable.
		Vector<Attendee2> attendees = controller.getFocusedItem().getAttendees();
		for (int i = 0; i < attendees.size(); i++) {
			Attendee2 attendee = attendees.elementAt(i);
			if (attendee.isHandRaised()) {
				raisedHandFound = true;
				break;
			}
		}
		if (raisedHandFound) {
			attendeesButton
					.setBackgroundResource(R.drawable.qs_attendees_flag_button_selector);
		} else {
			attendeesButton
					.setBackgroundResource(R.drawable.qs_attendees_button_selector);
		}
		// Without a self attendee the mic drawable is left as it is.
		if (meeting.getSelf() != null) {
			if (meeting.getSelf().isMuted()) {
				setMuteState(true);
			} else {
				setMuteState(false);
			}
		}
		// Any open popup is reset so it reflects the new flag and mute state.
		if (activity.popupView != null) {
			activity.popupView.reset();
		}
	}

	protected final void applyPendingIntent() {
		if (controller != null) {
			// A null intent means the controller has nothing to show, so the panel returns home,
			// except while the activity's intent is VIEW_DISCONNECTED, which keeps the
			// disconnected screen.
			Intent pendingIntent = controller.createIntent();
			if (pendingIntent == null) {
				if (activity.getIntent() == null ||
						!"com.mirovel.fuze.android.action.VIEW_DISCONNECTED".equals(activity.getIntent().getAction())) {
					setAnnotationsVisible(false);
					activity.resetHome();
				}
			} else if (!isSameIntent(pendingIntent)) {
				showContentFor(pendingIntent);
			}
		}
	}

	/**
	 * The old content gets onPauseView and then clearViews before the container is emptied. The
	 * activity intent is updated so getIntent reflects what is shown; applyPendingIntent relies on
	 * this for the disconnected check.
	 */
	protected final void showContentFor(Intent intent) {
		// Expects a non-null action, as each branch calls equalsIgnoreCase on it.
		String action = intent.getAction();
		currentIntent = intent;
		if (currentIntent != activity.getIntent()) {
			activity.setIntent(currentIntent);
		}
		if (currentContent != null) {
			currentContent.onPauseView();
			currentContent.clearViews();
			currentContent = null;
		}
		// Set to false only for the disconnected screen, where the toolbar is disabled instead of
		// enabled and the meeting panel is not collapsed.
		boolean shouldShowTimer = true;
		Meeting intentMeeting = (Meeting) intent
				.getSerializableExtra("meeting");
		String mediaId = intent.getStringExtra("com.mirovel.fuze.android.mediaId");
		// The container is emptied only after the old content has been paused and cleared.
		contentContainer.removeAllViews();
		if (action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_IMAGE")) {
			currentContent = new ImageViewer(contentContainer, activity,
					intentMeeting, mediaId);
		} else if (action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_DISCONNECTED")) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup layout = (ViewGroup) inflater.inflate(
					R.layout.active_meeting_disconnected, null);
			contentContainer.addView(layout, new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			shouldShowTimer = false;
			setToolbarEnabled(false);
			activity.meetingController.setDisconnected();
		} else if (action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_DOCUMENT")) {
			currentContent = new DocumentOverlay(contentContainer, activity,
					intentMeeting, mediaId);
		} else if (action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_MEDIA_NOT_SUPPORTED")) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.active_meeting_disconnected, null);
			TextView textView = (TextView) layout
					.findViewById(R.id.activeMeetingDisconnectedText);
			textView.setText(activity
					.getString(R.string.TEXT_NOT_SUPPORTED_MEDIA));
			contentContainer.addView(layout);
		} else if (action.equalsIgnoreCase("com.mirovel.fuze.android.action.START_MEETING")) {
			// With a conference the quick start view is shown. Otherwise attendees see the
			// waiting-for-host screen and hosts the starting screen, and the early return skips
			// the toolbar, onShow, the annotations close and refreshControls. A null focused
			// meeting falls through with an empty container.
			Meeting m = FuzeMobile.getInstance().getPlaybackController().getFocusedItem();
			if (m != null) {
				if (m.getConference() != null) {
					currentContent = new QuickStartView(contentContainer,
							activity);
				} else {
					if (m.isAttendee()) {
						showWaitingForHost();
					} else {
						showStartingMeeting();
					}
					if (activity.meetingController.getSelectedItem() == null &&  FuzeMobile.getInstance().getController() != null && !FuzeMobile.getInstance().getController().isGuestMode()) {
						activity.meetingController.setExpanded(false);
					}
					return;
				}
			}
		} else if (action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_NOTE")) {
			currentContent = new WebContentView(contentContainer, activity,
					intentMeeting, mediaId);
		} else if (action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING")) {
			currentContent = new ScreenShareView(contentContainer, activity,
					intentMeeting, mediaId);
		} else if (action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_VIDEO")) {
			currentContent = new VideoPlayerView(contentContainer, activity,
					intentMeeting, mediaId);
		} else if (action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_WHITEBOARD")) {
			currentContent = new ImageViewer2(contentContainer, activity, intentMeeting, mediaId);
		}
		// The meeting panel collapses only when nothing is selected in it, a controller exists and
		// the user is not a guest.
		if (shouldShowTimer && activity.meetingController.getSelectedItem() == null && FuzeMobile.getInstance().getController() != null && !FuzeMobile.getInstance().getController().isGuestMode()) {
			activity.meetingController.setExpanded(false);
		}
		if (shouldShowTimer) {
			setToolbarEnabled(true);
		}
		if (currentContent != null ) {
			currentContent.onShow();
		}
		// Every content switch that reaches here closes an open annotations panel, so it never
		// stays open over the new content.
		if (annotationsPanel != null && annotationsPanel.isOpen()) {
			annotationsPanel.close();

		}
		// Runs with the new currentContent, so the annotations button matches what is now shown.
		refreshControls();
	}

	protected final boolean isSameIntent(Intent intent) {
		boolean isSameIntent = false;
		// With no previous intent, or a different action, the answer is false.
		if (currentIntent != null) {
			String oldAction = currentIntent.getAction();
			if (oldAction != null && oldAction.equals(intent.getAction())) {
				// Media views count as the same only when the new mediaId is non-null and equal to
				// the old one; for example VIEW_IMAGE with "a" after "a" is the same, with "b" it
				// is not.
				if (oldAction.equals("com.mirovel.fuze.android.action.VIEW_DOCUMENT")
						|| oldAction.equals("com.mirovel.fuze.android.action.VIEW_IMAGE")
						|| oldAction.equals("com.mirovel.fuze.android.action.VIEW_VIDEO")
						|| oldAction.equals("com.mirovel.fuze.android.action.VIEW_WHITEBOARD")
						|| oldAction.equals("com.mirovel.fuze.android.action.VIEW_NOTE")) {
					String newId = intent
							.getStringExtra("com.mirovel.fuze.android.mediaId");
					if (newId != null
							&& newId.equals(currentIntent
									.getStringExtra("com.mirovel.fuze.android.mediaId"))) {
						isSameIntent = true;
					}
				} else if (oldAction.equals("com.mirovel.fuze.android.action.START_MEETING")) {
					boolean newRunning = intent.getBooleanExtra(
							"is-meeting-starting", false);
					boolean oldRunning = currentIntent.getBooleanExtra(
							"is-meeting-starting", false);
					// Same when both intents carry the same is-meeting-starting flag, both missing
					// counting as false; true after false gives a new view.
					isSameIntent = !(newRunning ^ oldRunning);
				} else if (oldAction
						.equals("com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING")) {
					// Every other matching action is treated as the same whatever its extras.
					isSameIntent = true;
				} else if (oldAction.equals("com.mirovel.fuze.android.action.VIEW_DISCONNECTED")) {
					isSameIntent = true;
				} else if (oldAction
						.equals("com.mirovel.fuze.android.action.VIEW_MEDIA_NOT_SUPPORTED")) {
					isSameIntent = true;
				} else {
					isSameIntent = true;
				}
			}
		}
		return isSameIntent;
	}

	final void setControlsEnabled(boolean enabled) {
		// Flag, attendees and mute drawables are refreshed before any enabling, whether the
		// controls are being turned on or off.
		refreshFlagState();
		if (enabled) {
			ControlHost controller = FuzeMobile.getInstance()
					.getPlaybackController();
			// Turning controls on does nothing without a controller and a focused meeting, so the
			// buttons keep their previous states.
			if (controller != null && controller.getFocusedItem() != null) {
				// Home and content are disabled only for a user who cannot present and is not a
				// host; a null role counts as unable to present. The annotations panel is closed
				// only when a role exists and forbids annotating.
				if ((controller.getFocusedItem().getRole() == null || !controller
						.getFocusedItem().getRole().canPresent())
						&& (meeting == null || meeting.isAttendee())) {
					homeButton.setEnabled(false);
					contentButton.setEnabled(false);
					if (annotationsPanel != null
							&& controller.getFocusedItem().getRole() != null
							&& !controller.getFocusedItem().getRole().canAnnotate()) {
						annotationsPanel.close();
					}
				} else {
					homeButton.setEnabled(true);
					contentButton.setEnabled(true);
				}
				updateVideoState();
				attendeesButton.setEnabled(true);
				chatButton.setEnabled(true);
				// The mic stays usable when the meeting has phone or VoIP audio; with neither it
				// is disabled.
				if (controller.getFocusedItem() != null
						&& !controller.getFocusedItem().hasPhoneAudio()
						&& !controller.getFocusedItem().hasVoipAudio()) {
					micButton.setEnabled(false);
				} else {
					micButton.setEnabled(true);
				}
				// Only attendees and the case without a meeting get the flag enabled here; volume
				// is left to refreshVoipState.
				if (meeting == null || meeting.isAttendee()) {
					flagButton.setEnabled(true);
				}
			}
		} else {
			// Turning off covers every toolbar button including volume and video; the flag only
			// for attendees or without a meeting.
			attendeesButton.setEnabled(false);
			homeButton.setEnabled(false);
			contentButton.setEnabled(false);
			chatButton.setEnabled(false);
			micButton.setEnabled(false);
			volumeButton.setEnabled(false);
			videoButton.setEnabled(false);
			if (meeting == null || meeting.isAttendee()) {
				flagButton.setEnabled(false);
			}
		}
	}

	/**
	 * Replaces the container content with an indeterminate spinner layout; currentContent is not
	 * changed here.
	 */
	public final void showStartingMeeting() {
		contentContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.starting_meeting, null);
		ProgressBar progress = (ProgressBar) layout
				.findViewById(R.id.startingMeetingProgressBar);
		progress.setIndeterminate(true);
		contentContainer.addView(layout);
	}

	/**
	 * Set by showWaitingForHost from the waiting layout; null until that screen has been shown.
	 */
	TextView waitingMinutesText;
	TextView waitingHourText;

	public final void showWaitingForHost() {
		// Registers the panel as a controller observer, so count changes reach onIndexChanged and
		// update the waiting timer.
		FuzeMobile.getInstance().getPlaybackController().addObserver(this);
		contentContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.fuze_waiting_for_host, null);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Uri uri = null;
		TextView meetingNumberText = (TextView) layout
				.findViewById(R.id.fuzeWaitingForHostMeetingNumberText);
		// The meeting number comes from the focused meeting, else from the last path segment of
		// the controller's link; with neither it stays as the layout sets it.
		if (controller != null
				&& controller.getFocusedItem() != null) {
			meetingNumberText
					.setText(controller.getFocusedItem().getMeetingId());
		} else {
			uri = FuzeMobile.getInstance().getPlaybackController().getLink();
			if (uri != null) {
				meetingNumberText.setText(uri
						.getLastPathSegment());
			}
		}
		waitingMinutesText = (TextView) layout
				.findViewById(R.id.fuzeWaitingForHostMinutesHour);
		waitingHourText = (TextView) layout
				.findViewById(R.id.fuzeWaitingForHostHourText);
		// Draws the timer once with the current count before the layout is added.
		onIndexChanged(FuzeMobile.getInstance().getPlaybackController().getCount());
		contentContainer.addView(layout);
	}

	/**
	 * Reuses the starting layout with the host-approval text instead of the starting text.
	 */
	public final void showWaitingForApproval() {
		contentContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.starting_meeting, null);
		TextView textView = (TextView) layout
				.findViewById(R.id.startingMeetingText);
		textView.setText(activity
				.getString(R.string.TEXT_WAITING_FOR_HOST_APPROVAL));
		ProgressBar progress = (ProgressBar) layout
				.findViewById(R.id.startingMeetingProgressBar);
		progress.setIndeterminate(true);
		contentContainer.addView(layout);
	}

	private void setToolbarEnabled(boolean enabled) {
		videoButton.setEnabled(enabled);
		volumeButton.setEnabled(enabled);
		chatButton.setEnabled(enabled);
		if (flagButton != null) {
			flagButton.setEnabled(enabled);
		}
		// The record button is a LinearLayout, so its text colour is switched by hand between
		// white and grey to show enabled and disabled.
		if (recordButton != null) {
			recordButton.setEnabled(enabled);
			if (enabled) {
				recText.setTextColor(Color.WHITE);
			} else {
				recText.setTextColor(Color.GRAY);
			}
		}
		// Runs last, so when enabling, its role, audio and video checks override the blanket
		// enable above; for example video that is offline ends disabled.
		setControlsEnabled(enabled);
	}

	@Override
	public final void clearViews() {
		// Receivers registered in the constructor are taken out here, before the content's own
		// views are cleared.
		super.clearViews();
		if (meetingAcceptedReceiver != null) {
			activity.getBroadcastManager().unregisterReceiver(meetingAcceptedReceiver);
			meetingAcceptedReceiver = null;
		}
		if (meetingReadyReceiver != null) {
			activity.getBroadcastManager().unregisterReceiver(meetingReadyReceiver);
			meetingReadyReceiver = null;
		}
		if (currentContent != null) {
			currentContent.clearViews();
		}
		// The nine other receivers are unregistered in one try block; an IllegalArgumentException
		// from one leaves those after it in the list registered.
		try {
			activity.getBroadcastManager().unregisterReceiver(meetingEndedReceiver);
			activity.getBroadcastManager().unregisterReceiver(activeTabReceiver);
			activity.getBroadcastManager().unregisterReceiver(attendeeWaitingReceiver);
			activity.getBroadcastManager().unregisterReceiver(attendeesReceiver);
			activity.getBroadcastManager().unregisterReceiver(attendeeUpdatedReceiver);
			activity.getBroadcastManager().unregisterReceiver(callAttendeesReceiver);
			activity.getBroadcastManager().unregisterReceiver(upgradeAccountReceiver);
			activity.getBroadcastManager().unregisterReceiver(meetingUpdatedReceiver);
			activity.getBroadcastManager().unregisterReceiver(videoConfReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// A null chatMessageReceiver means no chat receiver is registered. onResumeView and onPauseView
		// use that as their test.
		if (chatMessageReceiver != null) {
			activity.getBroadcastManager().unregisterReceiver(chatMessageReceiver);
			chatMessageReceiver = null;
		}
		// Emptying the overlay removes the floating control added in the constructor.
		if (overlayLayout != null) {
			overlayLayout.removeAllViews();
		}
		activity.clearPopup();
	}

	@Override
	public final void onResumeView() {
		// Applies the controller's pending content first, so the content resumed below is the one
		// that should be on screen.
		applyPendingIntent();
		if (currentContent != null) {
			currentContent.onResumeView();
		}
		refreshChatButton();
		refreshVoipState();
		// While the panel is shown, a PanelReceiver listens for chat. onPauseView
		// unregisters it again.
		if (chatMessageReceiver == null) {
			chatMessageReceiver = new PanelReceiver(this);
			activity.getBroadcastManager().registerReceiver(chatMessageReceiver,
					new IntentFilter("fuze-so-inconfchat-new-message"));
		}
	}

	// A dialog closing over the video surface redraws the floating control.
	final void refreshFloatingControl() {
		floatingControl.invalidate();
	}

	final void refreshChatButton() {
		// Without a meeting the chat drawable is left unchanged; otherwise unread count 0 picks
		// the plain drawable and anything else the alert drawable.
		if (meeting != null) {
			if (meeting.getUnreadChatCount() == 0) {
				chatButton
						.setBackgroundResource(R.drawable.qs_chat_button_selector);
			} else {
				chatButton
						.setBackgroundResource(R.drawable.qs_chat_alert_button_selector);
			}
		}
	}

	@Override
	public final void onPauseView() {
		// The current content pauses first; the chat receiver goes next, so chat messages are not
		// handled while the panel is paused.
		if (currentContent != null) {
			currentContent.onPauseView();
		}
		if (chatMessageReceiver != null) {
			activity.getBroadcastManager().unregisterReceiver(chatMessageReceiver);
			chatMessageReceiver = null;
		}
	}

	@Override
	public final void onClick(View v) {
		if (v == infoButton) {
			showInfo();
		} else if (v == exitButton) {
			// With a focused meeting or a link the activity shows its content panel. Without any
			// controller the process exits. With a controller but neither, guests exit through the
			// controller and others leave through exitMeeting.
			if (FuzeMobile.getInstance().getPlaybackController() != null
					&& (FuzeMobile.getInstance().getPlaybackController()
							.getFocusedItem() != null || FuzeMobile
							.getInstance().getPlaybackController().getLink() != null)) {
				activity.showContentPanel();
			} else {
				if (FuzeMobile.getInstance().getPlaybackController() == null) {
					System.exit(0);
				} else {
					if (FuzeMobile.getInstance().getPlaybackController()
							.getFocusedItem() == null) {
						boolean guestMode = false;
						if (FuzeMobile.getInstance().getController().isGuestMode()) {							
							guestMode = true;
						}
						if (guestMode) {
							FuzeMobile.getInstance().getController().exit();
						} else {
							exitMeeting();
						}
					}
				}
			}
		} else if (v == attendeesButton) {
			// Opens the attendees panel on tab index 2.
			showAttendeesTab(2);
		} else if (v == chatButton) {
			// This branch, and the others that open a popup, first call onToggle(true) on any open
			// popup before showing the new one.
			if (activity.popupView != null) {
				activity.popupView.onToggle(true);
			}
			ChatDialog chatDialog = new ChatDialog(
					activity);
			chatDialog.setOnDismissListener(new DialogDismissListener2(
					this));
			chatDialog.show();
		} else if (v == contentButton) {
			showContentPanel();
		} else if (v == homeButton) {
			if (activity.popupView != null) {
				activity.popupView.onToggle(true);
			}
			// Asks the controller to select the name "-1".
			FuzeMobile.getInstance().getPlaybackController()
					.selectName("-1");
		} else if (v == flagButton) {
			// Only attendees, or the case without a meeting, can press the flag. It is disabled
			// until refreshFlagState or handleRoleChanged re-enables it, and setRunning gets the
			// opposite of the current hand-raised state. A focused meeting must exist.
			if (meeting == null || meeting.isAttendee()) {
				flagButton.setEnabled(false);
				FuzeMobile
						.getInstance()
						.getPlaybackController()
						.setRunning(
								!FuzeMobile.getInstance()
										.getPlaybackController()
										.getFocusedItem().isHandRaised());
			}
		} else if (v == leftPanelButton) {
			if (activity.meetingController.isPanelVisible()) {
				activity.meetingController.hidePanel();
			} else {
				activity.meetingController.showPanel();
			}
		} else if (v == micButton) {
			// The popup opens when VoIP is connected, or for a host whose meeting has a call in a
			// state other than 2; in every other case the call dialog opens.
			if (FuzeMobile.getInstance().getController().getVoip().isConnected()
					|| !FuzeMobile
							.getInstance()
							.getPlaybackController()
							.getFocusedItem()
							.isAttendee()
					&& FuzeMobile.getInstance().getPlaybackController()
							.getFocusedItem().getCall() != null
					&& FuzeMobile.getInstance().getPlaybackController()
							.getFocusedItem().getCall().getState() != 2) {
				activity.showPopupView(false);
			} else {
				activity.showCallDialog();
			}
		} else if (v == volumeButton) {
			if (activity.popupView != null) {
				activity.popupView.onToggle(true);
			}
			activity.popupView = new VolumeControl(activity.popupContainer,
					activity);
		} else if (v == annotationsButton) {
			// Only markup content with an annotations panel reacts; closing the panel goes back to
			// page 0 and deselects the button.
			if ((currentContent instanceof MarkupOverlay)
					&& annotationsPanel != null) {
				if (annotationsPanel.isOpen()) {
					annotationsPanel.close();
					setContentPage(0);
					annotationsButton.setSelected(false);
				} else {
					annotationsPanel.open();
					annotationsButton.setSelected(true);
				}
			}
		} else if (v == recordButton) {
			// A running recording is stopped and the indicator reset; otherwise
			// RecordMeetingActivity starts with the focused meeting as the "meeting" extra. A
			// focused meeting must exist.
			if (FuzeMobile.getInstance().getPlaybackController()
					.getFocusedItem().getRecording() != null) {
				FuzeMobile.getInstance().getPlaybackController().stop();
				setRecording(false);
			} else {
				Intent intent = new Intent(activity, RecordMeetingActivity.class);
				intent.putExtra("meeting", FuzeMobile.getInstance()
						.getPlaybackController().getFocusedItem());
				activity.startActivity(intent);
			}
			if (activity.popupView != null) {
				activity.clearPopup();
			}
		} else if (v == videoButton) {
			activity.showRightPanel();
		}
	}

	public final void showContentPanel() {
		if (activity.popupView != null) {
			activity.popupView.onToggle(true);
		}
		activity.popupView = new ContentListPanel(
				activity.popupContainer, activity, this);
	}

	public final void setContentPage(int position) {
		// Pages can only be set on markup content; any other content ignores the call.
		if (currentContent != null
				&& (currentContent instanceof MarkupOverlay)) {
			MarkupOverlay v = (MarkupOverlay) currentContent;
			v.setPage(position);
		}
	}

	public final void setPanelShown(boolean show) {
		activity.setPanelShown(show);
	}

	public final void setRecording(boolean isRecording) {
		// Attendees, and the case without a meeting, flip the guest indicator; hosts flip the
		// record button every 1000 ms with the stop label. Stopping shows the first child again,
		// and a null meeting stops the guest flipper.
		if (isRecording) {
			if (meeting == null || meeting.isAttendee()) {
				guestFlipper.setFlipInterval(1000);
				guestFlipper.startFlipping();
			} else {
				recText.setText(activity.getString(R.string.TEXT_STOP));
				activeFlipper.setFlipInterval(1000);
				activeFlipper.startFlipping();
			}
		} else if (meeting != null && !meeting.isAttendee()) {
			recText.setText(activity.getString(R.string.TEXT_REC));
			activeFlipper.stopFlipping();
			activeFlipper.setDisplayedChild(0);
		} else {
			guestFlipper.stopFlipping();
			guestFlipper.setDisplayedChild(0);
		}
	}

	public final void showInfo() {
		if (activity.popupView != null) {
			activity.popupView.onToggle(true);
		}
		activity.popupView = new ChatController(
				activity.popupContainer, activity);
	}

	public final void showAttendeesTab(int tab) {
		if (activity.popupView != null) {
			activity.popupView.onToggle(true);
		}
		activity.popupView = new AttendeesPanel(
				activity.popupContainer, activity, tab);
	}

	@Override
	public final void start() {
		// Shows the right-arrow drawable, starts the content, then adjusts an open popup: volume
		// and audio popups are repositioned at once, chat and end-meeting popups get a refresh
		// task posted to the main looper that runs after this call returns.
		leftPanelButton
				.setBackgroundResource(R.drawable.left_panel_button_right_selector);
		if (currentContent != null) {
			currentContent.start();
		}
		if (activity.popupView != null) {
			if (activity.popupView instanceof VolumeControl) {
				((VolumeControl) activity.popupView).refreshPosition();
			} else if (activity.popupView instanceof AudioConferenceOverlay) {
				((AudioConferenceOverlay) activity.popupView).attachToParent();
			} else if (activity.popupView instanceof ChatController) {
				Handler handler = new Handler(activity.getMainLooper());
				handler.post(new UiRefreshTask(this));
			} else if (activity.popupView instanceof EndMeetingPopover) {
				Handler handler = new Handler(activity.getMainLooper());
				handler.post(new CallControlRunnable(this));
			}
		}
	}

	@Override
	public final void stop() {
		// Mirrors start with the left-arrow drawable; the content gets onPause here rather than
		// onPauseView.
		leftPanelButton
				.setBackgroundResource(R.drawable.left_panel_button_left_selector);
		if (currentContent != null) {
			currentContent.onPause();
		}
		if (activity.popupView != null) {
			if (activity.popupView instanceof VolumeControl) {
				((VolumeControl) activity.popupView)
						.refreshPosition();
			} else if (activity.popupView instanceof AudioConferenceOverlay) {
				((AudioConferenceOverlay) activity.popupView).attachToParent();
			} else if (activity.popupView instanceof ChatController) {
				Handler handler = new Handler(activity.getMainLooper());
				handler.post(new ChatRefreshRunnable(this));
			} else if (activity.popupView instanceof EndMeetingPopover) {
				Handler handler = new Handler(activity.getMainLooper());
				handler.post(new CallRefreshRunnable(this));
			}
		}
	}

	@Override
	protected final void onTouch(MotionEvent event) {
		// On finger up an open popup is closed unless it holds focus in the container; the event
		// then reaches the content and the base class.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			View focusChild = container.getFocusedChild();
			if (activity.popupView != null
					&& focusChild != activity.popupView) {
				activity.clearPopup();
			}
		}
		if (currentContent != null) {
			currentContent.onTouch(event);
		}
		super.onTouch(event);
	}

	public final void refreshVoipState() {
		// While connected, the volume and mic drawables are set only on the first pass, detected
		// by the volume button still being disabled; the mute drawable is then refreshed every
		// time.
		if (FuzeMobile.getInstance().getController().getVoip().isConnected()) {
			if (!volumeButton.isEnabled()) {
				volumeButton.setEnabled(true);
				volumeButton
						.setBackgroundResource(R.drawable.volume_selector);
				micButton
						.setBackgroundResource(R.drawable.voip_on_mute_selector);
			}
			if (FuzeMobile.getInstance().getController().getVoip()
					.isMuted()) {
				setMuteState(true);
			} else {
				setMuteState(false);
			}
		} else {
			micButton.setBackgroundResource(R.drawable.voip_off_selector);
			volumeButton.setEnabled(false);
			// When disconnected, a volume popup, or an audio conference popup in mode 2, is
			// closed.
			if (activity.popupView instanceof VolumeControl
					|| activity.popupView instanceof AudioConferenceOverlay
					&& ((AudioConferenceOverlay) activity.popupView)
							.getMode() == 2) {
				activity.clearPopup();
			}
		}
	}

	public final void setMuteState(boolean isMuted) {
		if (isMuted) {
			micButton.setBackgroundResource(R.drawable.voip_on_mute_selector);
		} else {
			micButton.setBackgroundResource(R.drawable.voip_on_selector);
		}
	}

	private void setAnnotationsVisible(boolean visible) {
		if (annotationsButton != null) {
			// Video player content never shows the annotations button, even when asked to.
			if (currentContent instanceof VideoPlayerView && visible) {
				annotationsButton.setVisibility(View.GONE);
				annotationsDivider.setVisibility(View.GONE);
			} else {
				annotationsButton
						.setVisibility(visible ? View.VISIBLE : View.GONE);
				annotationsDivider.setVisibility(visible ? View.VISIBLE
						: View.GONE);
			}
		}
		// Hiding annotations also hides the laser-pointer name.
		if (!visible) {
			showLaserUser(false, "");
		}
	}

	public final void showLaserUser(boolean isVisible,
			String attendeeName) {
		// On small screens the laser-pointer name stays hidden while the meeting panel is open,
		// even when asked to show.
		if (!isVisible
				|| (BaseActivity.isSmallScreen(activity) && BaseActivity
						.isSmallScreen(activity) && activity.meetingController
						.isPanelVisible())) {
			laserPointLayout.setVisibility(View.GONE);
		} else {
			laserUserText.setText(attendeeName);
			laserPointLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onIndexChanged(int i) {
		// Runs the timer update on the UI thread; runOnUiThread runs it at once when already on
		// that thread, as in showWaitingForHost.
		activity.runOnUiThread(new TimerDisplayRunnable(this, i));
	}

	public final void toggleVoip() {
		// Attendees, meetings without a call, and calls in state 2 clean up the call and show VoIP
		// off; otherwise the controller deletes the meeting's call entry. A focused meeting must
		// exist.
		if (FuzeMobile.getInstance().getPlaybackController()
				.getFocusedItem().isAttendee()
				|| FuzeMobile.getInstance().getPlaybackController()
						.getFocusedItem().getCall() == null
				|| FuzeMobile.getInstance().getPlaybackController()
						.getFocusedItem().getCall().getState() == 2) {
			activity.cleanupCall();
			micButton.setBackgroundResource(R.drawable.voip_off_selector);
			volumeButton.setEnabled(false);
		} else {
			FuzeMobile.getInstance().getPlaybackController()
					.deleteEntry(
							FuzeMobile.getInstance().getPlaybackController()
									.getFocusedItem().getCall());
		}
	}

	@Override
	public final void setMuted(boolean isMute) {
		// Muting pauses the current content view and unmuting resumes it; without content nothing
		// happens.
		if (currentContent != null) {
			if (isMute) {
				currentContent.onPauseView();
			} else {
				currentContent.onResumeView();
			}
		}
	}

	@Override
	protected final void handleResult(int arg0, int arg1, Intent intent) {
		super.handleResult(arg0, arg1, intent);
	}

	public final void setMediaName(String mediaName) {
		// A null name hides the label; any other value, including an empty string, is shown.
		if (mediaName != null) {
			mediaNameText.setVisibility(View.VISIBLE);
			mediaNameText.setText(mediaName);
		} else {
			mediaNameText.setVisibility(View.GONE);
		}
	}

}
