/*
 * Drives the attendees panel, the admission dialog, the audio popup and the volume slider of a
 * meeting the host starts in start, and checks each effect on the server held by rig.stub. Clients
 * added through guestJoins are kept in guests, so stop closes them before the rig. Helpers find
 * views by id on the home activity and idle the main looper so that posted UI work runs. Server
 * round trips are asynchronous, so results are polled with rig.stub.until. Rows are matched by the
 * start of their name text, and tapRow also checks where the opened menu sits.
 */
package com.mirovel.fuze.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.SipCallControl;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.Participant;
import com.mirovel.wim.StubSession;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The attendees panel, the meeting-request dialog, the audio popups and the volume slider of a
 * running meeting, used through their views against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class AttendeesScreenTest {
    /**
     * Login, meeting start and the test's server, all closed in stop.
     */
    private UiRig rig;
    private FuzeHomeActivity home;
    /**
     * Id of the meeting started in start, which every guest session joins.
     */
    private String meetingId;
    /** The other clients in the meeting; guest is the last one that joined. */
    private final List<StubSession> guests = new ArrayList<>();
    private StubSession guest;

    @Before
    public void start() throws Exception {
        rig = new UiRig();
        // The SIP control is process-wide and keeps the session that first asked for it.
        rig.stub.control.getSipClient().release();
        home = rig.login();
        rig.stub.quiet();
        meetingId = rig.startMeeting(home);
    }

    @After
    public void stop() throws Exception {
        // Guests are closed first, then the rig they joined through.
        for (StubSession other : guests) other.close();
        rig.close();
    }

    /** A second client joins the running meeting as name (or waits to be admitted). */
    private void guestJoins(String name) throws Exception {
        // The login is the lowercased name at a fixed domain, while the display name is kept as
        // given; rows and server lookups match on that display name.
        guest = StubSession.seated(rig.stub.server, name.toLowerCase() + "@example.com", meetingId, name);
        guests.add(guest);
    }

    private String guestState(String key) {
        // Always reads the attendee called Guest, whichever guest joined last.
        return state("Guest", key);
    }

    private String state(String name, String key) {
        // Returns null when the attendee's record lacks the key, as callId does once a call ends.
        return rig.stub.server.attendee(meetingId, name).get(key);
    }

    private AttendeesPanel panel() {
        // The cast holds only while the attendees panel is the activity's current popup.
        return (AttendeesPanel) home.popupView;
    }

    /** Clicks the view with this id inside the panel's open menu. */
    private void clickMenu(int id) {
        // openMenu belongs to the last tapped row or to the settings button. The button must be
        // enabled so that a disabled action fails here instead of silently doing nothing.
        View button = panel().openMenu.findViewById(id);
        assertTrue(button.isEnabled());
        button.performClick();
        // Runs the click handling and the UI updates it posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the list row whose name starts with the name, once the list shows it; opens its menu,
     * whose shown items are wholly on the screen, the first one right below the row.
     */
    private void tapRow(String name) throws InterruptedException {
        // A row can appear only after the server reports the attendee, so this polls until the row
        // exists.
        rig.stub.until(() -> row(name) >= 0, "row " + name);
        // The list is the first child of the attendees content layout.
        ListView list = (ListView) ((ViewGroup) home.findViewById(R.id.attendeesContentLayout)).getChildAt(0);
        // Lets any pending list refresh finish before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int position = row(name);
        // ListView holds child views only for shown rows, so the child index is the position minus
        // the first visible position; position 5 with first visible 3 is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // a list refresh meanwhile inflates fresh rows, so the row now at the position is measured
        Rect tapped = new Rect();
        list.getChildAt(position - list.getFirstVisiblePosition()).getGlobalVisibleRect(tapped);
        ViewGroup items = (ViewGroup) panel().openMenu.getChildAt(0);
        Rect seen = new Rect();
        // The menu's top must sit at or below the row's bottom and less than one row height below
        // it.
        assertTrue(name + " menu beside its row", items.getGlobalVisibleRect(seen)
            && seen.top >= tapped.bottom && seen.top - tapped.bottom < tapped.height());
        // Hidden items are skipped. Every visible item must be drawn at full size and start no
        // higher than the previous visible item's bottom, so no item overlaps another or runs off
        // screen.
        for (int i = 0, top = seen.top; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item.getVisibility() != View.VISIBLE) continue;
            assertTrue(name + " menu item " + i + " wholly seen", item.getGlobalVisibleRect(seen)
                && seen.width() == item.getWidth() && seen.height() == item.getHeight() && seen.top >= top);
            top = seen.bottom;
        }
    }

    /** Whether the list row of the name shows the icon (the mute state of a caller). */
    private boolean shows(String name, int icon) {
        ListView list = (ListView) ((ViewGroup) home.findViewById(R.id.attendeesContentLayout)).getChildAt(0);
        // A new row view from the adapter reflects the current data, not a view the list may still
        // hold from before.
        View row = list.getAdapter().getView(row(name), null, list);
        Drawable drawable = ((ImageView) row.findViewById(R.id.attendeesRowRoleImage)).getDrawable();
        // The resource id the bitmap was created from tells which icon the row shows.
        return shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId() == icon;
    }

    private int row(String name) {
        ListView list = (ListView) ((ViewGroup) home.findViewById(R.id.attendeesContentLayout)).getChildAt(0);
        ListAdapter adapter = list.getAdapter();
        // Returns the first row whose name starts with the text, or -1 when there is none.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            if (((TextView) view.findViewById(R.id.attendeesRowName)).getText().toString().startsWith(name)) return i;
        }
        return -1;
    }

    /** Presses the Yes button of the confirmation dialog on screen. */
    private static void confirm() {
        // Takes the latest dialog, so this must come right after the click that opened the
        // confirmation.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostMutesLocksChimesAndRemovesCallersFromTheCallList() throws Exception {
        guestJoins("Guest");
        // Opens the attendees panel and then its call list.
        UiRig.click(home, R.id.activeContentAttendeesButton);
        UiRig.click(home, R.id.attendeesCallButton);

        tapRow("Guest");
        // An unmuted caller's menu offers Mute, and the row menu has no mute-all action.
        assertEquals(home.getString(R.string.TEXT_MUTE),
            ((TextView) panel().openMenu.findViewById(R.id.callAttendeesMuteText)).getText().toString());
        assertNull(panel().openMenu.findViewById(R.id.callAttendeesMuteAllButton));
        clickMenu(R.id.callAttendeesMuteButton);
        // Waits both for the server's muted flag and for the row to show the muted icon, which
        // appears only after the change reaches the list.
        rig.stub.until(() -> "true".equals(guestState("muted")) && shows("Guest", R.drawable.muted), "guest shown muted");
        tapRow("Guest");
        // The same menu button now reads Unmute and switches the caller back.
        assertEquals(home.getString(R.string.TEXT_UNMUTE),
            ((TextView) panel().openMenu.findViewById(R.id.callAttendeesMuteText)).getText().toString());
        clickMenu(R.id.callAttendeesMuteButton);
        rig.stub.until(() -> "false".equals(guestState("muted")), "guest unmuted");

        UiRig.click(home, R.id.attendeesSettingsButton);
        // The settings menu holds the conference-wide actions and no per-caller mute.
        assertNull(panel().openMenu.findViewById(R.id.callAttendeesMuteButton));
        clickMenu(R.id.callAttendeesMuteAllButton);
        rig.stub.until(() -> "true".equals(guestState("muted")), "all muted");
        clickMenu(R.id.callAttendeesUnmuteAllButton);
        rig.stub.until(() -> "false".equals(guestState("muted")), "all unmuted");
        // The lock and chime values live on the server under this name: Call: followed by the
        // meeting's room id.
        String bridge = "Call:" + rig.stub.server.meeting(meetingId).get("roomId");
        clickMenu(R.id.callAttendeesConferenceLockButton);
        // Locking writes 1 to locked.
        rig.stub.until(() -> "1".equals(rig.stub.server.sharedValue("AudioNotify", bridge, "AudioProperties", "locked")), "locked");
        clickMenu(R.id.callAttendeesEntryChimesButton);
        // The chime click leaves entry_chimes at 0.
        rig.stub.until(() -> "0".equals(rig.stub.server.sharedValue("AudioNotify", bridge, "AudioProperties", "entry_chimes")), "chimes off");

        tapRow("Guest");
        clickMenu(R.id.callAttendeesRemoveButton);
        // Removal asks for confirmation; after Yes the guest's record loses its callId.
        confirm();
        rig.stub.until(() -> guestState("callId") == null, "guest call ended");
    }

    /** The guest raises its hand and the host sees it. */
    private void guestRaisesHand() throws InterruptedException {
        ((ServiceApi) guest.communicator.getService(MeetingService.SERVICE_API))
            .requestSync(FuzeMobile.getInstance().getPlaybackController().getFocusedItem().getInstanceId());
        // The host panel learns of the raised hand only when the server pushes it, so this polls
        // for the flag.
        rig.stub.until(() -> panel().hasRaisedFlag(), "flag shown");
    }

    @Test
    public void hostLowersFlagsPromotesAndRemovesWebAttendeesFromTheWebList() throws Exception {
        guestJoins("Guest");
        UiRig.click(home, R.id.activeContentAttendeesButton);

        guestRaisesHand();
        tapRow("Guest");
        clickMenu(R.id.webAttendeesLowerFlagButton);
        // Lowering a single flag is checked both on the server and in the host's panel.
        rig.stub.until(() -> "false".equals(guestState("flagRaised")) && !panel().hasRaisedFlag(), "flag lowered");
        // The hand goes up again so that lower-all has a flag to clear.
        guestRaisesHand();
        UiRig.click(home, R.id.attendeesSettingsButton);
        clickMenu(R.id.webAttendeesLowerAllFlagsButton);
        rig.stub.until(() -> "false".equals(guestState("flagRaised")), "all flags lowered");

        tapRow("Guest");
        // A web attendee's menu has no call-removal action; it has its own remove button.
        assertNull(panel().openMenu.findViewById(R.id.callAttendeesRemoveButton));
        clickMenu(R.id.webAttendeesMakePresenterButton);
        rig.stub.until(() -> "Presenter".equals(guestState("role")), "presenter");
        // A name containing a backslash is passed unchanged to the row match and to the server
        // lookup.
        guestJoins("ACME\\jsmith");
        tapRow("ACME\\jsmith");
        clickMenu(R.id.webAttendeesMakeAnotatorButton);
        rig.stub.until(() -> "Annotator".equals(state("ACME\\jsmith", "role")), "annotator");

        // tapping the host's own row closes the open menu, whose actions would act on the host
        tapRow("Guest");
        ListView list = (ListView) ((ViewGroup) home.findViewById(R.id.attendeesContentLayout)).getChildAt(0);
        // Index of the host's own row, found by comparing each adapter item's name with the
        // logged-in user.
        int own = 0;
        while (!UiRig.USER.equals(((Attendee2) list.getAdapter().getItem(own)).getName())) own++;
        list.performItemClick(list.getChildAt(own - list.getFirstVisiblePosition()), own, 0);
        // The menu that was opened for Guest is closed, not replaced by one for the host.
        assertNull(panel().openMenu);

        tapRow("Guest");
        clickMenu(R.id.webAttendeesRemoveButton);
        confirm();
        // Waits until both the server's list and the panel have dropped the guest.
        rig.stub.until(() -> !rig.stub.server.attendees(meetingId).contains("Guest") && row("Guest") < 0, "guest removed");
    }

    /** Answers the meeting-request dialog that asks to admit the attendee: Accept or Reject. */
    private void answerRequest(String name, int button) throws InterruptedException {
        // The expected text is the join-request message with the name filled in, so only that
        // attendee's dialog matches.
        String message = MessageFormat.format(home.getString(R.string.TEXT_ASK_TO_JOIN_MEETING), name);
        // The request arrives asynchronously, so this waits for the matching dialog to be the
        // latest one and showing.
        rig.stub.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
            && message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()), "request of " + name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either button must close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hostAdmitsOrRejectsAWaitingAttendeeFromTheRequestDialog() throws Exception {
        // Setting the option for the room id to true locks the conference, which the next line
        // waits for; new attendees then wait to be admitted.
        FuzeMobile.getInstance().getPlaybackController().setOption(rig.stub.server.meeting(meetingId).get("roomId"), true);
        rig.stub.until(() -> FuzeMobile.getInstance().getPlaybackController().getFocusedItem().isConferenceLocked(), "locked");

        guestJoins("Guest");
        answerRequest("Guest", DialogInterface.BUTTON_POSITIVE);
        rig.stub.until(() -> "Attending".equals(guestState("status")), "guest admitted");

        guestJoins("Late");
        // Right after joining, the second guest still shows as Waiting on the server.
        assertEquals("Waiting", state("Late", "status"));
        answerRequest("Late", DialogInterface.BUTTON_NEGATIVE);
        rig.stub.until(() -> rig.stub.server.attendee(meetingId, "Late") == null, "late rejected");
        // Only the host and the admitted guest remain, two attendees in all.
        assertEquals(2, rig.stub.server.attendees(meetingId).size());
    }

    private static Meeting meeting() {
        // The meeting the app is focused on, which is the one started in start.
        return FuzeMobile.getInstance().getPlaybackController().getFocusedItem();
    }

    /** Clicks the mic button (it must be enabled) and returns the audio popup it opens. */
    private AudioConferenceOverlay mic() {
        // The mic button must be enabled. Clicking it makes the audio popup the activity's
        // popupView, and getMode tells which page of it is shown.
        assertTrue(home.findViewById(R.id.activeContentMicButton).isEnabled());
        UiRig.click(home, R.id.activeContentMicButton);
        return (AudioConferenceOverlay) home.popupView;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Hangs up the host's call on the meeting's audio bridge from the in-call popup. */
    private void hangUpBridgeCall() throws InterruptedException {
        String me = meeting().getUserName();
        rig.stub.until(() -> meeting().getSelf() != null, "own call");
        // While the host has a call, the popup reports mode 2 and offers the disconnect button.
        assertEquals(2, mic().getMode());
        UiRig.click(home, R.id.disconnectButton);
        // The call has ended once the server record has no callId and the meeting has no self
        // participant.
        rig.stub.until(() -> state(me, "callId") == null && meeting().getSelf() == null, "bridge call ended");
    }

    /** Joins the audio from this device: the SIP call into the room, through the native stand-in. */
    private void joinByVoip() throws InterruptedException {
        // Without a call, the popup reports mode 1, the page with the ways to join.
        assertEquals(1, mic().getMode());
        UiRig.click(home, R.id.joinFromDeviceLayout);
        SipCallControl sip = FuzeMobile.getInstance().getController().getSipClient();
        // Waits for the SIP call to be active and for the volume button to be enabled, which the
        // slider test needs.
        rig.stub.until(() -> sip.isCallActive() && home.findViewById(R.id.activeContentVolumeButton).isEnabled(), "VoIP call");
    }

    @Test
    public void hostMutesItsCallAndJoinsTheAudioByVoipCallMeOrDialIn() throws Exception {
        String me = meeting().getUserName();
        rig.stub.until(() -> meeting().getSelf() != null, "own call");
        assertEquals(2, mic().getMode());
        // While a call is up, joining from the device is not offered.
        assertNull(home.findViewById(R.id.joinFromDeviceLayout));
        UiRig.click(home, R.id.muteMicrophoneLayout);
        // Mute is checked both on the server record and on the meeting's own participant.
        rig.stub.until(() -> "true".equals(state(me, "muted")) && meeting().getSelf().isMuted(), "own call muted");
        assertEquals(2, mic().getMode());
        assertEquals(home.getString(R.string.TEXT_UNMUTE), text(R.id.muteUnmuteTextView));
        UiRig.click(home, R.id.muteMicrophoneLayout);
        rig.stub.until(() -> "false".equals(state(me, "muted")), "own call unmuted");
        // Hangs up so that the other ways of joining can be tried.
        hangUpBridgeCall();

        // dial-in opens its popup, whose back button returns to the ways of joining
        assertEquals(1, mic().getMode());
        // Without a call there is no disconnect button.
        assertNull(home.findViewById(R.id.disconnectButton));
        UiRig.click(home, R.id.dialInLayout);
        // Dial-in switches the popup to mode 3, which has no cancel button.
        assertEquals(3, ((AudioConferenceOverlay) home.popupView).getMode());
        assertNull(home.findViewById(R.id.cancelButton));
        UiRig.click(home, R.id.dialInBackButton);
        assertEquals(1, ((AudioConferenceOverlay) home.popupView).getMode());

        // call me asks for the phone number, refuses letters, has the server call the number and remembers it
        UiRig.click(home, R.id.callMeLayout);
        Dialog numberDialog = ShadowDialog.getLatestDialog();
        // The field and the Call button are found by type and text rather than by id.
        EditText number = find(numberDialog.getWindow().getDecorView(), EditText.class, null);
        Button call = find(numberDialog.getWindow().getDecorView(), Button.class, home.getString(R.string.TEXT_CALL));
        number.setText("call me");
        call.performClick();
        // An entry without digits is refused with a toast, and the dialog stays open.
        assertEquals(home.getString(R.string.TEXT_ENTER_NUMBER), ShadowToast.getTextOfLatestToast());
        assertTrue(numberDialog.isShowing());
        // Only the digits are kept, so +1 555 0100 is called as 15550100.
        number.setText("+1 555 0100");
        call.performClick();
        assertFalse(numberDialog.isShowing());
        // Copying the raw collection into an ArrayList gives a typed stream to search.
        rig.stub.until(() -> new ArrayList<Object>(meeting().getCallAttendees()).stream()
            .anyMatch(p -> "15550100".equals(((Participant) p).getPhoneNumber())), "number called");
        assertFalse(rig.stub.served("/fuze/attendee/fetch", 200, 2));
        // The number is saved as the user's own in the default shared preferences.
        assertEquals("15550100", PreferenceManager.getDefaultSharedPreferences(home)
            .getString(home.getString(R.string.PREF_USER_PHONE_NUMBER), null));
        // another person's number is called, not stored as the user's own
        home.showPhoneNumberDialog(false);
        View other = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(other, EditText.class, null).setText("+1 555 0111");
        find(other, Button.class, home.getString(R.string.TEXT_CALL)).performClick();
        // The saved number is still the first one.
        assertEquals("15550100", PreferenceManager.getDefaultSharedPreferences(home)
            .getString(home.getString(R.string.PREF_USER_PHONE_NUMBER), null));
        hangUpBridgeCall();

        joinByVoip();
        SipCallControl sip = FuzeMobile.getInstance().getController().getSipClient();
        assertEquals(2, mic().getMode());
        UiRig.click(home, R.id.muteMicrophoneLayout);
        // Mute during a VoIP call shows up on the SIP client.
        rig.stub.until(sip::isMuted, "VoIP muted");
        // The popup is opened again before its disconnect button is clicked.
        mic();
        UiRig.click(home, R.id.disconnectButton);
        rig.stub.until(() -> !sip.isCallActive(), "VoIP call ended");
    }

    /** The first view of the type in the tree (with that text, when one is given). */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first search: the view itself is tested before its children, and the first match
        // in child order wins. Text is compared only when one is given, which requires the match
        // to be a TextView.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void volumeSliderSetsTheCallVolume() throws Exception {
        // The bridge call is ended first so that the audio can be joined by VoIP, which enables
        // the volume button.
        hangUpBridgeCall();
        joinByVoip();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // A volume of 3, set before the slider opens, must show as its starting position.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
        UiRig.click(home, R.id.activeContentVolumeButton);
        SeekBar slider = (SeekBar) home.findViewById(R.id.volumeSeekbar);
        // The slider covers the voice-call stream's full range.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), slider.getMax());
        assertEquals(3, slider.getProgress());

        // Moving the slider writes straight to the stream: max gives max, and 1 gives 1.
        slider.setProgress(slider.getMax());
        assertEquals(slider.getMax(), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        slider.setProgress(1);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }
}
