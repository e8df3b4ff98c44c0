/*
 * Fills in a missing display name for a call attendee from the device contacts, matching on the
 * attendee's phone number. If no contact matches, the phone number itself becomes the name. A
 * broadcast carrying the current meeting id then tells listeners that the attendee list changed.
 */
package com.mirovel.fuze.android.control;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.mirovel.fuze.android.markup.Participant;

final class CallAttendeeLookup implements Runnable {
    final MeetingNotificationHandler owner;

    final Participant contact;

    CallAttendeeLookup(MeetingNotificationHandler owner, Participant contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public final void run() {
        // An attendee that already has a non-empty name is left alone, and no broadcast is sent
        // for it.
        if (contact.getDisplayName() == null || contact.getDisplayName().equals("")) {
            final Context context = owner.controller.getContext();
            String name = null;

            String phoneNumber = contact.getPhoneNumber();
            // PhoneLookup's filter URI takes the number as an encoded trailing path segment and
            // matches it against the numbers stored in contacts.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            final Cursor cur = context.getContentResolver().query(uri, new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cur != null) {
                try {
                    // Only the first matching row is used; when several contacts share the number,
                    // the provider's row order decides which name wins.
                    if (cur.moveToNext()) {
                        name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    }
                } finally {
                    // The cursor is closed in finally so it is released even if the column lookup
                    // throws.
                    cur.close();
                }
            }

            // Example: a number with no matching contact leaves name null, so the attendee is
            // shown as the number itself.
            if (name == null || name.equals("")) {
                contact.setDisplayName(contact.getPhoneNumber());
            } else {
                contact.setDisplayName(name);
            }

            Intent intent = new Intent("Fuze_Call_Attendees");
            intent.putExtra("meeting-id", owner.controller2.currentMeeting.getId());
            owner.controller.getBroadcastManager().sendBroadcast(intent);
        }
    }
}
