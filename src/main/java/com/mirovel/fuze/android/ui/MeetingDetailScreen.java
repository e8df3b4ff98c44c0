/*
 * Shows a read-only view of one meeting with back, edit and start buttons, and inflates the layout
 * into the shared container on construction. inflateViews fills every value view from the meeting
 * and hides buttons when the status service already has a current message; attachView then
 * replaces the container contents. onClick returns to the home panel, starts or resumes the
 * meeting, or opens the edit panels with a clone of the meeting. onMeetingChanged repeats the
 * inflate-and-attach pair, so button visibility follows the current message.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Meeting;

public final class MeetingDetailScreen extends BasePanel implements View.OnClickListener
{
   private View rootView;
   
   private Button backButton;
   private Button editButton;
   private Button startButton;
   
   private TextView titleValue;
   
   private TextView subjectValue;
   private TextView infoValue;
   private TextView startValue;
   private TextView endValue;
   private TextView attendeesValue;
   private TextView numberValue;
   private TextView urlValue;
   
   private Meeting meeting;
   
   public MeetingDetailScreen(ViewGroup container, FuzeHomeActivity activity, LeftPanelController leftPanelController, Meeting meeting)
   {
      super(container, activity, leftPanelController);
      
      this.meeting = meeting;
      
      inflateViews();
      attachView();
   }
   
   private void inflateViews()
   {
      LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
      rootView = layoutInflater.inflate(R.layout.meetings_information, null);

      backButton = (Button) rootView.findViewById(R.id.meetingsInfoBackButton);
      backButton.setOnClickListener(this);
      
      editButton = (Button) rootView.findViewById(R.id.meetingsInfoEditButton);
      editButton.setOnClickListener(this);
      
      startButton = (Button) rootView.findViewById(R.id.meetingsInfoStartMeetingButton);
      startButton.setOnClickListener(this);
      
      // When any meeting is current, the start button is hidden; the edit button is also hidden if
      // the current one is this meeting.
      if (FuzeMobile.getInstance().getStatusService().getCurrentMessage() != null)
      {
    	  if (meeting != null && 
    			  meeting.equals(FuzeMobile.getInstance().getStatusService().getCurrentMessage()))
    		  editButton.setVisibility(View.GONE);
    	  
    	  startButton.setVisibility(View.GONE);
      }
         
      titleValue = (TextView) rootView.findViewById(R.id.meetingsInfoMeetingTitle);
      // From here on meeting is dereferenced unchecked, so the constructor requires a non-null
      // meeting.
      titleValue.setText(meeting.getName());
      
      subjectValue = (TextView) rootView.findViewById(R.id.meetingsInfoSubjectValue);
      subjectValue.setText(meeting.getSubject());
      
      infoValue = (TextView) rootView.findViewById(R.id.meetingsInfoInfoValue);
      infoValue.setText(meeting.getInfo());
      
      startValue = (TextView) rootView.findViewById(R.id.meetingsInfoStartValue);
      startValue.setText(meeting.getStartTime().format2("EEE MMM dd, yyyy hh:mm aa"));

      endValue = (TextView) rootView.findViewById(R.id.meetingsInfoEndValue);
      // The end drops its date when it falls on the start day, e.g. start Mon 9:00 AM and end
      // 10:00 AM shows just 10:00 AM.
      if (meeting.getStartTime().isSameDate(meeting.getEndTime()))
         endValue.setText(meeting.getEndTime().format2("hh:mm aa"));
      else
         endValue.setText(meeting.getEndTime().format2("EEE MMM dd, yyyy hh:mm aa"));

      attendeesValue = (TextView) rootView.findViewById(R.id.meetingsInfoAttendeesValue);
      // The singular label is used only for exactly one; zero and larger counts use the plural
      // string.
      attendeesValue.setText(meeting.getMessageCount() + " " + 
            (meeting.getMessageCount() == 1 ? activity.getString(R.string.TEXT_ATTENDEE) 
                  : activity.getString(R.string.TEXT_ATTENDEES_VALUE)));
      
      numberValue = (TextView) rootView.findViewById(R.id.meetingsInfoNumberValue);
      numberValue.setText(meeting.getNumber());
      
      // Runs last because it measures with subjectValue's paint, which must already be assigned.
      setUrlText();
   }
   
   /**
    * Shrinks the URL text until it fits the space beside its label.
    */
   private void setUrlText()
   {
	  urlValue = (TextView) rootView.findViewById(R.id.meetingsInfoUrlValue);
	   
      // An absent URL becomes an empty string, so the measurement below has text to measure and
      // the view shows nothing.
      String text = "";
      if (meeting.getUrl() != null)
    	  text = meeting.getUrl();
      
      // The label width is measured with the subject field's paint rather than with a view of the
      // label itself.
      TextPaint textPaint = subjectValue.getPaint();
      Rect bounds = new Rect();
      String label = activity.getString(R.string.TEXT_URL_LABEL);
      textPaint.getTextBounds(label, 0, label.length(), bounds);
      
      // Space left for the URL is panel width minus label width minus a fixed 50, e.g. 480 - 80 -
      // 50 = 350; at 50 or less no shrinking is tried.
      int area = controller.getPanelWidth() - bounds.width() - 50;
      if (area > 50)
      {
         float size;

         textPaint = urlValue.getPaint();
         bounds = new Rect();
         textPaint.getTextBounds(text, 0, text.length(), bounds);

         // Each pass lowers the font by 0.2px and re-measures until the text width is at most
         // area, e.g. text 400 wide in 350 of space loops until it fits. An empty URL measures 0
         // wide and skips the loop.
         for (int i = bounds.width(); area < i; i = bounds.width())
         {
            size = urlValue.getTextSize();
            size -= 0.2F;
            // COMPLEX_UNIT_PX matches getTextSize, which returns pixels, so each step is an exact
            // 0.2px decrease.
            urlValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            
            textPaint = urlValue.getPaint();
            bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
         }
      }
      
      urlValue.setText(text);
   }

	private void attachView()
	{
		// Clears whatever panel the shared container held before this one is shown.
		container.removeAllViews();
		setContentView((ViewGroup) rootView);
	}
	
	@Override
	public final void onClick(View v)
	{
		if (v == backButton)
		{
			// Go back to the home panel.
			
			controller.showHomePanel(false);
		} else if (v == startButton)
		{
			// Nothing happens when the status service refuses the meeting.
			if (FuzeMobile.getInstance().getStatusService().canSend(meeting))
			{
				controller.showHomePanel(true);

				// An already started meeting is resumed rather than started again.
				if (meeting.isStarted())
					activity.resumeMeeting(meeting);
				else
					activity.startMeeting(meeting);
			}
		} else if (v == editButton)
		{
			Meeting another;
			try
			{
				// The edit panels get the original plus a clone to change; if cloning fails they
				// get null as the copy.
				another = (Meeting) meeting.clone();
			} catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
				another = null;
			}

			controller.showDualPanel(meeting, another);
		}
	}
	
	@Override
	protected final void onShow()
	{
		super.onShow();
	}
	
	@Override
	protected final void onMeetingChanged()
	{
		// Rebuilds on every change of the current message, which also updates the hidden
		// buttons.
		if (meeting != null)
		{
			// The whole layout is re-inflated, so the URL shrinking restarts from the layout's own
			// text size.
			inflateViews();
			attachView();
		}			
	}
}
