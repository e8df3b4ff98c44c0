/*
 * Logs a host in with the conference notification service and gets its ServiceApi. Every call's
 * result is read back as a recorded listener call: stub.next gives an array with the method name
 * at index 0 and its arguments after it, and the success flag is at index 1. createMeeting is the
 * common first step. The tests then list meetings, join one, and pass a chat line to a second
 * client logged in to the same server.
 */
package com.mirovel.wim.j2me.io.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.mirovel.fuze.android.markup.Attendee;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.TimeStamp;
import com.mirovel.wim.StubSession;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.Setting;
import com.mirovel.wim.model.SharedObjectResult;

import java.util.Collections;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives the conference service of a logged-in wim client against the stand-in meeting server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceNotificationServiceTest {
    private StubSession stub;
    private ServiceApi service;

    @Before
    public void logIn() throws Exception {
        stub = StubSession.loggedIn("host@example.com", ServiceNames.authenticationService,
            ServiceNames.keepAliveService, ServiceNames.conferenceNotificationService);
        // Records ServiceListener calls (setItemNamed, updateVector, setQuad), which is where
        // these tests read every result.
        stub.listen(ServiceListener.class);
        service = (ServiceApi) stub.communicator.getService(MeetingService.SERVICE_API);
    }

    @After
    public void close() {
        if (stub != null) stub.close();
    }

    /** Creates a meeting with one invitee through the client and returns its conference id. */
    private String createMeeting() throws InterruptedException {
        Meeting meeting = new Meeting("", "");
        meeting.setTitle("Design review");
        long now = System.currentTimeMillis();
        meeting.setStartTime(new TimeStamp(now));
        // The end is one hour (3,600,000 ms) after the start.
        meeting.setEndTime(new TimeStamp(now + 3600000L));
        meeting.getParticipants().addElement(new Attendee(null, "Guest", "guest@example.com"));
        // addContact with a Meeting creates it. The reply is setItemNamed carrying success, the
        // same Meeting object, and the new conference id at index 3.
        service.addContact(meeting);
        Object[] created = stub.next("setItemNamed");
        assertEquals(Boolean.TRUE, created[1]);
        assertSame(meeting, created[2]);
        return (String) created[3];
    }

    @Test
    public void createdMeetingIsInTheMeetingsList() throws Exception {
        String id = createMeeting();

        // logout is followed by an updateVector call whose Vector holds Meeting objects. That list
        // can hold other meetings, so the new one is looked up by id.
        service.logout();
        Object[] listed = stub.next("updateVector");
        assertEquals(Boolean.TRUE, listed[1]);
        Meeting found = null;
        for (Object item : (Vector) listed[2]) {
            if (id.equals(((Meeting) item).getId())) found = (Meeting) item;
        }
        assertNotNull(found);
        assertEquals("Design review", found.getTitle());
        assertEquals("guest@example.com", ((Attendee) found.getParticipants().elementAt(0)).getAddress());
    }

    @Test
    public void joiningSeatsTheAttendeeOnTheServer() throws Exception {
        String id = createMeeting();

        // sendInvite with the conference id joins the meeting under the name "Host User". setQuad
        // echoes the id, and the server must then seat exactly that one attendee.
        service.sendInvite(id, "Host User", null);
        Object[] joined = stub.next("setQuad");
        assertEquals(Boolean.TRUE, joined[1]);
        assertEquals(id, joined[2]);
        assertEquals(Collections.singletonList("Host User"), stub.server.attendees(id));
    }

    @Test
    public void chatLineReachesTheOtherAttendeeAsAPush() throws Exception {
        String id = createMeeting();
        service.sendInvite(id, "Host User", null);
        stub.next("setQuad");
        // The guest is given stub.server, so both clients work on the same server state. It also
        // loads the shared-object service.
        StubSession guest = StubSession.loggedIn(stub.server, "guest@example.com", ServiceNames.authenticationService,
            ServiceNames.keepAliveService, ServiceNames.conferenceNotificationService, ServiceNames.sharedObjectService);
        try {
            guest.listen(ServiceListener.class);
            guest.listen(StatusListener.class);
            ((ServiceClient) guest.communicator.getService(MeetingService.SHARED_OBJECTS))
                .subscribe("Session", "Session:guest", "Messages");
            // The chat line arrives on the guest's Session Messages object. The onEvent confirming
            // that subscription is taken before the guest joins and before the host sends.
            guest.next("onEvent");
            ((ServiceApi) guest.communicator.getService(MeetingService.SERVICE_API)).sendInvite(id, "Guest", null);
            assertEquals(Boolean.TRUE, guest.next("setQuad")[1]);

            // The message goes to the running instance id the server keeps under "instance" for
            // this meeting, addressed to the guest's attendee name.
            service.sendPrivateMessage(stub.server.meeting(id).get("instance"), "Guest", "hello");
            Setting chat = null;
            // addItem calls for other pushes can come first, such as the join data, so the loop
            // reads until a table holds a ChatMessage entry.
            while (chat == null) {
                chat = (Setting) ((SharedObjectResult) guest.next("addItem")[1]).getTable().get("ChatMessage");
            }
            assertEquals("Host User", ((Setting) chat.getChildren().get("sender")).getValue());
            assertEquals("hello", ((Setting) chat.getChildren().get("message")).getValue());
        } finally {
            // Closed in finally so that a failed assertion still shuts the second client.
            guest.close();
        }
    }
}
