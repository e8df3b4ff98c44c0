package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Message3;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to display and manage new message overlay on the activity.
 * <p>Notes:
 *  <ul><li>Uses RelativeLayout for overlay</li>
 *      <li>Displays overlay for a limited time before getting removed</li>
 *      <li>Allows scheduling a delayed removal</li></ul>
 * </p>
 */
public final class ChatOverlay {
    RelativeLayout overlayView;
    /**
     * Milliseconds the overlay stays visible after showMessage; scheduleHide subtracts its delay
     * from this value.
     */
    private long displayDuration = 7000l;
    private TextView messageText;
    private TextView sendToText;
    private Timer hideTimer;
    private TimerTask hideTask;
    Handler handler;

    /**
     * Constructor.
     * @param view RelativeLayout
     * @param dialog  Dialog
     */
    public ChatOverlay(View view, Dialog dialog) {
        view.setVisibility(View.GONE);
        overlayView = (RelativeLayout) view;
        messageText = (TextView) view.findViewById(R.id.chatOverlayMessageText);
        sendToText = (TextView) view.findViewById(R.id.chatOverlaySendToText);
        view.setOnClickListener(new ChatOverlayDialogClickListener(this, dialog));
        // Handler on the main looper, so Timer threads can post visibility changes back to the UI
        // thread.
        handler = new Handler(overlayView.getContext().getMainLooper());
    }

    /**
     * Returns message overlay view
     * @return RelativeLayout
     */
    public final RelativeLayout getOverlayView() {
        return overlayView;
    }

    /**
     * Schedules hiding the overlay after delay.
     * @param delay to subtract from the total display duration
     */
    public final void scheduleHide(long delay) {
        // Keeps an existing timer, and any task already on it stays scheduled. A delay of 2000
        // hides after 5000 ms. A delay above 7000 gives a negative time, which Timer.schedule
        // rejects with IllegalArgumentException.
        if (hideTimer == null) {
            hideTimer = new Timer();
        }
        hideTask = new DelayedHideTask(this);
        hideTimer.schedule(hideTask, displayDuration - delay);
    }

    /**
     * Displays message overlay view for duration.
     * @param message Message3
     */
    public final void showMessage(Message3 message) {
        //Only show if preference is set
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(overlayView.getContext());
        // The preference defaults to true, so the overlay shows when the setting was never saved.
        boolean showChatOverlay = preferences.getBoolean(overlayView.getContext().getString(R.string.PREF_CHAT_OVERLAY), true);
        if (showChatOverlay) {
            overlayView.setVisibility(View.VISIBLE);
            messageText.setText(message != null ? message.getBody() : "");

            //Set sendto text
            String sendToString = "";
            if (message != null) {
                // Mass messages read "subject > " plus the TEXT_EVERYONE string; all other types
                // read "subject > recipient".
                if (message.getType().equals("massMessage")) {
                    sendToString = message.getSubject() + " > " + FuzeMobile.getInstance().getString(R.string.TEXT_EVERYONE);
                }
                else {
                    sendToString = message.getSubject() + " > " + message.getRecipient();
                }
            }
            sendToText.setText(sendToString);

            // Cancelling the old timer drops any pending hide, so each new message restarts the
            // full 7000 ms. A cancelled Timer cannot be reused, hence the new instance.
            if (hideTimer != null){
                hideTimer.cancel();
            }
            hideTimer = new Timer();
            //Remove it after a designated duration
            hideTask = new TimedHideTask(this);
            hideTimer.schedule(hideTask, displayDuration);
        }
    }

    /**
     * Sets chat overlay message and send to texts
     * @param message String
     * @param sendToText String
     */
    public final void setTexts(String message, String sendToText) {
        this.messageText.setText(message);
        this.sendToText.setText(sendToText);
    }

    /**
     * Returns overlay message text
     * @return TextView
     */
    public final TextView getMessageText(){
        return messageText;
    }

    /**
     * Returns overlay send to texts
     * @return TextView
     */
    public final TextView getSendToText(){
        return sendToText;
    }

    /**
     * Returns time set on hide timer
     * @return long
     */
    public final long getScheduledHideTime(){
        // hideTask is null until showMessage or scheduleHide has run, and calling this before then
        // throws NullPointerException.
        return hideTask.scheduledExecutionTime();
    }
}
