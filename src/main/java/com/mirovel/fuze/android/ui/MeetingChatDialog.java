/*
 * Shows the in-meeting chat as a dialog and lets the user send messages to everyone or to one
 * participant. onCreate binds the views and builds six broadcast receivers, but only when the
 * status service exists. onStart registers them, copies the meeting's attachments into the message
 * list behind the adapter, refreshes the header and posts a delayed scroll. onStop unregisters
 * them. The receivers and helper tasks act on this dialog's package-private fields: messages,
 * adapter, chatList, messageInput and chatTarget. A downward swipe, Cancel or a meeting-state
 * broadcast dismisses the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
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
import com.mirovel.fuze.android.meeting.ChatMessage;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.meeting.Participant;

import java.util.Vector;

/**
 * It is also its own gesture listener, for the swipe-down dismiss, and its own click listener for
 * its three buttons.
 */
public final class MeetingChatDialog extends Dialog
        implements GestureDetector.OnGestureListener, View.OnClickListener {

    Context context;
    SendToDialog sendToDialog;

    private TextView titleText;
    ListView chatList;

    /**
     * Holds a shallow copy of the meeting's attachments, made in onStart. ChatClearReceiver clears
     * it in place and the adapter reads from it.
     */
    Vector messages;
    ChatAdapter adapter;
    EditText messageInput;
    /**
     * Null means the chat goes to everyone. Only refreshHeader sets it, and sendMessage reads it
     * to choose a recipient.
     */
    Participant chatTarget;

    /**
     * Read again on every onStart and passed to each new SendToDialog.
     */
    boolean hostOnly;
    private ImageView userStatusImage;

    private Button toButton;
    private Button cancelButton;
    private LinearLayout sendToButton;

    private GestureDetector gestureDetector;

    private BroadcastReceiver newMessageReceiver;
    private BroadcastReceiver clearReceiver;
    private BroadcastReceiver hostOnlyReceiver;
    private BroadcastReceiver attendeesReceiver;
    private BroadcastReceiver meetingEndedReceiver;
    private BroadcastReceiver tabChangedReceiver;

    /**
     * Opens FuzeHomeActivity only when the primary control is not logged in; the dialog is
     * dismissed either way.
     */
    static void returnHome(final MeetingChatDialog dialog) {
        if (!FuzeMobile.getInstance().getPrimaryControl().isLoggedIn()) {
            final Intent launchHome = new Intent(dialog.context, FuzeHomeActivity.class);
            dialog.context.startActivity(launchHome);
        }

        dialog.dismiss();
    }

    public MeetingChatDialog(final Context context) {
        super(context);

        this.context = context;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.in_meeting_chat);
        // The detector reports back to this dialog's onScroll, which is how the swipe-down dismiss
        // works.
        gestureDetector = new GestureDetector(this);

        titleText = (TextView) findViewById(R.id.meetingUsername);
        userStatusImage = (ImageView) findViewById(R.id.meetingUserStatusImage);

        toButton = (Button) findViewById(R.id.meetingChatToButton);
        toButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.inMeetingCancelButton);
        cancelButton.setOnClickListener(this);
        messageInput = (EditText) findViewById(R.id.meetingChatToText);
        messageInput.setOnKeyListener(new EnterKeyListener(this));
        sendToButton = (LinearLayout) findViewById(R.id.inMeetingSendToButton);
        sendToButton.setOnClickListener(this);

        chatList = (ListView) findViewById(R.id.inMeetingChatList);

        // Receivers exist only if the status service does. onStart and onStop check the same
        // condition, so they never register or unregister receivers that were not built.
        if (FuzeMobile.getInstance().getStatusService() != null) {
            if (FuzeMobile.getInstance().getStatusService().getMeeting() != null) {
                FuzeMobile.getInstance().getStatusService().getMeeting().setAttendeeLimit(0);
            }

            newMessageReceiver = new NewMessageReceiver(this);
            clearReceiver = new ChatClearReceiver(this);
            hostOnlyReceiver = new HostOnlyReceiver(this);
            attendeesReceiver = new AttendeesChangedReceiver(this);
            // The field names and classes differ here: meetingEndedReceiver holds a
            // DialogDismissReceiver, and tabChangedReceiver holds a MeetingEndedReceiver. What
            // each one reacts to is set by the filters in onStart.
            meetingEndedReceiver = new DialogDismissReceiver(this);
            tabChangedReceiver = new MeetingEndedReceiver(this);
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Every touch goes to the gesture detector, so the return value is whatever it reports.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected final void onStart() {
        super.onStart();

        if (FuzeMobile.getInstance().getStatusService() != null) {
            // All six receivers are registered on the dialog's context and must be unregistered in
            // onStop, or the context keeps references to this dialog.
            context.registerReceiver(clearReceiver,
                    new IntentFilter("fuze-so-inconfchat-clear"));
            context.registerReceiver(newMessageReceiver,
                    new IntentFilter("fuze-so-inconfchat-new-message"));
            context.registerReceiver(hostOnlyReceiver,
                    new IntentFilter("fuze-so-inconfchat-host-only"));
            context.registerReceiver(attendeesReceiver,
                    new IntentFilter("Fuze_WEB_ATTENDEES"));
            context.registerReceiver(meetingEndedReceiver,
                    new IntentFilter("Fuze_Meeting_Ended"));
            context.registerReceiver(tabChangedReceiver,
                    new IntentFilter("fuze-active-tab-changed"));

            hostOnly = FuzeMobile.getInstance().getStatusService().isHostOnly();
            refreshHeader();

            final Meeting meeting = FuzeMobile.getInstance().getStatusService().getMeeting();

            if (meeting != null) {
                if (meeting.getAttachments() != null) {
                    // Vector.clone makes a shallow copy, so clearing or appending here leaves the
                    // meeting's attachments unchanged.
                    messages = (Vector) meeting.getAttachments().clone();
                }

                // Falls back to an empty list so the adapter never has a null list to read.
                if (messages == null) {
                    messages = new Vector();
                }

                adapter = new ChatAdapter(this);
                chatList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Runs on the main looper after 400 ms, so the scroll happens after this start
                // pass has attached the adapter.
                new Handler(context.getMainLooper()).postDelayed(new ChatScrollTask(this), 400L);
            } else {
                // With no meeting there is no chat to show, so the dialog closes at once.
                dismiss();
            }
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();

        // The null check on clearReceiver skips unregistering when onCreate built no receivers;
        // unregistering an unregistered receiver throws IllegalArgumentException.
        if (FuzeMobile.getInstance().getStatusService() != null
                && clearReceiver != null) {
            context.unregisterReceiver(clearReceiver);
            context.unregisterReceiver(newMessageReceiver);
            context.unregisterReceiver(hostOnlyReceiver);
            context.unregisterReceiver(attendeesReceiver);
            context.unregisterReceiver(meetingEndedReceiver);
            context.unregisterReceiver(tabChangedReceiver);
        }
    }

    /**
     * Re-reads the target from the status service on each call, so the header follows the latest
     * choice: a null target shows the everyone avatar and label, otherwise the participant's
     * avatar and name.
     */
    final void refreshHeader() {
        final String chatName;
        final Bitmap chatAvatar;

        chatTarget = FuzeMobile.getInstance().getStatusService().getChatTarget();

        if (chatTarget == null) {
            chatAvatar = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.chat_everyone);
            chatName = context.getString(R.string.TEXT_EVERYONE);
        } else {
            chatAvatar = SendToDialog.avatarFor(chatTarget, context);
            chatName = chatTarget.getName();
        }

        userStatusImage.setImageBitmap(chatAvatar);
        titleText.setText(chatName);
    }

    @Override
    public final void onClick(final View view) {
        if (view == toButton) {
            sendMessage();
        } else if (view == sendToButton) {
            // A new SendToDialog is made on each click; its dismiss listener is how control
            // returns to this dialog.
            sendToDialog = new SendToDialog(context, hostOnly);
            sendToDialog.setOnDismissListener(new SendToDismissListener(this));
            sendToDialog.show();
        } else if (view == cancelButton) {
            dismiss();
        }
    }

    final void sendMessage() {
        // Blank input such as "   " is ignored, but the body sent below is the untrimmed text.
        if (messageInput.getText() != null
                && !"".equals(messageInput.getText().toString().trim())) {
            final ChatMessage message = new ChatMessage();
            // The subject is the current meeting's bridge number, read from the status service at
            // send time.
            message.setSubject(FuzeMobile.getInstance().getStatusService().getMeeting().getBridgeNumber());
            message.setBody(messageInput.getText().toString());

            // The recipient is set only for a chosen participant; with no target it stays unset.
            if (chatTarget != null) {
                message.setRecipient(chatTarget.getName());
            }

            FuzeMobile.getInstance().getStatusService().sendChatMessage(message);
            // The input is cleared only after a send, so ignored blank input stays in the field.
            messageInput.setText("");
        }
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        return false;
    }

    @Override
    public final void onLongPress(final MotionEvent e) {
        // Not used.
    }

    @Override
    public final boolean onScroll(final MotionEvent e1,
                                  final MotionEvent e2,
                                  final float distanceX,
                                  final float distanceY) {
        // GestureDetector reports distanceY as the previous y minus the current y, so a downward
        // drag is negative. From y 200 to y 215 gives -15, which dismisses.
        if (distanceY < -10.0f) {
            dismiss();
        }

        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
        // Not used.
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        return false;
    }
}
