/*
 * Dialog button handler that closes its dialog and does nothing else when clicked.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener
{
    private final ActiveContentPanel owner;

    DismissClickListener2(ActiveContentPanel activecontentpanel)
    {
        owner = activecontentpanel;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
