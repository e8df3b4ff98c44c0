/*
 * Robolectric tests that drive the home activity through its meetings, recordings, content
 * library, scheduling and logout screens against a stub server reached through UiRig. Each test
 * seeds the stub server, logs in with rig.login() to get the home activity, taps views, and then
 * uses rig.stub.until to poll server state or list rows until the asynchronous work lands. The
 * helpers find rows by rendering the adapters' views and matching titles, fill the date and time
 * picker dialog, and answer alerts. start builds a fresh rig before each test; stop destroys the
 * home activity, if a test set one, and then closes the rig.
 */
package com.mirovel.fuze.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.stub.web.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Home screen jobs through the left panel and the home panel (meetings, recordings, content
 * library, log out) against the stand-in meeting server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class HomeScreenTest {
    /**
     * Built anew before each test and closed after it; it gives access to the stub server, the
     * login flow and waits for started activities.
     */
    private UiRig rig;
    /**
     * Stays null until a test logs in, so stop only destroys an activity that actually exists.
     */
    private FuzeHomeActivity home;

    @Before
    public void start() throws Exception {
        rig = new UiRig();
    }

    @After
    public void stop() throws Exception {
        // The local broadcast manager outlives the test, so the home screen's receivers must go.
        if (home != null) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        // Runs for every test, including any that failed before logging in.
        rig.close();
    }

    /**
     * Fails with a cast or null-pointer exception if the id is missing or is not a TextView, which
     * makes a missing view fail the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Searches the whole window, so a view is found whichever panel currently holds it.
        return text(home.getWindow().getDecorView(), id);
    }

    private static void click(View view) {
        view.performClick();
        // Draining the main looper runs the work the click posted, so the caller's next assertion
        // sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ExpandableListView meetingsList() {
        // Gives null while no view with this id is on screen; row treats that as "not listed yet".
        return (ExpandableListView) home.findViewById(R.id.panelContent);
    }

    /** The [group, child] of the row showing this title in the meetings list, or null. */
    private int[] row(String title) {
        ExpandableListView list = meetingsList();
        ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
        // A missing list or adapter counts as not listed, so until keeps polling instead of
        // failing.
        if (adapter == null) return null;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Asking the adapter rather than the list also covers collapsed groups and
                // off-screen rows; each child is inflated fresh, with no view to reuse.
                View row = adapter.getChildView(g, c, false, null, list);
                // The first match wins, so with duplicate titles the earliest group and child are
                // returned.
                if (title.equals(text(row, R.id.meetingsName))) return new int[] {g, c};
            }
        }
        return null;
    }

    /** Taps the row showing this title once it is listed. */
    private void open(String title) throws InterruptedException {
        rig.stub.until(() -> row(title) != null, "listed " + title);
        // The lookup is repeated because until only reports that the row exists, not where it is.
        int[] at = row(title);
        ExpandableListView list = meetingsList();
        // A child's group and child index become the flat position that performItemClick expects,
        // counting group headers as rows.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(at[0], at[1]));
        // No view and id 0 are passed; the item-click listener only needs the flat position.
        list.performItemClick(null, flat, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest alert that is not a progress dialog, or null. */
    private static AlertDialog alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it has to be excluded here; an alert that has
        // already been dismissed also counts as none.
        return alert instanceof android.app.ProgressDialog || alert == null || !alert.isShowing() ? null : alert;
    }

    /** Picks this date and time in the picker the row opens. */
    private void pick(int row, Calendar at) {
        // Tapping the row opens the picker, which is then the latest dialog shown.
        UiRig.click(home, row);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dateDatePicker))
            .updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) picker.findViewById(R.id.dateTimePicker);
        // The hour is given in 24-hour form, such as 10 for 10:00.
        time.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(at.get(Calendar.MINUTE));
        click(picker.findViewById(R.id.dateSetButton));
    }

    /** Confirms the alert on screen with its positive button. */
    private static void confirm() {
        AlertDialog alert = alert();
        // Fails with "no alert" when nothing but a progress dialog, or no dialog at all, is
        // showing.
        assertNotNull("no alert", alert);
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The position of the library row showing this name, or -1. */
    private int libraryRow(String name) {
        // The same list id serves the library panel and the content chooser, so this helper works
        // for both.
        ListView list = (ListView) home.findViewById(R.id.onlineLibList);
        // Gives -1 while the list is not shown, so until keeps waiting.
        if (list == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.onlineLibRowText))) return i;
        }
        return -1;
    }

    /** Runs the main looper until the home screen has started an activity of that type; returns its intent. */
    @Test
    public void scheduledAndRecordedMeetingsAreListedAndAMeetingShowsItsDetails() throws Exception {
        // addMeeting returns the server's id, which the details screen must show as the meeting
        // number.
        String id = rig.stub.server.addMeeting(UiRig.USER, "Weekly review");
        rig.stub.server.addRecording(id, "Review recording");
        home = rig.login();
        UiRig.click(home, R.id.myMeetingsButton);

        open("Weekly review");
        assertEquals("Weekly review", text(R.id.meetingsInfoSubjectValue));
        assertEquals(id, text(R.id.meetingsInfoNumberValue));

        UiRig.click(home, R.id.meetingsInfoBackButton);
        // The recorded tab loads its rows asynchronously, so it is polled; switching back to
        // scheduled is checked at once.
        UiRig.click(home, R.id.meetingsRecordedText);
        rig.stub.until(() -> row("Review recording") != null, "recording listed");
        UiRig.click(home, R.id.meetingsScheduledText);
        assertNotNull(row("Weekly review"));
    }

    @Test
    public void meetingIsScheduledWithSubjectTimeInviteesTollFreeAndWebinar() throws Exception {
        rig.stub.server.setAccountValue(UiRig.USER, "package", "tollfree");
        rig.stub.server.setAccountValue(UiRig.USER, "package", "webinar");
        home = rig.login();
        UiRig.click(home, R.id.myMeetingsButton);
        UiRig.click(home, R.id.meetingsListStartNewButton);

        UiRig.click(home, R.id.subjectMeetingInfoLayout);
        ((TextView) home.findViewById(R.id.meetingSubjectValue)).setText("Planning");
        UiRig.click(home, R.id.meetingSubjectDoneButton);

        // Two days ahead at 10:00 local time, so the start stays in the future.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        UiRig.click(home, R.id.dateTimeLayout);
        pick(R.id.startTimeLayout, start);
        UiRig.click(home, R.id.meetingDateTimeDoneButton);

        UiRig.click(home, R.id.addAttendeesLayout);
        // rig.next returns the invite screen that this tap started.
        InviteEmailActivity invite = rig.next(home, InviteEmailActivity.class);
        ((TextView) invite.findViewById(R.id.inviteEmailFilterEdit)).setText("friend@example.com");
        UiRig.click(invite, R.id.inviteEmailAddCustomEmailButton);
        UiRig.click(invite, R.id.inviteEmailSendButton);
        // Resuming home by hand stands in for returning from the invite screen, so home's resume
        // step runs after the invitee is sent.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);

        UiRig.click(home, R.id.displayTollFreeButton);
        UiRig.click(home, R.id.meetingInfoWebinarToggleButton);
        UiRig.click(home, R.id.meetingInfoSaveButton);

        // The save reaches the server asynchronously; poll until exactly one meeting exists for
        // the user.
        rig.stub.until(() -> rig.stub.server.meetingIds(UiRig.USER).size() == 1, "meeting created");
        Map<String, String> saved = rig.stub.server.meeting(rig.stub.server.meetingIds(UiRig.USER).get(0));
        assertEquals("Planning", saved.get("subject"));
        assertEquals("friend@example.com", saved.get("invitees"));
        assertEquals("true", saved.get("tollFree"));
        // Turning the webinar toggle on is stored as mode "W".
        assertEquals("W", saved.get("mode"));
        // Formats the local start in UTC down to the minute; for example, 10:00 local at UTC+2
        // must be saved starting with "…T08:00".
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertTrue(saved.get("start").startsWith(utc.format(start.getTime())));
    }

    @Test
    public void editedMeetingIsSavedButAnEndBeforeTheStartIsRefused() throws Exception {
        String id = rig.stub.server.addMeeting(UiRig.USER, "Weekly review");
        home = rig.login();
        UiRig.click(home, R.id.myMeetingsButton);
        open("Weekly review");
        UiRig.click(home, R.id.meetingsInfoEditButton);

        UiRig.click(home, R.id.dateTimeLayout);
        // a start that stays ahead (the stand-in's meeting starts now) and an end a day before it
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        pick(R.id.startTimeLayout, start);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        // The end falls one day ahead while the start falls two days ahead, so the end lies before
        // the start.
        pick(R.id.endTimeLayout, end);
        UiRig.click(home, R.id.meetingDateTimeDoneButton);
        // Done must raise the wrong-end-time alert instead of saving.
        assertEquals(home.getString(R.string.TEXT_WRONG_ENDTIME), shadowOf(alert()).getMessage().toString());
        confirm();
        // Dismissing the alert leaves the editor open for a new end time.
        assertNotNull("still on the time editor", home.findViewById(R.id.meetingDateTimeDoneButton));
        // Leaves the time editor, and the subject edit below is what gets saved.
        UiRig.click(home, R.id.meetingEditBackButton);

        UiRig.click(home, R.id.subjectMeetingInfoLayout);
        ((TextView) home.findViewById(R.id.meetingSubjectValue)).setText("Monthly review");
        UiRig.click(home, R.id.meetingSubjectDoneButton);
        UiRig.click(home, R.id.meetingInfoSaveButton);
        // The update is asynchronous; poll the stored subject of the same meeting id.
        rig.stub.until(() -> "Monthly review".equals(rig.stub.server.meeting(id).get("subject")), "meeting updated");
    }

    @Test
    public void deletedMeetingIsGoneFromTheServer() throws Exception {
        String kept = rig.stub.server.addMeeting(UiRig.USER, "Daily standup");
        rig.stub.server.addMeeting(UiRig.USER, "Weekly review");
        home = rig.login();
        UiRig.click(home, R.id.myMeetingsButton);
        open("Weekly review");
        UiRig.click(home, R.id.meetingsInfoDeleteButton);
        confirm();
        // List.equals checks both content and order, so only the kept meeting may remain.
        rig.stub.until(() -> rig.stub.server.meetingIds(UiRig.USER).equals(List.of(kept)), "meeting deleted");
        // The list refreshes separately from the server delete, so the row's removal is polled
        // too.
        rig.stub.until(() -> row("Weekly review") == null, "row gone");
        assertNotNull(row("Daily standup"));
    }

    @Test
    public void recordingIsPlayedAndDeleted() throws Exception {
        String recording = rig.stub.server.addRecording(rig.stub.server.addMeeting(UiRig.USER, "Weekly review"), "Review recording");
        home = rig.login();
        UiRig.click(home, R.id.myMeetingsButton);
        UiRig.click(home, R.id.meetingsRecordedText);
        open("Review recording");

        UiRig.click(home, R.id.recordedInfoPlayButton);
        // Playback must start a VIEW intent aimed at the recording.
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The URL must contain the recording id followed by a query string; on failure the URL is
        // printed.
        assertTrue(play.getDataString(), play.getDataString().contains("/recording/" + recording + "?"));

        UiRig.click(home, R.id.recordedInfoDeleteButton);
        confirm();
        rig.stub.until(() -> rig.stub.server.recordingIds(UiRig.USER).isEmpty(), "recording deleted");
        rig.stub.until(() -> row("Review recording") == null, "row gone");
    }

    @Test
    public void instantMeetingStartsFromTheHomePanel() throws Exception {
        home = rig.login();
        UiRig.click(home, R.id.startNewMeetingButton);
        rig.stub.until(() -> rig.stub.server.meetingIds(UiRig.USER).size() == 1, "meeting created");
        // A successful start switches the home screen's active panel to the meeting content panel.
        rig.stub.until(() -> home.getActivePanel() instanceof ActiveContentPanel, "meeting screen");
    }

    @Test
    public void libraryListsTheUsersMediaAndAPickedItemIsAddedToTheMeeting() throws Exception {
        // addMedia returns the media id that the meeting must later refer to.
        String media = rig.stub.server.addMedia(UiRig.USER, "slides.pdf", "document", 3, 1000);
        String id = rig.stub.server.addMeeting(UiRig.USER, "Weekly review");
        home = rig.login();
        UiRig.click(home, R.id.myMeetingsButton);
        UiRig.click(home, R.id.leftPanelContentButton);
        rig.stub.until(() -> libraryRow("slides.pdf") >= 0, "library lists slides.pdf");

        UiRig.click(home, R.id.leftPanelMeetingsButton);
        open("Weekly review");
        UiRig.click(home, R.id.meetingsInfoAddContentButton);
        // The add-content tap opens a chooser that reuses the library list id and loads
        // asynchronously.
        rig.stub.until(() -> libraryRow("slides.pdf") >= 0, "chooser lists slides.pdf");
        ListView list = (ListView) home.findViewById(R.id.onlineLibList);
        int at = libraryRow("slides.pdf");
        list.performItemClick(null, at, 0);
        // Picking the row links the media to the meeting on the server; poll its media field.
        rig.stub.until(() -> media.equals(rig.stub.server.meeting(id).get("media")), "media added to the meeting");
    }

    @Test
    public void chosenFileIsUploadedToTheLibrary() throws Exception {
        // The web stub keeps uploaded bytes, which web.file reads back later by media id.
        WebStub web = rig.stub.startWeb();
        rig.stub.meetingServerOnLoopback();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = rig.login();
        // The listener is registered before the upload begins, so no status broadcast is missed.
        rig.stub.listen("fuze-upload-status");
        UiRig.click(home, R.id.myMeetingsButton);
        UiRig.click(home, R.id.leftPanelContentButton);
        UiRig.click(home, R.id.addContentButton);

        // awaitStarted returns the chooser's intent, which receiveResult needs to match the result
        // to the request.
        Intent chooser = rig.awaitStarted(FileChooserListActivity.class);
        File file = new File(rig.stub.app.getCacheDir(), "notes.pdf");
        byte[] data = "%PDF-1.4 notes".getBytes("UTF-8");
        Files.write(file.toPath(), data);
        // Answers the chooser as if the user had picked the file, passing it under the
        // "FileChooser-file" extra.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("FileChooser-file", file));

        String key = "com.mirovel.fuze.android.control.IUploadManager.mediaId";
        Intent done = rig.stub.await("fuze-upload-status", key);
        while (done.getStringExtra(key) == null) done = rig.stub.await("fuze-upload-status", key);
        // The server must hold exactly the bytes written to the file.
        assertArrayEquals(data, web.file(done.getStringExtra(key)));
        // By the time the media id is broadcast, the upload dialog has been closed.
        assertFalse("upload dialog closed", home.uploadDialog.isShowing());
        rig.stub.until(() -> libraryRow("notes.pdf") >= 0, "library lists notes.pdf");
    }

    @Test
    public void logoutIsConfirmedAndReturnsToTheWelcomeScreen() throws Exception {
        home = rig.login();
        // Tapping the login title asks for confirmation before logging out.
        UiRig.click(home, R.id.loginTitleLayout);
        assertEquals(home.getString(R.string.TEXT_ARE_SURE_WANT_LOGOUT), shadowOf(alert()).getMessage().toString());
        confirm();
        // Confirming must call the server's logout endpoint, answered with 204.
        rig.stub.awaitServed("/authentication/logout", 204);
        Intent restart = rig.awaitStarted(WelcomeActivity.class);
        // Logout restarts the welcome screen with the RESTART action and finishes home.
        assertEquals("com.mirovel.fuze.android.action.RESTART", restart.getAction());
        assertTrue(home.isFinishing());
    }
}
