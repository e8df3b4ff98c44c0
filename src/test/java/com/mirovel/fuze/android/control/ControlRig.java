package com.mirovel.fuze.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.StubApp;
import com.mirovel.stub.server.MeetingServerStub;


import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

/**
 * The program started the way Android starts it, against the stand-in meeting server: FuzeMobile
 * binds FuzeService, the app's own preferences (PREF_HOST, PREF_PORT) point at the server, and the
 * local broadcasts of the given actions are collected. Used from Robolectric tests run with
 * {@code @Config(application = FuzeMobile.class)}.
 */
final class ControlRig {
    static final String USER = "user@example.com";
    static final String PASSWORD = "secret";

    private final StubApp stub;
    final MeetingServerStub server;
    final FuzeMobile app;
    final SessionControl control;
    private final BlockingQueue<Intent> broadcasts = new LinkedBlockingQueue<>();

    ControlRig(String... actions) throws Exception {
        stub = StubApp.start();
        server = stub.server;
        app = stub.app;
        control = stub.control;
        server.addAccount(USER, PASSWORD, "Test", "User");
        assertNotNull(control);
        // The SIP control is process-wide and keeps the session that first asked for it: drop one
        // an earlier test's application made.
        ((PjsipJni) control.getSipClient()).release();

        IntentFilter filter = new IntentFilter("Fuze Login");
        filter.addAction("fuze-logged-out");
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    ControlHost host() {
        return app.getPlaybackController();
    }

    /** Logs in as USER and waits for the login result. */
    void login() throws InterruptedException {
        control.login(USER, PASSWORD);
        assertEquals(200, await("Fuze Login", i -> i.hasExtra("result")).getIntExtra("result", 0));
    }

    /**
     * Runs the main looper until a broadcast of the action arrives that the test accepts; other
     * broadcasts are dropped.
     */
    Intent await(String action, Predicate<Intent> accept) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = broadcasts.poll()) != null) {
                if (action.equals(intent.getAction()) && accept.test(intent)) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no broadcast " + action);
    }

    /** Runs the main looper until the condition holds, for effects no broadcast reports. */
    void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Logs out while the server still answers, so no request of this session is left waiting in
     * the protocol library's shared task queue (the next test's login runs on the same queue).
     */
    /** Starts the web stand-in and selects the test server (StubApp.startWeb); stop() ends it. */
    void startWeb() throws Exception {
        stub.startWeb();
    }

    void stop() throws InterruptedException {
        if (control.getConnectionState() == 1) {
            control.logout();
            await("fuze-logged-out", i -> true);
        }
        stub.close();
    }
}
