/*
 * Presents MeetingsPanel's four meeting vectors as a four-group expandable list: group 0 active, 1
 * upcoming, 2 today, 3 past. Group titles come from the vector passed in; children are read live
 * from the panel's vectors on every call, so after sortMeetings refills them the panel calls
 * notifyDataSetChanged. Each child is bound to a recycled meetings_row view, and a group with no
 * children is drawn as a zero-height placeholder so it takes no space. The first header bind that
 * finds meetings also switches the panel to the list layout.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Meeting;

import java.text.MessageFormat;
import java.util.Vector;

final class MeetingsListAdapter extends BaseExpandableListAdapter
{
   /**
    * Panel whose vectors and activity back every lookup; its four group vectors stay null until
    * sortMeetings first puts a meeting in them.
    */
   final MeetingsPanel 	owner;
   /**
    * Header titles by group position; their order must match the 0 to 3 mapping used in the
    * switches below.
    */
   private Vector    	groups;

   public MeetingsListAdapter( MeetingsPanel owner, Vector groups )
   {
      this.owner  = owner;
      this.groups = groups;
   }

   /**
    * Returns null for a null vector or a group outside 0 to 3; a child index past the vector's end
    * makes elementAt throw.
    */
   @Override
   public Object getChild( int groupPosition, int childPosition )
   {
      Object object = null;
      switch( groupPosition )
      {
         case 0:  if( owner.activeMeetings != null )
                  {
                     object = (Object)owner.activeMeetings.elementAt( childPosition ); 
                  }
                  break;
	     case 1:  if( owner.upcomingMeetings != null )
                  {
                     object = (Object)owner.upcomingMeetings.elementAt( childPosition ); 
                  }
                  break;
		 case 2:  if( owner.todayMeetings != null )
                  {
      		         object = (Object)owner.todayMeetings.elementAt( childPosition );
                  }
                  break;
         case 3:  if( owner.pastMeetings != null )
                  {
      		         object = (Object)owner.pastMeetings.elementAt( childPosition );
                  }
                  break;
         default: break;
      }
      return object;
   }

   /**
    * Every child reports id 0, and hasStableIds returns false, so the list does not depend on
    * these ids.
    */
   @Override
   public long getChildId( int groupPosition, int childPosition )
   {
      return 0;
   }

   /**
    * Finds the meeting with the same group mapping as getChild. Only group 0 marks the row as
    * active, which selects the started background.
    */
   @Override
   public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
   {
      Meeting mtg      = null;
      boolean isActive = false;
      switch( groupPosition )
      {
         case 0:  if( owner.activeMeetings != null && owner.activeMeetings.size() > 0 )
         		  {
                     mtg = (Meeting)owner.activeMeetings.elementAt( childPosition );
                     isActive = true;
         		  }
                  break;
	     case 1:  if( owner.upcomingMeetings != null )
                  {
            	     mtg = (Meeting)owner.upcomingMeetings.elementAt( childPosition );
                  }
                  break;
		 case 2:  if( owner.todayMeetings != null )
                  {
      		         mtg = (Meeting)owner.todayMeetings.elementAt( childPosition );
                  }
                  break;
         case 3:  if( owner.pastMeetings != null )
                  {
      		         mtg = (Meeting)owner.pastMeetings.elementAt( childPosition );
                  }
                  break;
      }

      // When no meeting is found, such as a null vector or an empty active list, convertView is
      // returned as it was passed in.
      if( mtg != null )
      {
         if ( convertView == null )
         {
            LayoutInflater li = (LayoutInflater)owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate( R.layout.meetings_row, null );
            if( owner.rowBackground == null )
            {
            	// The first inflated row's background is stored on the panel once; later
            	// inflations leave it as it is.
            	owner.rowBackground = convertView.getBackground();
            }
         }

         TextView meetingNameText = (TextView)convertView.findViewById( R.id.meetingsName );
         if( meetingNameText != null )
         {
            meetingNameText.setText( mtg.getName() );
         }
         
         TextView meetingTimeText = (TextView)convertView.findViewById( R.id.meetingsTime );
         if( meetingTimeText != null )
         {
            String startDate = mtg.getStartTime().format("hh:mm aa");
            String endDate   = mtg.getEndTime().format("hh:mm aa");
            // The two formatted times fill {0} and {1} of the localized template through
            // MessageFormat.
            meetingTimeText.setText( MessageFormat.format( owner.activity.getString(R.string.TEXT_0START_TIME_TO_1END_TIME), startDate, endDate ) );
         }
         
         TextView attendeesCountText = (TextView)convertView.findViewById( R.id.meetingsAttendeesCount );
         if( attendeesCountText != null )
         {            
            // A count of exactly 1 picks the singular string and any other count, including 0,
            // picks the plural; String.format then puts the count in, e.g. 3 into the plural
            // template.
            String invited = String.format( ( mtg.getAttendeeCount() == 1 ? owner.activity.getString(R.string.TEXT_ATTENDEE_INVITED)
                                                : owner.activity.getString(R.string.TEXT_ATTENDEES_INVITED) ), mtg.getAttendeeCount() );
            attendeesCountText.setText( invited );
         }         
         
         TextView meetingDateText = (TextView)convertView.findViewById( R.id.meetingsDate );
         if( meetingDateText != null )
         {   
            meetingDateText.setText( mtg.getStartTime().format("M/dd/yy") );
         }
         
      	 // The background is set on every bind because rows are recycled across groups; a reused
      	 // active row would otherwise keep the started look.
      	 if( isActive )
      	 {
      	   convertView.setBackgroundResource( R.drawable.meetings_row_button_started_selector );
      	 }
      	 else
      	 {
      	   convertView.setBackgroundResource( R.drawable.meetings_row_button_selector );
      	 }
      	 
     	TextView meetingWebianreText = (TextView)convertView.findViewById( R.id.meetingsWebinarText );
      	// Type 1 shows the webinar label and every other type hides it; visibility is set both
      	// ways because recycled rows keep their last state.
      	if (mtg.getMeetingType() == 1)
      	{
      		meetingWebianreText.setVisibility(View.VISIBLE);
      		meetingWebianreText.setText(owner.activity.getString(R.string.TEXT_WEBINAR));
      	}
      	else
      	{
      		meetingWebianreText.setVisibility(View.GONE);
      	}
      }
      
      return convertView;
   }

   @Override
   public int getChildrenCount( int groupPosition )
   {
      // Uses the same group mapping as getChild; a null vector counts as 0, and getGroupView then
      // draws that header as a zero-height view.
      int count = 0;
      switch( groupPosition )
      {
         case 0:  if( owner.activeMeetings != null && owner.activeMeetings.size() > 0 )
                  {
                     count = owner.activeMeetings.size();
                  }
                  break;
	     case 1:  if( owner.upcomingMeetings != null )
                  {
                     count = owner.upcomingMeetings.size(); 
                  }
                  break;
		 case 2:  if( owner.todayMeetings != null )
                  {
			         count = owner.todayMeetings.size();
                  }
                  break;
         case 3:  if( owner.pastMeetings != null )
                  {
			         count = owner.pastMeetings.size();
                  }
                  break;
         default: break;
      }
      return count;
   }

   @Override
   public Object getGroup( int groupPosition )
   {
      // Returns the title string, which getGroupView casts to CharSequence for the header text.
      return groups.elementAt( groupPosition );
   }

   @Override
   public int getGroupCount()
   {
      return groups.size();
   }

   @Override
   public long getGroupId( int groupPosition )
   {
      return 0;
   }

   @Override
   public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
   {
      View convertedView = null;
     
     // Runs until the first header bind that sees any meetings, or a non-empty active list; that
     // bind shows the list layout and sets the flag, so this happens only once.
     if( owner.initialExpandDone == false )
     {
        boolean hasMtgs = ( owner.meetings != null && ( owner.meetings.size() > 0 || ( owner.activeMeetings != null && owner.activeMeetings.size() > 0 ) ) ) ? true : false;
        if( hasMtgs == true )
        {
          owner.updateLayout( false );
          owner.initialExpandDone = true;
        }
     }
     
     // An empty group gets a zero-height LinearLayout instead of a title. A new view is built on
     // every call, and convertView is not reused.
     if( getChildrenCount( groupPosition ) == 0 )
     {
     	LinearLayout lvLayout = new LinearLayout( owner.activity );
     	lvLayout.setLayoutParams( new AbsListView.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, 0 ) );
        convertedView = (View)lvLayout;
     }
     else
     {
        TextView textView = new TextView( owner.activity );
     
        textView.setText( (CharSequence)groups.elementAt( groupPosition ) );
        // The size is in raw pixels, so it does not scale with screen density.
        textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, 16.0f );
        textView.setTypeface( Typeface.DEFAULT, Typeface.BOLD );
        
        textView.setTextColor( Color.WHITE );
        textView.setBackgroundColor( Color.GRAY );
        
        textView.setLayoutParams( new AbsListView.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
        textView.setGravity( Gravity.LEFT );
        textView.setClickable( false );
        textView.setPadding( 10, 2, 0, 2 );
        // Setting a click listener makes the view clickable again, which overrides the
        // setClickable(false) call above.
        textView.setOnClickListener( new GroupHeaderClickListener( this ) );
        
        convertedView = (View)textView;
     }
      
      return convertedView;
    }

    @Override
    public boolean hasStableIds()
    {
      return false;
    }

    @Override
    public boolean isChildSelectable( int groupPosition, int childPosition )
    {
       // Every child is selectable, so the panel's onChildClick receives taps on any row.
       return true;
    }
}
