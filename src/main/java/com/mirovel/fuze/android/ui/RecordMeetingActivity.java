/*
 * Sets up a title-less, transparent-backed screen for one meeting, passed in the launching intent.
 * It shows that meeting's name, attaches click listeners to the cancel and record buttons and a
 * text watcher to the description field; all three receive this activity.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.Meeting;

public class RecordMeetingActivity extends Activity {

	ToggleButton toggleButton;
	EditText descriptionEdit;
	TextView statusView;

	private final int maxDescriptionLength = 32;

	private Button recordButton;
	private Button cancelButton;

	private TextView meetingNameView;
	private Meeting meeting;

/* (non-Javadoc)
 * @see android.app.Activity#onCreate(android.os.Bundle)
 * @param savedInstanceState	Bundle
 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws when the
		// feature is applied afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_meeting_dialog);
		// A ColorDrawable of 0 is fully transparent, so only the layout's own drawing is visible
		// over whatever lies behind this window.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// The "meeting" extra may be absent, which yields null; the name view then keeps its
		// layout text.
		meeting = (Meeting)getIntent().getSerializableExtra("meeting");

		cancelButton = (Button) findViewById(R.id.recordedDialogCancelButton);
		cancelButton.setOnClickListener(new RecordCancelClickListener(this));

		recordButton = (Button) findViewById(R.id.recordDialogRecordButton);
		recordButton.setOnClickListener(new RecordSaveClickListener(this));

		descriptionEdit = (EditText) findViewById(R.id.recordDialogDescriptionEdit);
		RecordTitleWatcher titleWatcher = new RecordTitleWatcher(this);
		descriptionEdit.addTextChangedListener(titleWatcher);

		meetingNameView = (TextView) findViewById(R.id.recordDialogMeetingName);

		if (meeting != null)
		{
			meetingNameView.setText(meeting.getMeetingName());
		}

		toggleButton = (ToggleButton) findViewById(R.id.recordDialogToggleButton);

	} // onCreate


} // RecordMeetingActivity
