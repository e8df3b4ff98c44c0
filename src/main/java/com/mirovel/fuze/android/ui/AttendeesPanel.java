package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.Participant;
import com.mirovel.wim.model.Settings;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * A panel that displays all attendees for the current meeting. The panel is 
 * shared by the call and web attendee lists as well as the Invite Attendees 
 * screen. Which view is currently active depends on how the instance of the 
 * panel was created.
 * 
 */
public final class AttendeesPanel implements View.OnClickListener, AdapterView.OnItemClickListener, StateToggle {

	/** Indicates that the panel is showing the call attendees list */
	public static final int MODE_CALL_ATTENDEES = 1;
	/** Indicates that the panel is showing the web attendees list */
	public static final int MODE_WEB_ATTENDEES  = 2;
	/** Indicates that the panel is showing the invite attendees list */
	public static final int MODE_INVITE         = 3;

	/** The container holding the panel */
	protected ViewGroup 	 container;
	
	/** The panel main view */
	ViewGroup 	 panelView;
	
	/** The layout used to hold the panel content */
	ViewGroup 	 contentLayout;
	
	/** The web attendees button (at the bottom of the dialog) */
	private Button 		 webButton;
	
	/** The call attendees button (at the bottom of the dialog) */
	private Button 		 callButton;
	
	/** The add attendees button (at the bottom of the dialog) */
	private Button 		 addButton;
	
	/** The image indicating which button is selected */
	private ViewGroup    buttonsSelector;
	
	/** The title text (above the attendee list) */
	TextView titleText;
	
	/** The text directly under the title text */
	TextView tapText;
	
	/** The activity that is displaying this screen */
	protected FuzeHomeActivity  activity;
	
	/** The mode - call, web, or invite */
	int    mode;
	
	/** The current conferencing object */
	Meeting conference;
	
	/** The helper that sorts the attendee arrays based on order */
	private Comparator sorter;
	
	/** The list of attendees for the current mode */
	Vector attendees;
	
	/** Used only when in call attendees mode. This list puts the presenter 
	 * first, followed by the remaining attendees in list order.
	 */
	Vector orderedAttendees;
	
	/** The list that holds the attendees list */
	private ListView           attendeeList;
	
	/** The adapter that supplies the attendee rows */
	private AttendeeListAdapter adapter;
	
	/** The context menu holding attendee controls. There is only one menu at a 
	 * time. */
	ViewGroup	openMenu;
	
	/** The lower flag button. This button is only displayed in web attendees mode 
	 * and only when the web attendee is in a raised hand state. */
	private ViewGroup lowerFlagButton;
	
	/** The web attendee chosen from the list of attendees. Only one can be 
	 * selected at a time. */
	Attendee2 selectedWebAttendee;
	
	/** The call attendee chosen from the list of attendees. Only one can be 
	 * selected at a time. */
	Participant selectedCallAttendee;
	
	/** A receiver that listens for events from Fuze Mobile */
	private BroadcastReceiver videoConfReceiver;

	/**
	 * Gets the role icon for a web attendee according to its role and 
	 * connection status.
	 *
	 * @param attendee The web attendee
	 * @param context  The context used to load the icon
	 * @return the role icon for the attendee
	 */
	static Bitmap getRoleIcon(Attendee2 attendee, Context context) {
		Resources resources = context.getResources();
		// The order sets precedence. A Moderator row always shows a host icon, crossed out when
		// disconnected. For everyone else, disconnected beats the Presenter role, which beats
		// presenting, which beats Annotator. Only the Moderator match is case-sensitive.
		if (attendee.getRole().equals("Moderator")) {
			if ("disconnected".equalsIgnoreCase(attendee.getStatus())) {
				return BitmapFactory.decodeResource(resources, R.drawable.icon_host_x);
			}
			return BitmapFactory.decodeResource(resources, R.drawable.icon_host);
		}
		if ("disconnected".equalsIgnoreCase(attendee.getStatus())) {
			return BitmapFactory.decodeResource(resources, R.drawable.icon_attendee_x);
		}
		if (attendee.getRole().equalsIgnoreCase("Presenter")) {
			return BitmapFactory.decodeResource(resources, R.drawable.icon_presenter);
		}
		if (attendee.isPresenting()) {
			return BitmapFactory.decodeResource(resources, R.drawable.icon_presenter_alert);
		}
		if (attendee.getRole().equalsIgnoreCase("Annotator")) {
			return BitmapFactory.decodeResource(resources, R.drawable.icon_annotator);
		}
		return BitmapFactory.decodeResource(resources, R.drawable.icon_attendee);
	}

	/**
	 * Gets the status text of a call attendee. For an attendee that has left 
	 * and can be fetched, the fetch button of the row is shown as well.
	 *
	 * @param participant The call attendee
	 * @param row         The list row displaying the attendee
	 * @return the status text
	 */
	final String getStatusText(Participant participant, View row) {
		String text;
		// Any state outside 1 to 6 yields an empty string.
		switch (participant.getState()) {
		case 1:
			text = activity.getString(R.string.TEXT_CONNECTED);
			break;
		case 2:
			// This has a side effect on the row: for a departed attendee that can be fetched, the
			// fetch button is wired to this participant and shown. This method never hides the
			// button.
			if (participant.isFetchable()) {
				Button button = (Button)row.findViewById(R.id.attendeesRowFetchButton);
				button.setOnClickListener(new FetchParticipantClickListener(this, participant));
				button.setVisibility(View.VISIBLE);
			}
			text = activity.getString(R.string.TEXT_LEFT_THE_CONFERENCE);
			break;
		case 3:
			text = activity.getString(R.string.TEXT_DIALING);
			break;
		case 4:
			text = activity.getString(R.string.TEXT_CONNECTING);
			break;
		case 5:
			text = activity.getString(R.string.TEXT_FAILED);
			break;
		case 6:
			text = activity.getString(R.string.TEXT_BEING_PROMPTED);
			break;
		default:
			text = "";
			break;
		}
		return text;
	}

	/**
	 * Attaches the listeners of the conference-wide call controls in the open 
	 * context menu.
	 */
	final void setUpCallMenuListeners() {
		// Nothing happens without an open menu. Listeners are replaced on each call.
		if (openMenu != null) {
			openMenu.findViewById(R.id.callAttendeesUnmuteAllButton)
					.setOnClickListener(new UnmuteAllClickListener(this));
			openMenu.findViewById(R.id.callAttendeesMuteAllButton)
					.setOnClickListener(new MuteAllClickListener(this));
			openMenu.findViewById(R.id.callAttendeesEntryChimesButton)
					.setOnClickListener(new EntryChimesClickListener(this));
			openMenu.findViewById(R.id.callAttendeesFuzeInButton)
					.setOnClickListener(new FuzeInClickListener(this));
			openMenu.findViewById(R.id.callAttendeesConferenceLockButton)
					.setOnClickListener(new ConferenceLockClickListener(this));
		}
	}

	/**
	 * Attaches the listeners of the conference-wide web controls in the open 
	 * context menu.
	 */
	final void setUpWebMenuListeners() {
		if (openMenu != null) {
			View lowerAllFlagsButton = openMenu.findViewById(R.id.webAttendeesLowerAllFlagsButton);
			// The listener is also given the button itself.
			lowerAllFlagsButton.setOnClickListener(new LowerAllFlagsClickListener(this, lowerAllFlagsButton));
			openMenu.findViewById(R.id.webAttendeesAcceptAllButton)
					.setOnClickListener(new AcceptAllClickListener(this));
		}
	}

	/**
	 * Constructor. Creates the panel and fills it according to the given mode.
	 *
	 * @param parent   The container displaying the panel
	 * @param activity The activity displaying the panel
	 * @param mode     The type of attendee screen to display
	 */
	public AttendeesPanel(ViewGroup parent, FuzeHomeActivity activity, int mode) {
		this.activity = activity;
		
		container = parent;
		this.mode = mode;
		
		// save the conference object
		conference = FuzeMobile.getInstance().getPlaybackController().getFocusedItem();

		//set up the sorter
		sorter = new AttendeeSortComparator(this);

		// create the dialog view
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		panelView = (ViewGroup)inflater.inflate(R.layout.attendees_layout, null);
		// A tap on the panel background also reaches onClick. It matches no button, so the mode is
		// kept, but the content is rebuilt and any open menu closes.
		panelView.setOnClickListener(this);
		
		// get references to view objects that need to be manipulated
		contentLayout = (ViewGroup)panelView.findViewById(R.id.attendeesContentLayout);
		webButton = (Button)panelView.findViewById(R.id.attendeesWebButton);
		webButton.setOnClickListener(this);
		callButton = (Button)panelView.findViewById(R.id.attendeesCallButton);
		callButton.setOnClickListener(this);
		addButton = (Button)panelView.findViewById(R.id.attendeesAddButton);
		addButton.setOnClickListener(this);
		buttonsSelector = (ViewGroup)panelView.findViewById(R.id.attendeesButtonsSelector);
		titleText = (TextView)panelView.findViewById(R.id.attendeesTitleText);
		tapText = (TextView)panelView.findViewById(R.id.attendeesTapText);

		// Set the panel contents
		rebuildContent();
		
		// offset the dialog inside the row
		container.setPadding(100, 5, 0, 0);
		
		// add the screen to the row
		container.addView(panelView);

		// The receiver is registered once per panel, and onToggle is the only place that
		// unregisters it.
		videoConfReceiver = new TelepresenceButtonReceiver(this);
		this.activity.getBroadcastManager().registerReceiver(videoConfReceiver,
				new IntentFilter("com.mirovel.fuze.android.control.fuze-video-conf"));
	}

	/**
	 * Enables/disables call controls according to the status of the current 
	 * meeting. This method assumes that a call attendee context menu is 
	 * currently being displayed.
	 */
	final void refreshCallControls() {
		if (openMenu != null) {
			ControlHost host = FuzeMobile.getInstance().getPlaybackController();
			
			View  unmuteAllButton = openMenu
					.findViewById(R.id.callAttendeesUnmuteAllButton);
			View  unmuteAllImage = openMenu
					.findViewById(R.id.callAttendeesUnmuteAllImage);
			View  muteAllButton = openMenu.findViewById(R.id.callAttendeesMuteAllButton);
			View  muteAllImage = openMenu.findViewById(R.id.webAttendeesMuteAllImage);
			View  entryChimesButton = openMenu
					.findViewById(R.id.callAttendeesEntryChimesButton);
			View  entryChimesImage = openMenu
					.findViewById(R.id.webAttendeesEntryChimesImage);
			TextView entryChimesText = (TextView)openMenu
					.findViewById(R.id.webAttendeesEntryChimesText);
			TextView sooLockText = (TextView)openMenu
					.findViewById(R.id.webAttendeesConferenceLockText);
			View  fuzeInButton = openMenu.findViewById(R.id.callAttendeesFuzeInButton);
			View  fuzeInImage = openMenu.findViewById(R.id.webAttendeesFuzeInImage);
			TextView fuzeInText = (TextView)openMenu
					.findViewById(R.id.webAttendeesFuzeInText);
			View  sooLockButton = openMenu
					.findViewById(R.id.callAttendeesConferenceLockButton);
			View  sooLockImage = openMenu
					.findViewById(R.id.webAttendeesConferenceLockImage);

			Meeting cset = FuzeMobile.getInstance().getPlaybackController().getFocusedItem();
			Settings presence = FuzeMobile.getInstance().getPlaybackController().getPresenceInfo();
			
			// Opaque white and grey, the same colors as in updateWebButtons.
			int enCol = 0xffffffff;
			int disCol = 0xffa8a8a8;
			// The disabled grey is the default. It switches to white only when the meeting allows
			// call control, and then colors the lock, mute-all and unmute-all texts, plus the Fuze
			// In text when that button is disabled.
			int color = disCol;
			if (cset.canControlCall()) {
				color = enCol;
				fuzeInText.setTextColor(disCol);

				unmuteAllButton.setEnabled(true);
				unmuteAllImage.setBackgroundResource(R.drawable.button_unmute_all);
				muteAllButton.setEnabled(true);
				muteAllImage.setBackgroundResource(R.drawable.button_mute_all);

				// In call mode 1 the chimes button is disabled even for someone who can control
				// the call. The image and text still show the current chimes setting.
				if (cset.getCallMode() == 1) {
					entryChimesButton.setEnabled(false);
					if (host.getFocusedItem().isEntryChimesOn())
					{
						entryChimesImage.setBackgroundResource(R.drawable.button_chimes_on_dis);
						entryChimesText.setText(activity.getString(R.string.TEXT_ENTRY_CHIMES_ON));
					}
					else
					{
						entryChimesImage.setBackgroundResource(R.drawable.button_chimes_off_dis);
						entryChimesText.setText(activity.getString(R.string.TEXT_ENTRY_CHIMES_OFF));
					}
					entryChimesText.setTextColor(disCol);
				} else {
					entryChimesButton.setEnabled(true);
					if (host.getFocusedItem().isEntryChimesOn())
					{
						entryChimesImage.setBackgroundResource(R.drawable.button_chimes_on);
						entryChimesText.setText(activity.getString(R.string.TEXT_ENTRY_CHIMES_ON));
					}
					else
					{
						entryChimesImage.setBackgroundResource(R.drawable.button_chimes_off);
						entryChimesText.setText(activity.getString(R.string.TEXT_ENTRY_CHIMES_OFF));
					}
					entryChimesText.setTextColor(enCol);
				}

				sooLockButton.setEnabled(true);
				if (host.getFocusedItem().isConferenceLocked())
				{
					sooLockImage.setBackgroundResource(R.drawable.button_conference_locked);
					sooLockText.setText(activity.getString(R.string.TEXT_CONFERENCE_LOCKED));
				}
				else
				{
					sooLockImage.setBackgroundResource(R.drawable.button_conference_unlocked);
					sooLockText.setText(activity.getString(R.string.TEXT_CONFERENCE_UNLOCKED));
				}
			} else {
				unmuteAllButton.setEnabled(false);
				unmuteAllImage.setBackgroundResource(R.drawable.button_unmute_all_dis);
				muteAllButton.setEnabled(false);
				muteAllImage.setBackgroundResource(R.drawable.button_mute_all_dis);

				entryChimesButton.setEnabled(false);
				if (host.getFocusedItem().isEntryChimesOn())
				{
					entryChimesImage.setBackgroundResource(R.drawable.button_chimes_on_dis);
					entryChimesText.setText(activity.getString(R.string.TEXT_ENTRY_CHIMES_ON));
				}
				else
				{
					entryChimesImage.setBackgroundResource(R.drawable.button_chimes_off_dis);
					entryChimesText.setText(activity.getString(R.string.TEXT_ENTRY_CHIMES_OFF));
				}

				sooLockButton.setEnabled(false);
				if (host.getFocusedItem().isConferenceLocked())
				{
					sooLockImage.setBackgroundResource(R.drawable.button_conference_locked_dis);
					sooLockText.setText(activity.getString(R.string.TEXT_CONFERENCE_LOCKED));
				}
				else
				{
					sooLockImage.setBackgroundResource(R.drawable.button_conference_unlocked_dis);
					sooLockText.setText(activity.getString(R.string.TEXT_CONFERENCE_UNLOCKED));
				}

				entryChimesText.setTextColor(disCol);
			}
			
			// A null presence counts as unavailable, and only state 0 enables Fuze In. showInvite
			// uses the same test for phone invites.
			if (presence != null && presence.getState() == 0) {
				fuzeInButton.setEnabled(true);
				fuzeInImage.setBackgroundResource(R.drawable.button_fuze_in);
				fuzeInText.setTextColor(enCol);
			} else {
				fuzeInButton.setEnabled(false);
				fuzeInImage.setBackgroundResource(R.drawable.button_fuze_in_dis);
				fuzeInText.setTextColor(color);
			}

			sooLockText.setTextColor(color);
			((TextView)openMenu.findViewById(R.id.webAttendeesMuteAllText)).setTextColor(color);
			((TextView)openMenu.findViewById(R.id.callAttendeesUnmuteAllText)).setTextColor(color);
		}
	}
	
	/**
	 * Enables/disables call controls according to the status of the current 
	 * meeting. This method assumes that a web attendee context menu is 
	 * currently being displayed.
	 */
	final void updateWebButtons() {
		if (openMenu != null) {
			// update the lower all flags button
			View button = openMenu.findViewById(R.id.webAttendeesLowerAllFlagsButton);
			TextView tv = (TextView)openMenu
					.findViewById(R.id.webAttendeesLowerFlagsText);
			// Lower All Flags is disabled in view-only meetings or when no loaded attendee has a
			// raised flag.
			if (FuzeMobile.getInstance().getPlaybackController().getFocusedItem().isViewOnly() 
					|| !hasRaisedFlag()) {
				button.setEnabled(false);
				openMenu.findViewById(R.id.webAttendeesLowerAllFlagsImage)
					.setBackgroundResource(R.drawable.button_lower_all_flags_dis);
				// These are the same grey and white as disCol and enCol in refreshCallControls.
				tv.setTextColor(0xffa8a8a8);
			} else {
				button.setEnabled(true);
				openMenu.findViewById(R.id.webAttendeesLowerAllFlagsImage)
						.setBackgroundResource(R.drawable.button_lower_all_flags);
				tv.setTextColor(0xffffffff);
			}
			
			Meeting conference = FuzeMobile.getInstance().getPlaybackController().getFocusedItem();
			TextView autoAcceptText = (TextView)openMenu
					.findViewById(R.id.webAttendeesAutoAcceptText);
			// With no focused meeting, the auto-accept image and text are left as they were.
			if (conference != null) {
				if (conference.isAutoAcceptOn()) {
					openMenu.findViewById(R.id.webAttendeesAutoAcceptImage)
							.setBackgroundResource(R.drawable.button_auto_accept_on);
					autoAcceptText.setText(activity.getString(R.string.TEXT_AUTO_ACCEPT_IS_ON));
				} else {
					openMenu.findViewById(R.id.webAttendeesAutoAcceptImage)
							.setBackgroundResource(R.drawable.button_auto_accept_off);
					autoAcceptText.setText(activity.getString(R.string.TEXT_AUTO_ACCEPT_IS_OFF));
				}
			}
		}
	}
	
	/**
	 * Checks the current list of web attendees to see if any of them have their 
	 * hand up.
	 *
	 * @return  true if a web attendee is in the raised hand state.
	 */
	final boolean hasRaisedFlag() {
		// check to see if any attendees in the loaded list have their hand up
		int size = attendees.size();
		// Entries that are not Attendee2 are skipped, and an empty list gives false. attendees
		// must already be loaded.
		for (int i = 0; i < size; i++) {
			Object item = attendees.elementAt(i);
			if (item instanceof Attendee2 && ((Attendee2)item).isFlagRaised()) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Switches the contents to the Invite screen.
	 */
	final void showInvite() {
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View main = inflater.inflate(R.layout.attendees_add_content, null);

		// The button bar stays hidden in invite mode until rebuildContent shows it again for a
		// list mode.
		panelView.findViewById(R.id.attendeesBottom).setVisibility(View.GONE);
		
		contentLayout.removeAllViews();
		// This undoes the inset background and 5-pixel padding that list mode sets, so the invite
		// layout fills the whole content area.
		contentLayout.setBackgroundDrawable(null);
		contentLayout.setPadding(0, 0, 0, 0);

		contentLayout.addView(main, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		titleText.setText(activity.getString(R.string.TEXT_INVITE_ATTENDEES));
		tapText.setText(activity.getString(R.string.TEXT_HOW_NOTIFY_OTHER_ABOUT_THIS_MEETING));

		Settings presence = FuzeMobile.getInstance().getPlaybackController().getPresenceInfo();
		View button = main.findViewById(R.id.attendeesInviteByEmailButton);
		button.setOnClickListener(new InviteByEmailClickListener(this));
		// Phone invites are offered only when presence state is 0, and telepresence invites only
		// when the roster's telepresence state is 2. Otherwise the buttons are hidden rather than
		// disabled.
		if (presence != null && presence.getState() == 0) {
			button = main.findViewById(R.id.attendeesInviteByPhoneButton);
			button.setOnClickListener(new InviteByPhoneClickListener(this));
		} else {
			button = main.findViewById(R.id.attendeesInviteByPhoneButton);
			button.setVisibility(View.GONE);
		}
		if (FuzeMobile.getInstance().getPlaybackController().getVideoControl().getTelepresenceState() == 2) {
			button = main.findViewById(R.id.attendeesInviteByTelepresenceButton);
			button.setOnClickListener(new InviteByTelepresenceClickListener(this));
		} else {
			button = main.findViewById(R.id.attendeesInviteByTelepresenceButton);
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches the content according to the current mode. If the mode is invite, 
	 *  then this screen displays the invitation panel. Otherwise, the screen 
	 *  loads the appropriate list and attempts to display it in the contents area.
	 */
	private void rebuildContent() {
		// Closing the menu first restores the highlighted row's background and clears openMenu.
		// removeAllViews alone would leave openMenu pointing at a detached view.
		dismissMenu();
		contentLayout.removeAllViews();
		
		// check the requested mode
		if (mode == MODE_INVITE) {
			// show invite screen
			buttonsSelector.setBackgroundDrawable(
					new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(),
							R.drawable.button_panel_invite)));
			showInvite();
		} else {
			panelView.findViewById(R.id.attendeesBottom).setVisibility(View.VISIBLE);
			View button = panelView.findViewById(R.id.attendeesSettingsButton);
			button.setOnClickListener(new SettingsClickListener(this));

			// load attendees
			loadAttendees();

			// sort the list
			Collections.sort(attendees, sorter);

			// set up the list items
			adapter = new AttendeeListAdapter(this);

			// A new ListView and adapter are made on every rebuild, with a fixed 200-pixel height.
			attendeeList = new ListView(contentLayout.getContext());
			attendeeList.setFocusableInTouchMode(true);
			attendeeList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 200));
			attendeeList.setPadding(2, 2, 2, 2);
			attendeeList.setDivider(new ColorDrawable(0xff7e7e7e));
			attendeeList.setDividerHeight(1);
			attendeeList.setOnTouchListener(new ListTouchListener(this));

			// set up the list
			attendeeList.setAdapter(adapter);
			attendeeList.setOnItemClickListener(this);

			// add the list to the layout
			contentLayout.addView(attendeeList);
			contentLayout.setPadding(5, 0, 5, 5);
			contentLayout.setBackgroundResource(R.drawable.popover_inset);
		}
		
		// View-only meetings hide the tap hint and settings button in every mode, including
		// invite.
		boolean streaming = !FuzeMobile.getInstance().getPlaybackController().getFocusedItem().isViewOnly();

		// display the tap text only when not in view-only mode
		TextView text = (TextView)panelView.findViewById(R.id.attendeesTapText);
		text.setVisibility(streaming ? View.VISIBLE : View.GONE);
		
		// display the settings button only when not in view-only mode
		panelView.findViewById(R.id.attendeesSettingsButton).setVisibility(streaming ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Refreshes the list of attendees and the state of the three attendee screen 
	 * buttons.
	 */
	private void loadAttendees() {
		// conference was captured in the constructor, whereas the refresh methods re-read the
		// focused meeting each time. Having no meeting counts the same as view-only for the add
		// button.
		boolean disableAdd = conference == null || conference.isViewOnly();

		addButton.setEnabled(disableAdd == false);
		tapText.setText(activity.getString(R.string.TEXT_TAP_ATTENDEE_MORE_OPTIONS));

		if (mode == MODE_CALL_ATTENDEES) {
			// get the attendees list
			titleText.setText(activity.getString(R.string.TEXT_CALL_ATTENDEES));
			orderedAttendees = new Vector();
			attendees = conference.getCallAttendees();

			int i, j;
			
			j = attendees.size();
			for (i = 0; i < j; ++i) {
				Participant p = (Participant) attendees.elementAt(i);
				if (p.isPresenter()) {
					// Each presenter goes to the front, so several presenters end up in reverse
					// order of appearance while everyone else keeps theirs: [A, P1, B, P2] becomes
					// [P2, P1, A, B]. This runs on the list as the meeting returns it, before
					// rebuildContent sorts attendees.
					orderedAttendees.insertElementAt(p, 0);
				} else {
					orderedAttendees.add(p);
				}
			}

			// set the buttons state
			if (disableAdd) {
				buttonsSelector
						.setBackgroundDrawable(new BitmapDrawable(
								BitmapFactory.decodeResource(
										activity.getResources(),
								R.drawable.button_panel_callattendees_invite_dis)));
			} else {
				buttonsSelector.setBackgroundDrawable(new BitmapDrawable(
						BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.button_panel_callattendees)));
			}
			
			// if the selected attendee is no longer being displayed or has left 
			// the conference, then dismiss the menu.
			if ((orderedAttendees.contains(selectedCallAttendee) == false
					|| selectedCallAttendee.getState() == 2) && 
					openMenu != null && openMenu.getParent() == contentLayout) {
				// Only a menu inside contentLayout is closed, and only when its call attendee is
				// no longer listed or has left (state 2).
				dismissMenu();
			}
		} else if (mode == MODE_WEB_ATTENDEES) {
			// get the attendees list
			titleText.setText(activity.getString(R.string.TEXT_WEB_ATTENDEES));
			// A copy, as the call list is: the meeting's own list changes on the network thread,
			// and the list view must see it change only on notifyDataSetChanged.
			attendees = conference.getWebAttendees() == null ? null : new Vector(conference.getWebAttendees());

			// set the buttons state
			if (disableAdd) {
				buttonsSelector
						.setBackgroundDrawable(new BitmapDrawable(
								BitmapFactory.decodeResource(
										activity.getResources(),
								R.drawable.button_panel_webattendees_invite_dis)));
			} else {
				buttonsSelector.setBackgroundDrawable(new BitmapDrawable(
						BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.button_panel_webattendees)));
			}
		}
		
		// After this, attendees is never null. In a mode other than call or web, the previously
		// loaded list is kept.
		if (attendees == null) {
			attendees = new Vector();
		}
	}

	/**
	 * Gets the mute icon according to the attendee muted state.
	 * 
	 * @param a The participant to check.
	 * @return current mute icon for the attendee
	 */
	public final Bitmap getMuteIcon(Participant a) {
		// States 2 and 5 (left and failed, per getStatusText) show the disconnected icon whatever
		// the mute flag says.
		if (a.getState() != 2 && a.getState() != 5) {
			if (a.isMuted()) {
				return BitmapFactory.decodeResource(activity.getResources(), R.drawable.muted);
			} else {
				return BitmapFactory.decodeResource(activity.getResources(), R.drawable.unmuted);
			}
		} else {
			return BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_disconnected);
		}
	}
	
	/**
	 * Creates the appropriate context menu according to the current mode.
	 *  
	 * @param parent 	The list holding the attendees.
	 * @param view 		The selected list item.
	 * @param position 	The index of the selected list item.
	 * @param id 		The ID of the selected list item.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// View-only meetings never open an attendee menu.
		if (FuzeMobile.getInstance().getPlaybackController().getFocusedItem().isViewOnly()) {
			return;
		}
		
		// the current location of the contents layout
		Rect rect = new Rect();
		contentLayout.getGlobalVisibleRect(rect);
		
		// the bottom of the selected row
		Rect listRect = new Rect();
		view.getGlobalVisibleRect(listRect);
		// compensate for the padding on the top
		int y = listRect.bottom - rect.top - 10;
		
		if (mode == MODE_WEB_ATTENDEES) {
			selectedWebAttendee = (Attendee2)attendees.elementAt(position);

			// Don't allow the local user's own row to have the actions panel 
			//   appear
			if (selectedWebAttendee.getName().equals(FuzeMobile.getInstance().getPlaybackController().getFocusedItem().getLocalUserName())) {
				dismissMenu();
				return;
			}
			
			// Don't allow a restricted attendee to have an actions panel appear
			if (selectedWebAttendee.isRestricted()) {
				dismissMenu();
				return;
			}
			
			// dismiss any open menu
			if (openMenu != null && openMenu.getParent() == contentLayout) {
				// there's a menu open above this one
				contentLayout.removeView(openMenu);
				// The previous menu's row is un-highlighted before the new menu is built, and
				// openMenu is then replaced.
				Object tag = openMenu.getTag();
				if (tag instanceof View) {
					((View)tag).setBackgroundResource(R.drawable.attendees_row_button_selector);
				}
			}
			
			// inflate the correct menu according to the location of the item
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// y is the gap from the top of the content layout to the bottom of the tapped row,
			// less 10 for the top padding. If about 100 pixels of menu would not fit below that,
			// the "top" layout is used and moved up 110. For example, with a 200-pixel-high
			// content area and a row ending 160 below its top, y is 150; 250 > 200, so the menu
			// starts at 40.
			if (y + 100 > rect.bottom - rect.top) {
				y -= 110;
				openMenu = (ViewGroup)inflater.inflate(R.layout.web_attendees_menu_top, null);
			} else {
				// The bottom web menu sits 20 pixels above the row edge, while the bottom call
				// menu keeps y unchanged.
				y -= 20;
				openMenu = (ViewGroup)inflater.inflate(R.layout.web_attendees_menu_bottom, null);
			}

			// set the context menu location and add it to the content layout
			openMenu.setPadding(-5, y, 0, 0);
			contentLayout.addView(openMenu);
			
			// set the selected row's background to indicate that it's now active
			view.setBackgroundResource(R.drawable.table_attendees_sel_background);
			// save the row to the menu layout
			openMenu.setTag(view);
			
			// The button is hidden when no flag is raised; reset later shows or hides it as the
			// flag changes.
			lowerFlagButton = (ViewGroup)openMenu.findViewById(R.id.webAttendeesLowerFlagButton);
			if (selectedWebAttendee.isFlagRaised() == false) {
				lowerFlagButton.setVisibility(View.GONE);
			}
			
			// Promoted attendees can only be changed back to attendee, so lower-flag,
			// make-presenter and make-annotator are greyed out. A disabled view does not deliver
			// clicks, so the listeners attached afterwards do not fire.
			if (selectedWebAttendee.isPromoted()) {
				// If this attendee is promoted to an annotator or presenter, only allow 
				// "Change to Attendee" as an option.
				lowerFlagButton.setEnabled(false);
				openMenu.findViewById(R.id.webAttendeesFlagImage)
					.setBackgroundResource(R.drawable.button_lower_flag_dis);
				((TextView)openMenu.findViewById(R.id.webAttendeesFlagText))
					.setTextColor(0xffa8a8a8);
			}
			lowerFlagButton.setOnClickListener(new LowerFlagClickListener(this));
			
			View button = openMenu.findViewById(R.id.webAttendeesMakePresenterButton);
			if (selectedWebAttendee.isPromoted()) {
				// If this attendee is promoted to an annotator or presenter, only allow 
				// "Change to Attendee" as an option. Therefore, we want to disable
				// "Change to Presenter."
				button.setEnabled(false);
				openMenu.findViewById(R.id.webAttendeesMakePresImage)
					.setBackgroundResource(R.drawable.button_make_presenter_dis);
				TextView tvLocal = (TextView)openMenu
						.findViewById(R.id.webAttendeesMakePresText);
				tvLocal.setTextColor(0xffa8a8a8);
			}
			button.setOnClickListener(new MakePresenterClickListener(this));

			button = openMenu.findViewById(R.id.webAttendeesMakeAnotatorButton);
			if (selectedWebAttendee.isPromoted()) {
				// If this attendee is promoted to an annotator or presenter, only allow 
				// "Change to Attendee" as an option. Therefore, we want to disable
				// "Change to Annotator."
				button.setEnabled(false);
				View img = openMenu.findViewById(R.id.webAttendeesMakeAnnotatorImage);
				img.setBackgroundResource(R.drawable.button_make_annotator_dis);
				TextView tvLocal = (TextView)openMenu
						.findViewById(R.id.webAttendeesMakeAnnotatorText);
				tvLocal.setTextColor(0xffa8a8a8);
			}
			button.setOnClickListener(new MakeAnnotatorClickListener(this));

			// This relabels the presenter or annotator button to "make attendee" for an attendee
			// already in that role.
			updateMenuState();
			
			button = openMenu.findViewById(R.id.webAttendeesRemoveButton);
			button.setOnClickListener(new RemoveWebAttendeeClickListener(this));
		} else if (mode == MODE_CALL_ATTENDEES) {
			// Call mode indexes orderedAttendees while web mode indexes attendees, so position is
			// applied to a different list in each mode.
			selectedCallAttendee = (Participant)orderedAttendees.elementAt(position);
			
			// Don't allow the local user's own row to have the actions panel appear
			if (selectedCallAttendee.getName().equals(FuzeMobile.getInstance().getPlaybackController().getFocusedItem().getLocalUserName())) {
				dismissMenu();
				return;
			}
			
			// Don't allow the presenter or an attendee who has left to have a context menu
			if (selectedCallAttendee.isPresenter() || selectedCallAttendee.getState() == 2) {
				dismissMenu();
				return;
			}
			
			// dismiss any open menu
			if (openMenu != null && openMenu.getParent() == contentLayout) {
				// there's a menu open above this one
				contentLayout.removeView(openMenu);
				Object tag = openMenu.getTag();
				if (tag instanceof View) {
					((View)tag).setBackgroundResource(R.drawable.attendees_row_button_selector);
				}
			}
			
			// inflate the correct menu according to the location of the item
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (y + 100 > rect.bottom - rect.top) {
				y -= 110;
				openMenu = (ViewGroup)inflater.inflate(R.layout.call_attendees_menu_top, null);
			} else {
				openMenu = (ViewGroup)inflater.inflate(R.layout.call_attendees_menu_bottom, null);
			}
			
			// set the context menu location and add it to the content layout
			openMenu.setPadding(0, y, 0, 0);
			contentLayout.addView(openMenu);
			
			// set the selected row's background to indicate that it's now active
			view.setBackgroundResource(R.drawable.table_attendees_sel_background);
			// save the row to the menu layout
			openMenu.setTag(view);

			View button = openMenu.findViewById(R.id.callAttendeesRemoveButton);
			button.setOnClickListener(new RemoveCallAttendeeClickListener(this));
			
			button = openMenu.findViewById(R.id.callAttendeesMuteButton);
			
			boolean muted = selectedCallAttendee.isMuted();
			// The menu layout starts as a mute action and is switched to unmute for a muted
			// attendee. reset does not refresh this label.
			if (muted) {
				openMenu.findViewById(R.id.callAttendeesMuteImage)
					.setBackgroundResource(R.drawable.button_unmute);
				((TextView)openMenu.findViewById(R.id.callAttendeesMuteText))
					.setText(activity.getString(R.string.TEXT_UNMUTE));
			}
			button.setOnClickListener(new MuteAttendeeClickListener(this));
		}
	}
	
	/**
	 * Removes the open context menu from the screen hierarchy.
	 */
	final void dismissMenu()
	{
		if (openMenu != null) {
			if (openMenu.getParent() == contentLayout) {
				contentLayout.removeView(openMenu);
			} else {
				panelView.removeView(openMenu);
			}
			Object tag = openMenu.getTag();
			if (tag instanceof View) {
				// set the selected row's background to indicate that it's now no longer active
				((View)tag).setBackgroundResource(R.drawable.attendees_row_button_selector);
			}
			openMenu.setTag(null);
			openMenu = null;
			// Only the web selection is cleared here; selectedCallAttendee keeps its last value.
			selectedWebAttendee = null;
		}
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.mirovel.fuze.android.ui.StateToggle#onToggle(boolean)
	 */
	@Override
	public final boolean onToggle(boolean toggle)
	{
		// unregister the helper for incoming messages
		if (videoConfReceiver != null) {
			// The receiver is unregistered only once, because videoConfReceiver is nulled and
			// later toggles skip this.
			activity.getBroadcastManager().unregisterReceiver(videoConfReceiver);
			videoConfReceiver = null;
		}

		if (openMenu != null && openMenu.getParent() == contentLayout) {
			dismissMenu();
			// With a menu open and toggle false, only the menu is closed and the panel stays in
			// its container. The receiver has already been unregistered either way.
			if (!toggle) return false;
		}
		
		if (container != null) {
			container.removeView(panelView);
		}
		
		return true;
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.mirovel.fuze.android.ui.StateToggle#isActive()
	 */
	@Override
	public final boolean isActive()
	{
		// Removing the panel from its container does not change its visibility.
		return panelView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Loads or switches the attendees list according to the selected button.
	 */
	@Override
	public final void onClick(View view)
	{
		// set the correct mode
		if (view == addButton) {
			// Views other than the three buttons leave the mode unchanged, and rebuildContent
			// still runs.
			mode = MODE_INVITE;
		} else if (view == webButton) {
			mode = MODE_WEB_ATTENDEES;
		} else if (view == callButton) {
			mode = MODE_CALL_ATTENDEES;
		}
		
		// update the contents
		rebuildContent();
	}
	
	/**
	 * Updates the state of the displayed attendees list. Called when the 
	 * list is showing. 
	 */
	@Override
	public final void reset()
	{
		// The list is reloaded without re-sorting or rebuilding it; the existing adapter is
		// notified instead.
		loadAttendees();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		// This keeps the lower-flag button in step with the selected attendee's flag while the
		// menu is open.
		if (selectedWebAttendee != null && openMenu != null && lowerFlagButton != null) {
			if (selectedWebAttendee.isFlagRaised() == false) {
				lowerFlagButton.setVisibility(View.GONE);
			} else {
				lowerFlagButton.setVisibility(View.VISIBLE);
			}
		}

		updateMenuState();
	}
	
	/**
	 * Sets the state of the context menu according to the attendee state
	 */
	private void updateMenuState() {
		if (openMenu == null) return;
		
		// Presenting is checked before annotator, so a presenting attendee only gets the presenter
		// button relabelled.
		if (selectedWebAttendee != null && selectedWebAttendee.isPresenting()) {
			((ImageView)openMenu.findViewById(R.id.webAttendeesMakePresImage))
				.setBackgroundResource(R.drawable.button_make_attendee);
			((TextView)openMenu.findViewById(R.id.webAttendeesMakePresText))
				.setText(activity.getString(R.string.TEXT_MAKE_ATTENDEE));
		} else if (selectedWebAttendee != null && selectedWebAttendee.isAnnotator()) {
			((ImageView)openMenu.findViewById(R.id.webAttendeesMakeAnnotatorImage))
				.setBackgroundResource(R.drawable.button_make_attendee);
			((TextView)openMenu.findViewById(R.id.webAttendeesMakeAnnotatorText))
				.setText(activity.getString(R.string.TEXT_MAKE_ATTENDEE));
		} else if (selectedCallAttendee == null && mode == MODE_CALL_ATTENDEES) {
			refreshCallControls();
		} else if (selectedWebAttendee == null && mode == MODE_WEB_ATTENDEES) {
			updateWebButtons();
		}
	}
}
