/*
 * Drives meeting actions through ControlHost on a ControlRig and checks each effect twice: in
 * MeetingServerStub's stored state and in the local broadcasts the rig collects. A new rig is
 * built before every test and stopped after it, so login, scheduling and joining are repeated per
 * test through the helpers loginAndSchedule, joined, start and end. Other participants are
 * StubSession connections seated or logged in on the same server, each closed in a finally block.
 * Waits use rig.await for broadcasts and rig.until for server state that no broadcast reports.
 */
package com.mirovel.fuze.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.markup.ConferenceInfo;
import com.mirovel.fuze.android.markup.Attendee;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.Participant;
import com.mirovel.fuze.android.markup.RecordedMeeting;
import com.mirovel.fuze.android.markup.TimeStamp;
import com.mirovel.wim.StubSession;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.SharedObjectResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Vector;
import java.util.function.Predicate;

/**
 * Meeting jobs through ControlHost (FuzeMobile.getPlaybackController) against the stand-in
 * meeting server: the effect is checked in the server's state and in the local broadcast the
 * screens listen for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class MeetingControllerTest {
    private ControlRig rig;

    @Before
    public void start() throws Exception {
        // The rig queues only broadcasts of these actions plus login and logout, so awaiting any
        // other action would run into the rig's 20-second timeout and fail.
        rig = new ControlRig("Fuze_Meetings_List", "fuze_meeting_updated",
            "Fuze_Meeting_Accepted", "Fuze_Meeting_Ended", "fuze-so-inconfchat-new-message",
            "com.mirovel.fuze.android.control.Fuze_WEB_ATTENDEE_Updated", "Fuze_Call_Attendees", "Fuze_WEB_ATTENDEES",
            "Fuze_WEB_ATTENDEE_WAITING", "fuze-make-sip-call", "fuze-meeting-check-result");
    }

    @After
    public void stop() throws Exception {
        // If the session is still connected, the rig logs out and waits for the logged-out
        // broadcast before closing the app and the server.
        rig.stop();
    }

    /**
     * The id is left empty because the server assigns it when the meeting is scheduled; the
     * meeting runs one hour from now, 3600000 ms being 60 minutes.
     */
    private static Meeting newMeeting(String title) {
        Meeting meeting = new Meeting("", null);
        meeting.setTitle(title);
        meeting.setStartTime(TimeStamp.now());
        meeting.setEndTime(new TimeStamp(meeting.getStartTime().getMillis() + 3600000L));
        return meeting;
    }

    /**
     * A null list gives null instead of throwing, so this can sit inside await predicates before
     * any list has arrived; with duplicate titles the first one in the list wins.
     */
    private static Meeting titled(Vector meetings, String title) {
        for (int i = 0; meetings != null && i < meetings.size(); i++) {
            Meeting meeting = (Meeting) meetings.elementAt(i);
            if (title.equals(meeting.getTitle())) {
                return meeting;
            }
        }
        return null;
    }

    /** Logs in and schedules a meeting through ControlHost; returns it once it is listed. */
    private Meeting loginAndSchedule(String title) throws InterruptedException {
        // The first await takes the list sent right after login, so the second await below can
        // only be satisfied by a list that already holds the new meeting.
        rig.login();
        rig.await("Fuze_Meetings_List", i -> true);
        // Passing false here schedules the meeting on the server, as the next line's wait and the
        // server checks in the tests show.
        rig.host().setSelected(newMeeting(title), false);
        rig.await("Fuze_Meetings_List", i -> titled(rig.host().getScheduledMeetings(), title) != null);
        // The listed copy is returned, not the one built locally, because only the listed copy
        // carries the id the server assigned.
        return titled(rig.host().getScheduledMeetings(), title);
    }

    @Test
    public void scheduledMeetingsArriveAfterLogin() throws Exception {
        loginAndSchedule("Weekly");
        // Exactly one meeting is stored for the user, so scheduling did not create duplicates.
        assertEquals(1, rig.server.meetingIds(ControlRig.USER).size());

        // Logging out and back in proves that the list is loaded again from the server and not
        // only kept from the session that scheduled it.
        rig.control.logout();
        rig.await("fuze-logged-out", i -> true);
        rig.login();

        rig.await("Fuze_Meetings_List", i -> titled(rig.host().getScheduledMeetings(), "Weekly") != null);
        // The id of the listed meeting must match the one the server stored.
        assertEquals(rig.server.meetingIds(ControlRig.USER).get(0),
            titled(rig.host().getScheduledMeetings(), "Weekly").getId());
    }

    @Test
    public void editedMeetingIsUpdatedAndDeletedMeetingIsRemoved() throws Exception {
        Meeting meeting = loginAndSchedule("Weekly");

        // The title is changed on the listed object, and removeItem sends the edit; the server's
        // subject field shows whether it arrived.
        meeting.setTitle("Monthly");
        rig.host().removeItem(meeting);
        rig.await("fuze_meeting_updated", i -> true);
        assertEquals("Monthly", rig.server.meeting(meeting.getId()).get("subject"));

        // removeSelected deletes the meeting, which must vanish from the next list and leave the
        // server with no meetings for the user.
        rig.host().removeSelected(meeting);
        rig.await("Fuze_Meetings_List", i -> titled(rig.host().getScheduledMeetings(), "Monthly") == null);
        assertEquals(0, rig.server.meetingIds(ControlRig.USER).size());
    }

    /** Logs in, schedules a meeting and starts it; returns it once the server has seated the user. */
    private Meeting joined(String title) throws InterruptedException {
        return start(loginAndSchedule(title));
    }

    /** Starts a listed meeting; returns once the server has seated the user. */
    private Meeting start(Meeting meeting) throws InterruptedException {
        // canStartMeeting both starts the meeting and must return true; the accepted broadcast
        // names the meeting, and the update broadcast for that id is taken to mean the user is
        // seated.
        assertTrue(rig.host().canStartMeeting(meeting));
        assertEquals(meeting.getId(), rig.await("Fuze_Meeting_Accepted", i -> true).getStringExtra("meeting-id"));
        rig.await("fuze_meeting_updated", i -> meeting.getId().equals(i.getStringExtra("meeting-id")));
        return meeting;
    }

    /** Ends the running meeting through ControlHost; returns the user's call id it had. */
    private String end(Meeting meeting, boolean endAudio) throws InterruptedException {
        // The call id is read while the user is still seated, so the test can later look up this
        // call's entry on the audio bridge after the meeting ends.
        String call = rig.server.attendee(meeting.getId(), meeting.getUserName()).get("callId");
        rig.host().endMeeting(endAudio);
        rig.await("Fuze_Meeting_Ended", i -> meeting.getId().equals(i.getStringExtra("meeting-id")));
        // Once the ended broadcast arrives, ControlHost no longer holds a current meeting; the
        // server drops the running instance a little later, hence the until.
        assertNull(rig.host().getMeeting());
        rig.until(() -> rig.server.meeting(meeting.getId()).get("instance") == null);
        return call;
    }

    @Test
    public void endedMeetingKeepsItsAudioUnlessAskedToEndIt() throws Exception {
        Meeting meeting = joined("Standup");
        assertEquals(1, rig.server.attendees(meeting.getId()).size());
        // Audio state is kept on the bridge keyed "Call:" plus the room id, not the meeting id.
        String bridge = "Call:" + meeting.getRoomId();

        // Ending with false leaves the user's CallAttendees entry on the bridge, so the audio call
        // outlives the meeting.
        String call = end(meeting, false);
        assertNotNull(rig.server.sharedValue("AudioNotify", bridge, "CallAttendees", call));

        // Waits for a fresh list before starting the same meeting again; the second end() reads
        // the new call id, and ending with true removes that entry.
        rig.await("Fuze_Meetings_List", i -> true);
        call = end(start(meeting), true);
        assertNull(rig.server.sharedValue("AudioNotify", bridge, "CallAttendees", call));
    }

    @Test
    public void attendeeLeavesAMeetingThatGoesOn() throws Exception {
        // The owner logs in with only the authentication, keep-alive and conference notification
        // services and listens for ServiceListener calls, so owner.next can wait for each server
        // reply.
        StubSession owner = StubSession.loggedIn(rig.server, "owner@example.com", ServiceNames.authenticationService,
            ServiceNames.keepAliveService, ServiceNames.conferenceNotificationService);
        try {
            owner.listen(ServiceListener.class);
            ServiceApi service = (ServiceApi) owner.communicator.getService(MeetingService.SERVICE_API);
            Meeting scheduled = newMeeting("Review");
            scheduled.getParticipants().addElement(new Attendee(null, "Test User", ControlRig.USER));
            // Schedules a meeting that invites USER; the new meeting's id comes back as the fourth
            // argument of the setItemNamed reply.
            service.addContact(scheduled);
            String id = (String) owner.next("setItemNamed")[3];
            // The owner starts the meeting as "Owner", and the server confirms with TRUE in the
            // second argument of setQuad.
            service.sendInvite(id, "Owner", null);
            assertEquals(Boolean.TRUE, owner.next("setQuad")[1]);
            rig.login();
            rig.await("Fuze_Meetings_List", i -> titled(rig.host().getScheduledMeetings(), "Review") != null);
            Meeting meeting = start(titled(rig.host().getScheduledMeetings(), "Review"));
            // Two attendees are seated: the owner and this user.
            assertEquals(2, rig.server.attendees(id).size());

            // Leaving without ending audio must take only this user out; the owner stays and the
            // meeting instance keeps running.
            rig.host().endMeeting(false);

            rig.await("Fuze_Meeting_Ended", i -> id.equals(i.getStringExtra("meeting-id")));
            rig.until(() -> rig.server.attendees(id).size() == 1);
            assertEquals(Collections.singletonList("Owner"), rig.server.attendees(id));
            assertNotNull(rig.server.meeting(id).get("instance"));
        } finally {
            owner.close();
        }
    }

    /** The current meeting's call attendee of that name, or null. */
    private Participant caller(String name) {
        // The list is scanned from the end, so if a name appears twice the latest entry wins;
        // names match ignoring case.
        Vector calls = rig.host().getMeeting().getCallAttendees();
        for (int i = calls.size() - 1; i >= 0; i--) {
            Participant p = (Participant) calls.elementAt(i);
            if (name.equalsIgnoreCase(p.getDisplayName())) return p;
        }
        return null;
    }

    private Participant awaitCaller(String name, Predicate<Participant> state) throws InterruptedException {
        // The predicate is tested again on every attendees broadcast because mute and disconnect
        // changes arrive one broadcast at a time; the entry is read again after the wait.
        rig.await("Fuze_Call_Attendees", i -> caller(name) != null && state.test(caller(name)));
        return caller(name);
    }

    /** The current meeting's web attendee of that name, or null. */
    private Attendee2 webAttendee(String name) {
        Vector attendees = rig.host().getMeeting().getAttendees();
        for (int i = attendees.size() - 1; i >= 0; i--) {
            Attendee2 a = (Attendee2) attendees.elementAt(i);
            if (name.equalsIgnoreCase(a.getName())) return a;
        }
        return null;
    }

    @Test
    public void moderatorMutesLocksChimesAndDisconnectsCallers() throws Exception {
        Meeting meeting = joined("Audio");
        String room = meeting.getRoomId();
        // A second session seats "Guest" in the meeting, which gives the moderator a caller to act
        // on.
        StubSession other = StubSession.seated(rig.server, "guest@example.com", meeting.getId(), "Guest");
        try {
            // Starts from an unmuted guest, so the mute below is a real change of state.
            Participant guest = awaitCaller("Guest", p -> !p.isMuted());

            // addEntry mutes the guest, and removeEntry unmutes them; the server stores muted as
            // the strings "true" and "false".
            rig.host().addEntry(guest);
            guest = awaitCaller("Guest", Participant::isMuted);
            assertEquals("true", rig.server.attendee(meeting.getId(), "Guest").get("muted"));
            rig.host().removeEntry(guest);
            guest = awaitCaller("Guest", p -> !p.isMuted());
            assertEquals("false", rig.server.attendee(meeting.getId(), "Guest").get("muted"));

            // mute all and unmute all: the audio mode (QA mutes every caller but the moderators)
            rig.host().hide();
            awaitCaller("Guest", Participant::isMuted);
            // After hide() the guest is muted while the moderator's own call stays unmuted;
            // invalidate() then unmutes the guest.
            assertEquals("false", rig.server.attendee(meeting.getId(), meeting.getUserName()).get("muted"));
            rig.host().invalidate();
            guest = awaitCaller("Guest", p -> !p.isMuted());

            // setOption with true locks the conference, which the bridge stores as locked "1"
            // under AudioProperties.
            rig.host().setOption(room, true);
            rig.await("Fuze_Call_Attendees", i -> rig.host().getMeeting().isConferenceLocked());
            assertEquals("1", rig.server.sharedValue("AudioNotify", "Call:" + room, "AudioProperties", "locked"));
            // setVisible with false turns off both entry and exit chimes, each stored as "0".
            rig.host().setVisible(room, false);
            rig.await("Fuze_Call_Attendees", i -> !rig.host().getMeeting().isEntryChimesOn());
            assertEquals("0", rig.server.sharedValue("AudioNotify", "Call:" + room, "AudioProperties", "entry_chimes"));
            assertEquals("0", rig.server.sharedValue("AudioNotify", "Call:" + room, "AudioProperties", "exit_chimes"));

            // deleteEntry disconnects the guest's call: the entry leaves the call list and the
            // server clears the guest's callId.
            rig.host().deleteEntry(guest);
            rig.await("Fuze_Call_Attendees", i -> caller("Guest") == null);
            assertNull(rig.server.attendee(meeting.getId(), "Guest").get("callId"));
        } finally {
            other.close();
        }
    }

    @Test
    public void moderatorAdmitsPromotesLowersAndRemovesWebAttendees() throws Exception {
        Meeting meeting = joined("Web");
        // The room is locked before the guest arrives, so the guest lands in the Waiting state
        // instead of being seated at once.
        rig.host().setOption(meeting.getRoomId(), true);
        rig.await("Fuze_Call_Attendees", i -> rig.host().getMeeting().isConferenceLocked());
        StubSession other = StubSession.seated(rig.server, "guest@example.com", meeting.getId(), "Guest");
        try {
            rig.await("Fuze_WEB_ATTENDEE_WAITING", i -> "Guest".equals(i.getStringExtra("web-attendee-name")));
            assertEquals("Waiting", rig.server.attendee(meeting.getId(), "Guest").get("status"));
            // upgradeAttendee with true admits the waiting guest, whose status becomes Attending
            // and who then shows up among the web attendees.
            rig.host().upgradeAttendee("Guest", true);
            rig.await("Fuze_WEB_ATTENDEES", i -> webAttendee("Guest") != null);
            assertEquals("Attending", rig.server.attendee(meeting.getId(), "Guest").get("status"));

            ((ServiceApi) other.communicator.getService(MeetingService.SERVICE_API)).requestSync(meeting.getInstanceId());
            rig.await("Fuze_WEB_ATTENDEES", i -> webAttendee("Guest").isFlagRaised());
            rig.host().refresh();
            rig.await("Fuze_WEB_ATTENDEES", i -> !webAttendee("Guest").isFlagRaised());
            assertEquals("false", rig.server.attendee(meeting.getId(), "Guest").get("flagRaised"));

            // putProperty sets the guest's role, stored on the server as the same string.
            rig.host().putProperty("Guest", "Presenter");
            rig.await("Fuze_WEB_ATTENDEES", i -> webAttendee("Guest").isPresenter());
            assertEquals("Presenter", rig.server.attendee(meeting.getId(), "Guest").get("role"));

            // tagItem removes the guest from both the local attendee list and the server.
            rig.host().tagItem("Guest");
            rig.await("Fuze_WEB_ATTENDEES", i -> webAttendee("Guest") == null);
            assertFalse(rig.server.attendees(meeting.getId()).contains("Guest"));
        } finally {
            other.close();
        }
    }

    @Test
    public void chatToEveryoneReachesTheOtherAttendee() throws Exception {
        Meeting meeting = joined("Chat all");
        StubSession other = StubSession.seated(rig.server, "guest@example.com", meeting.getId(), "Guest");
        try {
            // The guest subscribes to the meeting's shared chat object, keyed "Web:" plus the
            // meeting id, and its first onEvent is taken before anything is sent.
            other.listen(StatusListener.class);
            ((ServiceClient) other.communicator.getService(MeetingService.SHARED_OBJECTS))
                .subscribe("Meeting", "Web:" + meeting.getId(), "incoferencechat");
            other.next("onEvent");
            ChatMessage2 message = new ChatMessage2();
            message.setType("massMessage");
            message.setSender(meeting.getUserName());
            message.setText("hello all");

            rig.host().sendChatMessage(message);

            // The chat reaches the guest as a removeItem call whose second argument carries action
            // onChatMessage and the message as XML text in its first item.
            SharedObjectResult pushed = (SharedObjectResult) other.next("removeItem")[1];
            assertEquals("onChatMessage", pushed.getAction());
            assertTrue(((String) pushed.getItems().elementAt(0)).contains("<text>hello all</text>"));
            // The sender also gets its own new-message broadcast.
            rig.await("fuze-so-inconfchat-new-message", i -> true);
        } finally {
            other.close();
        }
    }

    @Test
    public void dialInCallsTheMeetingRoomMutesAndHangsUp() throws Exception {
        joined("Dial-in");
        SipCallControl sip = rig.control.getSipClient();
        // The call state extra reads 2 once the call is up and 0 once it has ended; the default -1
        // means a broadcast without the extra never matches.
        String state = "com.mirovel.fuze.android.sip.callState";

        sip.startCall();

        rig.await("fuze-make-sip-call", i -> i.getIntExtra(state, -1) == 2);
        assertTrue(sip.isCallActive());
        // Muting is applied asynchronously, so each change is waited for with until rather than
        // checked at once.
        sip.setMuted(true);
        rig.until(sip::isMuted);
        sip.setMuted(false);
        rig.until(() -> !sip.isMuted());
        sip.endCall();
        rig.await("fuze-make-sip-call", i -> i.getIntExtra(state, -1) == 0);
        assertFalse(sip.isCallActive());
    }

    @Test
    public void chatMessageGoesToTheMeeting() throws Exception {
        // Without shared-object chat ("so-rmi") a private message goes straight to the service.
        rig.server.setAccountValue(ControlRig.USER, "policy.so-rmi", "no");
        Meeting meeting = joined("Chat");
        ChatMessage2 message = new ChatMessage2();
        message.setType("privateMessage");
        message.setSender(meeting.getUserName());
        // With an empty recipient the server logs the line as the user name, then ">*:", then the
        // text.
        message.setRecipient("");
        message.setText("hello");

        rig.host().sendChatMessage(message);

        rig.await("fuze-so-inconfchat-new-message", i -> true);
        rig.until(() -> rig.server.chatLines(meeting.getId()).contains(meeting.getUserName() + ">*:hello"));
    }

    @Test
    public void raisedHandComesBackThroughTheSessionTopic() throws Exception {
        // With shared-object chat off, the raised hand comes back through the session topic
        // instead.
        rig.server.setAccountValue(ControlRig.USER, "policy.so-rmi", "no");
        Meeting meeting = joined("Hands");

        // setRunning(true) raises the user's hand: the local meeting and the server's flagRaised
        // both turn true.
        rig.host().setRunning(true);

        rig.await("com.mirovel.fuze.android.control.Fuze_WEB_ATTENDEE_Updated", i -> true);
        assertTrue(rig.host().getMeeting().isHandRaised());
        assertEquals("true", rig.server.attendee(meeting.getId(), meeting.getUserName()).get("flagRaised"));
    }

    @Test
    public void recordingStartsStopsIsListedAndDeleted() throws Exception {
        Meeting meeting = joined("Recorded");
        // Recording state is kept under the meeting's running instance id, not its meeting id, so
        // the instance is read once the meeting has started.
        String instance = rig.server.meeting(meeting.getId()).get("instance");

        // setMessage(true, "demo") starts recording, shown by the recording extra set to true and
        // the server status STARTED.
        rig.host().setMessage(true, "demo");
        rig.await("fuze_meeting_updated", i -> i.getBooleanExtra("com.mirovel.fuze.android.meeting-recording", false));
        assertEquals("STARTED", rig.server.sharedValue("MeetingNtf", "Web:" + instance, "RecordingState", "status"));

        // stop() ends recording; the broadcast must carry the recording extra set to false, and
        // the meeting's recording id is cleared.
        rig.host().stop();
        rig.await("fuze_meeting_updated", i -> i.hasExtra("com.mirovel.fuze.android.meeting-recording")
            && !i.getBooleanExtra("com.mirovel.fuze.android.meeting-recording", true));
        assertEquals("STOPPED", rig.server.sharedValue("MeetingNtf", "Web:" + instance, "RecordingState", "status"));
        assertNull(meeting.getRecordingId());

        // a stopped recording is listed, and can be deleted from the list
        rig.await("Fuze_Meetings_List", i -> rig.host().getRecordedMeetings() != null
            && rig.host().getRecordedMeetings().size() == 1);
        // Exactly one recording is listed, carrying the id the server stored; sendItem with that
        // id deletes it from both the list and the server.
        RecordedMeeting recording = (RecordedMeeting) rig.host().getRecordedMeetings().elementAt(0);
        assertEquals(rig.server.recordingIds(ControlRig.USER).get(0), recording.getRecordingId());
        rig.host().sendItem(recording.getRecordingId());
        rig.await("Fuze_Meetings_List", i -> rig.host().getRecordedMeetings().isEmpty());
        assertTrue(rig.server.recordingIds(ControlRig.USER).isEmpty());
    }

    @Test
    public void recordingsAccountAndPoliciesArriveAfterLogin() throws Exception {
        // The account value video_attendee_limit is expected to surface as the features' video
        // count, and policy.so-rmi as the session option so-rmi.
        rig.server.setAccountValue(ControlRig.USER, "video_attendee_limit", "3");
        rig.server.setAccountValue(ControlRig.USER, "policy.so-rmi", "no");

        rig.login();

        rig.await("Fuze_Meetings_List", i -> rig.host().getRecordedMeetings() != null);
        assertTrue(rig.host().getRecordedMeetings().isEmpty());
        // Features arrive with no broadcast of their own, so the test waits on the getter.
        rig.until(() -> rig.host().getFeatures() != null);
        assertEquals(3, rig.host().getFeatures().getVideoCount());
        assertEquals("no", rig.control.getSessionState().getOptions().get("so-rmi"));
        ConferenceInfo account = rig.host().getCurrentUser();
        // A room meeting is added to read the account's room id, which must equal both the account
        // id and the dial-in code.
        assertEquals(rig.server.meeting(rig.server.addMeeting(ControlRig.USER, "Room")).get("roomId"), account.getAccountId());
        assertEquals(account.getAccountId(), account.getDialInCode());
    }

    @Test
    public void meetingIsJoinedByLinkAndByNumber() throws Exception {
        rig.server.addAccount("owner@example.com", "pw", "Owner", "One");
        String id = rig.server.addMeeting("owner@example.com", "Linked");
        rig.login();
        rig.await("Fuze_Meetings_List", i -> true);

        // an invitation link: .../<invitor id>/<meeting id>
        rig.host().joinMeeting(Uri.parse("https://meeting.example/join/42/" + id), null, null);
        // Joining by link seats this user under the account name, and ending with false empties
        // the attendee list again.
        assertEquals(id, rig.await("Fuze_Meeting_Accepted", i -> true).getStringExtra("meeting-id"));
        rig.until(() -> rig.server.attendees(id).contains(ControlRig.USER));
        rig.host().endMeeting(false);
        rig.await("Fuze_Meeting_Ended", i -> id.equals(i.getStringExtra("meeting-id")));
        rig.until(() -> rig.server.attendees(id).isEmpty());

        // by number: the web check gives the meeting's link, which the join screen opens
        // The web host is picked by the same preference as the socket host; the session is open.
        rig.startWeb();
        // checkMeeting answers with a broadcast carrying the meeting's URL, and opening that URL
        // joins under the given name "Numbered".
        rig.host().checkMeeting(id);
        Intent found = rig.await("fuze-meeting-check-result", i -> id.equals(i.getStringExtra("meeting-id")));
        rig.host().openUri(Uri.parse(found.getStringExtra("meeting-url")), "Numbered", "");

        assertEquals(id, rig.await("Fuze_Meeting_Accepted", i -> true).getStringExtra("meeting-id"));
        rig.until(() -> rig.server.attendees(id).contains("Numbered"));
    }

    @Test
    public void joinIsInProgressUntilTheModeratorAdmitsIt() throws Exception {
        StubSession owner = StubSession.loggedIn(rig.server, "owner@example.com", ServiceNames.authenticationService,
            ServiceNames.keepAliveService, ServiceNames.conferenceNotificationService);
        try {
            String id = rig.server.addMeeting("owner@example.com", "Locked");
            String room = rig.server.meeting(id).get("roomId");
            ServiceApi ownerApi = (ServiceApi) owner.communicator.getService(MeetingService.SERVICE_API);
            ownerApi.sendInvite(id, "Owner", null);
            rig.until(() -> rig.server.attendees(id).contains("Owner"));
            // The owner's setMuted with true locks the room, which the server stores as locked
            // "1"; a user who joins after that must wait.
            ownerApi.setMuted(room, true);
            rig.until(() -> "1".equals(rig.server.sharedValue("AudioNotify", "Call:" + room, "AudioProperties", "locked")));
            rig.login();
            rig.await("Fuze_Meetings_List", i -> true);

            rig.host().joinMeeting(Uri.parse("https://meeting.example/join/42/" + id), null, null);
            // The user shows as Waiting on the server, and isJoining stays true until the owner
            // admits them.
            rig.until(() -> rig.server.attendee(id, ControlRig.USER) != null
                && "Waiting".equals(rig.server.attendee(id, ControlRig.USER).get("status")));
            assertTrue(rig.control.isJoining());

            // setOption with true from the owner admits the user, which ends the join with an
            // accepted broadcast and clears isJoining.
            ownerApi.setOption(id, ControlRig.USER, true);
            rig.await("Fuze_Meeting_Accepted", i -> id.equals(i.getStringExtra("meeting-id")));
            assertFalse(rig.control.isJoining());
        } finally {
            owner.close();
        }
    }

    @Test
    public void guestLoginJoinsTheLinkedMeeting() throws Exception {
        rig.server.addAccount("owner@example.com", "pw", "Owner", "One");
        String id = rig.server.addMeeting("owner@example.com", "Guests");

        // the join screens hand the link to ControlHost first, then log in as a guest
        rig.host().openUri(Uri.parse(rig.server.meeting(id).get("url")), "Visitor", "visitor@example.com");
        rig.control.joinMeeting("Visitor", "visitor@example.com", id, "");

        assertEquals(id, rig.await("Fuze_Meeting_Accepted", i -> true).getStringExtra("meeting-id"));
        assertTrue(rig.control.isGuestSession());
        rig.until(() -> rig.server.attendees(id).contains("Visitor"));
    }

    @Test
    public void moderatorMakesAnAttendeeAnnotator() throws Exception {
        Meeting meeting = joined("Annotate");
        StubSession other = StubSession.seated(rig.server, "guest@example.com", meeting.getId(), "Guest");
        try {
            rig.await("Fuze_WEB_ATTENDEES", i -> webAttendee("Guest") != null);

            // putProperty with "Annotator" makes the guest an annotator without making them a
            // presenter, and the server stores the role as "Annotator".
            rig.host().putProperty("Guest", "Annotator");

            rig.await("Fuze_WEB_ATTENDEES", i -> webAttendee("Guest").isAnnotator());
            assertFalse(webAttendee("Guest").isPresenter());
            assertEquals("Annotator", rig.server.attendee(meeting.getId(), "Guest").get("role"));
        } finally {
            other.close();
        }
    }
}
