/*
 * Checks login, a refused password, an expired account, logout, reconnection after dropped
 * sockets, and a guest join. Each test gets a fresh StubApp in start, with one account on its
 * meeting server, and the stub is closed in stop. The app's results are read from the intents the
 * stub returns for the "Fuze Login" and "fuze-logged-out" actions. In these tests
 * getConnectionState is 1 after an accepted login or resume and 0 after a refused login or logout.
 * Server-side effects are checked by asking the stub which paths it answered, and with which
 * status.
 */
package com.mirovel.fuze.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.StubApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Login and logout through the program's own start: FuzeMobile binds FuzeService, whose binder
 * hands out the SessionControl, which talks to the stand-in meeting server the app's preferences
 * point at. Results reach the screens as local broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class SessionControlTest {
    /**
     * The one account start adds to the server; wrongPasswordReportsTheError relies on any other
     * password being refused for it.
     */
    private static final String USER = "user@example.com";
    private static final String PASSWORD = "secret";

    private StubApp stub;
    private SessionControl control;

    @Before
    public void start() throws Exception {
        stub = StubApp.start();
        stub.server.addAccount(USER, PASSWORD, "Test", "User");
        // Listening starts before any test acts, so that the broadcasts a login or logout sends
        // can be awaited afterwards.
        stub.listen("Fuze Login", "fuze-logged-out");
        control = stub.app.getController();
    }

    @After
    public void stop() throws Exception {
        stub.close();
    }

    @Test
    public void loginReportsSuccess() throws Exception {
        control.login(USER, PASSWORD);

        // The extra defaults to 0, so an intent without a result fails here instead of passing as
        // 200 or 400.
        assertEquals(200, stub.await("Fuze Login", "result").getIntExtra("result", 0));
        assertEquals(1, control.getConnectionState());
        assertEquals(USER, control.getUsername());
    }

    @Test
    public void wrongPasswordReportsTheError() throws Exception {
        control.login(USER, "wrong");

        assertEquals(400, stub.await("Fuze Login", "result").getIntExtra("result", 0));
        // A refused login leaves the state at 0, the same value logout gives in
        // logoutSendsTheLogoutAndTellsTheScreens.
        assertEquals(0, control.getConnectionState());
    }

    @Test
    public void expiredAccountReportsTheAccountExpiredText() throws Exception {
        // The account is marked expired before login, so the same credentials that succeed
        // elsewhere give 400 here.
        stub.server.setAccountExpired(USER, true);

        control.login(USER, PASSWORD);

        Intent result = stub.await("Fuze Login", "result");
        assertEquals(400, result.getIntExtra("result", 0));
        // An expired account is told apart from a wrong password only by this message text, since
        // both give 400.
        assertEquals(stub.app.getString(R.string.TEXT_ACCOUNT_EXPIRED), result.getStringExtra("message"));
    }

    @Test
    public void logoutSendsTheLogoutAndTellsTheScreens() throws Exception {
        control.login(USER, PASSWORD);
        assertEquals(200, stub.await("Fuze Login", "result").getIntExtra("result", 0));

        control.logout();

        // The key is null, so only the action is awaited and no extra is read.
        stub.await("fuze-logged-out", null);
        assertEquals(0, control.getConnectionState());
        // The app's logout must reach the server as a request the server answers with 204, not
        // only change local state.
        assertTrue(stub.served("/authentication/logout", 204));
    }

    @Test
    public void droppedConnectionResumesTheSessionOrLogsInAgain() throws Exception {
        control.login(USER, PASSWORD);
        assertEquals(200, stub.await("Fuze Login", "result").getIntExtra("result", 0));
        stub.quiet();

        // The first round drops sockets while the server still knows the session, so the resume
        // should succeed with 204.
        stub.server.dropConnections();

        // ConnectionController.reconnect opens a new socket and resumes the session on its cookie.
        stub.awaitServed("/authentication/resume", 204);
        stub.until(() -> control.getConnectionState() == 1, "connected again");
        stub.quiet();

        // A server that has forgotten the session refuses the cookie: the app logs in again.
        stub.server.forgetSessions();
        stub.server.dropConnections();

        stub.awaitServed("/authentication/resume", 400);
        // The count of 2 is the login at the start of this test plus the new login after the
        // resume is refused with 400.
        stub.until(() -> stub.served("/authentication/login", 204, 2), "logged in again");
        stub.until(() -> control.getConnectionState() == 1, "connected again");
    }

    @Test
    public void guestJoinByMeetingIdLogsInAsGuest() throws Exception {
        // The meeting belongs to USER, but the join below gives only a display name and an email,
        // with no password.
        String meetingId = stub.server.addMeeting(USER, "Review");

        control.joinMeeting("Guest", "guest@example.com", meetingId, "");

        assertEquals(200, stub.await("Fuze Login", "result").getIntExtra("result", 0));
        assertEquals(1, control.getConnectionState());
        // The display name "Guest", not the email, becomes the username of a guest session.
        assertTrue(control.isGuestSession());
        assertEquals("Guest", control.getUsername());
    }
}
