/*
 * Broadcast receiver that restarts the app at the welcome screen. It unregisters and clears the
 * activity's logout receiver, then launches WelcomeActivity with a restart action and the current
 * username. Finally it finishes the home activity.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

final class RestartReceiver extends BroadcastReceiver {

    RestartReceiver(FuzeHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.getBroadcastManager().unregisterReceiver(activity.logoutReceiver);
        FuzeHomeActivity.clearLogoutReceiver(activity);
        Intent i = new Intent(activity, WelcomeActivity.class);
        i.setAction("com.mirovel.fuze.android.action.RESTART");
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing WelcomeActivity in the
        // task instead of stacking a new copy on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("com.mirovel.fuze.android.username", FuzeMobile.getInstance().getController().getUsername());
        activity.startActivity(i);
        activity.finish();
    } // onReceive
    
    final FuzeHomeActivity activity;
    
} // RestartReceiver
