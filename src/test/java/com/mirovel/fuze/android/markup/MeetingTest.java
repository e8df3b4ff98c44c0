/*
 * Checks Meeting. The listed constructor turns the server's start and end texts into TimeStamps
 * read as UTC and keeps the texts themselves. updateFrom takes the server record but keeps the
 * local session and raised hand. The webinar state switches auto-accept on until release, and
 * getHost picks the first moderator among the attendees. Before each test the default zone is set
 * to two hours ahead of UTC and afterwards it is put back, so local and UTC readings always differ
 * by two hours.
 */
package com.mirovel.fuze.android.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MeetingTest {

    /**
     * The zone in force before each test, restored by restoreZone so that later tests see it
     * unchanged.
     */
    private TimeZone savedZone;

    @Before
    public void setZone() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private static Meeting listed(String start, String end) {
        return new Meeting("123", "room7", start, end, "Plan", "http://m/123", "Agenda");
    }

    @Test
    public void serverTimesAreUtcAndWrittenBackUnchanged() throws Exception {
        Meeting m = listed("2015-01-05T12:00:00", "2015-01-05T13:30:00");

        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(utc.parse("2015-01-05T12:00:00").getTime(), m.getStartTime().getMillis());
        // 13:30 minus 12:00 is 90 minutes, which is 5,400,000 ms.
        assertEquals(90 * 60 * 1000L, m.getEndTime().getMillis() - m.getStartTime().getMillis());
        // the ui shows local time; the request body gets the server's strings back
        assertEquals("14:00", m.getStartTime().format("HH:mm"));
        // getDirection and getRemoteId return the start and end texts exactly as they were given.
        assertEquals("2015-01-05T12:00:00", m.getDirection());
        assertEquals("2015-01-05T13:30:00", m.getRemoteId());
    }

    @Test
    public void badStartLeavesTimesUnsetButKeepsTheTexts() {
        Meeting m = new Meeting("123", "room7", "soon", "2015-01-05T13:30:00", null, "u", "i");

        // The start text "soon" does not parse, so the end time also stays null even though its
        // own text is valid.
        assertNull(m.getStartTime());
        assertNull(m.getEndTime());
        // A null title comes back as an empty string.
        assertEquals("", m.getTitle());
        assertEquals("u", m.getUrl());
        assertEquals("i", m.getInfo());
    }

    @Test
    public void updateFromTakesTheServerRecordAndKeepsTheSession() {
        Meeting current = listed("2015-01-05T12:00:00", "2015-01-05T13:00:00");
        current.setSessionId("inst-1");
        current.setHandRaised(true);
        // fresh carries the server-side values and flags set below, and current carries the
        // session id and raised hand that must survive the update.
        Meeting fresh = new Meeting("123", "room8", "2015-01-06T09:00:00", "2015-01-06T10:00:00",
                "New plan", "http://m/123b", "New agenda");
        fresh.setMuted(true);
        fresh.setState(1);
        fresh.setHeld(true);

        current.updateFrom(fresh);

        assertEquals("123", current.getId());
        assertEquals("room8", current.getRoomId());
        // Times, participants and media items are taken over by reference, so the same objects
        // appear on current.
        assertSame(fresh.getStartTime(), current.getStartTime());
        assertSame(fresh.getEndTime(), current.getEndTime());
        assertEquals("New plan", current.getTitle());
        assertEquals("http://m/123b", current.getUrl());
        assertEquals("New agenda", current.getInfo());
        assertSame(fresh.getParticipants(), current.getParticipants());
        assertSame(fresh.getMediaItems(), current.getMediaItems());
        // After setMuted, setState(1) and setHeld on fresh, these three flag getters all read true
        // on current.
        assertTrue(current.isTollFree());
        assertTrue(current.isWebinar());
        assertTrue(current.hasVoipAudio());
        // The session id and raised hand set on current before the update are kept.
        assertEquals("inst-1", current.getSessionKey());
        assertTrue(current.isHandRaised());
    }

    @Test
    public void webinarTurnsAutoAcceptOnUntilRelease() {
        Meeting m = listed("2015-01-05T12:00:00", "2015-01-05T13:00:00");
        assertFalse(m.isAutoAcceptOn());

        // State 1 together with webinar flag 0 turns auto-accept on.
        m.setState(1);
        m.setWebinarFlag(0);
        assertTrue(m.isAutoAcceptOn());

        m.release();
        assertFalse(m.isAutoAcceptOn());
    }

    @Test
    public void hostIsTheFirstModeratorAmongTheWebAttendees() {
        Meeting m = listed("2015-01-05T12:00:00", "2015-01-05T13:00:00");
        assertNull(m.getHost());

        // The attendee without a role is skipped, and of the two moderators the earlier one in the
        // list wins.
        Attendee2 first = new Attendee2("ann", "Moderator");
        m.getAttendees().addElement(new Attendee2("bob"));
        m.getAttendees().addElement(first);
        m.getAttendees().addElement(new Attendee2("cy", "Moderator"));
        assertSame(first, m.getHost());
    }
}
