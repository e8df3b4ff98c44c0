/*
 * Handles the lookup result for a meeting number typed into the join activity. Broadcasts for any
 * other number are ignored. An empty URL reports failure in a non-cancelable alert. Otherwise the
 * meeting URI goes to the playback controller. With connection state 0 the activity returns the
 * join details as its result; in any other state it opens the home screen with the join-meeting
 * action.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

import java.text.MessageFormat;
import java.util.List;

final class JoinMeetingReceiver
        extends BroadcastReceiver {
    final FuzeJoinByNumberActivity activity;

    JoinMeetingReceiver(FuzeJoinByNumberActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("meeting-id");
        String enteredNumber = this.activity.numberField.getText().toString().trim();
        // The trimmed field is compared, so a result for a number the user has since edited is
        // ignored.
        if ((id != null) && (id.equals(enteredNumber))) {
            // The receiver is removed and nulled once the matching result arrives, so it acts only
            // once per lookup.
            if (this.activity.resultReceiver != null) {
                this.activity.broadcastManager.unregisterReceiver(this.activity.resultReceiver);
                this.activity.resultReceiver = null;
            }
            String url = intent.getStringExtra("meeting-url");
            // A null or empty URL means the lookup found no meeting; the inputs are re-enabled so
            // the user can retry.
            if ((url == null) || ("".equals(url))) {
                this.activity.setInputsEnabled(true);

                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                // When the controller is not busy, the failure is reported as missing network.
                // When busy, a false "result" extra reports a connection error; a missing extra
                // defaults to true and reports the number as not found.
                if (FuzeMobile.getInstance().getController().isBusy()) {
                    if (!intent.getBooleanExtra("result", true)) {
                        builder.setMessage(this.activity.getString(R.string.TEXT_ERROR_CANNOT_CONNECT));
                    } else {
                        builder.setTitle(MessageFormat.format(this.activity.getString(R.string.TEXT_MEETING_0ID_NOT_FOUND), new Object[]{enteredNumber}));
                        builder.setMessage(MessageFormat.format(this.activity.getString(R.string.WARNING_MEETING_0ID_INVALID), new Object[]{enteredNumber}));
                    }
                } else {
                    builder.setMessage(this.activity.getString(R.string.TEXT_NO_CELL_OR_WIFI));
                }
                // The OK handler restores the join button's enabled state and label.
                builder.setPositiveButton(this.activity.getString(R.string.TEXT_OK), new ResetJoinButtonListener(this));

                AlertDialog alert = builder.create();
                // Not cancelable, so the user must press OK, which resets the join button.
                alert.setCancelable(false);
                alert.show();
                return;
            }
            if (((FuzeMobile) this.activity.getApplication()).getController().getConnectionState() == 0) {
                String name = this.activity.nameField.getText().toString().trim();
                String email = this.activity.emailField.getText().toString().trim();

                // The entered name and email are saved as the anonymous login defaults before
                // leaving.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
                editor.putString(this.activity.getString(R.string.PREF_ANONYMOUS_LOGIN_NAME), name);
                editor.putString(this.activity.getString(R.string.PREF_ANONYMOUS_LOGIN_EMAIL), email);
                editor.commit();

                // The URL needs at least two path segments: the second-to-last is the invitor id
                // and the last is the meeting id. Example: a path ending in /77/123 gives
                // invitorId "77" and meetingId "123".
                List<String> paths = Uri.parse(url).getPathSegments();
                String invitorId = paths.get(paths.size() - 2);
                String meetingId = paths.get(paths.size() - 1);

                Intent reply = new Intent();
                // Extra keys carry the activity's class name as prefix, so the caller must read
                // them with the same prefix.
                reply.putExtra(FuzeJoinByNumberActivity.class.getName() + ".name", name);
                reply.putExtra(FuzeJoinByNumberActivity.class.getName() + ".email", email);
                reply.putExtra(FuzeJoinByNumberActivity.class.getName() + ".meetingId", meetingId);
                reply.putExtra(FuzeJoinByNumberActivity.class.getName() + ".invitorId", invitorId);

                ((FuzeMobile) this.activity.getApplication()).getPlaybackController().openUri(Uri.parse(url), this.activity.nameField.getText().toString().trim(), this.activity.emailField.getText().toString().trim());

                // -1 is Activity.RESULT_OK, telling the caller the join details in reply are
                // valid.
                this.activity.setResult(-1, reply);
                this.activity.finish();
            } else {
                ((FuzeMobile) this.activity.getApplication()).getPlaybackController().openUri(Uri.parse(url), this.activity.nameField.getText().toString().trim(), this.activity.emailField.getText().toString().trim());

                // When connection state is not 0, the home activity opens with the join-meeting
                // action instead of returning a result.
                Intent i = new Intent(this.activity, FuzeHomeActivity.class);
                i.setAction(FuzeHomeActivity.joinMeetingAction);
                this.activity.startActivity(i);
                this.activity.finish();
            }
        }
    }
}
