/*
 * Handles the confirm button of a phone-number dialog. It normalizes the entered text and hands
 * it, as a one-element array, to the playback controller's setAll together with the persist flag.
 * A blank or null result shows an invalid-number toast and leaves the dialog open. Otherwise the
 * dialog is dismissed and the trimmed number is saved as the last phone number.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.service2.StringUtil;

import java.text.MessageFormat;

final class SendTextClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final EditText textField;
    final boolean persist;
    final Dialog dialog;
    final Dialog secondDialog;

    SendTextClickListener(BaseActivity activity, EditText textField, boolean persist, Dialog dlg) {
        this.activity = activity;
        this.textField = textField;
        this.persist = persist;
        this.dialog = dlg;
        this.secondDialog = null;
    }

    @Override
    public final void onClick(View v) {
        // The check uses the normalized text, so input that normalization reduces to null or to
        // whitespace is rejected.
        String phoneNumber = StringUtil.normalize(textField.getText().toString());
        if (phoneNumber != null && !phoneNumber.trim().equals("")) {
            String[] numbers = new String[1];
            numbers[0] = phoneNumber;
            boolean success = FuzeMobile.getInstance().getPlaybackController().setAll(numbers, persist);
            // The confirmation toast appears only when setAll reports success. The dialog is still
            // dismissed and the number saved when it does not.
            if (success) {
                String txt = activity.getString(ResourceIds.callNumberSetMessage);
                txt = MessageFormat.format(txt, new Object[] {phoneNumber});
                Toast.makeText(activity, txt, Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
            if (secondDialog != null) {
                secondDialog.dismiss();
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // commit writes the preference synchronously. The stored value is trimmed, while the
            // toast shows the normalized number as it is.
            prefs.edit().putString(activity.getString(ResourceIds.lastPhoneNumberKey), phoneNumber.trim()).commit();
        } else {
            // The duration 1 equals Toast.LENGTH_LONG.
            Toast.makeText(activity, activity.getString(ResourceIds.invalidNumberMessage), 1).show();
        }
    }
}
