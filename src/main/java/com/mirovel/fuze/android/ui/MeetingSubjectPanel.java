/*
 * Side panel where the subject and info text of a meeting's working copy are typed. A shared text
 * watcher marks the panel edited on any change. Done requires a non-blank subject, copies both
 * fields into the working copy and returns to the join panel with edited set to true. Back returns
 * with the edited state the panel was opened with. The standalone flag chooses which controller
 * call reopens the previous panel, and isActive reports it.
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
import com.mirovel.fuze.android.markup.Meeting;

/**
 * Panel that is displayed to enter the subject and info fields of a meeting
 *
 */
public final class MeetingSubjectPanel extends SidePanel implements View.OnClickListener
{
	private View contentView;
	
	Button backButton;
	private Button  saveButton;
	
	private TextView subjectView;
	private TextView  infoView;
	
	
	private boolean standalone;
	private Meeting originalMeeting;
	private Meeting editedMeeting;
	
	
	//Set by the text watcher once the subject or info changes
	boolean edited;
	
	//Edited state the panel was opened with
	private boolean initiallyEdited;
	
	
	
	/**
	 * Creates the panel for editing the subject and info of a meeting.
	 */
	public MeetingSubjectPanel(ViewGroup mainPanel, FuzeHomeActivity mainActivity, 
			LeftPanelController controller, Meeting originalMeeting, 
			Meeting editedMeeting, boolean standalone, boolean edited)
	{
		super(mainPanel, mainActivity, controller);
		this.standalone = standalone;
		this.originalMeeting = originalMeeting;
		this.editedMeeting =  editedMeeting;
		
		buildViews();
		showLayout();
		
		this.edited = edited;
		// Kept separately so that Back can pass on the state the panel opened with and drop the
		// edited flag set by typing here.
		initiallyEdited = edited;
	}
	
	
	private void buildViews()
	{
	    LayoutInflater inflater = (LayoutInflater) activity.
	    	getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    contentView = inflater.inflate(R.layout.meeting_subject_edit, null);
	    
	    backButton = (Button) contentView.findViewById(R.id.meetingEditBackButton);
	    backButton.setOnClickListener(this);
	    
	    saveButton = (Button) contentView.findViewById(R.id.meetingSubjectDoneButton);
	    saveButton.setOnClickListener(this);
	    
	    // Done is hidden when the meeting is the host's focused item, as in the meeting edit
	    // panel.
	    if(FuzeMobile.getInstance().getPlaybackController().getFocusedItem() != null
	    		&& originalMeeting != null
	    		&&  originalMeeting.equals(FuzeMobile.getInstance().getPlaybackController().getFocusedItem()))
	    {
	    	saveButton.setVisibility(View.GONE);
	    }
	    
	    // One watcher serves both fields, so a change in either marks the panel edited and
	    // relabels Back.
	    SubjectTextWatcher watcher = new SubjectTextWatcher(this);
	    
	    subjectView = (TextView) contentView.findViewById(R.id.meetingSubjectValue);
	    // Text is set before the watcher is attached, so filling the fields does not count as an
	    // edit.
	    subjectView.setText(editedMeeting.getSubject());
	    subjectView.addTextChangedListener(watcher);
	    
	    infoView = (TextView) contentView.findViewById(R.id.meetingInfoValue);
	    infoView.setText(editedMeeting.getInfo());
	    infoView.addTextChangedListener(watcher);
	    
	}
		

	@Override
	public final boolean isShowing()
	{
		return edited;
	}
	
	
	@Override
	final boolean isActive()
	{
		return standalone;
	}
	
	
	/**
	 *  (non-Javadoc)
 	 * @see com.mirovel.fuze.android.ui.SidePanel#getSession()
 	 */
	@Override
	final Meeting getSession()
	{
		return originalMeeting;
	}
	
	
	private void showLayout()
	{
    	container.removeAllViews();
		addPanel((ViewGroup)contentView);
		// Each time the layout is shown, the subject field gets focus and an implicit request for
		// the soft keyboard.
		subjectView.requestFocus();
		
		((InputMethodManager) activity.
    			getSystemService(Context.INPUT_METHOD_SERVICE)).
    			showSoftInput(subjectView,
    					InputMethodManager.SHOW_IMPLICIT);
	}


	
	@Override
	public final void onClick(View view)
	{
		if(view == backButton)
		{
			// Back leaves the working copy as it was, because the fields are written only on Done,
			// and passes the opening edited state instead of the current one.
			if(standalone)
				controller.showJoinPanelSingle(editedMeeting, initiallyEdited);
			else
				controller.showJoinPanelFlagged(originalMeeting, editedMeeting, initiallyEdited);
		}
		else if(view == saveButton)
		{
			boolean ok = true;
			
			// A subject of only whitespace is rejected; the alert only dismisses itself and the
			// panel stays open with its text.
			if(subjectView.getText().toString().trim().equals(""))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(activity.getString(R.string.TEXT_ADD_SUBJECT)).
					setPositiveButton(activity.getString(R.string.TEXT_OK),
							new SubjectRequiredListener(this)).
							show();
				ok = false;
			}
			
			if(ok)
			{
				// The subject is stored untrimmed and the info as typed, which can be empty.
				editedMeeting.setSubject(subjectView.getText().toString());
				editedMeeting.setInfo(infoView.getText().toString());
				
				if(standalone)
					controller.showJoinPanelSingle(editedMeeting, true);
				else
					controller.showJoinPanelFlagged(originalMeeting, editedMeeting, true);
			}
		}
		

		((InputMethodManager) activity.
				getSystemService(Context.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(subjectView.getApplicationWindowToken(), 0);
		
	}
	
	@Override
	protected final void onRemove() {
		super.onRemove();
		edited = false;
	}
	
	
	@Override
	protected final void onClose()
	{
		// Rebuilds the views and shows the keyboard again only when the original meeting is the
		// host's focused item.
		if(originalMeeting != null && originalMeeting.equals(FuzeMobile.getInstance().getPlaybackController().getFocusedItem()))
		{
			buildViews();
			showLayout();
		}
	}
	
}
