/*
 * Keeps the join button's enabled state in step with the input fields as the user types.
 */
package com.mirovel.fuze.android.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class JoinTextWatcher
        implements TextWatcher {
    final FuzeJoinByNumberActivity activity;

    JoinTextWatcher(FuzeJoinByNumberActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabled needs a non-blank number field, or a number field that is not visible, and a
        // true result from unregisterAttendeesReceiver. Short-circuiting means that call runs only
        // when the first condition holds.
        if (((this.activity.numberField.getVisibility() != View.VISIBLE) || (!this.activity.numberField.getText().toString().trim().equals(""))) && (this.activity.unregisterAttendeesReceiver())) {
            // The setters are guarded so setEnabled runs only when the state actually changes.
            if (!this.activity.joinButton.isEnabled()) {
                this.activity.joinButton.setEnabled(true);
            }
        } else if (this.activity.joinButton.isEnabled()) {
            this.activity.joinButton.setEnabled(false);
        }
    }
}
