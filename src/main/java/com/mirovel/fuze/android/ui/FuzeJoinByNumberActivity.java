/*
 * Collects a meeting number, display name and e-mail and starts a join, or, in link mode, joins a
 * meeting from a URL passed in the launching intent. onCreate fills the name and e-mail from the
 * default shared preferences and picks the mode: a "meeting-id" extra pre-fills the number,
 * otherwise a "meeting-url" extra hides the number and e-mail inputs. With a number, onClick
 * registers a receiver for "fuze-meeting-check-result" and asks the playback controller to check
 * the meeting, and onDestroy removes that receiver. In link mode onClick joins at once, returns
 * the name, meeting id and invitor id as the activity result, and finishes.
 */
package com.mirovel.fuze.android.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

import java.util.List;

public class FuzeJoinByNumberActivity extends BaseActivity implements View.OnClickListener {

	EditText numberField;
	EditText nameField;
	EditText emailField;	
	Button   joinButton;

	private ProgressDialog progressDialog2;
	private Toast toast;
	private TextView joinByEmailLabel;
	private TextView titleView;
	private TextView numberLabel;
	/**
	 * Non-null only when the intent had no "meeting-id" extra but did have a "meeting-url" one;
	 * onClick uses it to choose link mode.
	 */
	private String meetingUrl;
	private Button cancelButton;

	/**
	 * Set only when a number check starts; while non-null it is registered with broadcastManager,
	 * and onDestroy must unregister it.
	 */
	BroadcastReceiver resultReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.enter_meeting_number);

		// Colour 0 is fully transparent ARGB, so nothing is painted behind the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		cancelButton = (Button) findViewById(R.id.enterNumberCancelButton);
		cancelButton.setOnClickListener(this);
		
		joinButton = (Button) findViewById(R.id.enterNumberJoinButton);
		joinButton.setOnClickListener(this);
		titleView =   (TextView) findViewById(R.id.fuzeJoinTitle);

		nameField = (EditText) findViewById(R.id.enterNumberNameField);
		nameField.setText(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.PREF_ANONYMOUS_LOGIN_NAME),""));

		emailField = (EditText) findViewById(R.id.enterNumberEmailField);
		emailField.setText(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.PREF_ANONYMOUS_LOGIN_EMAIL),""));

		
		numberLabel = (TextView) findViewById(R.id.enterNumberNumberLabel);
		
		numberField = (EditText) findViewById(R.id.enterNumberNumberField);

		// Neither a sign nor a decimal point is allowed, so the number field accepts digits only.
		DigitsKeyListener pinKeyListener = new DigitsKeyListener(false, false);
		numberField.setKeyListener(pinKeyListener);

		joinByEmailLabel = (TextView) findViewById(R.id.joiningByEmail);

		if (getIntent() != null) {
			String meetingNumber = getIntent().getStringExtra("meeting-id");
			if (meetingNumber != null) {
				numberField.setText(meetingNumber);
			} else {
				meetingUrl = getIntent().getStringExtra("meeting-url");
				if (meetingUrl != null) {
					// Joining through a meeting link: number and e-mail inputs are not needed
					titleView.setText(getString(R.string.TEXT_JOIN_LIVE_ONLINE_DEMO));
					numberLabel.setText(getString(R.string.TEXT_JOIN_LIVE_MEETING_INFO));
					numberField.setVisibility(View.GONE);
					emailField.setVisibility(View.GONE);
					joinButton.setText(getString(R.string.TEXT_JOIN_LIVE_MEETING));
					joinByEmailLabel.setVisibility(View.GONE);					
				}
			}
		}

		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setMessage(getString(R.string.TEXT_LOGGING_IN));

		progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The back key cancels the dialog and runs JoinCancelListener, but a touch outside it does
		// not.
		progressDialog2.setCancelable(true);
		progressDialog2.setCanceledOnTouchOutside(false);
		progressDialog2.setOnCancelListener(new JoinCancelListener(this));

		
		JoinTextWatcher watcher = new JoinTextWatcher(this);

		// The watcher goes on the number field only in number mode; the name field is watched in
		// both modes.
		if (numberField != null && numberField.getVisibility() == View.VISIBLE) {
			numberField.addTextChangedListener(watcher);
		}
		nameField.addTextChangedListener(watcher);

		// Join starts disabled when number mode has a blank number, or when a name is required and
		// blank. For example, opening in link mode with no saved name while the connection state
		// is 0 leaves it disabled.
		if ((numberField.getVisibility() == View.VISIBLE  && numberField.getText().toString().trim().equals("")) || unregisterAttendeesReceiver() == false) {
			joinButton.setEnabled(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (resultReceiver != null) {
			broadcastManager.unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (numberField != null) {
			numberField.requestFocus();
		}		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumes dismisses any pending warning toast and drops the
		// reference.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}         
		return super.onTouchEvent(event);
	}

	// A display name is required only while not connected
	public final boolean unregisterAttendeesReceiver() {
		// A name of only spaces is blank after trim, so it fails the check while the state is 0.
		if (((FuzeMobile) getApplication()).getController().getConnectionState() == 0) {
			return nameField.getText().toString().trim().equals("") == false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == joinButton) {
			// Inputs are locked before validation and unlocked again on each early exit below, so
			// a rejected click leaves them editable.
			setInputsEnabled(false);
			
			if (unregisterAttendeesReceiver() == false) {
				toast = Toast.makeText(this,  getString(R.string.WARNING_ENTER_DISPLAY_NAME), Toast.LENGTH_SHORT);
				toast.show();
				setInputsEnabled(true);
				return;
			}

			// In link mode onCreate never fills this hidden field, so its text is blank and
			// control reaches the meetingUrl branch.
			String meeting = numberField.getText().toString();
			if (!meeting.trim().equals("")) {
				
                resultReceiver = new JoinMeetingReceiver(this);
                // The receiver is registered before checkMeeting is called, so a result broadcast
                // sent as soon as the check ends already has a listener.
                broadcastManager.registerReceiver(resultReceiver, new IntentFilter("fuze-meeting-check-result"));
                
				((FuzeMobile) getApplication()).getPlaybackController().checkMeeting(meeting);

				// The button keeps the verifying label and stays disabled; nothing in this method
				// enables it again.
				joinButton.setText(getString(R.string.TEXT_VERIFYING));
				joinButton.setEnabled(false);

				String displayName = nameField.getText().toString().trim();
				String email = emailField.getText().toString().trim();
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

				// The trimmed values are saved under the same keys onCreate reads, so the next
				// open pre-fills them; commit writes them synchronously.
				editor.putString(getString(R.string.PREF_ANONYMOUS_LOGIN_NAME), displayName);
				editor.putString(getString(R.string.PREF_ANONYMOUS_LOGIN_EMAIL), email);
				editor.commit();
				
			} else if (meetingUrl != null) {
				String displayName = nameField.getText().toString().trim();
				
				Uri uri = null;

				if (meetingUrl != null) {
					uri = Uri.parse(meetingUrl);
				} else {
					uri = FuzeMobile.getInstance().getPlaybackController().getMeetingUri();
				}

				// Example: the path /join/42/7 gives the segments [join, 42, 7], so invitorId is
				// "42" and meetingId is "7". A single segment leaves invitorId empty, and an empty
				// path leaves both empty.
				List<String> segs = uri.getPathSegments();

				String invitorId = segs.size() >= 2 ? segs.get(segs.size()-2) : "";
				String meetingId = segs.size() > 0 ? segs.get(segs.size()-1) : "";

                ((FuzeMobile) getApplication()).getPlaybackController().joinMeeting(uri, null, null);
                
				Intent data = new Intent();

				data.putExtra("com.mirovel.fuze.android.ui.FuzeJoinByNumberActivity.name", displayName);
				// Link mode hides the e-mail field, so the result always carries an empty e-mail.
				data.putExtra("com.mirovel.fuze.android.ui.FuzeJoinByNumberActivity.email", "");
				data.putExtra("com.mirovel.fuze.android.ui.FuzeJoinByNumberActivity.meetingId", meetingId);
				data.putExtra("com.mirovel.fuze.android.ui.FuzeJoinByNumberActivity.invitorId", invitorId);

				setResult(RESULT_OK, data);
				
				finish();
			} else {
				setInputsEnabled(true);
				toast = Toast.makeText(this,  getString(R.string.WARNING_ADD_MEETING_NUMBER), Toast.LENGTH_SHORT);
				toast.show();
			}
		} else if (v == cancelButton) {
			finish();
		}
	}

	/**
	 * Clickable is switched together with enabled, so a locked field ignores clicks too; the
	 * buttons are left as they are.
	 */
	final void setInputsEnabled(boolean enabled) {
		numberField.setEnabled(enabled);
		nameField.setEnabled(enabled);
		emailField.setEnabled(enabled);
		
		numberField.setClickable(enabled);
		nameField.setClickable(enabled);
		emailField.setClickable(enabled);
	}
}
