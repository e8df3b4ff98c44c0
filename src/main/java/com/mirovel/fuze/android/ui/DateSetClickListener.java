/*
 * Applies the picker dialog's date and time to the editor's start or end when the set button is
 * pressed. editor.editingField chooses the target: 0 means the start, any other value means the
 * end. The same update runs twice. The first pass applies the picked year, month and day; the
 * second applies the hour and minute, rebuilding the calendar from the millis stored by the first
 * pass. Changing the start moves the end with it so the meeting keeps its length. The start text
 * turns red if the start is in the past, and the end text turns red if the end is not after the
 * start.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Timestamp;

import java.util.Calendar;
import java.util.Date;

final class DateSetClickListener implements View.OnClickListener {
    final MeetingDateTimeEditor editor;
    final Dialog dialog;

    DateSetClickListener(MeetingDateTimeEditor meetingDateTimeEditor, Dialog dialog2) {
        editor = meetingDateTimeEditor;
        dialog = dialog2;
    }
    public final void onClick(View view) {
        // Apply the picked date first, then the picked time
        Calendar calendar = Calendar.getInstance();
        // Starting from the stored time keeps its hour and minute while only the date is replaced.
        if (editor.editingField == 0) {
            calendar.setTime(new Date(editor.startMillis));
        } else {
            calendar.setTime(new Date(editor.endMillis));
        }
        // DatePicker months are zero-based like Calendar's, so they pass through unchanged.
        calendar.set(editor.datePicker.getYear(),
                editor.datePicker.getMonth(),
                editor.datePicker.getDayOfMonth());
        if (editor.editingField == 0) {
            editor.startText.setTextColor(editor.defaultTextColor);
            editor.startText.setText(editor.dateFormat.format(calendar.getTime()));
            // The old length is taken before startMillis changes. Example: with a start of 10:00
            // and an end of 10:30, picking the next day gives 10:00 and 10:30 on that day.
            long duration = editor.endMillis - editor.startMillis;
            editor.startMillis = calendar.getTime().getTime();
            // A past start is still stored. It is only marked in red here, and the editor's done
            // check rejects it.
            if (new Timestamp(calendar.getTimeInMillis()).isBefore(Timestamp.now())) {
                editor.startText.setTextColor(Color.RED);
            }
            calendar.setTimeInMillis(editor.startMillis + duration);
        } else {
            editor.endText.setTextColor(editor.defaultTextColor);
            // An end equal to the start is marked red, as well as one before it.
            if (new Timestamp(calendar.getTimeInMillis()).isBefore(new Timestamp(editor.startMillis))
                    || calendar.getTimeInMillis() == editor.startMillis) {
                editor.endText.setTextColor(Color.RED);
            }
        }
        Timestamp timestamp = new Timestamp(calendar.getTime().getTime());
        Timestamp startTS = new Timestamp(editor.startMillis);
        // The end shows only its time when it falls on the start's date, and the full date
        // otherwise. This runs for both fields because a start change moves the end.
        if (startTS.isSameDate(timestamp)) {
            editor.endText.setText(timestamp.format2("hh:mm aa"));
        } else {
            editor.endText.setText(timestamp.format2("EEE MMM dd, yyyy hh:mm aa"));
        }
        // In the start branch this is the new start plus the old length. In the end branch it is
        // the newly picked end.
        editor.endMillis = calendar.getTime().getTime();
        editor.cancelButton.setText(editor.activity.getString(R.string.TEXT_CANCEL));
        // Second pass: the calendar is rebuilt from the millis stored above, so the date just
        // applied is kept while the hour and minute are replaced.
        calendar = Calendar.getInstance();
        if (editor.editingField == 0) {
            calendar.setTime(new Date(editor.startMillis));
        } else {
            calendar.setTime(new Date(editor.endMillis));
        }
        // The picker's hour is 0 to 23. Seconds and milliseconds from the stored time are kept.
        calendar.set(Calendar.HOUR_OF_DAY, editor.timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, editor.timePicker.getCurrentMinute());
        if (editor.editingField == 0) {
            editor.startText.setTextColor(editor.defaultTextColor);
            editor.startText.setText(editor.dateFormat.format(calendar.getTime()));
            // Measured after the first pass, which preserved the length, so this is still the
            // meeting's length from before the dialog.
            long duration = editor.endMillis - editor.startMillis;
            editor.startMillis = calendar.getTime().getTime();
            if (new Timestamp(calendar.getTimeInMillis()).isBefore(Timestamp.now())) {
                editor.startText.setTextColor(Color.RED);
            }
            calendar.setTimeInMillis(editor.startMillis + duration);
        } else {
            editor.endText.setTextColor(editor.defaultTextColor);
            if (new Timestamp(calendar.getTimeInMillis()).isBefore(new Timestamp(editor.startMillis))
                    || calendar.getTimeInMillis() == editor.startMillis) {
                editor.endText.setTextColor(Color.RED);
            }
        }
        timestamp = new Timestamp(calendar.getTime().getTime());
        startTS = new Timestamp(editor.startMillis);
        if (startTS.isSameDate(timestamp)) {
            editor.endText.setText(timestamp.format2("hh:mm aa"));
        } else {
            editor.endText.setText(timestamp.format2("EEE MMM dd, yyyy hh:mm aa"));
        }
        editor.endMillis = calendar.getTime().getTime();
        editor.cancelButton.setText(editor.activity.getString(R.string.TEXT_CANCEL));
        // The new values are already written to the editor, so closing the dialog finishes the
        // update.
        dialog.cancel();
    }
}
