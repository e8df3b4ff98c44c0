/*
 * Drives the welcome, login, sign-up, join-by-number, invitation, invite, file chooser,
 * preferences and about screens through their views, with a fresh UiRig for each test. A screen
 * that another screen starts for a result is built by hand from that started intent. Its result is
 * fed back with receiveResult, so each hop is checked on its own. Tests that make web calls start
 * the rig's web stub first, and outcomes that arrive later, such as alerts, are awaited by
 * polling.
 */
package com.mirovel.fuze.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.ViewIds;
import com.mirovel.fuze.android.DialogViewIds;
import com.mirovel.fuze.android.markup.Attendee;
import com.mirovel.stub.web.WebStub;
import com.mirovel.wim.StubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Vector;

/** The start and the stand-alone screens, driven through their views against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class StartScreensTest {
    /**
     * A new rig for each test; nobody is logged in until a test calls rig.login().
     */
    private UiRig rig;

    @Before
    public void start() throws Exception {
        rig = new UiRig();
    }

    @After
    public void stop() throws Exception {
        // Closed after every test, pass or fail.
        rig.close();
    }

    /**
     * Casts to EditText, so it only suits editable fields.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The latest alert that is not a progress dialog, or null. */
    private static AlertDialog alert() {
        // ProgressDialog extends AlertDialog, so a spinner shown while a request runs would
        // otherwise count as the alert being waited for.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert instanceof ProgressDialog ? null : alert;
    }

    private void awaitAlert() throws InterruptedException {
        // Polls because the alert appears only after the request the click started has been
        // answered.
        rig.stub.until(() -> alert() != null, "alert shown");
    }

    private static CharSequence alertMessage() {
        // Fails with a no alert message rather than a NullPointerException.
        assertNotNull("no alert", alert());
        return shadowOf(alert()).getMessage();
    }

    /** The intent the welcome screen's Join number button starts for its result. */
    private Intent joinNumberIntent() {
        // The welcome screen starts the join screen for a result. The intent is taken from the
        // shadow so the test can build FuzeJoinByNumberActivity from it.
        UiRig.click(rig.welcome, R.id.fuzeWelcomeJoinNumberButton);
        return shadowOf(rig.welcome).getNextStartedActivityForResult().intent;
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheRightOneOpensHome() throws Exception {
        WelcomeActivity welcome = rig.welcome;
        UiRig.click(welcome, R.id.fuzeWelcomeLoginButton);
        // The login button starts LoginActivity for a result. The test skips the form and returns
        // the result directly, using the extra keys LoginActivityTest checks.
        Intent form = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), form.getComponent().getClassName());
        shadowOf(welcome).receiveResult(form, Activity.RESULT_OK,
            new Intent().putExtra("Login username", UiRig.USER).putExtra("Login password", "wrong"));
        // A wrong password brings up the invalid username or password alert.
        awaitAlert();
        assertEquals(welcome.getString(R.string.TEXT_INVALID_USERNAME_OR_PASSWORD), alertMessage().toString());
        // The welcome screen stays up: it is either the task root or not finishing.
        assertTrue(welcome.isTaskRoot() || !welcome.isFinishing());

        // onResume is invoked on the welcome screen before rig.login() signs in with the right
        // password.
        welcome.onResume();
        FuzeHomeActivity home = rig.login();
        // Home's title shows the logged-in user name.
        assertEquals(UiRig.USER, ((TextView) home.findViewById(R.id.titleUserNameText)).getText().toString());
    }

    @Test
    public void signUpRegistersTheAccount() throws Exception {
        // Sign-up posts to the web stub, so the stub is started before the click.
        rig.stub.startWeb();
        UiRig.click(rig.welcome, R.id.fuzeWelcomeStartMeetingButton);
        SignupActivity signup = rig.next(rig.welcome, SignupActivity.class);
        type(signup, R.id.signupFirstNameEdit, "New");
        type(signup, R.id.signupLastNameEdit, "User");
        type(signup, R.id.signupEmailEdit, "new@example.com");
        type(signup, R.id.signupPasswordEdit, "abc123");
        type(signup, R.id.signupConfirmEdit, "abc123");
        type(signup, R.id.signupTelEdit, "5550100");
        UiRig.click(signup, R.id.signupSubmitButton);

        awaitAlert();
        assertEquals(signup.getString(R.string.TEXT_USE_FREE_ACCOUNT_FROM_COMPUTER), alertMessage().toString());
        // addAccount returns false for an address that already exists, which proves sign-up
        // created the account on the server.
        assertFalse("the account exists", rig.stub.server.addAccount("new@example.com", "x", "x", "x"));
    }

    @Test
    public void joinByNumberReportsAnUnknownMeeting() throws Exception {
        rig.stub.startWeb();
        FuzeJoinByNumberActivity join = Robolectric.buildActivity(FuzeJoinByNumberActivity.class, joinNumberIntent()).setup().get();
        type(join, R.id.enterNumberNameField, "Guest");
        // 4040 names no meeting on the server, so the alert shows the invalid-id warning with 4040
        // filled in by MessageFormat.
        type(join, R.id.enterNumberNumberField, "4040");
        UiRig.click(join, R.id.enterNumberJoinButton);

        awaitAlert();
        assertEquals(MessageFormat.format(join.getString(R.string.WARNING_MEETING_0ID_INVALID), "4040"),
            alertMessage().toString());
        // The number field stays enabled, so the user can correct it.
        assertTrue(join.findViewById(R.id.enterNumberNumberField).isEnabled());
    }

    @Test
    public void guestJoinsAStartedMeetingByNumberAndSeesItsScreen() throws Exception {
        rig.stub.startWeb();
        rig.stub.server.addAccount("owner@example.com", StubSession.PASSWORD, "Owner", "One");
        String id = rig.stub.server.addMeeting("owner@example.com", "Review");
        // The owner is seated, so the meeting is running before the guest joins.
        StubSession owner = StubSession.seated(rig.stub.server, "owner@example.com", id, "Owner");
        try {
            Intent started = joinNumberIntent();
            FuzeJoinByNumberActivity join = Robolectric.buildActivity(FuzeJoinByNumberActivity.class, started).setup().get();
            type(join, R.id.enterNumberNameField, "Guest");
            type(join, R.id.enterNumberEmailField, "guest@example.com");
            type(join, R.id.enterNumberNumberField, id);
            UiRig.click(join, R.id.enterNumberJoinButton);
            // The join screen finishes once the meeting check succeeds; the wait is needed because
            // the check is asynchronous.
            rig.stub.until(join::isFinishing, "join screen done");
            // The meeting check went to the web host through the proxy.
            rig.stub.meetingServerOnLoopback();
            // The join screen's result code and intent are handed back to the welcome screen by
            // hand, which then moves on to FuzeHomeActivity.
            shadowOf(rig.welcome).receiveResult(started, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());

            FuzeHomeActivity home = rig.awaitNext(rig.welcome, FuzeHomeActivity.class);
            // The guest becomes the second attendee, and the meeting panel appears on home.
            rig.stub.until(() -> rig.stub.server.attendees(id).size() == 2, "guest seated");
            rig.stub.until(() -> UiRig.meetingScreen(home) != null, "meeting screen");
        } finally {
            owner.close();
        }
    }

    @Test
    public void invitationLinkOpensTheJoinScreenWithItsNumber() throws Exception {
        // Reply, then welcome, then the join screen started for a result. The link's last path
        // segment, 1234, arrives in the number field.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://meet.mirovel.example/join/77/1234"));
        FuzeInvitationReply reply = Robolectric.buildActivity(FuzeInvitationReply.class, link).setup().get();
        WelcomeActivity welcome = rig.next(reply, WelcomeActivity.class);
        Intent started = shadowOf(welcome).getNextStartedActivityForResult().intent;
        FuzeJoinByNumberActivity join = Robolectric.buildActivity(FuzeJoinByNumberActivity.class, started).setup().get();
        assertEquals("1234", ((TextView) join.findViewById(R.id.enterNumberNumberField)).getText().toString());
    }

    @Test
    public void inviteesArePickedByEmailAndPhoneAndWrongOnesAreRefused() throws Exception {
        rig.login();
        Vector<Attendee> invites = new Vector<>();
        // The invite screen adds to the Vector stored under this key. The test keeps the reference
        // and reads the added invitees from it.
        FuzeMobile.getInstance().getStore().put("Invite by email meeting invitations", invites);
        // The invite byte extra picks the mode: 0 here for email, 1 below for phone.
        Intent intent = new Intent(rig.stub.app, InviteEmailActivity.class)
            .putExtra("Extra is called from meeting edit", true).putExtra("com.mirovel.fuze.android.invite", (byte) 0);
        InviteEmailActivity invite = Robolectric.buildActivity(InviteEmailActivity.class, intent).setup().get();

        type(invite, R.id.inviteEmailFilterEdit, "not-an-address");
        UiRig.click(invite, R.id.inviteEmailAddCustomEmailButton);
        assertEquals(invite.getString(R.string.ALERT_VALID_EMAIL), ShadowToast.getTextOfLatestToast());
        type(invite, R.id.inviteEmailFilterEdit, "friend@example.com");
        UiRig.click(invite, R.id.inviteEmailAddCustomEmailButton);
        UiRig.click(invite, R.id.inviteEmailSendButton);

        assertEquals(1, invites.size());
        assertEquals("friend@example.com", invites.get(0).getAddress());
        // Sending finishes the screen.
        assertTrue(invite.isFinishing());

        // by phone: the number joins the same list; the send asks the meeting to call it in
        InviteEmailActivity phone = Robolectric.buildActivity(InviteEmailActivity.class,
            new Intent(intent).putExtra("com.mirovel.fuze.android.invite", (byte) 1)).setup().get();
        type(phone, R.id.inviteEmailFilterEdit, "call me");
        UiRig.click(phone, R.id.inviteEmailAddCustomEmailButton);
        assertEquals(phone.getString(R.string.ALERT_VALID_PHONE), ShadowToast.getTextOfLatestToast());
        type(phone, R.id.inviteEmailFilterEdit, "+1 555 0123");
        UiRig.click(phone, R.id.inviteEmailAddCustomEmailButton);
        UiRig.click(phone, R.id.inviteEmailSendButton);
        assertEquals("+1 555 0123", invites.get(1).getAddress());
        String calling = phone.getString(R.string.TEXT_WE_ARE_FUZING_IN_0);
        // The calling toast is formatted with the number, so only the text before the first brace
        // of the template is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(calling.substring(0, calling.indexOf('{'))));
    }

    @Test
    public void chosenFileIsReturned() throws Exception {
        // A three-byte file is written into the external storage root so the chooser has an entry
        // to list.
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        File file = new File(root, "slides.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Intent intent = new Intent(rig.stub.app, FileChooserListActivity.class).putExtra("FileChooser-text", "Upload");
        FileChooserListActivity chooser = Robolectric.buildActivity(FileChooserListActivity.class, intent).setup().get();
        ListView list = (ListView) chooser.findViewById(DialogViewIds.fileList);
        // Idling the main looper lets the list fill before the search. Items are File objects
        // matched with equals, and position stays -1 if none match.
        shadowOf(Looper.getMainLooper()).idle();
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (file.equals(list.getAdapter().getItem(i))) position = i;
        }
        assertTrue("listed", position >= 0);
        // The click passes no view, only the position. The chooser then returns the File as a
        // serializable extra with RESULT_OK.
        list.performItemClick(null, position, position);

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(file, shadowOf(chooser).getResultIntent().getSerializableExtra("FileChooser-file"));
    }

    @Test
    public void feedbackIsSentWithAndWithoutLogsButNotEmpty() throws Exception {
        WebStub web = rig.stub.startWeb();
        FuzePreferences prefs = Robolectric.buildActivity(FuzePreferences.class).setup().get();
        // Clicking the create-profile preference opens the feedback form dialog.
        Preference row = prefs.getPreferenceScreen().findPreference(prefs.getString(ResourceIds.PREF_CREATE_PROFILE));
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        Dialog form = ShadowDialog.getLatestDialog();
        // Submitting with no comment text shows the please-enter-feedback alert and posts nothing,
        // so the first post below is the only one.
        UiRig.click(form.findViewById(R.id.createProfileYesButton));
        assertEquals(prefs.getString(R.string.TEXT_PLEASE_ENTER_FEEDBACK), alertMessage().toString());
        ((EditText) form.findViewById(R.id.createProfileNameField)).setText("Great app");
        ((EditText) form.findViewById(R.id.createProfileEmailField)).setText("me@example.com");
        ((CheckBox) form.findViewById(R.id.createProfileAutoCheck)).setChecked(false);
        UiRig.click(form.findViewById(R.id.createProfileYesButton));
        rig.stub.until(() -> web.feedback().size() == 1, "feedback posted");
        Map<String, String> sent = web.feedback().get(0);
        // The feedback value equals the string ResourceIds.TEXT_COLOR_OPTION_FIRST, since no other
        // option was chosen.
        assertEquals(prefs.getString(ResourceIds.TEXT_COLOR_OPTION_FIRST), sent.get("feedback"));
        // Comments start with the typed text and a newline; the test does not pin what follows.
        assertTrue(sent.get("comments"), sent.get("comments").startsWith("Great app\n"));
        assertEquals("me@example.com", sent.get("email"));
        assertFalse(sent.containsKey("logs"));

        // with the logs (ticked by default): the log dump is collected first
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.createProfileNameField)).setText("With logs");
        ((EditText) form.findViewById(R.id.createProfileEmailField)).setText("me@example.com");
        UiRig.click(form.findViewById(R.id.createProfileYesButton));
        rig.stub.until(() -> web.feedback().size() == 2, "feedback with logs posted");
        sent = web.feedback().get(1);
        assertTrue(sent.get("comments"), sent.get("comments").startsWith("With logs\n"));
        assertEquals("me@example.com", sent.get("email"));
        assertTrue(sent.containsKey("logs"));
    }

    @Test
    public void aboutShowsTheVersionAndPreferencesKeepOnlyNonEmptyValues() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version line begins with the version label, and each of the three contact lines
        // holds exactly one link.
        assertTrue(((TextView) about.findViewById(ViewIds.versionText)).getText().toString()
            .startsWith(about.getString(ResourceIds.versionLabel)));
        for (int line : new int[] {ViewIds.linksText, ViewIds.phoneText, ViewIds.emailText}) {
            assertTrue(((TextView) about.findViewById(line)).getUrls().length == 1);
        }

        FuzePreferences prefs = Robolectric.buildActivity(FuzePreferences.class).setup().get();
        EditTextPreference name = (EditTextPreference) prefs.getPreferenceScreen()
            .findPreference(prefs.getString(ResourceIds.PREF_NAME));
        // A whitespace-only name is rejected with the empty-value alert, and returning false keeps
        // the preference from storing it.
        assertFalse(name.getOnPreferenceChangeListener().onPreferenceChange(name, "  "));
        assertEquals(prefs.getString(ResourceIds.WARNING_EMPTY_VALUE), alertMessage().toString());
        assertTrue(name.getOnPreferenceChangeListener().onPreferenceChange(name, "Ann Example"));
        // The listener only validates; setText stores the value, which is read back from the
        // default shared preferences under the same key.
        name.setText("Ann Example");
        assertEquals("Ann Example", PreferenceManager.getDefaultSharedPreferences(prefs)
            .getString(prefs.getString(ResourceIds.PREF_NAME), null));
    }
}
