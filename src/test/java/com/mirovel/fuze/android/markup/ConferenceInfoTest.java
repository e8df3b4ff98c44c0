/*
 * Builds one account room from two dial-in addresses. It checks which address each field is taken
 * from, and that the audio bridge name sets the audio type.
 */
package com.mirovel.fuze.android.markup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The account room takes its dial-in data from its addresses. */
public class ConferenceInfoTest
{
    @Test
    public void lastAddressWithAValueWinsAndArkadinMeansAudioPlus()
    {
        // The room's URL is returned unchanged as the dial-in URL.
        ConferenceInfo room = new ConferenceInfo("acc-1", "http://rooms.example/acc-1", null);
        room.addAddress(new SessionImpl("+1 555 0100", "123456", "9999", "no", "Moderator", null));
        // With only an address that has no bridge, the audio type is 0.
        assertEquals(0, room.getAudioType());

        // This address has no code or PIN, so those fields keep the values from the first address.
        // Its number replaces the earlier one, and its bridge changes the audio type to 1.
        room.addAddress(new SessionImpl("+1 800 0100", null, null, "yes", "Attendee", "ARKADIN"));

        assertEquals("acc-1", room.getAccountId());
        assertEquals("+1 800 0100", room.getDialInNumber());
        assertEquals("+1 800 0100", room.getTollFreeNumber());
        assertEquals("123456", room.getDialInCode());
        assertEquals("9999", room.getModeratorPin());
        assertEquals("ARKADIN", room.getAudioBridge());
        assertEquals(1, room.getAudioType());
        assertEquals("http://rooms.example/acc-1", room.getDialInUrl());
    }
}
