/*
 * Checks that ServiceFactory's create methods return the markup Meeting, ContentItem, Attendee and
 * Contact classes, not null. It also checks that a contact built as an address-book entry maps its
 * generic fields onto the endpoint getters, and which email wins.
 */
package com.mirovel.wim.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** ServiceFactory loads the markup factory, so its creates return filled models, not null. */
public class ServiceFactoryTest
{
    @Test
    public void createsTheMarkupModelsTheProtocolParsesInto()
    {
        // The arguments are id, room, start, end, subject, url and invitation text. Only the id is
        // read back.
        CallInfo meeting = ServiceFactory.createMeeting("123", "room7", "2015-01-05T12:00:00", "2015-01-05T13:30:00", "Plan", "http://m/123", "Agenda");
        assertTrue(meeting instanceof com.mirovel.fuze.android.markup.Meeting);
        assertEquals("123", meeting.getId());
        assertTrue(ServiceFactory.createMedia("m1", 1, "Tab", "a.pdf", 3, 10L) instanceof com.mirovel.fuze.android.markup.ContentItem);
        assertTrue(ServiceFactory.createInvitation("i1", "Ann", "ann@example.com") instanceof com.mirovel.fuze.android.markup.Attendee);

        // A telepresence endpoint arrives as contact "-1" with its endpoint in the Data fields.
        AddressBookContact entry = ServiceFactory.createContact("-1", "Board room");
        // The mapping checked below: HomeMobileData is the endpoint type, OtherPhoneData its
        // address, HomePhone2Data its info, HomePhone1Data its label.
        entry.setHomeMobileData("_FB_TP_ENPOINT_");
        entry.setOtherPhoneData("room@video.example");
        entry.setHomePhone2Data("2nd floor");
        entry.setHomePhone1Data("Board room");
        entry.setHomeEmail("home@example.com");
        com.mirovel.fuze.android.markup.Contact contact = (com.mirovel.fuze.android.markup.Contact) entry;
        assertEquals("-1", contact.getId());
        assertEquals("Board room", contact.getName());
        assertEquals("_FB_TP_ENPOINT_", contact.getEndpointType());
        assertEquals("room@video.example", contact.getEndpointAddress());
        assertEquals("2nd floor", contact.getEndpointInfo());
        assertEquals("Board room", contact.getEndpointLabel());
        assertEquals("home@example.com", contact.getEmail());
        // Once a work email is set, getEmail gives it in place of the home email.
        entry.setWorkEmail("work@example.com");
        assertEquals("work@example.com", contact.getEmail());
    }
}
