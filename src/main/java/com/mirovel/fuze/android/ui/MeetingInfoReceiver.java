/*
 * Handles the meeting-status broadcast for WelcomeActivity and always stores the meeting-url extra
 * on the activity, even when it is null. Broadcasts that carry a meeting id change nothing else.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.mirovel.fuze.android.R;

final class MeetingInfoReceiver extends BroadcastReceiver {

  /** The activity. */
  final WelcomeActivity activity;

  /**
   * @param welcomeActivity welcome act
   */
  MeetingInfoReceiver(WelcomeActivity welcomeActivity) {
    this.activity = welcomeActivity;
  }

  /*
   * (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
   */
  @Override
  public final void onReceive(Context context, Intent intent) {
    boolean bActive = intent.getBooleanExtra("is-meeting-active", false);
    String meetingid = intent.getStringExtra("meeting-id");
    activity.meetingUrl = intent.getStringExtra("meeting-url");

    if (meetingid == null) {
      // Both an active meeting and a URL are needed to switch the demo text and image to the live
      // form; otherwise the stored URL is cleared.
      if (bActive && activity.meetingUrl != null) {
        activity.viewDemoText.setText(activity.getString(R.string.TEXT_JOIN_DAILY_DEMO));
        ImageView liveDemoImg = (ImageView) activity.findViewById(R.id.welcomeViewDemoImg);
        liveDemoImg.setImageResource(R.drawable.icon_live_demo);
      }

      else {
        activity.meetingUrl = null;
      }

      // onMeetingInfoReceived runs only while meetingCheckReceiver is set, right after that
      // receiver is unregistered.
      if (activity.meetingCheckReceiver != null) {
        activity.broadcastManager.unregisterReceiver(activity.meetingCheckReceiver);
        activity.onMeetingInfoReceived();
      }

    }
  }
}
