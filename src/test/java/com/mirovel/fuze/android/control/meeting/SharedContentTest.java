/*
 * Checks shared meeting content in two ways. One test runs MediaArchiveUnzipper directly on a
 * small archive. The other tests first log in and schedule a meeting titled "Shared" (scheduled),
 * then start it (join). Some then file a document under it (share). Each then seats a second wim
 * client with other, which subscribes to the shared objects by name. These helpers must run in
 * that order: scheduled sets meeting and room, which the later ones read. A document's object name
 * is known only after the app has made its control for the media. Each assertion reads the next
 * change the second client is told of that holds the expected key.
 */
package com.mirovel.fuze.android.control.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.StubApp;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.TimeStamp;
import com.mirovel.wim.StubSession;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.Setting;
import com.mirovel.wim.model.SharedObjectResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Shared meeting content through ControlHost as the screens call it, against the stand-in meeting
 * server: the effect is checked in the server's shared objects and at a second wim client seated
 * in the same meeting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class SharedContentTest {
    private static final String USER = "user@example.com";
    private static final String PASSWORD = "secret";

    private StubApp stub;
    private ControlHost host;
    private Meeting meeting;
    /**
     * "Web:" plus the meeting id, set by scheduled. It is the room that other subscribes to shared
     * objects in.
     */
    private String room;

    @Before
    public void start() throws Exception {
        stub = StubApp.start();
        stub.server.addAccount(USER, PASSWORD, "Test", "User");
        host = stub.app.getPlaybackController();
    }

    @After
    public void stop() throws Exception {
        stub.close();
    }

    /** A page that the document's archive lacks is reported once, not again for each later entry. */
    @Test
    public void aPageMissingFromTheArchiveIsReportedOnce() throws Exception {
        // Three entries, page_001 to page_003, each holding its own name as bytes.
        File zip = new File(Files.createTempDirectory("doc").toFile(), "pages.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String page : new String[] {"page_001.png", "page_002.png", "page_003.png"}) {
                out.putNextEntry(new ZipEntry(page));
                out.write(page.getBytes());
            }
        }
        // The second argument is the prefix for the extracted files: page_003.png is written as
        // doc_page_003.png next to the archive.
        MediaArchiveUnzipper unzipper = new MediaArchiveUnzipper(zip.getPath(), "doc");
        List<String> told = new ArrayList<>();
        unzipper.setListener((success, name) -> told.add(success + " " + name));
        // page_009.png is not in the archive, so the unzipper cannot find the file it was asked to
        // extract first.
        unzipper.setHighPriorityFile("page_009.png");
        unzipper.run();
        // Exactly one callback, a failure with a null name, even though two more entries are read
        // after the missing page is first noticed.
        assertEquals(Arrays.asList("false null"), told);
        // The missing page does not stop extraction: the last entry is still written out.
        assertTrue(new File(zip.getParent(), "doc_page_003.png").exists());
    }

    /** Logs in and schedules a meeting through ControlHost; returns once the app lists it. */
    private void scheduled() throws Exception {
        // All four actions are listened for before login, because the meeting list and the later
        // acceptance broadcasts may arrive without further prompting.
        stub.listen("Fuze Login", "Fuze_Meetings_List", "Fuze_Meeting_Accepted", "fuze_meeting_updated");
        stub.control.login(USER, PASSWORD);
        assertEquals(200, stub.await("Fuze Login", "result").getIntExtra("result", 0));
        // Waiting for the first meeting list means the app has loaded its meetings before a new
        // one is scheduled.
        stub.await("Fuze_Meetings_List", null);
        Meeting scheduled = new Meeting("", null);
        scheduled.setTitle("Shared");
        scheduled.setStartTime(TimeStamp.now());
        // The end time is the start plus 3600000 ms, a one-hour meeting.
        scheduled.setEndTime(new TimeStamp(scheduled.getStartTime().getMillis() + 3600000L));
        host.setSelected(scheduled, false);
        // The meeting gets its server id only once the app lists it, so the list is polled and the
        // entry is found by its title.
        stub.until(() -> titled(host.getScheduledMeetings()) != null, "meeting listed");
        meeting = titled(host.getScheduledMeetings());
        room = "Web:" + meeting.getId();
    }

    /** Starts the listed meeting and waits to be seated. */
    private void join() throws Exception {
        // canStartMeeting must return true. The meeting is counted as joined only when the
        // acceptance broadcast carrying a meeting id arrives.
        assertTrue(host.canStartMeeting(meeting));
        stub.await("Fuze_Meeting_Accepted", "meeting-id");
    }

    /** Files a library document under the meeting as the content chooser does (FuzeHomeActivity.startUpload). */
    private String share(String name) throws Exception {
        // The same page count and size (3 and 1000) are given to the ContentItem below, so the
        // app's item matches the server's media.
        String media = stub.server.addMedia(USER, name, "IMAGE_ARCHIVE", 3, 1000);
        // The upload tracker must have the meeting selected before putValue files the item under
        // its id.
        host.getUploadTracker().selectMeeting(meeting.getId());
        host.putValue(host.getUploadTracker().getId(), new ContentItem(media, 0, name, name, 3, 1000));
        // The meeting's media field is a comma-separated list. Splitting it means only an exact id
        // counts, not an id that another id merely contains.
        stub.until(() -> Arrays.asList(stub.server.meeting(meeting.getId()).get("media").split(",")).contains(media),
            "media added");
        return media;
    }

    /**
     * Returns the first meeting titled "Shared", or null when the list is null or holds none. That
     * makes it usable directly as the polling condition in scheduled.
     */
    private static Meeting titled(Vector meetings) {
        for (int i = 0; meetings != null && i < meetings.size(); i++) {
            if ("Shared".equals(((Meeting) meetings.elementAt(i)).getTitle())) {
                return (Meeting) meetings.elementAt(i);
            }
        }
        return null;
    }

    /** A second wim client seated in the meeting, subscribed to the shared objects named. */
    private StubSession other(String... objects) throws Exception {
        // Seated as a separate guest in the same meeting, so every change it sees went through the
        // server.
        StubSession other = StubSession.seated(stub.server, "guest@example.com", meeting.getId(), "Guest");
        other.listen(StatusListener.class);
        for (String object : objects) {
            ((ServiceClient) other.communicator.getService(MeetingService.SHARED_OBJECTS)).subscribe("Meeting", room, object);
            other.next("onEvent");
        }
        return other;
    }

    /** The next shared-object change the other client is told of that holds the key. */
    private static SharedObjectResult change(StubSession other, String key) throws InterruptedException {
        // Skips addItem events whose table is null or lacks the key, because other shared-object
        // changes can arrive first.
        for (;;) {
            // The second element of the addItem event is the shared-object result.
            SharedObjectResult r = (SharedObjectResult) other.next("addItem")[1];
            if (r.getTable() != null && r.getTable().containsKey(key)) return r;
        }
    }

    /** The markups (by id) of plane 0 in the next PlaneMap change the other client is told of. */
    private static Hashtable plane(StubSession other) throws InterruptedException {
        // The markups sit under PlaneMap, then under its child "0", then keyed by markup id.
        Setting planes = (Setting) change(other, "PlaneMap").getTable().get("PlaneMap");
        return ((Setting) planes.getChildren().get("0")).getChildren();
    }

    @Test
    public void libraryFileSharedIntoTheRunningMeetingIsInItsMediaList() throws Exception {
        scheduled();
        join();
        // Subscribing to the object named by the meeting id is what delivers the meeting's
        // activeMediaIds to this client.
        StubSession other = other(meeting.getId());
        try {
            String media = share("plan.pdf");

            // The running meeting's tab list (activeMediaIds) gains it for the other attendee too.
            SharedObjectResult tabs = change(other, "activeMediaIds");
            assertTrue(((Setting) tabs.getTable().get("activeMediaIds")).getValue().contains(media));
        } finally {
            other.close();
        }
    }

    @Test
    public void switchingTheSharedItemAndPageIsSeenByTheOtherAttendee() throws Exception {
        scheduled();
        join();
        String media = share("plan.pdf");
        // The app makes the media's control only after the server lists the media, so the control
        // is polled before its name is used.
        stub.until(() -> host.getChildren(media) != null, "media control created");
        DocSharedObject doc = (DocSharedObject) host.getChildren(media);
        // The document's own object is subscribed to as well, because currPage changes are sent
        // there, not on the meeting object.
        StubSession other = other(meeting.getId(), doc.getName());
        try {
            host.selectName(media);
            // Selecting the media sets activeTabIndex to the media id itself, not to a position in
            // the tab list.
            assertEquals(media, ((Setting) change(other, "activeTabIndex").getTable().get("activeTabIndex")).getValue());
            // Page 2 reaches the other client as the string "2".
            doc.gotoPage(2);
            assertEquals("2", ((Setting) change(other, "currPage").getTable().get("currPage")).getValue());
        } finally {
            other.close();
        }
    }

    @Test
    public void markupAddedEditedAndDeletedIsSeenByTheOtherAttendee() throws Exception {
        scheduled();
        join();
        String media = share("plan.pdf");
        stub.until(() -> host.getChildren(media) != null, "media control created");
        StubSession other = other(meeting.getId(), host.getChildren(media).getName());
        try {
            // The markup is built without an id, yet the same getMarkupId value is used for each
            // lookup below, so all three updates act on one entry.
            Markup ink = new Markup(null);
            ink.setType("1");
            ink.setEndX(10);
            host.updateRecord(ink, media, false);
            assertTrue(((Setting) plane(other).get(ink.getMarkupId())).getValue().contains("<endX>10</endX>"));
            ink.setEndX(20);
            host.updateRecord(ink, media, false);
            assertTrue(((Setting) plane(other).get(ink.getMarkupId())).getValue().contains("<endX>20</endX>"));
            // The third argument true is the deletion case. The other client still gets the entry,
            // which must then report isEnabled.
            host.updateRecord(ink, media, true);
            assertTrue(((Setting) plane(other).get(ink.getMarkupId())).isEnabled());
        } finally {
            other.close();
        }
    }

    @Test
    public void laserPointerIsSeenByTheOtherAttendee() throws Exception {
        scheduled();
        join();
        // The laser pointer exists once the meeting is joined, so its object name can be
        // subscribed to before any points are sent.
        LaserPointer laser = host.getDialog();
        StubSession other = other(meeting.getId(), laser.getName());
        try {
            // startPointer must come first, so that the server records this user as the owner
            // before points are sent.
            laser.startPointer();
            laser.sendPoints("10,20,30,40");
            String me = host.getFocusedItem().getUserId();
            assertEquals(me, ((Setting) change(other, "owner").getTable().get("owner")).getValue());
            Setting lp = (Setting) change(other, "lp").getTable().get("lp");
            // Points are filed under lp, then under the sender's user id, then under data. This is
            // the same id the owner field carries.
            assertEquals("10,20,30,40", ((Setting) ((Setting) lp.getChildren().get(me)).getChildren().get("data")).getValue());
        } finally {
            other.close();
        }
    }
}
