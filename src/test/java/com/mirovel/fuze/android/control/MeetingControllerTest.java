package com.mirovel.fuze.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.TimeStamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Vector;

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
        rig = new ControlRig("Fuze_Meetings_List", "fuze_meeting_updated",
            "Fuze_Meeting_Accepted", "Fuze_Meeting_Ended", "fuze-so-inconfchat-new-message",
            "com.mirovel.fuze.android.control.Fuze_WEB_ATTENDEE_Updated");
    }

    @After
    public void stop() throws Exception {
        rig.stop();
    }

    private static Meeting newMeeting(String title) {
        Meeting meeting = new Meeting("", null);
        meeting.setTitle(title);
        meeting.setStartTime(TimeStamp.now());
        meeting.setEndTime(new TimeStamp(meeting.getStartTime().getMillis() + 3600000L));
        return meeting;
    }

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
        rig.login();
        rig.await("Fuze_Meetings_List", i -> true);
        rig.host().setSelected(newMeeting(title), false);
        rig.await("Fuze_Meetings_List", i -> titled(rig.host().getScheduledMeetings(), title) != null);
        return titled(rig.host().getScheduledMeetings(), title);
    }

    @Test
    public void scheduledMeetingsArriveAfterLogin() throws Exception {
        loginAndSchedule("Weekly");
        assertEquals(1, rig.server.meetingIds(ControlRig.USER).size());

        rig.control.logout();
        rig.await("fuze-logged-out", i -> true);
        rig.login();

        rig.await("Fuze_Meetings_List", i -> titled(rig.host().getScheduledMeetings(), "Weekly") != null);
        assertEquals(rig.server.meetingIds(ControlRig.USER).get(0),
            titled(rig.host().getScheduledMeetings(), "Weekly").getId());
    }

    @Test
    public void editedMeetingIsUpdatedAndDeletedMeetingIsRemoved() throws Exception {
        Meeting meeting = loginAndSchedule("Weekly");

        meeting.setTitle("Monthly");
        rig.host().removeItem(meeting);
        rig.await("fuze_meeting_updated", i -> true);
        assertEquals("Monthly", rig.server.meeting(meeting.getId()).get("subject"));

        rig.host().removeSelected(meeting);
        rig.await("Fuze_Meetings_List", i -> titled(rig.host().getScheduledMeetings(), "Monthly") == null);
        assertEquals(0, rig.server.meetingIds(ControlRig.USER).size());
    }

    /** Logs in, schedules a meeting and starts it; returns it once the server has seated the user. */
    private Meeting joined(String title) throws InterruptedException {
        Meeting meeting = loginAndSchedule(title);
        assertTrue(rig.host().canStartMeeting(meeting));
        assertEquals(meeting.getId(), rig.await("Fuze_Meeting_Accepted", i -> true).getStringExtra("meeting-id"));
        rig.await("fuze_meeting_updated", i -> meeting.getId().equals(i.getStringExtra("meeting-id")));
        return meeting;
    }

    @Test
    public void startedMeetingIsJoinedAndEnded() throws Exception {
        Meeting meeting = joined("Standup");
        assertEquals(1, rig.server.attendees(meeting.getId()).size());
        assertNotNull(rig.server.meeting(meeting.getId()).get("instance"));

        rig.host().endMeeting(false);
        rig.await("Fuze_Meeting_Ended", i -> meeting.getId().equals(i.getStringExtra("meeting-id")));
        assertNull(rig.host().getMeeting());
        rig.until(() -> rig.server.meeting(meeting.getId()).get("instance") == null);
    }

    @Test
    public void chatMessageGoesToTheMeeting() throws Exception {
        // Without shared-object chat ("so-rmi") a private message goes straight to the service.
        rig.server.setAccountValue(ControlRig.USER, "policy.so-rmi", "no");
        Meeting meeting = joined("Chat");
        ChatMessage2 message = new ChatMessage2();
        message.setType("privateMessage");
        message.setSender(meeting.getUserName());
        message.setRecipient("");
        message.setText("hello");

        rig.host().sendChatMessage(message);

        rig.await("fuze-so-inconfchat-new-message", i -> true);
        rig.until(() -> rig.server.chatLines(meeting.getId()).contains(meeting.getUserName() + ">*:hello"));
    }

    @Test
    public void raisedHandComesBackThroughTheSessionTopic() throws Exception {
        rig.server.setAccountValue(ControlRig.USER, "policy.so-rmi", "no");
        Meeting meeting = joined("Hands");

        rig.host().setRunning(true);

        rig.await("com.mirovel.fuze.android.control.Fuze_WEB_ATTENDEE_Updated", i -> true);
        assertTrue(rig.host().getMeeting().isHandRaised());
        assertEquals("true", rig.server.attendee(meeting.getId(), meeting.getUserName()).get("flagRaised"));
    }

    @Test
    public void recordingStartsAndStops() throws Exception {
        Meeting meeting = joined("Recorded");
        String instance = rig.server.meeting(meeting.getId()).get("instance");

        rig.host().setMessage(true, "demo");
        rig.await("fuze_meeting_updated", i -> i.getBooleanExtra("com.mirovel.fuze.android.meeting-recording", false));
        assertEquals("STARTED", rig.server.sharedValue("MeetingNtf", "Web:" + instance, "RecordingState", "status"));

        rig.host().stop();
        rig.await("fuze_meeting_updated", i -> i.hasExtra("com.mirovel.fuze.android.meeting-recording")
            && !i.getBooleanExtra("com.mirovel.fuze.android.meeting-recording", true));
        assertEquals("STOPPED", rig.server.sharedValue("MeetingNtf", "Web:" + instance, "RecordingState", "status"));
        assertNull(meeting.getRecordingId());
    }
}
