/*
 * Click handler whose only action is to dismiss the dialog it was built with. Nothing else on the
 * login screen is touched.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
        final LoginActivity activity;
        final Dialog dialog;
        
        DialogDismissClickListener(final LoginActivity activity, final Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        public final void onClick(View v) {
            dialog.dismiss();
        }
        
    }
