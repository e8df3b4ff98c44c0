/*
 * Drives the launch screen with its login, join-by-number, sign-up and demo buttons. onCreate
 * first sends an already logged-in session onward and returns early. Otherwise it builds the
 * screen, shows any saved user name and registers the login receiver, then either opens
 * join-by-number for a pending meeting URI, auto-logs in for the start-login action, or finishes
 * or shows the lower text. Login (request 1) and join (request 2) results call into SessionControl
 * and show a progress dialog. A meeting-check receiver lives from window-focus gain until focus
 * loss, onMeetingInfoReceived or onDestroy.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.SessionControl;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	LinearLayout loginButton;
	private LinearLayout joinNumberButton;
	private LinearLayout startMeetingButton;
	private LinearLayout viewDemoButton;
	private TextView userValue;
	private TextView downInformationText;
	TextView viewDemoText;
	ProgressDialog progressDialog4;
	private ProgressReceiver loginReceiver;
	/**
	 * Set by the first button click and cleared only in onResume, so further taps before the
	 * screen resumes launch nothing.
	 */
	private boolean clickHandled;
	MeetingInfoReceiver meetingCheckReceiver;
	String meetingUrl;
	Handler handler = new Handler();
	
	/**
	 * Opens the playback controller's status text, parsed as a URI, in a viewer started in a new
	 * task.
	 */
	void openStatusPage() {
		Uri uri = Uri.parse(FuzeMobile.getInstance().getPlaybackController().getStatusText());
		Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
		webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(webIntent);
	}
	
	@Override
	public void onAttachedToWindow () {
		super.onAttachedToWindow();
		// Sets the window pixel format to 32-bit RGBA once the window exists.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // When the session is already logged in, this starts the next activity and finishes;
	    // returning before setContentView leaves every view field null.
	    if (unregisterAttendeesReceiver())
	    	return;
	    
	    if (isSmallScreen(this)) {
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
	    
	    setContentView(R.layout.welcome);
	    
	    loginButton = (LinearLayout) findViewById(R.id.fuzeWelcomeLoginButton);
	    loginButton.setOnClickListener(this);
	    
	    joinNumberButton = (LinearLayout) findViewById(R.id.fuzeWelcomeJoinNumberButton);
	    joinNumberButton.setOnClickListener(this);

	    viewDemoButton = (LinearLayout) findViewById(R.id.fuzeWelcomeViewDemoButton);
	    viewDemoButton.setOnClickListener(this);

	    startMeetingButton = (LinearLayout) findViewById(R.id.fuzeWelcomeStartMeetingButton);
	    startMeetingButton.setOnClickListener(this);
	    
	    userValue = (TextView) findViewById(R.id.fuzeWelcomeUserValue);
	    downInformationText = (TextView) findViewById(R.id.fuzeWelcomeDownInformationText);
	    viewDemoText = (TextView) findViewById(R.id.welcomeVIewDemoText);

	    // see if a user name has been saved
	    if (!PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.PREF_USERNAME), "").equals("")) {
            // A saved user name shows the not-logged-in notice on one line plus the name; without
            // one, the name view is hidden.
            downInformationText.setText(getString(R.string.TEXT_NOT_LOGGED_IN));
            downInformationText.setLines(1);
            userValue.setText(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.PREF_USERNAME), ""));
	    } else {
	    	userValue.setVisibility(View.GONE);
	    }
	    
	    // register to catch the "logged in" broadcast
	    loginReceiver = new ProgressReceiver(this);
	    // ProgressReceiver gets the "Fuze Login" broadcast until onDestroy unregisters it.
	    broadcastManager.registerReceiver(loginReceiver, new IntentFilter("Fuze Login"));
	    
	    // check to see if there's a meeting that wants to be joined
	    ControlHost controller = FuzeMobile.getInstance().getPlaybackController();
	    // A pending meeting URI takes priority and skips both auto-login and the lower text.
	    if (controller != null && controller.getMeetingUri() != null) {
	    	// there is, go directly to the "Join By Number" screen
	    	startJoinByNumber();
	    } else {
	    	// maybe the user wants to login
	    	Intent intent = getIntent();
	    	if (intent != null && intent.getAction() != null && intent.getAction().equals("com.mirovel.fuze.android.ui.WelcomeActivity_Start_Login")) {
	    		// Saving the password counts as on when the preference is unset; an empty stored
	    		// user name skips the login.
	    		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.PREF_SAVE_PASSWORD), true)) {
	    			String username = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.PREF_USERNAME), "");
	    			String password = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.PREF_PASSWORD), "");
	    			if (!username.equals(""))
	    				login(username, password);
	    		}
	    	} else {
	    		// The restart action, matched case-insensitively, calls finishActivities on the
	    		// application before the count check below.
	    		if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.mirovel.fuze.android.action.RESTART")) {
	    			((FuzeMobile) getApplication()).finishActivities();
	    		}

	    		// With more than two activities counted, for example three, this screen finishes;
	    		// with two or fewer it shows the lower text and attaches WelcomeLayoutListener.
	    		if (((FuzeMobile) getApplication()).getActivityCount() > 2) {
	    			finish();
	    		} else {
	    			setupLowerText();
	    			final LinearLayout lowerTextLayout = (LinearLayout) findViewById(R.id.welcomeLowerTextLayout);
	    			lowerTextLayout.getViewTreeObserver().addOnGlobalLayoutListener(new WelcomeLayoutListener(this, lowerTextLayout));
	    		}
	    	}
	    }
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Repeats the logged-in check on each resume, then re-arms button clicks for the next tap.
    	if (unregisterAttendeesReceiver())
	    	return;
    	
    	clickHandled = false;
    }
    
    /**
     * Acts only when a controller exists and its login status is non-zero. It picks the playback
     * controller's createIntent(), or FuzeHomeActivity when there is no playback controller and
     * the session is not a guest one. A still-null intent keeps a guest on this screen (returns
     * false) and sends anyone else home. It then starts the intent, finishes and returns true,
     * which tells callers to stop.
     */
    private boolean unregisterAttendeesReceiver() {
    	boolean unregistered = false;
    	
		SessionControl controller = ((FuzeMobile)getApplication()).getController();
		
	    if (controller != null && controller.getLoginStatus() != 0) {
			ControlHost playbackController = ((FuzeMobile)getApplication()).getPlaybackController();
			Intent nextIntent = null;
			if (playbackController != null) {
				nextIntent = playbackController.createIntent();
			}
			else if (!controller.isGuestSession()){
				nextIntent = new Intent(this, FuzeHomeActivity.class);
			}
			
			if (nextIntent == null) {
				if (controller.isGuestSession()){
					return false;
				}
				else {
					nextIntent = new Intent(this, FuzeHomeActivity.class);
				}
			}
			
			startActivity(nextIntent);
			finish();
			
			unregistered = true;
		}
	    return unregistered;	
    }
    	 
	@Override
	public void onClick(View v) {
		if (clickHandled)
			return;
		clickHandled = true;
		
		// Request codes 1 (login) and 2 (join) select the branch taken in onActivityResult.
		if (v == loginButton) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else if (v == joinNumberButton) {
			startJoinByNumber();
		} else if (v == startMeetingButton) {
			Intent intent = new Intent(this, SignupActivity.class);
			startActivity(intent);
		} else if (v == viewDemoButton) {
			// A set meetingUrl opens the join screen with it as "meeting-url" under request 2;
			// otherwise a fixed video URL is opened with a MIME type looked up from its extension,
			// which may be null.
			if (meetingUrl != null) {
				Intent intent = new Intent(this, FuzeJoinByNumberActivity.class);
	            if(meetingUrl != null) {
	            	intent.putExtra("meeting-url", meetingUrl);
	            }
				startActivityForResult(intent, 2);
			} else {
				String url = "http://www.youtube.com/watch?v=_l_Y0BbrDmo";
				String extension = MimeTypeMap.getFileExtensionFromUrl(url);
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	 
				Intent newIntent = new Intent(Intent.ACTION_VIEW);
				newIntent.setDataAndType(Uri.parse(url), mimeType);
				startActivity(newIntent);
			}
		}
	}
	
	/**
	 * Shows the lower text area (login state and user name) under the buttons.
	 */
	private void setupLowerText() {
		findViewById(R.id.welcomeLowerTextLayout).setVisibility(View.VISIBLE);
	}
	
	private void startJoinByNumber() {
		// Start the "Join by number" screen
		Intent intent = new Intent(this, FuzeJoinByNumberActivity.class);
		ControlHost controller = FuzeMobile.getInstance().getPlaybackController();
		// The last URI path segment becomes the meeting id; for example, a path ending in /123456
		// gives "123456".
		Uri uri = controller != null ? controller.getMeetingUri() : null;
		if (uri != null) {
			String meetingID = uri.getLastPathSegment();
			intent.putExtra("meeting-id", meetingID);
		}
		
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results act; a cancelled login or join leaves the screen as it was.
		if (requestCode == 1) {
			// login request
			if (resultCode == Activity.RESULT_OK) {
				String username = data.getStringExtra("Login username");
				String password = data.getStringExtra("Login password");
				login(username, password);
			}
		} else if (requestCode == 2) {
			// login by number or invite request
			if (resultCode == Activity.RESULT_OK) {
				// These keys must match the extras FuzeJoinByNumberActivity puts on its result.
				String name = data.getStringExtra("com.mirovel.fuze.android.ui.FuzeJoinByNumberActivity.name");
				String email = data.getStringExtra("com.mirovel.fuze.android.ui.FuzeJoinByNumberActivity.email");
				String meeting_id = data.getStringExtra("com.mirovel.fuze.android.ui.FuzeJoinByNumberActivity.meetingId");
				String invitor_id = data.getStringExtra("com.mirovel.fuze.android.ui.FuzeJoinByNumberActivity.invitorId");
				SessionControl controller = FuzeMobile.getInstance().getController();
				controller.joinMeeting(name, email, meeting_id, invitor_id);
				showLoginProgress();
			}
		}
	}
	
	private void login(String username, String password) {
		SessionControl controller = ((FuzeMobile) getApplication()).getController();

		// With no controller, nothing happens and no progress dialog appears.
		if (controller != null) {
			controller.login(username, password);
			
			showLoginProgress();
		}
	}
	
	/**
	 * Each call creates a new dialog and replaces the reference in progressDialog4. The dialog can
	 * be cancelled with back but not by touching outside it; WelcomeCancelListener handles the cancel.
	 */
	private void showLoginProgress() {
		// show progress dialog
		progressDialog4 = new ProgressDialog(this);
		progressDialog4.setMessage(getString(R.string.TEXT_LOGGING_IN));
		progressDialog4.setCancelable(true);
		progressDialog4.setCanceledOnTouchOutside(false);
		progressDialog4.setOnCancelListener(new WelcomeCancelListener(this));
		progressDialog4.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The meeting-check receiver may already be gone through focus loss or
		// onMeetingInfoReceived, hence the null check.
		if (loginReceiver != null)
			broadcastManager.unregisterReceiver(loginReceiver);
		if (meetingCheckReceiver != null) {
			broadcastManager.unregisterReceiver(meetingCheckReceiver);
			meetingCheckReceiver = null;
		}
	}

	/**
	 * Called by the meeting check receiver after it unregistered itself; the check is answered.
	 */
	void onMeetingInfoReceived() {
		meetingCheckReceiver = null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		ControlHost controller = ((FuzeMobile) getApplication()).getPlaybackController();
		// Each focus gain registers a fresh receiver for "fuze-meeting-check-result" before
		// requesting the check, so the reply is not missed, and focus loss unregisters it; without
		// a playback controller nothing happens.
		if (controller != null) {
			if (hasFocus) {
				meetingCheckReceiver = new MeetingInfoReceiver(this);
			    broadcastManager.registerReceiver(meetingCheckReceiver, new IntentFilter("fuze-meeting-check-result"));
			    controller.requestMeetingCheck();
			} else if (meetingCheckReceiver != null) {
				broadcastManager.unregisterReceiver(meetingCheckReceiver);
				meetingCheckReceiver = null;
			}
		}
	}
	
}
