package com.mirovel.fuze.android.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.StubApp;
import com.mirovel.stub.web.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;


/**
 * The program's web calls against the web stand-in. The app names its web host through its own
 * server setting: PREF_HOST holds the first item of a SERVERS_* array, whose second item is the
 * web host (MeetingController.getPreferredServer). That host reaches the stand-in through the JVM's
 * HTTPS proxy setting (the stand-in's tunnel). The meeting server's own links (upload address,
 * media) point at the stand-in through MeetingServerStub.setWebBase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class WebServicesTest {
    private static final String USER = "user@example.com";
    private static final String PASSWORD = "secret";

    private StubApp stub;
    private WebStub web;
    private SessionControl control;
    private ControlHost host;

    @Before
    public void start() throws Exception {
        stub = StubApp.start();
        stub.server.addAccount(USER, PASSWORD, "Test", "User");
        web = stub.startWeb();
        control = stub.app.getController();
        host = stub.app.getPlaybackController();
    }

    @After
    public void stop() throws Exception {
        stub.close();
    }

    /**
     * commit writes the preference synchronously, so a login started on the next line already
     * reads the new PREF_HOST.
     */
    private void selectServer(String name) {
        PreferenceManager.getDefaultSharedPreferences(stub.app).edit()
            .putString(stub.app.getString(R.string.PREF_HOST), name).commit();
    }

    /**
     * Polls every 20 ms for up to 20000 ms. It throws AssertionError, not a plain exception, so a
     * timeout is reported as a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    @Test
    public void signUpCreatesAnAccountThatLogsInAndRefusesATakenEmail() throws Exception {
        stub.listen("Fuze Registration", "Fuze Login");
        String message = "com.mirovel.fuze.android.registration_event_message";

        control.register("New", "User", "new@example.com", "pw123", "5550100");
        // A null message is the success case. The failure case below carries a text in the same
        // extra.
        assertNull(stub.await("Fuze Registration", message).getStringExtra(message));
        // Waits until the web stub has answered a POST to /json/track with 200, which happens some
        // time after the registration broadcast.
        waitFor(() -> web.served("POST /json/track", 200));

        // USER is the address start created an account for, so this registration must be refused
        // as taken.
        control.register("Old", "User", USER, "pw", "5550101");
        assertEquals(stub.app.getString(R.string.TEXT_EMAIL_ALREADY_REGISTERED),
            stub.await("Fuze Registration", message).getStringExtra(message));

        // The login socket goes to the meeting stand-in's address again.
        selectServer("127.0.0.1");
        control.login("new@example.com", "pw123");
        assertEquals(200, stub.await("Fuze Login", "result").getIntExtra("result", 0));
    }

    @Test
    public void feedbackIsPosted() throws Exception {
        // The five arguments become the form fields feedback, comments and email. The boolean true
        // arrives as the string "true" in the contact field.
        host.startSession("Great app", "Works well", "me@example.com", null, true);

        // Waiting for exactly one form also catches a second post of the same feedback.
        waitFor(() -> web.feedback().size() == 1);
        Map<String, String> form = web.feedback().get(0);
        assertEquals("Great app", form.get("feedback"));
        assertEquals("Works well", form.get("comments"));
        assertEquals("me@example.com", form.get("email"));
        assertEquals("true", form.get("contact"));
    }

    @Test
    public void meetingCheckGivesTheUrlOrNotFound() throws Exception {
        String id = stub.server.addMeeting(USER, "Review");
        stub.listen("fuze-meeting-check-result");

        // The meeting exists but has not been started, so it is found with its URL and reported as
        // not active.
        host.checkMeeting(id);
        Intent found = stub.await("fuze-meeting-check-result", "meeting-id");
        assertEquals(stub.server.meeting(id).get("url"), found.getStringExtra("meeting-url"));
        // The default is true, so an intent that lacks the flag fails the check instead of
        // passing.
        assertFalse(found.getBooleanExtra("is-meeting-active", true));

        // No meeting with this id was added to the server, so the lookup must come back empty.
        host.checkMeeting("999999");
        Intent missing = stub.await("fuze-meeting-check-result", "meeting-id");
        // No URL with result true is what the join screen shows as "meeting not found".
        assertFalse(missing.hasExtra("meeting-url"));
        assertTrue(missing.getBooleanExtra("result", false));
    }

    @Test
    public void demoStatusGivesTheDemoUrl() throws Exception {
        // The web stub reports this URL as the demo, and requestMeetingCheck takes no id, so this
        // is the only URL the result can carry.
        web.setDemo("https://demo.example/room/1");
        stub.listen("fuze-meeting-check-result");

        host.requestMeetingCheck();

        Intent demo = stub.await("fuze-meeting-check-result", null);
        assertTrue(demo.getBooleanExtra("is-meeting-active", false));
        assertEquals("https://demo.example/room/1", demo.getStringExtra("meeting-url"));
    }

    @Test
    public void uploadStoresTheFileInTheMediaLibrary() throws Exception {
        // The upload needs a logged-in session on the meeting server, so the login socket must go
        // to it.
        selectServer("127.0.0.1");
        stub.listen("Fuze Login", "fuze-upload-status");
        control.login(USER, PASSWORD);
        assertEquals(200, stub.await("Fuze Login", "result").getIntExtra("result", 0));
        File file = new File(stub.app.getCacheDir(), "notes.pdf");
        byte[] data = "%PDF-1.4 notes".getBytes("UTF-8");
        Files.write(file.toPath(), data);

        // The arguments are the saved file's path, its name and its length in bytes (14 here),
        // plus true.
        host.getUploadTracker().onFileSaved(file.getPath(), "notes.pdf", data.length, true);

        // The mediaId extra appears only on the final upload-status broadcast.
        String key = "com.mirovel.fuze.android.control.IUploadManager.mediaId";
        Intent done;
        // Several upload-status broadcasts can arrive with progress steps. The loop stops at the
        // one that carries a media id or has result 400, so that a failed upload ends the loop and
        // fails on the 200 check instead of waiting for ever.
        do {
            done = stub.await("fuze-upload-status", key);
        } while (done.getStringExtra(key) == null && done.getIntExtra("result", 0) != 400);
        assertEquals(200, done.getIntExtra("result", -1));
        assertEquals(stub.app.getString(R.string.upload_complete), done.getStringExtra("step"));
        // The web stub must hold exactly the bytes written to notes.pdf under the media id that
        // the app was given.
        assertArrayEquals(data, web.file(done.getStringExtra(key)));
    }
}
