/*
 * Holds a conference's id, title and contact details, filled in by onResult as attendee records
 * arrive. The constructor sets the id, alias and Skype id. Each later onResult call stores the
 * record. For any role other than "Attendee", it also overwrites the phone, email or Skype id, the
 * dial-in number, the organizer and the bridge type, so the last such record wins.
 */
package com.mirovel.fuze.android.meeting;

import java.io.Serializable;
import java.util.Vector;

import com.mirovel.wim.model.Listener;
import com.mirovel.wim.model.Named;
import com.mirovel.wim.model.Result;

public final class ConferenceInfo implements Named, Listener, Serializable {

    /** The meeting name or id */
    private String conferenceId;

    /** The meeting title. */
    private String title = "FUZE Meeting";

    /**
     * Every result passed to onResult, in arrival order, attendees included.
     */
    private Vector entries;

    private String organizer;

    private String dialInNumber;

    private String emailAddress;

    private String phoneNumber;

    private String alias;

    private String skypeId;

    private boolean bridgeEnabled = false;

    private int bridgeType = 0;

    public ConferenceInfo(String id, String alias, String skypeId) {
        this.conferenceId = id;
        this.alias = alias;
        this.skypeId = skypeId;
        entries = new Vector();
    }

    public final String getConferenceId() {
        return conferenceId;
    }

    /**
     * Returns the dial in number set for the conference bridge.
     * 
     * @return the dial in number
     */
    public final String getDialInNumber() {
        return dialInNumber;
    }

    @Override
    public final String getName() {
        return title;
    }

    public final String getEmailAddress() {
        return emailAddress;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getSkypeId() {
        return skypeId;
    }

    @Override
    public final void onResult(Result result) {
        entries.addElement(result);

        // Each Result must be an AttendeeRecord; the record is already in entries before this cast
        // runs.
        AttendeeRecord entry = (AttendeeRecord) result;
        if (!entry.getRole().equals("Attendee")) {

            if (entry.isPhone()) {
                phoneNumber = entry.getAddress();
            } else {
                // Skype addresses carry a "skype:" prefix, which is stripped.
                String src = entry.getAddress();
                // The prefix test ignores case but keeps the rest as given, so "Skype:abc" yields
                // "abc".
                if (src.toLowerCase().startsWith("skype:")) {
                    skypeId = src.substring("skype:".length());
                } else
                    emailAddress = src;
            }

            String number = entry.getDialInNumber();
            // A null dial-in number or organizer leaves the earlier value in place.
            if (number != null) {
                dialInNumber = number;
            }

            String contact = entry.getOrganizer();
            if (contact != null) {
                organizer = contact;
            }

            String service = entry.getBridgeService();
            // Once set to 1, bridgeType is never set back to 0 by later records.
            if (service != null && service.equalsIgnoreCase("ARKADIN")) {
                bridgeType = 1;
            }
        }
    }

    public final String getOrganizer() {
        return organizer;
    }

    /**
     * Gets the bridge type of the conference: 1 for an ARKADIN bridge, else 0.
     */
    public final int getBridgeType() {
        return bridgeType;
    }
}
