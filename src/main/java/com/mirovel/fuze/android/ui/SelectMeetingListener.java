/*
 * Dialog handler that passes the stored meeting name to the status service's setNote and then
 * dismisses the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class SelectMeetingListener implements
DialogInterface.OnClickListener {
SelectMeetingListener(ActiveContentPanel owner, String name) {
this.owner = owner;
this.meetingName = name;
}

public final void onClick(DialogInterface dialog, int which) {
FuzeMobile.getInstance().getStatusService()
.setNote(meetingName);
dialog.dismiss();
}

final String meetingName;
final ActiveContentPanel owner;
}
