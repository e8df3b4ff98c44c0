/*
 * Side panel that shows one recorded meeting's subject, info and recording date, with back, play
 * and delete buttons. The constructor inflates the detail layout, fills its text fields from the
 * recording and installs it as the panel's only content. One click handler serves all three
 * buttons. Back calls the controller's showMeetings(false). Play opens the recording's playback
 * URL through an ACTION_VIEW intent. Delete passes the recording's id to the controller.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.RecordedMeeting;

public final class RecordedMeetingView extends SidePanel implements View.OnClickListener
{
	private RecordedMeeting recording;
	
	private View rootView;
	
	private Button backButton;
	private Button playButton;
	private Button deleteButton;
	
	private TextView subjectView;
	private TextView infoView;
	private TextView dateView;
	
	public RecordedMeetingView(ViewGroup parent, FuzeHomeActivity activity, LeftPanelController controller, RecordedMeeting meeting)
	{
		super(parent, activity, controller);
		
		recording = meeting;
		
		LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is attached below through addPanel.
		rootView = inflater.inflate(R.layout.recorded_meetings_information, null);
		
		backButton = (Button) rootView.findViewById(R.id.recordedInfoBackButton);
		backButton.setOnClickListener(this);
		
		playButton = (Button) rootView.findViewById(R.id.recordedInfoPlayButton);
		playButton.setOnClickListener(this);
		
		deleteButton = (Button) rootView.findViewById(R.id.recordedInfoDeleteButton);
		deleteButton.setOnClickListener(this);
		
		TextView title = (TextView)rootView.findViewById(R.id.recordedInfoMeetingTitle);
		// The header and the subject field both show the subject.
		title.setText(recording.getSubject());
		
		subjectView = (TextView)rootView.findViewById(R.id.recordedInfoSubjectValue);
		subjectView.setText(recording.getSubject());
		
		infoView = (TextView)rootView.findViewById(R.id.recordedInfoInfoValue);
		infoView.setText(recording.getInfo());
		
		dateView = (TextView)rootView.findViewById(R.id.recordedInfoRecordDateValue);
		dateView.setText(recording.getDate().format("EEE MMM dd, yyyy hh:mm a"));
		
		// Removes whatever the panel showed before, so this detail view is its only content.
		container.removeAllViews();
		addPanel((ViewGroup) rootView);
	}

	@Override
	public void onClick(View view)
	{
		// The three buttons share this listener, so the clicked view is matched by identity.
		if(view == backButton)
		{
			controller.showMeetings(false);
		}
		else if(view == playButton)
		{
			// The playback controller turns the recording into a URL string; the system then picks
			// an app that can view that URI.
			String url = FuzeMobile.getInstance().getPlaybackController().describe(recording);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			
			activity.startActivity(intent);
		}
		else if(view == deleteButton)
		{
			// Deletion is left to the controller, keyed by the recording's id.
			controller.confirmDeleteRecording(recording.getId(), true);
		}
	}
}
