/*
 * Before each test alice logs in with a fresh server, and bob logs in to alice's server. Both
 * subscribe to Meeting / Web:42 / TabState and take the onEvent confirmation before going on. Each
 * test then has alice change or send on that object and reads what bob's StatusListener records. A
 * set value arrives as addItem and a sent method call as removeItem. close shuts bob before alice.
 */
package com.mirovel.wim.j2me.io.service.impl;

import static org.junit.Assert.assertEquals;

import com.mirovel.wim.StubSession;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.Setting;
import com.mirovel.wim.model.SharedObjectResult;

import java.util.Arrays;
import java.util.Vector;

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

    private StubSession alice, bob;

    /** Logs a client in, listens to its shared objects and subscribes to the tab state of meeting 42. */
    private static StubSession subscribed(StubSession running, String user) throws Exception {
        // The first client is given no server. Later clients get the first one's server, so they
        // share its state.
        StubSession client = StubSession.loggedIn(running == null ? null : running.server, user, SERVICES);
        client.listen(StatusListener.class);
        objects(client).subscribe("Meeting", "Web:42", "TabState");
        // The confirmation carries true and echoes the scope, instance and object id that were
        // subscribed.
        assertEquals(Arrays.asList("onEvent", true, "Meeting", "Web:42", "TabState"), Arrays.asList(client.next("onEvent")));
        return client;
    }

    private static ServiceClient objects(StubSession client) {
        return (ServiceClient) client.communicator.getService(MeetingService.SHARED_OBJECTS);
    }

    @Before
    public void logInBoth() throws Exception {
        alice = subscribed(null, "alice@example.com");
        // bob reuses alice's server, so a change by one can reach the other.
        bob = subscribed(alice, "bob@example.com");
    }

    @After
    public void close() {
        if (bob != null) bob.close();
        if (alice != null) alice.close();
    }

    @Test
    public void setPropertyReachesTheOtherSubscriberAsAnOnset() throws Exception {
        Vector<Setting> settings = new Vector<>();
        // Type 0 with value "3". Both are checked on the receiving side, so the type must survive
        // the trip.
        settings.addElement(new Setting("activeTabIndex", 0, "3", false));
        objects(alice).setProperties("Meeting", "Web:42", "TabState", "alice-id", settings);

        SharedObjectResult pushed;
        do {
            // the full onset each subscriber gets on subscribing comes first
            pushed = (SharedObjectResult) bob.next("addItem")[1];
        } while (pushed.isReset());
        // The push names the instance, the object id and alice's namespace, exactly as alice
        // passed them.
        assertEquals("Web:42", pushed.getKey());
        assertEquals("TabState", pushed.getEventName());
        assertEquals("alice-id", pushed.getNamespace());
        Setting value = (Setting) pushed.getTable().get("activeTabIndex");
        assertEquals("3", value.getValue());
        assertEquals(0, value.getType());
        // The server's own stored copy must hold the new value as well.
        assertEquals("3", alice.server.sharedValue("Meeting", "Web:42", "TabState", "activeTabIndex"));
    }

    @Test
    public void sendReachesTheOtherSubscriberAsAnOnsendWithItsParameters() throws Exception {
        Vector<Object> params = new Vector<>();
        params.addElement("hello");
        params.addElement(7);
        // One string and one integer parameter are sent.
        objects(alice).send("Meeting", "Web:42", "TabState", "onChatMessage", params);

        // A send reaches subscribers as removeItem, not as addItem.
        SharedObjectResult pushed = (SharedObjectResult) bob.next("removeItem")[1];
        assertEquals("onChatMessage", pushed.getAction());
        // Vector equality compares in order and by type, so 7 must come back as an Integer, not as
        // "7".
        assertEquals(params, pushed.getItems());
    }
}
