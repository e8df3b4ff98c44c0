package com.mirovel.fuze.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.mirovel.fuze.android.control.SessionControl;
import com.mirovel.fuze.android.service.FuzeService;
import com.mirovel.stub.server.MeetingServerStub;
import com.mirovel.stub.web.WebStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test set-up for the program's own start under Robolectric (FuzeMobile is the application): starts
 * the stand-in meeting server, points the app's own preferences (PREF_HOST, PREF_PORT) at it and
 * completes the service binding that FuzeMobile.onCreate asked for. Robolectric answers that
 * bindService with a posted onServiceConnected(null, null); Android would create FuzeService and
 * hand its binder to the connection, which is what start() does instead.
 */
public final class StubApp {
    public final MeetingServerStub server;
    public final FuzeMobile app;
    public final SessionControl control;
    /** The stand-in server's request log ("stub-server: GET /uri -> status" lines). */
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private final PrintStream err = System.err;
    private final BlockingQueue<Intent> broadcasts = new LinkedBlockingQueue<>();
    /** The web stand-in, once startWeb has run. */
    public WebStub web;

    private StubApp() throws IOException {
        // The server logs each request to System.err when stubserver.verbose is set.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                err.write(b);
                synchronized (serverLog) {
                    serverLog.write(b);
                }
            }
        }, true));
        System.setProperty("stubserver.verbose", "true");
        File keystore = new File("target/stub-server.p12").getAbsoluteFile();
        keystore.getParentFile().mkdirs();
        server = new MeetingServerStub(0, keystore.getPath());
        int port = server.start();
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", MeetingServerStub.KEYSTORE_PASSWORD);

        app = (FuzeMobile) RuntimeEnvironment.getApplication();
        // LocalBroadcastManager keeps one static instance; Robolectric's sandbox outlives a test,
        // so the receivers of an earlier test's activities would still hear this app's broadcasts.
        // The earlier instance also forgets its receivers and pending broadcasts: that app's
        // threads still hold it and may broadcast to its screens while this test runs.
        try {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            Object old = instance.get(null);
            if (old != null) {
                java.lang.reflect.Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
                receivers.setAccessible(true);
                synchronized (receivers.get(old)) {
                    for (String name : new String[] {"mReceivers", "mActions", "mPendingBroadcasts"}) {
                        java.lang.reflect.Field field = LocalBroadcastManager.class.getDeclaredField(name);
                        field.setAccessible(true);
                        Object value = field.get(old);
                        if (value instanceof java.util.Map) ((java.util.Map<?, ?>) value).clear();
                        else ((java.util.List<?>) value).clear();
                    }
                }
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The port preference is read only in debuggable builds; Robolectric's package is not one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
            .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.PREF_HOST), "127.0.0.1")
            .putString(app.getString(R.string.PREF_PORT), Integer.toString(port))
            .commit();

        shadowOf(Looper.getMainLooper().getQueue()).reset();
        Intent bind = new Intent(app, FuzeService.class);
        FuzeService service = Robolectric.buildService(FuzeService.class, bind).create().get();
        shadowOf(app).getBoundServiceConnections().get(0)
            .onServiceConnected(new ComponentName(app, FuzeService.class), service.onBind(bind));
        shadowOf(Looper.getMainLooper()).idle();
        control = app.getController();
    }

    /** Starts the server and completes the application's start; call it from @Before. */
    public static StubApp start() throws IOException {
        return new StubApp();
    }

    /**
     * Starts the web stand-in and selects the test server (PREF_HOST = SERVERS_TEST[0]), whose web
     * host (SERVERS_TEST[1]) reaches the stand-in through the JVM's HTTPS proxy setting; the
     * meeting server's own links point at it too. close() stops it.
     */
    public WebStub startWeb() throws Exception {
        String[] servers = app.getResources().getStringArray(R.array.SERVERS_TEST);
        web = new WebStub(server::addAccount, server::addMedia, server::meeting, servers[1]);
        web.start();
        server.setWebBase(web.base());
        HttpsURLConnection.setDefaultSSLSocketFactory(web.clientContext(
            System.getProperty("javax.net.ssl.trustStore"), MeetingServerStub.KEYSTORE_PASSWORD).getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(web.tunnelPort()));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.PREF_HOST), servers[0]).commit();
        return web;
    }

    /**
     * After startWeb: the meeting server itself is reached on the loopback address again (PREF_HOST
     * 127.0.0.1), while the web host stays behind the proxy.
     */
    public void meetingServerOnLoopback() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.PREF_HOST), "127.0.0.1").commit();
    }

    /** Records the local broadcasts of these actions for await. */
    public void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * Runs the main looper until a recorded broadcast of the action (carrying the extra, when one
     * is named) arrives; fails after 20 s.
     */
    public Intent await(String action, String extra) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = broadcasts.poll()) != null) {
                if (action.equals(intent.getAction()) && (extra == null || intent.hasExtra(extra))) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no broadcast " + action);
    }

    /** True once the server has answered a request for the URI with the status. */
    public boolean served(String uri, int status) {
        return served(uri, status, 1);
    }

    /** True once the server has answered at least that many requests for the URI with the status. */
    public boolean served(String uri, int status, int times) {
        String line = " " + uri + " -> " + status + "\n";
        synchronized (serverLog) {
            String log = serverLog.toString().replace("\r\n", "\n");
            int count = 0;
            for (int i = log.indexOf(line); i >= 0; i = log.indexOf(line, i + 1)) count++;
            return count >= times;
        }
    }

    /** Runs the main looper until the server has answered a request for the URI with the status; fails after 20 s. */
    public void awaitServed(String uri, int status) throws InterruptedException {
        until(() -> served(uri, status), "served " + uri + " -> " + status);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public void until(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the server has had no request for 300 ms (at most 10 s), then drops the app's
     * connection and stops the server; call it from @After. The wait lets the requests that follow
     * a login finish first: the protocol's task queue is shared by every connection of the
     * process, and a request cut off by the disconnect can hold it for up to 110 s.
     */
    public void close() throws InterruptedException {
        quiet();
        control.disconnect();
        server.stop();
        if (web != null) {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            web.stop();
        }
        System.setErr(err);
        System.clearProperty("stubserver.verbose");
    }

    /** Waits until the server has had no request for 300 ms (at most 10 s). */
    public void quiet() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int size = -1;
        while (System.currentTimeMillis() < end) {
            synchronized (serverLog) {
                if (serverLog.size() == size) break;
                size = serverLog.size();
            }
            Thread.sleep(300);
        }
    }
}
