/*
 * Connects a StubSession with the authentication and keep-alive services and registers one account
 * on its server. It then checks the callback that login returns. The right password gives
 * onMessage with the user id and leaves a cookie on the session. A wrong password gives onError
 * with a null detail and code 0.
 */
package com.mirovel.wim.j2me.io.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import com.mirovel.wim.StubSession;
import com.mirovel.wim.j2me.io.service.ServiceNames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logs the wim client in against the stand-in meeting server over TLS.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationServiceTest {
    private static final String USER = "user@example.com";

    private StubSession stub;

    @After
    public void close() {
        // stub stays null when connect threw, so close is skipped.
        if (stub != null) stub.close();
    }

    @Test
    public void plainLoginReportsTheUserAndKeepsTheCookie() throws Exception {
        stub = StubSession.connect(ServiceNames.authenticationService, ServiceNames.keepAliveService);
        stub.server.addAccount(USER, StubSession.PASSWORD, "Test", "User");

        assertArrayEquals(new Object[] {"onMessage", USER}, stub.login(USER, StubSession.PASSWORD));
        assertNotNull(stub.session.getCookie());
    }

    @Test
    public void wrongPasswordReportsLoginErrorCodeZero() throws Exception {
        stub = StubSession.connect(ServiceNames.authenticationService, ServiceNames.keepAliveService);
        stub.server.addAccount(USER, StubSession.PASSWORD, "Test", "User");

        assertArrayEquals(new Object[] {"onError", null, 0}, stub.login(USER, "wrong"));
    }
}
