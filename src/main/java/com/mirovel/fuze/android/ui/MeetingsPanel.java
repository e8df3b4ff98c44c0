/*
 * Lists the user's meetings from the status service, split into active, upcoming, today and past
 * groups, in a left panel. The constructor, reloadMeetings and the broadcast receiver all follow
 * the same path: fetch the meetings, sortMeetings fills the four group vectors, and refreshList
 * creates the adapter, wires the ExpandableListView once meetings exist, and calls updateLayout.
 * updateLayout then puts either the list or the empty placeholder into the container. A receiver
 * registered in the constructor triggers a refresh when the meetings-list broadcast arrives, and
 * onDestroy unregisters it. Tapping a meeting opens the contact panel for it.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Meeting;

import java.util.Vector;

public final class MeetingsPanel       extends    BasePanel
                                       implements ExpandableListView.OnChildClickListener
{
   private ViewGroup            meetingsView;
   private RelativeLayout       emptyMeetingsView;
   private ExpandableListView   meetingsList;
   private LinearLayout         startNewButton;

   private MeetingsBroadcastReceiver meetingsReceiver;
   
   /**
    * Set by the adapter the first time a group header is bound while meetings exist.
    */
   boolean             initialExpandDone;
   /**
    * Never null after construction or a reload: a missing service or a null result becomes an
    * empty Vector.
    */
   Vector              meetings;
   /**
    * These four vectors are created lazily by sortMeetings, so each stays null until a meeting
    * first lands in it; the adapter checks for null before every read.
    */
   Vector              activeMeetings;
   Vector              upcomingMeetings;
   Vector              todayMeetings;
   Vector              pastMeetings;
   MeetingsListAdapter adapter;
   /**
    * Captured from the first row the adapter inflates.
    */
   Drawable            rowBackground;
   
   public MeetingsPanel( ViewGroup        container,
	                     FuzeHomeActivity homeActivity,
                         LeftPanelController controller
   )
   {
      super( container, homeActivity, controller );
      
      if( FuzeMobile.getInstance().getStatusService() != null )
      {
    	  meetings = FuzeMobile.getInstance().getStatusService().getMeetings();
      }
      
      if( meetings == null )
      {
         meetings = new Vector();
      }
      
      // First, get a LayoutInflater instance 
	  LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
	  // Inflate the layout using the li tool
	  this.meetingsView = (ViewGroup)li.inflate( R.layout.meetings_view, null );
	  // Both layouts are inflated up front so updateLayout can swap between them without inflating
	  // again.
	  this.emptyMeetingsView = (RelativeLayout)li.inflate( R.layout.empty_meetings, null );
	  
      // Figure out which meetings are to go into the lists
	  // before the list gets displayed
      sortMeetings();
      // Sorting must come first because refreshList and the adapter read the group vectors;
      // refreshList also calls updateLayout, so the container holds a view once construction ends.
      refreshList();

      // Also, we'll want to know if the meetings become updated
      // just while we're sitting here waiting so we use a receiver.
      // Create a filter for the intent broadcast
      meetingsReceiver = new MeetingsBroadcastReceiver( this );
      IntentFilter intentFilter = new IntentFilter( "Fuze_Meetings_List" );
      // The receiver stays registered until onDestroy unregisters it.
      activity.registerReceiver( meetingsReceiver, intentFilter );
   }

   @Override
   protected void reloadMeetings()
   {
	   super.reloadMeetings();
	   
	   if( FuzeMobile.getInstance().getStatusService() != null )
	   {
		   meetings = FuzeMobile.getInstance().getStatusService().getMeetings();
	   }

	   if( meetings == null )
	   {
		   meetings = new Vector();
	   }
	   
       buildGroupTitles();
       // This repeats the receiver's sequence: sort, then refresh the layout, then notify the
       // adapter so visible rows redraw.
       sortMeetings();
       refreshList();
       
	   if( adapter != null )
	   {
		   adapter.notifyDataSetChanged();
	   }
   }

   /**
    * Clears the container and attaches either the list view or the empty placeholder; the
    * container must be a LinearLayout, since it is cast to one. The start button is looked up and
    * given its listener on each call.
    */
   public synchronized void updateLayout( boolean isEmpty )
   {
	   // Remove the current meetings view from the contianer and then
	   // figure out which meetings view to re-add back to the container.
	   container.removeAllViews();
	   
	   if( !isEmpty )
	   {
		   LinearLayout c = (LinearLayout)container;
		   c.setGravity(Gravity.TOP);
		   attachView( meetingsView );

		   startNewButton = (LinearLayout)meetingsView.findViewById( R.id.meetingsListStartNewButton );
		   startNewButton.setOnClickListener( new MeetingsStartClickListener( this ) );
	   }
	   else if( emptyMeetingsView != null )
	   {
		   LinearLayout c = (LinearLayout)container;
		   c.setGravity(Gravity.CENTER);
		   
		   if( BaseActivity.isTablet( activity ) )
		   {
			   float dipScale = activity.getResources().getDisplayMetrics().density;
			   // On tablets the placeholder width is 175 density-independent pixels; for example,
			   // a density of 2.0 gives 350 pixels.
			   int borderDp   = (int)( 175.0f * dipScale );
		       
		       container.addView( emptyMeetingsView,
		          new LinearLayout.LayoutParams( borderDp, LinearLayout.LayoutParams.FILL_PARENT ) );
		   }
		   else
		   {
			   // On phones the width is a fixed 317 raw pixels, with no density scaling.
			   container.addView( emptyMeetingsView,
			      new LinearLayout.LayoutParams( 317, LinearLayout.LayoutParams.FILL_PARENT ) );
		   }

		   startNewButton = (LinearLayout)emptyMeetingsView.findViewById( R.id.meetingsListStartNewButton );
		   startNewButton.setOnClickListener( new EmptyMeetingsStartClickListener( this ) );
	   }
   }
   
   /**
    * Returns a new vector of the four titles, in the same order as the adapter's group positions 0
    * to 3.
    */
   Vector buildGroupTitles()
   {
	      Vector groups = new Vector();
	      groups.add( activity.getString(R.string.TEXT_ACTIVE_MEETING) );
	      groups.add( activity.getString(R.string.TEXT_UPCOMING_MEETINGS) );
	      groups.add( activity.getString(R.string.TEXT_TODAY_MEETING) ); 
	      groups.add( activity.getString(R.string.TEXT_PAST_MEETINGS) );

	      return groups;
   }
   
   synchronized void refreshList()
   {
      // The adapter is created only once and then reused, so its title vector is fixed from the
      // first call.
      if( adapter == null )
      {
          Vector groups = buildGroupTitles();
	      adapter = new MeetingsListAdapter( this, groups );
      }
      
	  boolean hasMtgs = ( meetings != null && ( meetings.size() > 0 || ( activeMeetings != null && activeMeetings.size() > 0 ) ) ) ? true : false;

	  // The meetingsList null check makes the list setup run only once, on the first refresh that
	  // finds meetings or an active meeting.
	  if ( meetings != null && ( meetings.size() > 0 || ( activeMeetings != null && activeMeetings.size() > 0 ) ) && meetingsList == null )
      {
         // Get shortcut to list view for meetings
     	 meetingsList = (ExpandableListView)meetingsView.findViewById( R.id.meetingsList );
     	 meetingsList.setId( R.id.panelContent );
     	 meetingsList.setOnChildClickListener( this );
      
         // And finally add the adapter to populate the list
     	 meetingsList.setAdapter( adapter );
     	 // All four groups are expanded so every section's meetings show without a tap.
     	 meetingsList.expandGroup( 0 );
     	 meetingsList.expandGroup( 1 );
     	 meetingsList.expandGroup( 2 );
     	 meetingsList.expandGroup( 3 );

     	 this.meetingsList.setGroupIndicator( null );

         activity.registerForContextMenu( meetingsList );
       }
       
      // For example, an empty meetings vector with no active meeting gives hasMtgs false, and
      // updateLayout(true) shows the placeholder.
      updateLayout( !hasMtgs );
   }
   

   
   /* Sort meetings into the proper list based on date and time.
    * The list is walked in reverse order.
    */
   synchronized void sortMeetings()
   {
      // Existing vectors are emptied in place, and the adapter reads these same fields, so it sees
      // the new contents.
      if( activeMeetings != null )
      {
    	  activeMeetings.removeAllElements();
      }
      
      if( upcomingMeetings != null )
      {
    	  upcomingMeetings.removeAllElements();
      }
      
      if( todayMeetings != null )
      {
    	  todayMeetings.removeAllElements();
      }
      
      if( pastMeetings != null )
      {
    	  pastMeetings.removeAllElements();
      }
      
      if( meetings != null )
      {
      Meeting activeMeet = null;
      if( FuzeMobile.getInstance().getStatusService() != null )
      {
    	 activeMeet = FuzeMobile.getInstance().getStatusService().getActiveMeeting();
      }

      // The walk goes from last to first, so each group holds its meetings in reverse service
      // order; for example, service order A, B, C becomes C, B, A.
      for( int i = meetings.size() - 1; i >= 0; i-- )
      {
         Meeting member = (Meeting)meetings.elementAt( i );
         
         long nowInMilliseconds   = System.currentTimeMillis();
         
         // The today check comes first, so a meeting later today goes to today and not upcoming;
         // for example, one at 23:00 seen at 10:00 counts as today.
         if( DateUtils.isToday( member.getStartTime().getTimeInMillis() ) )
         {
            if( todayMeetings == null )
            {
               todayMeetings = new Vector();
            }
            // contains() uses equals, so a meeting equal to one already in the group is skipped.
            if( todayMeetings.contains( member ) == false )
            {
               todayMeetings.addElement( member );
            }
         }
         else if( member.getStartTime().getTimeInMillis() > nowInMilliseconds )
         {
            // Reaching here means the start falls on another day and is later than now.
            if( upcomingMeetings == null )
            {
            	upcomingMeetings = new Vector();
            }
            if( upcomingMeetings.contains( member ) == false )
            {
            	upcomingMeetings.addElement( member );
            }
         }
         else if( member.getStartTime().getTimeInMillis() < nowInMilliseconds )
         {
            // Reaching here means the start falls on another day and is earlier than now.
            if( pastMeetings == null )
            {
               pastMeetings = new Vector();
            }
            if( pastMeetings.contains( member ) == false )
            {
            	pastMeetings.addElement( member );
            }
         }
      }          	   

      // The active meeting comes from the service separately; if it is also in meetings, it
      // appears in its date group as well as in group 0.
      if( activeMeet != null )
      {
         if( activeMeetings == null )
         {
            activeMeetings = new Vector();
         }
       
         if( activeMeetings.contains( activeMeet ) == false  )
         {
            activeMeetings.addElement( activeMeet );
            // Group 0 is expanded each time a new active meeting is added, once the list exists.
            if( meetingsList != null ) meetingsList.expandGroup( 0 );
         }
      }
      else if( activeMeetings != null && meetingsList != null )
      {
    	 // Group 0 was emptied above and no active meeting exists, so it is collapsed.
    	 meetingsList.collapseGroup( 0 );
      }

      }
   }

   @Override
   protected void onDestroy()
   {
	super.onDestroy();
    // unregisterReceiver throws for a receiver that is not registered, so the field is cleared to
    // make a repeated onDestroy skip it.
    if( meetingsReceiver != null )
    {
    	activity.unregisterReceiver( meetingsReceiver );
    	meetingsReceiver = null;
    }
   }
   
   /**
    * Maps the group position to the same vector the adapter uses. Only active-group taps check the
    * meeting id, returning false (not handled) when it is null or empty; an unknown group passes
    * null to showContactPanel.
    */
   @Override
   public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
   {      
      Meeting selectedMeet = null;
      switch( groupPosition )
      {
      case 0:  selectedMeet = (Meeting)activeMeetings.elementAt( childPosition );
               if( selectedMeet == null || selectedMeet.getMeetingId() == null || selectedMeet.getMeetingId().equals( "" ) )
               {
                  return false;
               }
               break;
      case 1: selectedMeet = (Meeting)upcomingMeetings.elementAt( childPosition );
              break;
      case 2: selectedMeet = (Meeting)todayMeetings.elementAt( childPosition );
        	  break;
      case 3: selectedMeet = (Meeting)pastMeetings.elementAt( childPosition );
              break;
      default:
    	  break;
      }

      this.controller.showContactPanel( selectedMeet );
      return true;
    }

	/**
	 * Non-null after construction, because the constructor's refreshList call creates the adapter.
	 */
	public ExpandableListAdapter getAdapter()
	{
	   return this.adapter;
	}
}
