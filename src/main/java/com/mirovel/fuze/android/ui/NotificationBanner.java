/*
 * Drives a drop-down banner that starts hidden. showMessage fills it from a chat message and shows
 * it, but only if the notification preference allows it. Hiding goes through java.util.Timer tasks
 * that post back to a main-looper handler, because Timer threads must not touch views. showMessage
 * cancels and replaces the timer so only the latest countdown runs, while scheduleHide reuses the
 * timer and subtracts an elapsed delta. Tapping the banner shows the presence dialog given to the
 * constructor.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.DialogViewIds;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.markup.ChatMessage2;

import java.util.Timer;
import java.util.TimerTask;

public final class NotificationBanner {
    private TextView titleView;
    private TextView subtitleView;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Visible time in milliseconds for a message; scheduleHide subtracts from it.
     */
    private long displayDuration = 7000;
    /**
     * Package-private so that the hide runnables can set its visibility.
     */
    RelativeLayout layout;
    Handler handler;

    /**
     * Constructor for the notification view panel
     */
    public NotificationBanner(View relativeLayout, Dialog presenceView) {
        relativeLayout.setVisibility(View.GONE);
        layout = (RelativeLayout) relativeLayout;
        titleView = (TextView) relativeLayout.findViewById(DialogViewIds.titleText);
        subtitleView = (TextView) relativeLayout.findViewById(DialogViewIds.subtitleText);
        layout.setOnClickListener(new ShowDialogClickListener(this, presenceView));
        // Bound to the main looper of the layout's context, so the runnables posted by the timer
        // tasks run on the UI thread.
        handler = new Handler(layout.getContext().getMainLooper());
    }

    public final RelativeLayout getLayout() {
        return layout;
    }

    /**
     * Hides the banner after the rest of the display time. For example, a delta of 2000 gives a
     * 5000 ms delay. A delta above 7000 gives a negative delay, which Timer.schedule rejects with
     * IllegalArgumentException.
     */
    public final void scheduleHide(long delta) {
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new HideTimerTask(this);
        timer.schedule(timerTask, displayDuration - delta);
    }

    /**
     * Shows the banner for the message if notifications are enabled
     */
    public final void showMessage(ChatMessage2 message) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(layout.getContext());
        // The preference defaults to true, so the banner shows when the key has never been set.
        if (sharedPreferences.getBoolean(layout.getContext().getString(ResourceIds.showNotificationsKey), true)) {
            layout.setVisibility(View.VISIBLE);
            // A non-null message must have a non-null getType below.
            titleView.setText(message != null ? message.getBody() : "");
            // The subtitle reads "sender > recipient", or "sender > mass-message label" when the
            // type is "massMessage". For example, from "host" to "team" gives "host > team".
            String from = "";
            if (message != null) {
                if (message.getType().equals("massMessage")) {
                    from = message.getFrom() + " > " + FuzeMobile.getInstance().getString(ResourceIds.massMessageLabel);
                } else {
                    from = message.getFrom() + " > " + message.getTo();
                }
            }
            subtitleView.setText(from);
            if (timer != null) {
                // A cancelled Timer cannot schedule again, so a new one is created. This also
                // means an earlier message's countdown no longer hides the banner.
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new AutoHideTimerTask(this);
            timer.schedule(timerTask, displayDuration);
        }
    }

    /**
     * Sets the title and subtitle of the drop down
     */
    public final void setTitleAndSubtitle(String title, String subtitle) {
        // Only the text changes; visibility and any pending hide stay as they are.
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }

    /**
     * Gets the title TextView
     */
    public final TextView getTitleView() {
        return titleView;
    }

    /**
     * Gets the subtitle textView
     */
    public final TextView getSubtitleView() {
        return subtitleView;
    }

    public final long getNextRunTime() {
        // Reads the most recently scheduled task, so scheduleHide or showMessage must have run
        // first; timerTask is assigned only there.
        return timerTask.scheduledExecutionTime();
    }
}
