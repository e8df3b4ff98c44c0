/*
 * Exercises the meeting screens end to end. Each test logs in through UiRig, which owns the stub
 * server and app, then clicks the real views of FuzeHomeActivity and polls the server's state with
 * until(). Extra StubSession clients are seated in the same meeting, so tests can check what the
 * server records and what another client receives. Teardown runs in a fixed order: dialogs are
 * dismissed and the main looper is drained, then the home activity is destroyed, and the rig is
 * closed last.
 */
package com.mirovel.fuze.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.wim.StubSession;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.SharedObjectResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Meeting screen jobs through the screens themselves (home, join, toolbar, popovers, chat and
 * record dialogs) against the stand-in meeting server; a second wim client stands for another
 * attendee.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class MeetingScreenTest {
    /**
     * Built fresh for each test in start(). It holds the stub server and app that every test uses.
     */
    private UiRig rig;
    /**
     * Stays null if login throws in start(), and stop() checks for that before destroying it.
     */
    private FuzeHomeActivity home;

    @Before
    public void start() throws Exception {
        rig = new UiRig();
        // Login runs before each test, so every test starts on the home screen signed in as
        // UiRig.USER.
        home = rig.login();
    }

    @After
    public void stop() throws Exception {
        // The local broadcast manager outlives the test: the receivers of the dialogs and of the
        // home screen must go, as they would when the user closed them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) dialog.dismiss();
        // Idling the main looper runs the work queued by the dismissals before the activity is
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        // Runs onDestroy on home directly, since the activity was not built by a lifecycle
        // controller here.
        if (home != null) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        // The rig is closed last, after the screens that talk to it are gone.
        rig.close();
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView; EditText is one, so input
     * fields work.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes any root view, so it reads from the activity's decor view, a popover's view or a
     * dialog's window alike.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ActiveContentPanel meetingScreen() {
        return UiRig.meetingScreen(home);
    }

    /**
     * Starts a meeting as the logged-in user from the home screen and returns its meeting id,
     * which tests then look up on the stub server.
     */
    private String startMeeting() throws InterruptedException {
        return rig.startMeeting(home);
    }

    /** The owner's meeting, running with the owner seated. */
    private String ownersMeeting() {
        // Registers the owner with StubSession.PASSWORD, the password StubSession logs in with,
        // and returns the new meeting's id. Each caller then seats the owner itself with
        // StubSession.seated.
        rig.stub.server.addAccount("owner@example.com", StubSession.PASSWORD, "Owner", "One");
        return rig.stub.server.addMeeting("owner@example.com", "Review");
    }

    @Test
    public void startNewMeetingShowsTheMeetingScreen() throws Exception {
        String id = startMeeting();

        // The host is the only attendee, and the meeting record has an instance.
        // moderatorEndsTheMeetingForAll waits for that instance to turn null once the meeting
        // ends.
        assertEquals(Collections.singletonList(UiRig.USER), rig.stub.server.attendees(id));
        assertNotNull(rig.stub.server.meeting(id).get("instance"));
        // the host's quick start (without an attendee's meeting info) and a toolbar for the running meeting
        assertNotNull(home.findViewById(R.id.qsInviteAttendeesButton));
        assertNull(home.findViewById(R.id.activeMeetingInfoCopyButton));
        // the phone's toolbar offers no annotation, which only the tablet's meeting screen has
        assertNull(home.findViewById(R.id.activeAnnotationsButton));
        // Both buttons are enabled, which shows the toolbar is live for the started meeting.
        assertTrue(home.findViewById(R.id.activeContentChatButton).isEnabled());
        assertTrue(home.findViewById(R.id.activeContentAttendeesButton).isEnabled());
    }

    @Test
    public void meetingScreenSavesTheSessionAndKeepsIt() throws Exception {
        startMeeting();
        Bundle saved = new Bundle();
        // Saving state straight through the instrumentation writes the client session as bytes
        // under the clientsession key.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, saved);

        assertNotNull(saved.getByteArray("com.mirovel.fuze.android.clientsession"));
        // The controller still holds the logged-in user after the save.
        assertEquals(UiRig.USER, FuzeMobile.getInstance().getController().getUsername());
    }

    @Test
    public void joinMeetingOfAnotherUserByNumber() throws Exception {
        String id = ownersMeeting();
        // A second client logs in as the owner and takes a seat before the app joins. It is closed
        // in finally whatever the outcome.
        StubSession owner = StubSession.seated(rig.stub.server, "owner@example.com", id, "Owner");
        try {
            rig.joinByNumber(home, id);

            // The join completes asynchronously, hence the polling; two attendees means the owner
            // and the app user are both seated.
            rig.stub.until(() -> rig.stub.server.attendees(id).size() == 2, "seated");
            assertTrue(rig.stub.server.attendees(id).contains(UiRig.USER));
            // an attendee's quick start names the host and the meeting number
            assertEquals("Owner", text(home.getWindow().getDecorView(), R.id.activeMeetingInfoHostName));
            assertEquals(id, text(home.getWindow().getDecorView(), R.id.activeMeetingInfoMeetingNum));
            // An attendee's quick start has no add-content button, unlike the host's.
            assertNull(home.findViewById(R.id.qsAddContentButton));
            // An attendee sees the exit label on this button; the host's end-for-all flow is
            // covered in moderatorEndsTheMeetingForAll.
            assertEquals(home.getString(R.string.TEXT_EXIT_MEETING), text(home.getWindow().getDecorView(), R.id.activeContentExitMeetingButton));
        } finally {
            owner.close();
        }
    }

    @Test
    public void meetingInfoIsShownAndItsDialInInfoCopied() throws Exception {
        String id = startMeeting();

        // The info button opens a ChatController popover whose infoView holds the meeting details.
        UiRig.click(home, R.id.activeContentInfoButton);
        assertTrue(home.popupView instanceof ChatController);
        View info = ((ChatController) home.popupView).infoView;
        assertEquals(id, text(info, R.id.activeMeetingInfoMeetingNum));
        // The URL and the room number are compared with what the server stored for this meeting
        // id.
        String url = rig.stub.server.meeting(id).get("url");
        assertEquals(url, text(info, R.id.activeMeetingInfoUrl));
        String room = text(info, R.id.activeMeetingInfoRoomNumber);
        assertEquals(rig.stub.server.meeting(id).get("roomId"), room);
        // the toll-free line shows the stand-in's toll-free number, not the room number
        assertEquals("+1 800 555 0199", text(info, R.id.activeMeetingInfoTollFree));

        // Copy puts the dial-in details on the clipboard as one string. It starts with the URL
        // label, then the URL, and ends with the room number line.
        UiRig.click(info.findViewById(R.id.activeMeetingInfoCopyButton));

        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Each check passes the copied text as its failure message, so a failure prints the whole
        // clipboard.
        assertTrue(copied, copied.startsWith(home.getString(R.string.TEXT_URL_LABEL) + "\n" + url + "\n"));
        assertTrue(copied, copied.contains("\nInternational toll: " + text(info, R.id.activeMeetingInfoTollIntl) + "\n"));
        assertTrue(copied, copied.endsWith("\nRoom number: " + room));
    }

    /** Whether the flag button shows a raised hand. */
    private static boolean raised(View flag) {
        // Compares the resource id that the shadow records for the background drawable with the
        // raised-hand selector.
        return shadowOf(flag.getBackground()).getCreatedFromResId() == R.drawable.qs_flag_raised_button_selector;
    }

    @Test
    public void attendeeRaisesAndLowersHand() throws Exception {
        String id = ownersMeeting();
        StubSession owner = StubSession.seated(rig.stub.server, "owner@example.com", id, "Owner");
        try {
            rig.joinByNumber(home, id);
            rig.stub.quiet();
            View flag = home.findViewById(R.id.activeContentFlagButton);

            // Each wait needs three things at once: the server's flagRaised value, the button
            // enabled, and the background swapped. So the toggle reaches the server before the
            // next click.
            UiRig.click(flag);
            rig.stub.until(() -> "true".equals(rig.stub.server.attendee(id, UiRig.USER).get("flagRaised"))
                && flag.isEnabled() && raised(flag), "hand raised");

            // The second click toggles back. flagRaised is stored as the strings true and false.
            UiRig.click(flag);
            rig.stub.until(() -> "false".equals(rig.stub.server.attendee(id, UiRig.USER).get("flagRaised"))
                && flag.isEnabled() && !raised(flag), "hand lowered");
        } finally {
            owner.close();
        }
    }

    /** The next chat message the client's subscription receives. */
    private static String nextChat(StubSession other) throws InterruptedException {
        // Waits for the next removeItem call the client gets and takes its second argument. A chat
        // push has the action onChatMessage and the message XML as its first item.
        SharedObjectResult pushed = (SharedObjectResult) other.next("removeItem")[1];
        assertEquals("onChatMessage", pushed.getAction());
        return (String) pushed.getItems().elementAt(0);
    }

    @Test
    public void chatToAllAndToOneAttendee() throws Exception {
        String id = startMeeting();
        StubSession guest = StubSession.seated(rig.stub.server, "guest@example.com", id, "Guest");
        try {
            // The guest listens for status events and subscribes to the meeting's chat shared
            // object. It then waits for the onEvent that follows, so later chat pushes reach it.
            guest.listen(StatusListener.class);
            ((ServiceClient) guest.communicator.getService(MeetingService.SHARED_OBJECTS))
                .subscribe("Meeting", "Web:" + id, "incoferencechat");
            guest.next("onEvent");
            // Waits until the app's own meeting model lists two attendees; without that, the
            // send-to list could lack Guest.
            rig.stub.until(() -> rig.stub.app.getPlaybackController().getMeeting().getAttendees().size() == 2, "guest listed");

            UiRig.click(home, R.id.activeContentChatButton);
            Dialog chat = ShadowDialog.getLatestDialog();
            assertTrue(chat instanceof ChatDialog && chat.isShowing());
            TextView line = chat.findViewById(R.id.meetingChatToText);
            // A blank line is sent first. The next push the guest sees is hello all, so blank text
            // sends nothing.
            line.setText("   ");
            UiRig.click(chat.findViewById(R.id.meetingChatToButton));
            line.setText("hello all");
            UiRig.click(chat.findViewById(R.id.meetingChatToButton));
            String toAll = nextChat(guest);
            assertTrue(toAll, toAll.contains("<text>hello all</text>"));
            assertTrue(toAll, toAll.contains("<receiver>To Everyone</receiver>"));
            // A sent message clears the input line.
            assertEquals("", line.getText().toString());

            // The send-to button opens SendToDialog. The loop finds Guest's row by attendee name,
            // keeping the last match, and stays at -1 if none matches.
            UiRig.click(chat.findViewById(R.id.inMeetingSendToButton));
            Dialog sendTo = ShadowDialog.getLatestDialog();
            assertTrue(sendTo instanceof SendToDialog);
            ListView list = sendTo.findViewById(R.id.send_to_list);
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if ("Guest".equals(((com.mirovel.fuze.android.markup.Attendee2) list.getAdapter().getItem(i)).getName())) row = i;
            }
            assertTrue("Guest listed", row >= 0);
            // Clicking the row's view picks Guest, closes the dialog and shows Guest as the
            // recipient in the chat dialog.
            UiRig.click(list.getAdapter().getView(row, null, list));
            assertFalse(sendTo.isShowing());
            assertEquals("Guest", text(chat.getWindow().getDecorView(), R.id.meetingUsername));
            line.setText("hello guest");
            UiRig.click(chat.findViewById(R.id.meetingChatToButton));
            String toOne = nextChat(guest);
            assertTrue(toOne, toOne.contains("<text>hello guest</text>"));
            // The receiver in the message XML changes from To Everyone to the attendee's name.
            assertTrue(toOne, toOne.contains("<receiver>Guest</receiver>"));
        } finally {
            guest.close();
        }
    }

    @Test
    public void recordingStartsFromTheRecordScreenAndStops() throws Exception {
        String id = startMeeting();
        // Recording state lives in the MeetingNtf shared object keyed by Web: plus the meeting
        // instance, not the meeting id.
        String instance = rig.stub.server.meeting(id).get("instance");

        UiRig.click(home, R.id.activeContentRecordButton);
        // The record button starts RecordMeetingActivity by intent, and the test builds that
        // activity itself from the intent the rig saw started.
        RecordMeetingActivity record = Robolectric.buildActivity(RecordMeetingActivity.class,
            rig.awaitStarted(RecordMeetingActivity.class)).setup().get();
        type(record, R.id.recordDialogDescriptionEdit, "demo");
        UiRig.click(record, R.id.recordDialogRecordButton);
        // The record screen finishes at once, while the server's state changes later, hence the
        // polling.
        assertTrue(record.isFinishing());
        rig.stub.until(() -> "STARTED".equals(rig.stub.server.sharedValue("MeetingNtf", "Web:" + instance, "RecordingState", "status")), "recording");
        // The toolbar label switches to Stop once the app sees the recording running.
        rig.stub.until(() -> home.getString(R.string.TEXT_STOP).equals(text(home.getWindow().getDecorView(), R.id.activeContentRecText)), "stop label");

        // A second click on the same button stops recording with no record screen, and the label
        // goes back to Rec.
        UiRig.click(home, R.id.activeContentRecordButton);
        rig.stub.until(() -> "STOPPED".equals(rig.stub.server.sharedValue("MeetingNtf", "Web:" + instance, "RecordingState", "status")), "stopped");
        assertEquals(home.getString(R.string.TEXT_REC), text(home.getWindow().getDecorView(), R.id.activeContentRecText));
    }

    @Test
    public void moderatorEndsTheMeetingForAll() throws Exception {
        String id = startMeeting();
        // A guest is seated, so ending for all is tested with another attendee present.
        StubSession guest = StubSession.seated(rig.stub.server, "guest@example.com", id, "Guest");
        try {
            UiRig.click(home, R.id.activeContentExitMeetingButton);
            // For the host, exit opens EndMeetingPopover. Its end button clears the meeting's
            // instance on the server, and the app returns to HomePanel.
            assertTrue(home.popupView instanceof EndMeetingPopover);
            UiRig.click(home, R.id.endMeetingButton);

            rig.stub.until(() -> rig.stub.server.meeting(id).get("instance") == null, "meeting ended");
            rig.stub.until(() -> home.getActivePanel() instanceof HomePanel, "home screen");
        } finally {
            guest.close();
        }
    }

    @Test
    public void attendeeLeavesAndTheMeetingGoesOn() throws Exception {
        String id = ownersMeeting();
        StubSession owner = StubSession.seated(rig.stub.server, "owner@example.com", id, "Owner");
        try {
            rig.joinByNumber(home, id);
            rig.stub.until(() -> rig.stub.server.attendees(id).size() == 2, "seated");

            UiRig.click(home, R.id.activeContentExitMeetingButton);
            // For an attendee the popover asks about leaving, and the same end button removes only
            // this user.
            assertEquals(home.getString(R.string.TEXT_ARE_SURE_LEAVE_MEETING), text(home.getWindow().getDecorView(), R.id.endMeetingContentText));
            UiRig.click(home, R.id.endMeetingButton);

            rig.stub.until(() -> rig.stub.server.attendees(id).size() == 1, "left");
            // Only the owner's entry remains and the instance is kept, so the meeting goes on
            // without the app user.
            assertEquals(Collections.singletonList("Owner"), rig.stub.server.attendees(id));
            assertNotNull(rig.stub.server.meeting(id).get("instance"));
            rig.stub.until(() -> home.getActivePanel() instanceof HomePanel, "home screen");
        } finally {
            owner.close();
        }
    }
}
