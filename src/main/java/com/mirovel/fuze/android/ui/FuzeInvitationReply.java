/*
 * Receives an invitation link (the intent's data URI) and routes it according to the app's state.
 * If the session controller is not yet available, DelayedReplyTask is started instead. Otherwise
 * handleInvitationIntent opens the link and goes to WelcomeActivity on connection state 0, or to
 * FuzeHomeActivity with the join action when no meeting is focused. If a different meeting is
 * focused, it keeps the link and asks for confirmation with dialog 1; if the same one is focused,
 * it starts the controller's intent. The activity finishes after every path except the
 * confirmation dialog.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.SessionControl;

public class FuzeInvitationReply extends Activity
{
	// Invitation URI kept while the user confirms leaving the current meeting.
	Uri pendingInvitationUri;
	
	/**
	 * Clears the pending link and returns null for the caller to assign.
	 */
	static Uri clearPendingInvitation(FuzeInvitationReply reply)
	{
		reply.pendingInvitationUri = null;
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent inviteIntent = getIntent();
		FuzeMobile fuzeApp = (FuzeMobile) getApplication();
		if (fuzeApp.getController() == null)
		{
			DelayedReplyTask task = new DelayedReplyTask(this, fuzeApp);
			task.execute();
		} else
		{
			handleInvitationIntent(inviteIntent);
		}
	}
	
	/**
	 * Handle the invitation URI intent. If the user is already in another
	 * meeting, ask for confirmation first; otherwise open the invitation and
	 * finish.
	 * @param intent Information about the invited meeting.
	 */
	final void handleInvitationIntent(Intent intent)
	{
		if ( intent != null && intent.getData() != null )
		{
			final Uri link = intent.getData();
			
			String startID = null;
			// The last path segment is taken as the meeting id and compared with the focused
			// meeting's id below.
			startID = link.getLastPathSegment();
			
			FuzeMobile fuzeApp = (FuzeMobile) getApplication();
			ControlHost pc = fuzeApp.getPlaybackController();
			SessionControl session = fuzeApp.getController();
			if ( pc != null )
			{
				if ( session.getConnectionState() == 0 )
				{
					pc.openUri( link, null, null);
					
					Intent next = new Intent(FuzeInvitationReply.this, WelcomeActivity.class);
					next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(next);
				}else if (pc.getFocusedItem() == null)
				{
					pc.openUri( link, null, null);
					Intent next = new Intent(FuzeInvitationReply.this, FuzeHomeActivity.class);				
					// CLEAR_TOP with SINGLE_TOP lets an existing FuzeHomeActivity receive the join
					// action through onNewIntent instead of being created again.
					next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);				
					next.setAction(FuzeHomeActivity.joinMeetingAction);
					startActivity(next);
				}else
				{
					if ( !pc.getFocusedItem().getId().equals( startID ) )
					{
						// Wait for confirmation to exit the current meeting.
						this.pendingInvitationUri = link;
						// The old dialog is removed so it is rebuilt each time it is shown.
						removeDialog( 1 );
						showDialog( 1 );
						// Returning skips finish so the activity stays open behind the dialog.
						return;
					}
					if (pc.getFocusedItem() != null) 
					{
						Intent next = pc.createIntent();
						startActivity(next);
					}
				}
			}
		}
		finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case 1:
				// Ask whether to leave the current meeting for the invited one.
				return new AlertDialog.Builder(this).setTitle(getString( R.string.TEXT_TITLE_MEETING_REQUEST)).setMessage(
						getString( R.string.TEXT_WARNING_DISCONNECT_FROM_CURR_MEETING_ON_ACCCEPT)).setPositiveButton(getString( R.string.TEXT_OK),
						new ReturnHomeClickListener(this)).setNegativeButton(getString( R.string.TEXT_CANCEL), new FinishClickListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Each later invitation delivered to this instance goes through the same routing.
		handleInvitationIntent(intent);
				
	}
}
