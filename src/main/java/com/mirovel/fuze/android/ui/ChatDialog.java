/*
 * In-meeting chat dialog that shows the meeting's chat history, a header naming the current chat
 * target, a text field, and send, cancel and recipient controls. Receivers created in onCreate are
 * registered in onStart and unregistered in onStop through the app's LocalBroadcastManager. They
 * append or clear messages, update host-only mode, refresh the target, and close the dialog when
 * the meeting ends or the tab changes. The target itself lives in the playback controller;
 * refreshTarget copies it into the target field, which sendMessage uses as the recipient. Picking
 * a recipient opens SendToDialog, whose closing is handled by SendToDismissListener.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.Meeting;

import java.util.Vector;

public final class ChatDialog extends Dialog implements GestureDetector.OnGestureListener,
		View.OnClickListener
{
	/**
	 * Message input; read by sendMessage and focused by ScrollToEndRunnable and
	 * ShowSoftInputRunnable.
	 */
	EditText chatToText;
	ListView chatList;
	/**
	 * Copy cloned from the meeting in onStart; receivers edit only this copy, and ChatAdapter
	 * reads it by position.
	 */
	Vector messages;
	ChatAdapter adapter;

	private ImageView statusImage;
	private TextView usernameView;
	private GestureDetector gestureDetector;
	Context context;
	private LinearLayout sendToButton;
	/**
	 * Latest recipient picker; SendToDismissListener reads its state after it closes.
	 */
	SendToDialog sendToDialog;
	private Button cancelButton;
	private Button chatToButton;

	/**
	 * Cached copy of the controller's chat target, with null meaning everyone; set only by
	 * refreshTarget.
	 */
	Attendee2 target;
	/**
	 * Passed to each new SendToDialog; set in onStart and updated by HostOnlyReceiver.
	 */
	boolean hostOnly;

	private BroadcastReceiver newMessageReceiver;
	private BroadcastReceiver clearChatReceiver;
	private BroadcastReceiver hostOnlyReceiver;
	private BroadcastReceiver attendeesReceiver;
	private BroadcastReceiver meetingEndedReceiver;
	private BroadcastReceiver tabChangedReceiver;

	public ChatDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.in_meeting_chat);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(
						Color.TRANSPARENT));
		// The dialog itself receives the gesture callbacks, and only onScroll acts on them.
		gestureDetector = new GestureDetector(this);
		usernameView = (TextView) findViewById(R.id.meetingUsername);
		statusImage = (ImageView) findViewById(R.id.meetingUserStatusImage);
		chatToButton = (Button) findViewById(R.id.meetingChatToButton);
		chatToButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.inMeetingCancelButton);
		cancelButton.setOnClickListener(this);
		chatToText = (EditText) findViewById(R.id.meetingChatToText);
		chatToText.setOnKeyListener(new ChatEnterKeyListener(this));
		sendToButton = (LinearLayout) findViewById(R.id.inMeetingSendToButton);
		sendToButton.setOnClickListener(this);
		chatList = (ListView) findViewById(R.id.inMeetingChatList);

		// Without a controller no receivers are created, and onStart and onStop then skip
		// registration under the same check.
		if (FuzeMobile.getInstance().getPlaybackController() != null)
		{
			// Opening the chat marks all messages as read.
			if (FuzeMobile.getInstance().getPlaybackController().getMeeting() != null)
				FuzeMobile.getInstance().getPlaybackController().getMeeting()
						.setUnreadMessageCount(0);
			newMessageReceiver = new NewMessageReceiver(this);
			clearChatReceiver = new ClearChatReceiver(this);
			hostOnlyReceiver = new HostOnlyReceiver(this);
			attendeesReceiver = new AttendeesReceiver2(this);
			meetingEndedReceiver = new DialogCloseReceiver(this);
			tabChangedReceiver = new TabChangedReceiver(this);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Touches count as consumed only when the gesture detector handles them.
		if (gestureDetector.onTouchEvent(event))
			return true;
		else
			return false;
	}

	// dismiss the dialog when the user scrolls downwards

	@Override
	public final boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY)
	{
		// distanceY is the previous Y minus the current Y, so a value below -10 means the finger
		// moved more than 10 pixels downward since the last scroll event.
		if (distanceY < -10)
			dismiss();

		return false;
	}

	@Override
	public final boolean onDown(MotionEvent arg0)
	{
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3)
	{
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent arg0)
	{}

	@Override
	public final void onShowPress(MotionEvent arg0)
	{}

	@Override
	public final boolean onSingleTapUp(MotionEvent arg0)
	{
		return false;
	}

	@Override
	protected final void onStart()
	{
		super.onStart();
		if (FuzeMobile.getInstance().getPlaybackController() != null)
		{
			LocalBroadcastManager fbm = LocalBroadcastManager.getInstance(context
					.getApplicationContext());
			fbm.registerReceiver(clearChatReceiver, new IntentFilter(
					"fuze-so-inconfchat-clear"));
			fbm.registerReceiver(newMessageReceiver, new IntentFilter(
					"fuze-so-inconfchat-new-message"));
			fbm.registerReceiver(hostOnlyReceiver, new IntentFilter(
					"fuze-so-inconfchat-host-only"));
			fbm.registerReceiver(attendeesReceiver, new IntentFilter(
					"Fuze_WEB_ATTENDEES"));
			fbm.registerReceiver(meetingEndedReceiver, new IntentFilter(
					"Fuze_Meeting_Ended"));
			fbm.registerReceiver(tabChangedReceiver, new IntentFilter(
					"fuze-active-tab-changed"));

			// Initial host-only mode; HostOnlyReceiver keeps it current while the dialog is
			// started.
			hostOnly = FuzeMobile.getInstance().getPlaybackController().isHostOnlyChat();
			refreshTarget();

			Meeting meeting = FuzeMobile.getInstance().getPlaybackController()
					.getMeeting();

			if (meeting != null)
			{
				// Cloning leaves the meeting's own vector untouched when receivers here add or
				// clear messages.
				if (meeting.getChatMessages() != null)
					messages = (Vector) meeting.getChatMessages().clone();

				// If the meeting has no message vector, a previous start's copy is kept, or an
				// empty vector is used on the first start.
				if (messages == null)
					messages = new Vector();

				adapter = new ChatAdapter(this);
				chatList.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// The scroll to the last message is posted to the main thread 400 ms later instead
				// of being done here.
				Handler mHandler = new Handler(context.getMainLooper());
				mHandler.postDelayed(new ScrollToEndRunnable(this),
						400L);
			}
			else
				dismiss();

		}
	}

	@Override
	protected final void onStop()
	{
		super.onStop();
		if (FuzeMobile.getInstance().getPlaybackController() != null)
		{
			// A non-null clearChatReceiver means onCreate created all six receivers together.
			if (clearChatReceiver != null)
			{
				LocalBroadcastManager fbm = LocalBroadcastManager.getInstance(context
						.getApplicationContext());
				fbm.unregisterReceiver(clearChatReceiver);
				fbm.unregisterReceiver(newMessageReceiver);
				fbm.unregisterReceiver(hostOnlyReceiver);
				fbm.unregisterReceiver(attendeesReceiver);
				fbm.unregisterReceiver(meetingEndedReceiver);
				fbm.unregisterReceiver(tabChangedReceiver);
			}
		}
	}

	/**
	 * Reloads target from the controller and redraws the header with the target's status icon and
	 * name, or with the everyone icon and text when the target is null.
	 */
	final void refreshTarget()
	{
		Bitmap image = null;
		String username = "";

		target = FuzeMobile.getInstance().getPlaybackController().getChatTarget();

		if (target != null)
		{
			image = SendToDialog.statusBitmap(target, context);
			username = target.getName();
		}
		else
		{
			image = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_everyone);

			username = context.getString(R.string.TEXT_EVERYONE);
		}

		statusImage.setImageBitmap(image);
		usernameView.setText(username);
	}

	@Override
	public final void onClick(View view)
	{
		if (view == chatToButton)
		{
			sendMessage();
		}
		else if (view == sendToButton)
		{
			// A new picker is built on each click and seeded with the current host-only mode; its
			// result is read in SendToDismissListener.
			sendToDialog = new SendToDialog(context, hostOnly);
			sendToDialog.setOnDismissListener(new SendToDismissListener(this));
			sendToDialog.show();
		}
		else if (view == cancelButton)
			dismiss();
	}

	/**
	 * Sends only when the text is non-empty after trimming, but the untrimmed text is what gets
	 * sent. No recipient is set when target is null. The field is cleared after the message is
	 * handed to the controller.
	 */
	final void sendMessage()
	{
		if ((chatToText.getText() != null)
				&& !"".equals(chatToText.getText().toString().trim()))
		{
			ChatMessage2 message = new ChatMessage2();
			message.setSender(FuzeMobile.getInstance().getPlaybackController()
					.getMeeting().getUserName());
			message.setText(chatToText.getText().toString());

			if (target != null)
				message.setRecipient(target.getName());

			FuzeMobile.getInstance().getPlaybackController()
					.sendChatMessage(message);

			chatToText.setText("");
		}
	}
}
