package com.mirovel.wim.j2me.io.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mirovel.stub.server.MeetingServerStub;
import com.mirovel.wim.connection.Communicator;
import com.mirovel.wim.connection.ServerAddress;
import com.mirovel.wim.events.Event;
import com.mirovel.wim.j2me.io.listener.ConnectionListener;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.j2me.io.service.LoginService;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.AuthContext;
import com.mirovel.wim.model.Setting;
import com.mirovel.wim.model.SharedObjectResult;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two wim clients logged in to one stand-in meeting server share an object: what one sets or
 * sends reaches the other through its shared-object listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedObjectServiceTest {
    private static final String[] SERVICES = {ServiceNames.authenticationService,
        ServiceNames.keepAliveService, ServiceNames.sharedObjectService};

    private MeetingServerStub server;
    private Client alice, bob;

    /** A logged-in client; every call on its listeners is queued as {name, args...}. */
    private static final class Client {
        final Communicator communicator;
        final ServiceClient objects;
        final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

        Client(int port, String user) throws Exception {
            ServerAddress address = new ServerAddress("127.0.0.1", port);
            address.validate();
            communicator = new Communicator(SERVICES, address);
            communicator.waitForConnection(60);
            communicator.open();
            communicator.addListener(record(ConnectionListener.class));
            AuthContext session = new AuthContext(user, "secret", "PLAIN");
            ((LoginService) communicator.getService(MeetingService.LOGIN_SERVICE)).login(session);
            assertEquals("onMessage", next("onMessage", "onError")[0]);
            communicator.addListener(session);
            communicator.addListener(record(StatusListener.class));
            objects = (ServiceClient) communicator.getService(MeetingService.SHARED_OBJECTS);
        }

        Event record(Class<?> type) {
            return (Event) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return "equals".equals(method.getName()) ? proxy == args[0] : System.identityHashCode(proxy);
                }
                Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                call[0] = method.getName();
                if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                calls.add(call);
                return null;
            });
        }

        Object[] next(String... names) throws InterruptedException {
            for (;;) {
                Object[] call = calls.poll(10, TimeUnit.SECONDS);
                assertNotNull("no call of " + Arrays.toString(names), call);
                if (Arrays.asList(names).contains(call[0])) return call;
            }
        }

        /** Subscribes to the tab state of meeting 42 and waits for the server's confirmation. */
        void subscribe() throws InterruptedException {
            objects.subscribe("Meeting", "Web:42", "TabState");
            assertEquals(Arrays.asList("onEvent", true, "Meeting", "Web:42", "TabState"),
                Arrays.asList(next("onEvent")));
        }
    }

    @Before
    public void logInBoth() throws Exception {
        File keystore = new File("target/stub-server.p12");
        keystore.getAbsoluteFile().getParentFile().mkdirs();
        server = new MeetingServerStub(0, keystore.getPath());
        int port = server.start();
        System.setProperty("javax.net.ssl.trustStore", keystore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", MeetingServerStub.KEYSTORE_PASSWORD);
        server.addAccount("alice@example.com", "secret", "Alice", "A");
        server.addAccount("bob@example.com", "secret", "Bob", "B");
        alice = new Client(port, "alice@example.com");
        bob = new Client(port, "bob@example.com");
        alice.subscribe();
        bob.subscribe();
    }

    @After
    public void close() {
        if (alice != null) alice.communicator.close();
        if (bob != null) bob.communicator.close();
        if (server != null) server.stop();
    }

    @Test
    public void setPropertyReachesTheOtherSubscriberAsAnOnset() throws Exception {
        Vector<Setting> settings = new Vector<>();
        settings.addElement(new Setting("activeTabIndex", 0, "3", false));
        alice.objects.setProperties("Meeting", "Web:42", "TabState", "alice-id", settings);

        SharedObjectResult pushed;
        do {
            // the full onset each subscriber gets on subscribing comes first
            pushed = (SharedObjectResult) bob.next("addItem")[1];
        } while (pushed.isReset());
        assertEquals("Web:42", pushed.getKey());
        assertEquals("TabState", pushed.getEventName());
        assertEquals("alice-id", pushed.getNamespace());
        Setting value = (Setting) pushed.getTable().get("activeTabIndex");
        assertEquals("3", value.getValue());
        assertEquals(0, value.getType());
        assertEquals("3", server.sharedValue("Meeting", "Web:42", "TabState", "activeTabIndex"));
    }

    @Test
    public void sendReachesTheOtherSubscriberAsAnOnsendWithItsParameters() throws Exception {
        Vector<Object> params = new Vector<>();
        params.addElement("hello");
        params.addElement(7);
        alice.objects.send("Meeting", "Web:42", "TabState", "onChatMessage", params);

        SharedObjectResult pushed = (SharedObjectResult) bob.next("removeItem")[1];
        assertEquals("onChatMessage", pushed.getAction());
        assertEquals(params, pushed.getItems());
    }
}
