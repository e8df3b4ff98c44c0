/*
 * Hosts the home screen: a left meeting panel (LeftPanelController), one content panel in the main
 * layout (a HomePanel or an ActiveContentPanel held in activePresenter) and at most one popup in
 * the popup container. handleIntent is the central dispatcher. It is called from onCreate,
 * onAttachedToWindow, onNewIntent, onConfigurationChanged and resetHome, and it swaps the content
 * panel according to an intent action, usually one created by the playback controller. Uploads
 * flow from the file chooser result (request 2) into startUpload, which shows a progress dialog
 * and registers a receiver whose status broadcasts are applied by handleUploadStatus. Lifecycle
 * callbacks forward pause, resume and destroy to both panels and unregister the receivers.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.external.support.pen.PenSupport;
import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ConferenceListener;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.SessionControl;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.RecordedMeeting;
import com.mirovel.fuze.android.markup.TimeStamp;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FuzeHomeActivity extends BaseActivity
{
	/**
	 * Action string that marks a join request; FuzeInvitationReply sets it on the intent it sends
	 * here, and handleIntent keeps such an intent instead of replacing it while no meeting is
	 * focused.
	 */
	static protected String joinMeetingAction = "FuzeHome action join meeting";
	
	protected LeftPanelController	meetingController;
	/**
	 * The one popup currently shown in popupContainer; each show method closes it with
	 * onToggle(true) before replacing it.
	 */
	protected StateToggle			popupView;
	protected ViewGroup				popupContainer;
	private BroadcastReceiver		meetingReceiver;
	/**
	 * Kept current by onCreate and onConfigurationChanged because handleIntent only links the home
	 * panel to the left panel when this is not portrait.
	 */
	protected int					orientation;
	/**
	 * The content panel currently shown; it is always released through releasePresenter before a
	 * new panel is built.
	 */
	private FuzePanel				activePresenter;
	
	// Set while a touch sequence is handled by the meeting controller so that
	// the active panel does not receive it.
	private boolean touchConsumed;
	
	private ViewGroup				mainLayout;
	
	BroadcastReceiver				uploadReceiver;
	BroadcastReceiver				logoutReceiver;
	ProgressDialog					uploadDialog;
	
	/**
	 * Update the upload progress dialog from an upload status broadcast.
	 */
	static void handleUploadStatus(FuzeHomeActivity activity, Intent intent)
	{
		// Status broadcasts that arrive after the dialog is gone are ignored.
		if ( activity.uploadDialog != null && activity.uploadDialog.isShowing() )
		{
			// A missing result extra defaults to 0, which falls through to the progress branch.
			int result = intent.getIntExtra("result", 0);
			if ( result == 200 )
			{
				// The receiver is removed on the final result so later broadcasts cannot touch a
				// dismissed dialog.
				activity.broadcastManager.unregisterReceiver(activity.uploadReceiver);
				activity.uploadDialog.dismiss();
				ControlHost pc = FuzeMobile.getInstance().getPlaybackController();
				// The share prompt appears only when the focused meeting id matches the upload
				// tracker id, compared ignoring case.
				if ( pc.getFocusedItem() != null && pc.getFocusedItem().getId().equalsIgnoreCase(pc.getUploadTracker().getId()) )
				{
					// Offer to share the uploaded media with the current meeting.
					String mediaId = intent.getStringExtra("com.mirovel.fuze.android.control.IUploadManager.mediaId");
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(activity.getString(R.string.TEXT_ASK_SHARE_CONTENT));
					builder.setPositiveButton(activity.getString(R.string.TEXT_YES), new ShareMediaListener(activity, mediaId));
					builder.setNegativeButton(activity.getString(R.string.TEXT_NO), new InfoDialogDismissListener(activity));
					builder.setCancelable(false);
					builder.show();
				}
			}
			else if ( result == 400 )
			{
				activity.broadcastManager.unregisterReceiver(activity.uploadReceiver);
				// The failure dialog is posted to a Handler on the main looper rather than shown
				// directly.
				new Handler(activity.getMainLooper()).post(new UploadFailedTask(activity));
			}
			else if ( activity.uploadDialog != null )
			{
				String step = intent.getStringExtra("step");
				// A progress of -1 means the extra was absent, so only the step text changes.
				int progress = intent.getIntExtra("progress", -1);
				if ( step != null )
				{
					activity.uploadDialog.setMessage(step);
				}
				if ( progress != -1 )
				{
					activity.uploadDialog.setProgress(progress);
				}
			}
		}
	}
	
	static void showUploadFailedDialog(FuzeHomeActivity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.TEXT_WARNING_UPLOAD_FAILED));
		builder.setPositiveButton(activity.getString(R.string.TEXT_OK), new WarningDialogDismissListener(activity));
		builder.show();
	}
	
	/**
	 * Dropping the reference makes onDestroy skip unregistering this receiver; null is returned
	 * for the caller to assign.
	 */
	static BroadcastReceiver clearLogoutReceiver(FuzeHomeActivity activity)
	{
		activity.logoutReceiver = null;
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Always false here, so setupLayout only builds the left panel controller when none exists
		// yet.
		boolean delay = false; 
		SessionControl session = ((FuzeMobile) getApplication()).getController();
		// A session with connection state 0 closes the activity before any layout is set.
		if ( session != null && session.getConnectionState() == 0)
		{
			finish();
			return;
		}
		if (isSmallScreen(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Read before setupLayout and handleIntent because handleIntent checks it.
		orientation = getResources().getConfiguration().orientation;
		setupLayout(delay);

		// only continue if service is connected
		if ( FuzeMobile.getInstance().getPlaybackController() != null )
		{
			// This call may return early while the window is not active; onAttachedToWindow
			// repeats it.
			handleIntent(getIntent());			

			meetingReceiver = new MeetingReceiver(this);
			broadcastManager.registerReceiver(meetingReceiver, new IntentFilter("com.mirovel.fuze.android.fuze-meeting-in-progress"));
				
			// Optional support for HTC pen events.
			boolean fAvailable = enablePenEvent(this);
            if (fAvailable)
            {
            	setPenEventHandler(this);
            }
		}
	}
	
	protected final void showMeetingInProgressWarning( Meeting meetingToJoin, String channelID)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.TEXT_MEETING_IN_PROGRESS_WARNING));
		alertDialogBuilder.setMessage(getString(R.string.TEXT_END_ACTIVE_MEETING_WARNING));
		alertDialogBuilder.setCancelable(false);
		// The dialog cannot be cancelled; the only way out is to end the current meeting or press
		// cancel.
		alertDialogBuilder.setPositiveButton(getString(R.string.TEXT_END_CURRENT_MEETING), new JoinMeetingListener(this, meetingToJoin, channelID));
		alertDialogBuilder.setNegativeButton(getString(R.string.TEXT_CANCEL), new ConfirmLeaveListener(this));
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();		
	}
	
	/**
	 * Add the activity UI for the appropriate content panel. The display
	 * of intent info requires the activity window to be active.
	 * @param intent Information about the action/content to show.
	 */
	private void handleIntent(Intent intent)
	{
		// Do not do anything until the activity window becomes active. 
		if ( !getWindow().isActive() )
		{
			return;
		}
		
		ControlHost pc = FuzeMobile.getInstance().getPlaybackController();
		boolean showContentPanel = true;
		
		if ( pc != null || intent == null )
		{
			// A join request is kept as it is while no meeting is in focus;
			// otherwise the controller supplies the intent to show.
			if (    intent != null && intent.getAction() != null && intent.getAction().equals( joinMeetingAction ) && pc.getFocusedItem() == null )
			{
				// Keep the join request.
			}
			else
			{
				// A join request arriving while a meeting is already focused hides the left panel
				// before the controller's own intent replaces it.
				if ( intent != null && intent.getAction() != null && intent.getAction().equals( joinMeetingAction ) && this.meetingController != null )
				{
					this.meetingController.hide();
				}
				intent = pc.createIntent();
			}
			// Storing the chosen intent lets later getIntent calls, such as the meeting lookup
			// below and onConfigurationChanged, see the intent this method actually used.
			setIntent(intent);
		}
			
		if (intent != null && intent.getAction() != null) 
		{
			String action = intent.getAction();
			// Every listed view action gets an ActiveContentPanel; these are compared ignoring
			// case, while the join action below uses exact equals.
			if (action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_IMAGE")
					|| action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_DISCONNECTED")
					|| action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_DOCUMENT")
				
					|| action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_MEDIA_NOT_SUPPORTED")
					|| action.equalsIgnoreCase("com.mirovel.fuze.android.action.START_MEETING")
				
					|| action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_NOTE")
					|| action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING")
					|| action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_VIDEO")
					|| action.equalsIgnoreCase("com.mirovel.fuze.android.action.VIEW_WHITEBOARD")) 
			{
				
				releasePresenter( true );
				// The meeting comes from getIntent(), which the block above set to this intent
				// whenever a controller exists.
				Meeting m = (Meeting) this.getIntent().getSerializableExtra(
						"meeting");
				if (this.activePresenter != null) 
				{
					this.activePresenter.clearViews();
				}
				this.activePresenter = new ActiveContentPanel( this.mainLayout, this, m);

				
			} else if (action.equals(joinMeetingAction))
			{
				ControlHost pcLocal = FuzeMobile.getInstance().getPlaybackController();

				// A join is shown only if the controller has a focused meeting or a link;
				// otherwise resetHome re-enters this method with a null intent.
				if (pcLocal != null && (pcLocal.getFocusedItem() != null || pcLocal.getLink() != null)) 
				{
					releasePresenter( true );
					if (this.activePresenter != null) 
					{
						this.activePresenter.clearViews();
					}
					this.activePresenter = new ActiveContentPanel(this.mainLayout, this,
							FuzeMobile.getInstance().getPlaybackController().getFocusedItem());
					((ActiveContentPanel) this.activePresenter).showWaitingForHost();
					
					if ( FuzeMobile.getInstance().getController() != null && !FuzeMobile.getInstance().getController().isLoggedIn() )
					{
						// Unlike the home branch below, which calls show2, the join branch shows
						// the meetings list and then hides the controller.
						meetingController.showMeetings(true);
					}
					
					meetingController.hide();

				}else {
					
					resetHome();
				}
				// Stops showContentFor at the end, since the join branch shows its own waiting
				// state.
				showContentPanel = false;

			}

		} else {
			releasePresenter( true );
			if (this.activePresenter != null) 
			{
				this.activePresenter.clearViews();
			}
			this.activePresenter = new HomePanel( this.mainLayout, this);
			// Clearing the listener makes hasListener false, so the landscape check below links
			// this home panel to the left panel.
			meetingController.setPanelListener(null);
				
			if ( FuzeMobile.getInstance().getController() != null && !FuzeMobile.getInstance().getController().isLoggedIn() )
			{
				meetingController.show2();
			}
		}

		if (this.orientation != Configuration.ORIENTATION_PORTRAIT && !this.meetingController.hasListener() )
		{
			meetingController.setHomePanel( (HomePanel) this.activePresenter );
		}

		this.activePresenter.onShow();
		// showContentFor gets the intent this method resolved, so view actions display their
		// content right after onShow.
		if ( this.activePresenter instanceof ActiveContentPanel && showContentPanel)
			((ActiveContentPanel) this.activePresenter).showContentFor(intent);
	}
	
	/**
	 * With notify true the panel gets onPauseView before its views are cleared; onDestroy passes
	 * false.
	 */
	private void releasePresenter(boolean notify)
	{
		if (this.activePresenter != null) 
		{
			if (notify)
			{
				this.activePresenter.onPauseView();
			}
			this.activePresenter.clearViews();
			this.activePresenter = null;
		}
	}
	
	/**
	 * Define the left panel controller elements.
	 */
	private void setupLayout(boolean repeat)
	{
		// The landscape layout is used for both orientations.
		setContentView(R.layout.home_layout_land);
		ViewGroup leftPanelRoot = (ViewGroup) findViewById(R.id.leftPanelLayoutLand);

		this.mainLayout = (ViewGroup) findViewById(R.id.mainLayoutLand);
		popupContainer = (ViewGroup) findViewById(R.id.homeContentPopupPart);	
		popupContainer.setOnTouchListener(new ActivityTouchListener(this));

		// setContentView replaces the views, so onConfigurationChanged passes true to rebuild the
		// controller on the new left panel root; onCreate keeps an existing one.
		if (this.meetingController == null || repeat) {
			this.meetingController = new LeftPanelController(leftPanelRoot, this);
		}
		meetingController.updateButtons();
		meetingController.attachView();
	}
	
	/**
	 * Add the newly received intent to the activity and update the UI.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if ( FuzeMobile.getInstance().getPlaybackController() != null ) // only continue if service is connected
		{
			// Redraw the UI unless the active content panel already shows this intent.
			if ( !(this.activePresenter instanceof ActiveContentPanel)
			||    !((ActiveContentPanel) this.activePresenter).isSameIntent( intent ))
			{
				handleIntent( intent ); 
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Orientation must be updated before handleIntent, which reads it.
		orientation = newConfig.orientation;
		setupLayout(true);
		if ( FuzeMobile.getInstance().getPlaybackController() != null ) // only continue if service is connected
		{
			handleIntent(getIntent());
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The controller and panel are released before the receivers.
		if ( this.meetingController != null)
		{
			this.meetingController.onDestroy();			
		}
		// Views are cleared without the onPauseView notification.
		releasePresenter( false );

		if ( meetingReceiver != null )
		{
			broadcastManager.unregisterReceiver(meetingReceiver);
		}
		
		if ( uploadReceiver != null )
		{
			broadcastManager.unregisterReceiver(uploadReceiver);
			uploadReceiver = null;
		}
		
		if ( logoutReceiver != null )
		{
			// An unregister failure is caught and printed so the rest of destruction still runs.
			try
			{
				broadcastManager.unregisterReceiver(logoutReceiver);
			}
			catch( IllegalArgumentException e )
			{
				e.printStackTrace();
			}
			logoutReceiver = null;
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Unlike onResume, this runs even when the playback controller is null.
		if (this.activePresenter != null) 
		{
			this.activePresenter.onPauseView();
		}	
		if (meetingController != null)
		{
			meetingController.stopPanel();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if ( FuzeMobile.getInstance().getPlaybackController() != null ) // only continue if service is connected
		{
			if (this.meetingController != null) 
			{
				this.meetingController.resumePanel();
			}	
			if (this.activePresenter != null) 
			{
				this.activePresenter.onResumeView();
			}
		}
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		if ( FuzeMobile.getInstance().getPlaybackController() != null ) // only continue if service is connected
		{
			// Once attached, the window is given an RGBA_8888 pixel format and the intent handling
			// skipped in onCreate is retried.
			getWindow().setFormat(PixelFormat.RGBA_8888);
			handleIntent(getIntent());
		}
	}
	
	/**
	 * Create the active content panel for a meeting that is being started.
	 * @param meetingToJoin The meeting to join.
	 */
	public final void joinMeeting( Meeting meetingToJoin )
	{
		// joinMeeting and showMeeting use the same replace pattern as handleIntent and differ only
		// in the state shown: starting versus waiting for approval.
		releasePresenter( true );
		if ( this.activePresenter != null )
		{
			this.activePresenter.clearViews();
		}		
		this.activePresenter = new ActiveContentPanel( this.mainLayout, this, meetingToJoin );
		((ActiveContentPanel) this.activePresenter).showStartingMeeting();
	}
	
	/**
	 * Create the active content panel for a meeting and show the
	 * waiting-for-approval state.
	 * @param meetingToJoin The meeting to join.
	 */
	public final void showMeeting( Meeting meetingToJoin)
	{
		releasePresenter( true );
		if ( this.activePresenter != null )
		{
			this.activePresenter.clearViews();
		}
	
		this.activePresenter = new ActiveContentPanel( this.mainLayout, this, meetingToJoin);
		((ActiveContentPanel) this.activePresenter).showWaitingForApproval();
	}
	
	/**
	 * @return The currently active panel.
	 */
	public final FuzePanel unregisterAttendeesReceiver()
	{
		return this.activePresenter;
	}
	
	/**
	 * getActivePanel and getContent both return the same panel as unregisterAttendeesReceiver, and
	 * none of them has side effects.
	 */
	public final FuzePanel getActivePanel()
	{
		return unregisterAttendeesReceiver();
	}
	
	public final FuzePanel getContent()
	{
		return unregisterAttendeesReceiver();
	}
	
	/**
	 * Return to the home screen mode and layout.
	 */
	public final void resetHome()
	{
		// Video is switched off before handleIntent(null) lets the controller choose what to show
		// next.
		meetingController.setVideoEnabled(false);
		handleIntent(null);		
	}
	
	/**
	 * Touches on the shown left panel go to the meeting controller; all
	 * others go to the active panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean eventHandled = true;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new gesture starts out unclaimed.
			this.touchConsumed = false;
		}
		// The left panel takes the touch when it is shown and either the touch lies within its
		// width or it has an active panel; with a width of 300, a touch at x 120 goes to the
		// controller, while one at x 500 goes to the content panel unless the controller has an
		// active panel.
		if (this.meetingController != null && this.meetingController.isShown()
				&& (event.getRawX() < this.meetingController.getPanelWidth() || this.meetingController.hasActivePanel())) {
			this.meetingController.onTouch(event);
			// Once one event of a gesture reaches the controller, the rest of that gesture skips
			// the content panel until ACTION_UP or the next ACTION_DOWN.
			this.touchConsumed = true;
		} else {
			if (this.activePresenter != null && !this.touchConsumed) {
				this.activePresenter.onTouch(event);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				this.touchConsumed = false;
			}
			// Only the content panel branch defers to the base class; touches sent to the
			// controller always report handled.
			eventHandled = super.onTouchEvent(event);
		}
		return eventHandled;
	}
	
	@Override
	protected final void handleSipIntent( Intent intent )
	{
		super.handleSipIntent( intent );
		// After the base class handles the SIP intent, an active meeting panel refreshes its voice
		// state.
		if ( this.activePresenter instanceof ActiveContentPanel )
			((ActiveContentPanel) this.activePresenter).refreshVoipState();
	}
	
	/**
	 * Start the meeting number entry activity.
	 */
	public final void startJoinByNumber()
	{
		Intent intent = new Intent( FuzeHomeActivity.this, FuzeJoinByNumberActivity.class );
		// Request code 1 has no branch in onActivityResult; its result reaches only the active
		// panel.
		this.startActivityForResult( intent, 1 );
	}
	
	public final void startMeeting()
	{
		createMeeting();
	}
	
	/**
	 * Create a new meeting with defaults. The meeting starts now and
	 * ends in 30 minutes.
	 */
	public final void createMeeting()
	{
		// A meeting is created only when the session controller exists, reports not logged in, and
		// the playback controller exists.
		if ( FuzeMobile.getInstance().getController() != null && !FuzeMobile.getInstance().getController().isLoggedIn()
		&&   FuzeMobile.getInstance().getPlaybackController() != null)
		{
			// No filter state means no meeting can be built, so only a toast is shown.
			if ( FuzeMobile.getInstance().getPlaybackController().getFilterState() == null )
			{
				Toast.makeText(this, this.getString( R.string.TEXT_ALERT_CREATE_MEETING_FAILED), Toast.LENGTH_LONG ).show();				
			}else if ( !FuzeMobile.getInstance().getController().isBusy() )
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString( R.string.TEXT_NO_CELL_OR_WIFI));
				builder.setPositiveButton(	getString( R.string.TEXT_OK),
						new CancelDialogListener(this));

				AlertDialog alert = builder.create();
				alert.show();
			}else{
			
 
				FuzeMobile.getInstance().getPlaybackController().setPaused( false );
				// The meeting's second argument is the value of the controller's filter state.
				Meeting meetingToJoin = new Meeting( "", FuzeMobile.getInstance().getPlaybackController().getFilterState().getValue() );
				TimeStamp ts1 = new TimeStamp();
				// HOUR_IN_MILLIS / 2 is 1,800,000 ms, so a start time t gets an end time of t +
				// 1,800,000.
				long expire = ts1.getMillis() + DateUtils.HOUR_IN_MILLIS/2;
				TimeStamp ts2 = new TimeStamp( expire );
	
				meetingToJoin.setStartTime( ts1 );
				meetingToJoin.setEndTime( ts2 );
				meetingToJoin.setName( getString( R.string.TEXT_DEFAULT_MEETING_NAME) );
				
				ControlHost pc = FuzeMobile.getInstance().getPlaybackController();
				// Access level is "None" when presence info exists and reports available, and
				// "All" otherwise, including when it is missing.
				if ( pc != null && pc.getPresenceInfo() != null && pc.getPresenceInfo().isAvailable() )
				{
					meetingToJoin.setAccessLevel( "None" );
				}else
				{
					meetingToJoin.setAccessLevel( "All" );
				}
				
				// The panel switches to the starting state only if the controller accepts the
				// meeting as selected.
				if ( FuzeMobile.getInstance().getPlaybackController().setSelected( meetingToJoin, true ) )
				{
					joinMeeting( meetingToJoin );
				}
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult( requestCode, resultCode, intent );
		if(this.activePresenter!=null)
		{
			// Every result goes to the active panel first, including request 2, which is also
			// handled below.
			this.activePresenter.handleResult(requestCode, resultCode, intent);
		}
		
		// Request code 2 is the file chooser opened by openFileChooser.
		if (requestCode == 2 && resultCode == RESULT_OK)
		{
			ControlHost controller = ((FuzeMobile) this.getApplication()).getPlaybackController();
			ConferenceListener tracker = controller.getUploadTracker();
			// The file counts as a new item when the tracker has no id, nothing is focused, or the
			// ids differ ignoring case; for example, tracker id "a1" with focused meeting "A1"
			// gives false.
			boolean newItem = tracker.getId() == null || controller.getFocusedItem() == null || !tracker.getId().equalsIgnoreCase(controller.getFocusedItem().getId()) ? true : false;
			
			File selectedFile = (File)intent.getSerializableExtra("FileChooser-file");
			tracker.onFileSaved(selectedFile.getAbsolutePath(), selectedFile.getName(), selectedFile.length(), newItem);
			
			// A null item is acceptable here because addToMeeting false skips the putValue call
			// that uses it.
			startUpload(null, false);
			clearPopup();
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch( item.getItemId() )
		{
			// Item id 0 is the single entry that onCreateContextMenu adds.
			case 0	:
			{
				if ( this.meetingController.getPanel() instanceof MeetingsListPanel)
				{
					ExpandableListView.ExpandableListContextMenuInfo eli = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
					// Outside mode 1 the list holds RecordedMeeting children, and selecting the
					// item opens the join panel for the recording's meeting; true is returned even
					// when a group was long clicked.
					if ( this.meetingController.getMode() != 1 )
					{
						ExpandableListView.ExpandableListContextMenuInfo info = eli;
						RecordedMeeting selectedRecording = null;

						int type = ExpandableListView.getPackedPositionType(info.packedPosition);
						if ( type == ExpandableListView.PACKED_POSITION_TYPE_CHILD )
						{
							// Pick out the item that was selected from the long click.
							int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
							int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);
							
							selectedRecording = (RecordedMeeting) ((MeetingsListPanel) this.meetingController.getPanel()).getAdapter().getChild(groupPosition, childPosition);
						}
						if (selectedRecording != null)
						{
							this.meetingController.showJoinPanelSingle(selectedRecording.getMeeting(), false);
						}
						return true;
					}
					
					// In mode 1 the entry asks the controller to confirm deletion of the long
					// clicked meeting.
					Meeting selectedMeeting = getContextMeeting(eli);
					if ( selectedMeeting != null )
					{
						this.meetingController.confirmDeleteMeeting(selectedMeeting, false);
						return true;
					}
				}
			}
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Create a context menu for a long click of a meeting list item so that the Delete command is available.
		if (v instanceof ExpandableListView
				&& this.meetingController.getPanel() instanceof MeetingsListPanel) 
		{

			// In mode 1 the entry is omitted for the focused meeting, and in that case super is
			// not called.
			if (this.meetingController.getMode() == 1) 
			{
				// The meeting currently in focus cannot be deleted.
				Meeting selectedMeeting = getContextMeeting( menuInfo );
				
				ControlHost pc = FuzeMobile.getInstance().getPlaybackController();
				if ( pc != null )
				{
					Meeting activeMeeting = pc.getFocusedItem();
					if ( activeMeeting != null && activeMeeting.equals( selectedMeeting ))
					{
						return;
					}
					// Returning here skips super, while with no playback controller the code falls
					// through to super without adding the entry.
					menu.add(0, 0, 0, getString( R.string.TEXT_DELETE));
					return;
				}
			} else
			{
				// Outside mode 1 the entry is always added.
				menu.add(0, 0, 0, getString( R.string.TEXT_DELETE));				
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Find the meeting for a list item that has just been long clicked.
	 * @param menuInfo The menu view information.
	 * @return The found meeting, or null if a group was clicked.
	 */
	private Meeting getContextMeeting( ContextMenu.ContextMenuInfo menuInfo )
	{
		Meeting selectedMeeting = null;
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		// The packed position says whether a group or a child was long clicked; only a child is
		// looked up in the adapter.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if ( type == ExpandableListView.PACKED_POSITION_TYPE_CHILD )
		{
			// Pick out the item that was selected from the long click.
			int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);
			selectedMeeting = (Meeting) ((MeetingsListPanel) this.meetingController.getPanel()).getAdapter().getChild(groupPosition, childPosition);
		}
		
		return selectedMeeting;
	}

	/**
	 * Adjust the media volume in response to volume key presses when
	 * an active video item is in view. 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
  
		ControlHost pc = FuzeMobile.getInstance().getPlaybackController();
		if (pc != null)
		{
			// A new intent is created from the controller on each key press to tell whether video
			// is in view.
			Intent intent = pc.createIntent();
			if ( intent != null && intent.getAction() != null )
			{
				String action = intent.getAction();
				if ( action.equalsIgnoreCase( "com.mirovel.fuze.android.action.VIEW_VIDEO" ))
				{
					// Despite its name this is the flag argument, which makes the system show its
					// volume UI.
					int amount = AudioManager.FLAG_SHOW_UI;
					int type = AudioManager.STREAM_MUSIC;
					AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_VOLUME_DOWN:
							manager.adjustStreamVolume(type, AudioManager.ADJUST_LOWER, amount);
							// The volume keys are consumed only for video; every other key, or any
							// key without video, goes to the base class.
							return true;
						case KeyEvent.KEYCODE_VOLUME_UP:
							manager.adjustStreamVolume(type, AudioManager.ADJUST_RAISE, amount);
							return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected final ViewGroup getMainLayout()
	{
		return this.mainLayout;
	}
	
	public final void clearPopup()
	{
		if ( this.popupView != null )
		{
			// The popup reference is kept when onToggle(false) returns false.
			if (this.popupView.onToggle(false))
			{
				this.popupView = null;
			}
		}
	}
	
	public static boolean isSdCardMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * Opening the file chooser needs mounted external storage.
	 */
	static boolean canStartAction()
	{
		// canStartAction and isContentEnabled both reduce to the external storage mount check.
		return isSdCardMounted();
	}
	
	static boolean isContentEnabled()
	{
		return isSdCardMounted();
	}
	
	protected final void openFileChooser(String selectedPath)
	{
		Intent filesList = new Intent( FuzeHomeActivity.this, FileChooserListActivity.class );
		// The path is passed under "FileChooser-text", and request code 2 routes the chosen file
		// back through onActivityResult.
		filesList.putExtra("FileChooser-text", selectedPath);
		startActivityForResult( filesList, 2 );
	}
	
	protected final void startUpload( ContentItem item, boolean addToMeeting )
	{
		// Each call builds a new dialog, and handleUploadStatus acts on whichever dialog this
		// field holds.
		uploadDialog = new ProgressDialog( this );
		if (addToMeeting)
		{
			// When adding to a meeting, the item is stored under the upload tracker id before the
			// upload starts.
			FuzeMobile.getInstance().getPlaybackController().putValue(   ((FuzeMobile) this.getApplication()).getPlaybackController().getUploadTracker().getId(), item );
			uploadDialog.setMessage(getString( R.string.TEXT_ADD_MEDIA_TO_MEETING));
		} else
		{
			uploadDialog.setMessage(getString( R.string.TEXT_UPLOADING));
		}
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		uploadDialog.setCancelable(true);
		uploadDialog.setButton( DialogInterface.BUTTON_NEGATIVE, getString( R.string.TEXT_CANCEL), new OtherCancelDialogListener(this));
		// The dialog can be cancelled with back or its cancel button but not by an outside touch;
		// CancelListener is told whether this was an add to the meeting.
		uploadDialog.setCanceledOnTouchOutside(false);
		uploadDialog.setOnCancelListener(new CancelListener(this, addToMeeting));
		// Showing is posted to the main looper.
		new Handler(getMainLooper()).post(new ShowDialogTask(this));

		// Listen for upload status so that the dialog can be updated and dismissed. 
		if ( uploadReceiver != null )
		{
			// Any earlier upload receiver is removed first, so only one is registered at a time.
			broadcastManager.unregisterReceiver(uploadReceiver);
		}
		uploadReceiver = new MeetingEventReceiver(this);
		// Removed when a result of 200 or 400 arrives in handleUploadStatus.
		broadcastManager.registerReceiver(uploadReceiver, new IntentFilter("fuze-upload-status"));
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		
		// DIALOG_CALL opens the audio conference popup instead and returns null, so no Dialog
		// object comes from this activity for that id.
		if (id == DIALOG_CALL)
		{
			showPopupView(true);
		}
		else
		{
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	protected final void showPopupView(boolean showPhoneSettings)
	{
		// Unlike clearPopup, the show methods ignore onToggle's result and always replace the
		// reference.
		if(this.popupView!=null)
		{ this.popupView.onToggle(true); }
		
		// The flow passed to the overlay is 1 with phone settings and 2 without; showBottomPopup
		// passes 3.
		int flow = showPhoneSettings ? 1 : 2;
		this.popupView = new AudioConferenceOverlay(this.popupContainer, this, flow);
	}
	
	protected final void showBottomPopup()
	{
		if ( this.popupView != null )
			this.popupView.onToggle(true);
		
		int flow = 3;
		this.popupView = new AudioConferenceOverlay(this.popupContainer, this, flow);
	}
	
	protected final void showPopupAction(boolean add)
	{
		if ( this.popupView != null )
			this.popupView.onToggle(true);
		
		this.popupView = new ContentLibraryChooser(this.popupContainer, this, add);
	}
	
	protected final void setPanelShown(boolean add)
	{
		showPopupAction(add);
	}

	protected final void refreshPresenter()
	{
		// Only a meeting panel has voice state to toggle; with a home panel this does nothing.
		if (this.activePresenter instanceof ActiveContentPanel)
		{
			((ActiveContentPanel) this.activePresenter).toggleVoip();
		}		
	}
	
	public final void showLeftPanel()
	{
		if ( this.popupView != null )
			this.popupView.onToggle(true);
		
		this.popupView = new VideoSettingsPanel(this.popupContainer, this);
	}
	
	public final void showRightPanel()
	{
		if ( this.popupView != null )
			this.popupView.onToggle(true);
		this.popupView = new MibevoPopover(this.popupContainer, this);
	}
	
	public final void showContentPanel()
	{
		if ( this.popupView != null )
			this.popupView.onToggle(true);
		
		this.popupView = new EndMeetingPopover(this.popupContainer, this);
	}
	
	/**
	 * Return the Mibevo content surface (root of surface inflation).
	 * @return The surface holder layout.
	 */
	public final LinearLayout getMibevoSurface()
	{
		// The view is looked up on every call rather than cached, so it follows layout rebuilds in
		// setupLayout.
		return (LinearLayout) findViewById( R.id.mibevoSurfaceHolder );		
	}
	
	  /**
	   * Looks up a static setPenEventHandler(Activity, boolean) on the pen class by reflection and
	   * calls it with a null receiver; true is returned only if the lookup and the call both
	   * succeed.
	   */
	  private static boolean setPenEventHandler(Activity activity) {

	        final String PenEventClassName = "com.htc.pen.PenEvent";
	        final String PenEventSetPenEventHandlerMethodName = "setPenEventHandler";

	        boolean fAvailable = false;
	        Class<?> penEventClass;
	        Method setPenEventHandler = null;
	        try {
	            penEventClass = Class.forName(PenEventClassName);
	            try {
	                setPenEventHandler = penEventClass.getMethod(PenEventSetPenEventHandlerMethodName
	                        , Activity.class
	                        , boolean.class);
	                fAvailable = true;
	            } catch (NoSuchMethodException e) {
	                fAvailable = false;
	            }
	        } catch (ClassNotFoundException e1) {
	            // no htc stylus sdk
	            fAvailable = false;
	        }

	        if (setPenEventHandler != null) {
	            try {
	                setPenEventHandler.invoke(null, activity, true);
	            } catch (InvocationTargetException e) {
	                fAvailable = false;
	            } catch (IllegalAccessException e) {
	                fAvailable = false;
	            }
	        }

	        return fAvailable;
	    }

	/**
	 * Unlike setPenEventHandler, this returns true once the method is found, even if calling it
	 * throws; a missing class calls PenSupport.onPenUnavailable, while a missing method only
	 * returns false.
	 */
	private static  boolean enablePenEvent(Activity activity) {

        final String PenEventClassName = "com.htc.pen.PenEvent";

        Class<?> penEventClass;
        Method enablePenEvent = null;

        try {
            penEventClass = Class.forName(PenEventClassName);
            try {
                enablePenEvent = penEventClass.getMethod("enablePenEvent"
                        , Activity.class
                        , boolean.class);
            } catch (NoSuchMethodException e) {
                return false;
            }
        } catch (ClassNotFoundException e2) {
        	PenSupport.onPenUnavailable();
            return false;
        }

        if (enablePenEvent != null) {
            try {
                enablePenEvent.invoke(null, activity, true);
            } catch (InvocationTargetException e) {
                // ignored
            } catch (IllegalAccessException e) {
                // ignored
            }
        }

        return true;
    }
	
	@Override
	public final void showDisconnecting()
	{
		// Apply the receiver before the call to prevent missing the event before
		// it is attached.
		logoutReceiver = new RestartReceiver(this);
		broadcastManager.registerReceiver(logoutReceiver, new IntentFilter("fuze-logged-out"));
		// The base class runs only after the logout receiver is in place.
		super.showDisconnecting();
	}	
	
	public final void logout()
	{
		showDisconnecting();
	}
	
	public final LocalBroadcastManager getBroadcastManager()
	{
		// Exposes the manager inherited from BaseActivity so other code registers on the same
		// instance as this activity's receivers.
		return this.broadcastManager;
	}
}
