/*
 * Applies the date and time picked in the dialog to the meeting time editor's shared fields, then
 * closes the dialog. It works in two passes. The first merges the picker's date into the start or
 * end instant, chosen by the editor's pickerMode. The second merges the picker's hour and minute
 * into the result. Editing the start keeps the meeting's length by moving the end by the same gap;
 * editing the end leaves the start alone. After each pass the labels are refreshed and turned red
 * when the start is in the past or the end is not after the start.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.TimeStamp;

import java.util.Calendar;
import java.util.Date;

final class DateSetListener implements View.OnClickListener {
    final MeetingTimeEditor owner;
    final Dialog dialog;

    DateSetListener(MeetingTimeEditor owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Marking the editor as changed is what its isShowing later reports.
     */
    public final void onClick(View v) {
        //if the values are edited
        owner.changed = true;
        //get the date from datepicker
        int year = owner.datePicker.getYear();
        //the date picker's month starts at 0 not 1

        int month = owner.datePicker.getMonth();
        // Calendar.set also takes a zero-based month, so the picker's month is passed through
        // unchanged.
        int day = owner.datePicker.getDayOfMonth();
        //hour in the range between 0-23
        //minutes in the range between 0-59

        Calendar c = Calendar.getInstance();
        // picker mode 0 edits the start time
        if (owner.pickerMode == 0) {


            // Only year, month and day are replaced, so the start keeps its existing hour and
            // minute.
            c.setTime(new Date(owner.startMillis));
            //date is changed hence set according to it
            c.set(year, month, day);

            owner.startText.setTextColor(owner.textColor);
            owner.startText.setText(owner.dateFormat.format(c.getTime()));

            // The gap is taken before startMillis is overwritten. Example: a 10:00–10:30 meeting
            // moved to the next day keeps a gap of 30 minutes, so its end becomes 10:30 on the
            // next day.
            long diff = owner.endMillis - owner.startMillis;
            owner.startMillis = c.getTime().getTime();

            // A start earlier than now is only flagged red and is still stored; the editor's done
            // button is what rejects it.
            if( new TimeStamp(c.getTimeInMillis()).isBefore(TimeStamp.now()) ) {
                owner.startText.setTextColor(Color.RED);
            }

            //set calender again with new changes
            c.setTimeInMillis(diff + owner.startMillis);
        }
        else {
            // In end mode only the end date changes. An end at or before the start is flagged red
            // but still stored.
            c.setTime(new Date(owner.endMillis));
            c.set(year, month, day);
            //end date is changed
            owner.endText.setTextColor(owner.textColor);
            if( new TimeStamp(c.getTimeInMillis()).isBefore(new TimeStamp(owner.startMillis)) || c.getTimeInMillis() == owner.startMillis) {
                owner.endText.setTextColor(Color.RED);
            }
        }
        TimeStamp endDate = new TimeStamp(c.getTime().getTime());
        // The end label drops the date when the end falls on the same day as the start.
        if (new TimeStamp(owner.startMillis).isSameDate(endDate)) {
            owner.endText.setText(endDate.format2("hh:mm aa"));
        } else {
            owner.endText.setText(endDate.format2("EEE MMM dd, yyyy hh:mm aa"));
        }

        // endMillis must be stored before the time pass, because that pass uses it as the base for
        // the end and for the start-mode gap.
        owner.endMillis = c.getTime().getTime();
        owner.backButton.setText(owner.activity.getString(R.string.TEXT_CANCEL));
        // Second pass: the time picker's hour and minute are applied to the instant produced by
        // the date pass.
        int hr = owner.timePicker.getCurrentHour();
        int mins = owner.timePicker.getCurrentMinute();
        c = Calendar.getInstance();
        if (owner.pickerMode == 0) {

            //start time is changed
            c.setTime(new Date(owner.startMillis));
            //set time according to it
            c.set(Calendar.HOUR_OF_DAY, hr);
            c.set(Calendar.MINUTE, mins);
            owner.startText.setTextColor(owner.textColor);
            owner.startText.setText(owner.dateFormat.format(c.getTime()));


            // This is the same length-keeping shift as the date pass, measured from the end the
            // date pass just stored.
            long diff = owner.endMillis - owner.startMillis;
            owner.startMillis = c.getTime().getTime();

            if( new TimeStamp(c.getTimeInMillis()).isBefore(TimeStamp.now()) ) {
                owner.startText.setTextColor(Color.RED);
            }
            //set calender again with new changes
            c.setTimeInMillis(diff + owner.startMillis);
        }
        else {
            c.setTime(new Date(owner.endMillis));
            //end time is changed
            c.set(Calendar.HOUR_OF_DAY, hr);
            c.set(Calendar.MINUTE, mins);
            owner.endText.setTextColor(owner.textColor);
            if( new TimeStamp(c.getTimeInMillis()).isBefore(new TimeStamp(owner.startMillis))  || c.getTimeInMillis() == owner.startMillis )  {
                owner.endText.setTextColor(Color.RED);
            }
        }

        endDate = new TimeStamp(c.getTime().getTime());
        if (new TimeStamp(owner.startMillis).isSameDate(endDate)) {
            owner.endText.setText(endDate.format2("hh:mm aa"));
        } else {
            owner.endText.setText(endDate.format2("EEE MMM dd, yyyy hh:mm aa"));
        }

        owner.backButton.setText(owner.activity.getString(R.string.TEXT_CANCEL));
        owner.endMillis = c.getTime().getTime();
        // The dialog is closed only after both instants and both labels are updated.
        dialog.cancel();
    }
}
