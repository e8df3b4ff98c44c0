package com.mirovel.wim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mirovel.stub.server.MeetingServerStub;
import com.mirovel.wim.connection.Communicator;
import com.mirovel.wim.connection.ServerAddress;
import com.mirovel.wim.events.Event;
import com.mirovel.wim.j2me.io.listener.ConnectionListener;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.j2me.io.service.LoginService;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.AuthContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test set-up shared by the wim tests: starts the stand-in meeting server, connects a Communicator
 * to it over TLS and logs in the way control does (LoginService.login, then the session is handed
 * to every service with addListener). Listeners registered through listen record every call.
 */
public final class StubSession {
    public static final String PASSWORD = "secret";

    public final MeetingServerStub server;
    public final Communicator communicator;
    /** The credentials of the last login; after a successful one its cookie is set. */
    public AuthContext session;
    /** Every call on a listener from listen: the method name, then the arguments. */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    /** Whether close stops the server: only the session that started it does. */
    private final boolean ownsServer;

    private StubSession(MeetingServerStub running, String[] services) throws IOException {
        File keystore = new File("target/stub-server.p12");
        keystore.getAbsoluteFile().getParentFile().mkdirs();
        ownsServer = running == null;
        server = ownsServer ? new MeetingServerStub(0, keystore.getPath()) : running;
        int port = ownsServer ? server.start() : server.getPort();
        // The default SSL factory reads these once, at the first TLS connection of the JVM.
        System.setProperty("javax.net.ssl.trustStore", keystore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", MeetingServerStub.KEYSTORE_PASSWORD);
        ServerAddress address = new ServerAddress("127.0.0.1", port);
        address.validate();
        communicator = new Communicator(services, address);
        communicator.waitForConnection(60);
        communicator.open();
    }

    /**
     * Starts a server and connects a Communicator built with the given ServiceNames (all when none
     * are given). The keep-alive and authentication services must be among them.
     */
    public static StubSession connect(String... services) throws IOException {
        return new StubSession(null, services.length == 0 ? MeetingService.CONNECTION : services);
    }

    /**
     * Connects, adds the account (password PASSWORD) and logs it in; fails the test if the login
     * fails.
     */
    public static StubSession loggedIn(String user, String... services) throws Exception {
        return loggedIn(null, user, services);
    }

    /** As loggedIn, as a second client of a running server (a new one when server is null). */
    public static StubSession loggedIn(MeetingServerStub server, String user, String... services) throws Exception {
        StubSession s = new StubSession(server, services);
        s.server.addAccount(user, PASSWORD, "Test", "User");
        Object[] result = s.login(user, PASSWORD);
        assertEquals("login failed: " + Arrays.toString(result), "onMessage", result[0]);
        return s;
    }

    /**
     * A second client of a running server, logged in as user with the meeting's services, that
     * joins the meeting as name: seated, or waiting to be admitted.
     */
    public static StubSession seated(MeetingServerStub server, String user, String meetingId, String name) throws Exception {
        StubSession s = loggedIn(server, user, ServiceNames.authenticationService, ServiceNames.keepAliveService,
            ServiceNames.conferenceNotificationService, ServiceNames.sharedObjectService);
        s.listen(ServiceListener.class);
        ((ServiceApi) s.communicator.getService(MeetingService.SERVICE_API)).sendInvite(meetingId, name, null);
        assertEquals(Boolean.TRUE, s.next("setQuad")[1]);
        return s;
    }

    /**
     * Registers a listener of the given type on every service that takes it; its calls go to next
     * (a default method runs, so its alias is recorded under the name it calls).
     */
    @SuppressWarnings("unchecked")
    public <T> T listen(Class<T> type) {
        T listener = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return "equals".equals(method.getName()) ? proxy == args[0]
                        : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : type.getName();
                }
                if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
                Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                call[0] = method.getName();
                if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                calls.add(call);
                return null;
            });
        communicator.addListener((Event) listener);
        return listener;
    }

    /**
     * Logs in with PLAIN and returns the login listener's answer: {"onMessage", user} or
     * {"onError", message, code}. On success the session goes to every service, as control does.
     */
    public Object[] login(String user, String password) throws InterruptedException {
        ConnectionListener listener = listen(ConnectionListener.class);
        session = new AuthContext(user, password, "PLAIN");
        ((LoginService) communicator.getService(MeetingService.LOGIN_SERVICE)).login(session);
        Object[] result = next("onMessage", "onError");
        communicator.removeListener(listener);
        if ("onMessage".equals(result[0])) communicator.addListener(session);
        return result;
    }

    /** Waits up to 10 s for the next call of one of the named listener methods; skips others. */
    public Object[] next(String... names) throws InterruptedException {
        for (;;) {
            Object[] call = calls.poll(10, TimeUnit.SECONDS);
            assertNotNull("no call of " + Arrays.toString(names), call);
            if (Arrays.asList(names).contains(call[0])) return call;
        }
    }

    public void close() {
        communicator.close();
        if (ownsServer) server.stop();
    }
}
