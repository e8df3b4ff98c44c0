/*
 * Edits a meeting's subject and info and hands the result on to the next panel. The constructor
 * stores the original and working meetings, inflates the layout and attaches it. onClick either
 * returns to the previous panel or validates the subject, copies both fields into the working
 * meeting and moves on, choosing panels by isNewMeeting. onMeetingChanged rebuilds only when the
 * original is the current message.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Meeting;

/**
 * Edits the subject and info of a meeting.
 * <p>
 * Changes are written to the meeting passed as <b>newMeeting</b>; the
 * original meeting is left untouched.
 */

public final class MeetingSubjectScreen extends BasePanel implements View.OnClickListener
{
	private View rootView;

	Button backButton;
	private Button doneButton;

	private TextView subjectValue;
	private TextView infoValue;

	private boolean isNewMeeting;

	private Meeting originalMeeting;
	private Meeting meeting;

	public MeetingSubjectScreen(ViewGroup container, FuzeHomeActivity activity, LeftPanelController leftPanelController,
			Meeting originalMeeting, Meeting newMeeting, boolean isNewMeeting)
	{
		super(container, activity, leftPanelController);

		this.isNewMeeting = isNewMeeting;
		this.originalMeeting = originalMeeting;
		this.meeting = newMeeting;

		inflateViews();
		attachView();
	}

	private void inflateViews()
	{
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = layoutInflater.inflate(R.layout.meeting_subject_edit, null);

		backButton = (Button) rootView.findViewById(R.id.meetingEditBackButton);
		backButton.setOnClickListener(this);

		doneButton = (Button) rootView.findViewById(R.id.meetingSubjectDoneButton);
		doneButton.setOnClickListener(this);

		// Done is hidden when the original is the current message, leaving only back.
		if (FuzeMobile.getInstance().getStatusService().getCurrentMessage() != null &&
				originalMeeting != null &&
				originalMeeting.equals(FuzeMobile.getInstance().getStatusService().getCurrentMessage()))
			doneButton.setVisibility(View.GONE);
		
		// One watcher instance is shared by both text fields.
		SubjectTextWatcher textWatcher = new SubjectTextWatcher(this);

		subjectValue = (TextView) rootView.findViewById(R.id.meetingSubjectValue);
		subjectValue.setText(meeting.getSubject());
		subjectValue.addTextChangedListener(textWatcher);

		infoValue = (TextView) rootView.findViewById(R.id.meetingInfoValue);
		infoValue.setText(meeting.getInfo());
		infoValue.addTextChangedListener(textWatcher);
	}

	private void attachView()
	{
		container.removeAllViews();
		setContentView((ViewGroup) rootView);
	}

	@Override
	public final void onClick(View v)
	{
		// Back discards the typed text: nothing is copied into the meeting on this path.
		if (v == backButton)
		{
			if (isNewMeeting)
				controller.showSingleParticipantPanel(meeting);
			else
				controller.showDualPanel(originalMeeting, meeting);
		} else if (v == doneButton)
		{
			boolean toGo = true;
			// A subject of only spaces counts as empty; info may be empty.
			if (subjectValue.getText().toString().trim().equals(""))
			{
				toGo = false;

				// Tell the user to add a subject.
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				dialogBuilder.setMessage(activity.getString(R.string.TEXT_ADD_SUBJECT)).setPositiveButton(
						activity.getString(R.string.TEXT_OK), new AddSubjectAlertListener(this)).show();
			}

			if (toGo)
			{
				// The subject is stored untrimmed, so surrounding spaces typed by the user are
				// kept.
				meeting.setSubject(subjectValue.getText().toString());

				meeting.setInfo(infoValue.getText().toString());

				if (isNewMeeting)
					controller.showSingleInvitePanel(meeting);
				else
					controller.showPairPanel(originalMeeting, meeting);
			}
		}

		// The keyboard is hidden after every click, including a Done that failed and showed the
		// alert.
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(subjectValue.getApplicationWindowToken(), 0);
	}

	@Override
	protected final void onShow()
	{
		super.onShow();
	}

	@Override
	protected final void onMeetingChanged()
	{
		if (originalMeeting != null && originalMeeting.equals(FuzeMobile.getInstance().getStatusService().getCurrentMessage()))
		{
			// Rebuilding refills the fields from the working meeting, so text typed but not yet
			// confirmed with Done is replaced.
			inflateViews();
			attachView();
		}
	}
}
