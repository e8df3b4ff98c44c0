/*
 * Coordinates one meeting's shared objects through the session's service manager and turns meeting
 * state into Android intents and broadcasts. init must run first: it obtains the service manager,
 * registers the transfer listener and builds the fixed shared objects (tabs, web attendees,
 * conference chat, chat combo, laser pointer), which most later methods dereference without
 * checks. registerSubscriptions then calls onRoomEvent for each of those objects and every media
 * controller in room "Web:"+roomId. handleMedia creates or updates a media controller per session,
 * usually queuing a download. selectTab and buildIntent map a tab index to the intent the UI
 * shows. Download events flow back through onDownloadEvent as progress broadcasts and attendee
 * status updates.
 */
package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.MeetingController;
import com.mirovel.fuze.android.download.DownloadListener;
import com.mirovel.fuze.android.download.DownloadManager;
import com.mirovel.fuze.android.download.Downloader;
import com.mirovel.fuze.android.http.SessionStore;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.MediaItem;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.meeting.Message3;
import com.mirovel.fuze.android.meeting.Participant;
import com.mirovel.fuze.android.meeting.Session;
import com.mirovel.fuze.android.vnc.VncManager;
import com.mirovel.wim.connection.ServiceManager;
import com.mirovel.wim.j2me.io.listeners.TransferListener;
import com.mirovel.wim.j2me.io.service.ChatRoomListener;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.AbstractCommand;
import com.mirovel.wim.model.Attribute;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements DownloadListener so that the DownloadManager it creates reports state changes back
 * through onDownloadEvent.
 */
public final class MeetingControl implements DownloadListener {
    TabSharedObject tabs;
    WebAttendeesSharedObject webAttendees;
    ConferenceChatSharedObject conferenceChat;
    ChatComboSharedObject chatCombo;
    LaserPointerSharedObject laserPointer;
    protected ServiceManager serviceManager;
    protected Meeting meeting;
    /**
     * Media controllers keyed by their getName(); handleMedia inserts here, the transfer listener
     * looks up and removes by the same name, and detach sets it to null.
     */
    Hashtable mediaObjects;
    SessionStore sessionStore;
    MeetingController meetingController;
    /**
     * Cached intent for the current tab; registerSubscriptions and detach clear it so the next
     * getOrCreateIntent rebuilds it.
     */
    private Intent currentIntent;
    /**
     * Last progress percentage broadcast for the active tab; -1 means nothing reported yet, and
     * buildIntent resets it whenever a media tab is selected.
     */
    private int lastProgress = -1;
    /**
     * Created lazily by ensureDownloader or by selectTab(-2), so every use outside those paths
     * checks it for null.
     */
    private DownloadManager downloader;
    /**
     * Built once per instance so that detach can remove the same object it added.
     */
    private TransferListener transferListener = new MeetingControlListener(this);
    private boolean enabled;
    /**
     * Set by registerSubscriptions and cleared by detach; resume re-registers only while true, and
     * buildIntent marks the start-meeting intent as starting while false.
     */
    private boolean started;

    private MeetingControl(Meeting meeting, MeetingController controller, SessionStore sessionStore) {
        this.meeting = meeting;
        this.mediaObjects = new Hashtable();
        this.sessionStore = sessionStore;
        this.meetingController = controller;
    }

    /**
     * Leaves serviceManager and every shared object null when the session store has no
     * communicator; resume can fetch one later, but the shared objects are only built here.
     */
    public final void init() {
        ServiceManager communicator = this.sessionStore.getCommunicator();
        if (communicator != null) {
            this.serviceManager = communicator;
            this.serviceManager.addTransferListener(this.transferListener);
            this.tabs = new TabSharedObject(this);
            this.webAttendees = new WebAttendeesSharedObject(this);
            this.conferenceChat = new ConferenceChatSharedObject(this);
            this.chatCombo = new ChatComboSharedObject(this);
            this.laserPointer = new LaserPointerSharedObject(this);
        }
    }

    public static MeetingControl create(Meeting meeting, MeetingController controller, SessionStore sessionStore) {
        return new MeetingControl(meeting, controller, sessionStore);
    }

    public final String getMeetingId() {
        return this.meeting.getId();
    }

    public final Meeting getMeeting() {
        return this.meeting;
    }

    /**
     * started is set before the cache is cleared, so a rebuilt start-meeting intent no longer
     * carries is-meeting-starting true.
     */
    public final void registerSubscriptions() {
        this.started = true;
        this.currentIntent = null;
        String roomId = this.meeting.getRoomId();
        ChatRoomListener chatRoomListener = (ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService);
        chatRoomListener.onRoomEvent("Meeting", "Web:" + roomId, this.tabs.getName());
        chatRoomListener.onRoomEvent("Meeting", "Web:" + roomId, this.webAttendees.getName());
        chatRoomListener.onRoomEvent("Meeting", "Web:" + roomId, this.conferenceChat.getName());
        chatRoomListener.onRoomEvent("Meeting", "Web:" + roomId, this.chatCombo.getName());
        chatRoomListener.onRoomEvent("Meeting", "Web:" + roomId, this.laserPointer.getName());
        Enumeration keys = this.mediaObjects.keys();
        while (keys.hasMoreElements()) {
            // Each media controller's last key is reset before it is re-registered, so state
            // arriving after the new registration is not compared against the old key.
            MediaController2 mediaController2 = (MediaController2) this.mediaObjects.get(keys.nextElement());
            mediaController2.resetLastKey();
            chatRoomListener.onRoomEvent("Meeting", "Web:" + roomId, mediaController2.getName());
        }
    }

    /**
     * Unhooks the listeners and clears state, but conferenceChat, chatCombo and laserPointer stay
     * set; nulling tabs and webAttendees turns sendAttendeeStatus, refreshActiveMedia and
     * onDownloadEvent into no-ops.
     */
    public final void detach() {
        if (this.serviceManager != null) {
            this.serviceManager.removeTransferListener(this.transferListener);
        }
        if (this.downloader != null) {
            // The listener is cleared before the reference is dropped, so the old manager stops
            // calling onDownloadEvent on this control.
            this.downloader.setListener((DownloadListener) null);
            this.downloader = null;
        }
        this.currentIntent = null;
        this.webAttendees = null;
        this.tabs = null;
        this.mediaObjects = null;
        this.started = false;
    }

    /**
     * Fetches a communicator only when init never got one; the registrations are repeated only if
     * registerSubscriptions already ran and detach has not run since.
     */
    public final void resume() {
        if (this.serviceManager == null) {
            this.serviceManager = this.sessionStore.getCommunicator();
            this.serviceManager.addTransferListener(this.transferListener);
        }
        if (this.started) {
            registerSubscriptions();
        }
    }

    public final boolean isStarted() {
        return this.started;
    }

    /**
     * Builds the intent once from the active tab index, or from 0 (the start-meeting screen) when
     * tabs is null, and reuses it until selectTab, registerSubscriptions or detach replaces or
     * clears it.
     */
    public final Intent getOrCreateIntent() {
        if (this.currentIntent == null) {
            if (this.tabs != null) {
                this.currentIntent = buildIntent(this.tabs.getActiveTabIndex());
            } else {
                this.currentIntent = buildIntent(0);
            }
        }
        return this.currentIntent;
    }

    public final Intent peekIntent() {
        return this.currentIntent;
    }

    /**
     * Index -2 stands for screen sharing here and in buildIntent; the cached intent is always
     * replaced, whatever the index.
     */
    public final void selectTab(int i) {
        // Leaving screen sharing for any other index resumes the downloads that were paused when
        // screen sharing was entered.
        if (this.currentIntent != null && this.currentIntent.getAction().equals("com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING") && i != -2 && this.downloader != null) {
            this.downloader.resumeDownloads();
        }
        this.currentIntent = buildIntent(i);
        // Entering screen sharing creates the downloader if needed, pauses its downloads, and
        // gives the controller VNC settings when it has none yet.
        if (i == -2) {
            if (this.downloader == null) {
                this.downloader = DownloadManager.create(new ShareItemListener(this), this.sessionStore.getContext());
                this.downloader.setListener(this);
            }
            this.downloader.pauseDownloads();
            if (this.meetingController.getSettings() == null) {
                this.meetingController.setSettings(VncManager.newInstance(this.sessionStore.getContext()));
            }
        }
        // Sent on every call, including reselecting the same index, so listeners re-read the
        // intent.
        Intent intent = new Intent("fuze-active-tab-changed");
        this.sessionStore.getContext().sendBroadcast(intent);
    }

    /**
     * Maps an index to an intent: -2 gives screen sharing, -1 and 0 the start-meeting screen, and
     * any other value the media controller whose session name equals the index as a string. Every
     * path reports attendee status first. For example, i = 3 with a DocSharedObject for session
     * "3" and no cached intent returns a VIEW_DOCUMENT intent carrying mediaId "3".
     */
    private Intent buildIntent(int i) {
        Intent intent;
        boolean meetingStarting = false;
        switch (i) {
            case -2:
                if (this.serviceManager != null) {
                    sendAttendeeStatus(null, -1);
                }
                intent = new Intent("com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING");
                intent.putExtra("meeting", this.meeting);
                break;
            case -1:
            case 0:
                if (this.serviceManager != null) {
                    sendAttendeeStatus(null, -1);
                }
                intent = new Intent("com.mirovel.fuze.android.action.START_MEETING");
                intent.putExtra("meeting", this.meeting);
                if (!this.started) {
                    meetingStarting = true;
                }
                intent.putExtra("is-meeting-starting", meetingStarting);
                break;
            default:
                Enumeration keys = this.mediaObjects.keys();
                while (keys.hasMoreElements()) {
                    Object nextElement = keys.nextElement();
                    MediaController2 mediaController2 = (MediaController2) this.mediaObjects.get(nextElement);
                    Session media = mediaController2.getMedia();
                    // The loop returns on the first match; when nothing matches, or the match has
                    // an unknown controller type, control falls through to the not-supported
                    // intent below.
                    if (media.getName().equals("" + i)) {
                        // Reset so that the first progress event for the newly shown media passes
                        // the step filter in onDownloadEvent.
                        this.lastProgress = -1;
                        // Whiteboards and notes are never downloaded by handleMedia, so they are
                        // reported as 100; other media are prioritized in the downloader and their
                        // progress is computed by sendAttendeeStatus.
                        if (this.downloader == null || (mediaController2 instanceof PanZoomSharedObject) || (mediaController2 instanceof FormattedTextSharedObject)) {
                            sendAttendeeStatus(media, 100);
                        } else {
                            this.downloader.prioritize(media.getLabel());
                            sendAttendeeStatus(media, -1);
                        }
                        // A controller that already holds an intent keeps it; otherwise an action
                        // is chosen by controller type and handed to onIntent, and the result is
                        // whatever buildIntent returns afterwards.
                        if (mediaController2.buildIntent() == null) {
                            String str;
                            if (mediaController2 instanceof ImageSharedObject) {
                                // The action is VIEW_IMAGE on every branch; the extra work below
                                // only runs when the meeting is writable and the width is still 0.
                                if (this.meeting.isReadOnly() || mediaController2.getWidth() != 0.0d) {
                                    str = "com.mirovel.fuze.android.action.VIEW_IMAGE";
                                } else {
                                    // Publish the image width once it is known from the media entry
                                    Session session = mediaController2.getMedia();
                                    // IPHONE_IMAGE sessions read their size from the "IMAGE"
                                    // entry; other sessions use the entry keyed by their own
                                    // status. A missing entry or a width of 0 skips the update.
                                    MediaItem entryByKey = session.getStatus().equals("IPHONE_IMAGE") ? session.getEntryByKey("IMAGE") : session.getEntryByKey(session.getStatus());
                                    if (entryByKey != null && entryByKey.getWidth() != 0) {
                                        mediaController2.setWidth(entryByKey.getWidth());
                                        Attribute attribute = new Attribute("mediaWidth", 1, "" + entryByKey.getWidth(), false);
                                        Vector vector = new Vector();
                                        vector.addElement(attribute);
                                        ((ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService)).onRoomUpdate("Meeting", "Web:" + this.meeting.getRoomId(), mediaController2.getName(), this.meeting.getAttendeeId(), vector);
                                        str = "com.mirovel.fuze.android.action.VIEW_IMAGE";
                                    } else {
                                        str = "com.mirovel.fuze.android.action.VIEW_IMAGE";
                                    }
                                }
                            } else if (mediaController2 instanceof DocSharedObject) {
                                str = "com.mirovel.fuze.android.action.VIEW_DOCUMENT";
                            } else if (mediaController2 instanceof VideoSharedObject) {
                                str = "com.mirovel.fuze.android.action.VIEW_VIDEO";
                            } else if (mediaController2 instanceof FormattedTextSharedObject) {
                                str = "com.mirovel.fuze.android.action.VIEW_NOTE";
                            } else if (mediaController2 instanceof PanZoomSharedObject) {
                                str = "com.mirovel.fuze.android.action.VIEW_WHITEBOARD";
                            } else {
                                str = null;
                            }
                            // An unknown controller type breaks out of the search loop rather than
                            // the switch, so the not-supported intent below is returned.
                            if (str == null) {
                                break;
                            }
                            Intent intent2 = new Intent(str);
                            intent2.putExtra("meeting", this.meeting);
                            intent2.putExtra("com.mirovel.fuze.android.mediaId", media.getName());
                            mediaController2.onIntent(intent2);
                        }
                        return mediaController2.buildIntent();
                    }
                }
                // Reached when no controller matched, or the match had no known type; status 0 is
                // reported for it.
                sendAttendeeStatus(null, 0);
                intent = new Intent("com.mirovel.fuze.android.action.VIEW_MEDIA_NOT_SUPPORTED");
                intent.putExtra("meeting", this.meeting);
                break;
        }
        return intent;
    }

    public final void setMeeting(Meeting meeting) {
        this.meeting = meeting;
    }

    /**
     * Dispatches on session status, ignoring case: "iphone_movie" becomes a video (.mp4),
     * "IPHONE_IMAGE" or "IMAGE" an image (.jpg), "IMAGE_ARCHIVE" a document (.zip), "Note" and
     * "Whiteboard" controllers with no download, and any other status is ignored. The downloaded
     * kinds share one pattern: find or create the controller, name the local file, then either
     * download it or mark it loaded and broadcast 100.
     */
    public final void handleMedia(Session session) {
        String status = session.getStatus();
        if (status.equalsIgnoreCase("iphone_movie")) {
            // The lookup uses keyFor while insertion uses getName(), so the two must yield the
            // same string for an update to find the existing controller.
            VideoSharedObject video = (VideoSharedObject) this.mediaObjects.get(VideoSharedObject.keyFor(session));
            boolean created;
            if (video == null) {
                video = new VideoSharedObject(session, this);
                this.mediaObjects.put(video.getName(), video);
                ((ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService)).onRoomEvent("Meeting", "Web:" + this.meeting.getRoomId(), video.getName());
                created = true;
            } else {
                video.update(session);
                created = false;
            }
            // The downloader must exist before the label is checked with isDownloaded, and start
            // runs on every call.
            ensureDownloader();
            // Local file name of the downloaded media
            session.setLabel(this.meeting.getId() + "_" + session.getName() + ".mp4");
            // The session's note is what download receives with the label. A file already on disk
            // is marked loaded at download dir + label and reported as 100 without a new download.
            if (!this.downloader.isDownloaded(session.getLabel())) {
                this.downloader.download(session.getNote(), session.getLabel());
            } else {
                video.setLoaded(true, this.downloader.getDownloadDir() + session.getLabel());
                sendMediaProgress(session.getName(), 100, null);
            }
            // Only a newly created controller reselects the active tab, so the cached intent is
            // rebuilt now that a controller exists for it; an updated one keeps its intent.
            if (created && session.getName().equals("" + this.tabs.getActiveTabIndex())) {
                selectTab(this.tabs.getActiveTabIndex());
            }
        } else if (!status.equalsIgnoreCase("IPHONE_IMAGE") && !status.equalsIgnoreCase("IMAGE")) {
            if (status.equalsIgnoreCase("IMAGE_ARCHIVE")) {
                DocSharedObject doc = (DocSharedObject) this.mediaObjects.get(DocSharedObject.keyFor(session));
                boolean created;
                if (doc == null) {
                    doc = new DocSharedObject(session, this);
                    this.mediaObjects.put(doc.getName(), doc);
                    ((ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService)).onRoomEvent("Meeting", "Web:" + this.meeting.getRoomId(), doc.getName());
                    created = true;
                } else {
                    doc.update(session);
                    created = false;
                }
                ensureDownloader();
                // Example: meeting id "m1" and session "4" give the label "m1_4.zip".
                session.setLabel(this.meeting.getId() + "_" + session.getName() + ".zip");
                if (!this.downloader.isDownloaded(session.getLabel())) {
                    this.downloader.download(session.getNote(), session.getLabel());
                } else {
                    doc.setLoaded(true, this.downloader.getDownloadDir() + session.getLabel());
                    sendMediaProgress(session.getName(), 100, null);
                }
                if (created && session.getName().equals("" + this.tabs.getActiveTabIndex())) {
                    selectTab(this.tabs.getActiveTabIndex());
                }
            } else if (status.equalsIgnoreCase("Note")) {
                FormattedTextSharedObject note = (FormattedTextSharedObject) this.mediaObjects.get(FormattedTextSharedObject.keyFor(session));
                if (note == null) {
                    FormattedTextSharedObject newNote = new FormattedTextSharedObject(session, this);
                    this.mediaObjects.put(newNote.getName(), newNote);
                    ((ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService)).onRoomEvent("Meeting", "Web:" + this.meeting.getRoomId(), newNote.getName());
                    // Notes get no download, so their tab is reselected right after creation.
                    if (session.getName().equals("" + this.tabs.getActiveTabIndex())) {
                        selectTab(this.tabs.getActiveTabIndex());
                    }
                } else {
                    note.update(session);
                }
            } else if (status.equalsIgnoreCase("Whiteboard")) {
                PanZoomSharedObject whiteboard = (PanZoomSharedObject) this.mediaObjects.get(PanZoomSharedObject.keyFor(session));
                if (whiteboard == null) {
                    PanZoomSharedObject newWhiteboard = new PanZoomSharedObject(session, this);
                    this.mediaObjects.put(newWhiteboard.getName(), newWhiteboard);
                    ((ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService)).onRoomEvent("Meeting", "Web:" + this.meeting.getRoomId(), newWhiteboard.getName());
                    // Whiteboards get no download, so their tab is reselected right after
                    // creation.
                    if (session.getName().equals("" + this.tabs.getActiveTabIndex())) {
                        selectTab(this.tabs.getActiveTabIndex());
                    }
                } else {
                    whiteboard.update(session);
                }
            }
        } else {
            ImageSharedObject image = (ImageSharedObject) this.mediaObjects.get(ImageSharedObject.keyFor(session));
            boolean created;
            if (image == null) {
                image = new ImageSharedObject(session, this);
                this.mediaObjects.put(image.getName(), image);
                ((ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService)).onRoomEvent("Meeting", "Web:" + this.meeting.getRoomId(), image.getName());
                created = true;
            } else {
                image.update(session);
                created = false;
            }
            ensureDownloader();
            // Example: meeting id "m1" and session "7" give the label "m1_7.jpg".
            session.setLabel(this.meeting.getId() + "_" + session.getName() + ".jpg");
            if (!this.downloader.isDownloaded(session.getLabel())) {
                this.downloader.download(session.getNote(), session.getLabel());
            } else {
                image.setLoaded(true, this.downloader.getDownloadDir() + session.getLabel());
                sendMediaProgress(session.getName(), 100, null);
            }
            if (created && session.getName().equals("" + this.tabs.getActiveTabIndex())) {
                selectTab(this.tabs.getActiveTabIndex());
            }
        }
    }

    /**
     * Creates the downloader once with this control as its listener, and calls start each time.
     */
    private void ensureDownloader() {
        if (this.downloader == null) {
            this.downloader = DownloadManager.create(new ShareItemListener(this), this.sessionStore.getContext());
            this.downloader.setListener(this);
        }
        this.downloader.start();
    }

    public final DownloadManager getDownloader() {
        return this.downloader;
    }

    /**
     * Looks for the controller whose session name equals a non-negative active tab index; session
     * is reset after each miss, so a failed search passes null and sendAttendeeStatus reports 100.
     */
    public final void refreshActiveMedia() {
        if (this.webAttendees != null) {
            int activeTabIndex = this.tabs.getActiveTabIndex();
            Enumeration keys = this.mediaObjects.keys();
            Session session = null;
            while (keys.hasMoreElements()) {
                Object nextElement = keys.nextElement();
                session = ((MediaController2) this.mediaObjects.get(nextElement)).getMedia();
                if (activeTabIndex >= 0 && session.getName().equals("" + activeTabIndex)) {
                    break;
                }
                session = null;
            }
            sendAttendeeStatus(session, -1);
        }
    }

    /**
     * A value of -1 means "compute": it becomes 100 when there is no downloader or no session, or
     * when the session is not the active tab; otherwise it is the downloader's progress for the
     * note, or, if that is -1, 100 or 0 depending on whether the label's file exists. Example:
     * active tab 2, session "2", progress -1, file absent gives 0.
     */
    private void sendAttendeeStatus(Session session, int i) {
        if (this.webAttendees != null) {
            if (i == -1) {
                if (this.downloader == null || session == null) {
                    i = 100;
                } else {
                    int activeTabIndex = this.tabs.getActiveTabIndex();
                    if (activeTabIndex < 0 || !session.getName().equals("" + activeTabIndex)) {
                        i = 100;
                    } else {
                        i = this.downloader.getProgress(session.getNote());
                        if (i == -1) {
                            i = this.downloader.isDownloaded(session.getLabel()) ? 100 : 0;
                        }
                    }
                }
            }
            // While the controller is suspended, the status is published as attendee XML through
            // onWebAttendeeChange; otherwise it goes to the controller as download progress.
            if (this.meetingController.isSuspended()) {
                // Role is the own participant's role if one is known, else "Moderator" when the
                // history's participant id equals the meeting's moderator id, else "Attendee".
                String role = this.meeting.getMyParticipant() != null ? this.meeting.getMyParticipant().getRole() : this.meetingController.getHistory() != null && this.meetingController.getHistory().getParticipantId().equals(this.meeting.getModeratorId()) ? "Moderator" : "Attendee";
                Vector vector = new Vector();
                vector.addElement(WebAttendeesSharedObject.buildAttendeeXml(this.meeting.getAttendeeId(), i, this.meeting.isMuted(), role));
                ((ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService)).onRoomChange("Meeting", "Web:" + this.meeting.getRoomId(), this.webAttendees.getName(), "onWebAttendeeChange", vector);
                return;
            }
            this.meetingController.sendDownloadProgress(i);
        }
    }

    /**
     * Republishes a known attendee with role "Operator", keeping its sort order and mute flag; an
     * id not found by webAttendees sends nothing.
     */
    public final void sendOperatorStatus(String str) {
        if (this.webAttendees != null) {
            Participant findAttendee = this.webAttendees.findAttendee(str);
            if (findAttendee != null) {
                Vector vector = new Vector();
                vector.addElement(WebAttendeesSharedObject.buildAttendeeXml(str, findAttendee.getSortOrder(), findAttendee.isMuted(), "Operator"));
                ((ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService)).onRoomChange("Meeting", "Web:" + this.meeting.getRoomId(), this.webAttendees.getName(), "onWebAttendeeChange", vector);
            }
        }
    }

    /**
     * Sends the trimmed id as addedTabIndex and appends it to activeMediaIds; for example, " 5 "
     * with existing "1,2" sends "1,2,5". No duplicate check is made here, because setActiveTab
     * does it before calling.
     */
    public final void addActiveMedia(String str) {
        if (str != null) {
            ChatRoomListener chatRoomListener = (ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService);
            Attribute attribute = new Attribute("addedTabIndex", 0, str.trim(), false);
            String activeMediaIds = this.tabs.getActiveMediaIds();
            Attribute attribute2 = new Attribute("activeMediaIds", 1, (activeMediaIds == null || "".equals(activeMediaIds)) ? str.trim() : activeMediaIds + "," + str.trim(), false);
            Vector vector = new Vector();
            vector.addElement(attribute);
            vector.addElement(attribute2);
            chatRoomListener.onRoomUpdate("Meeting", "Web:" + this.meeting.getRoomId(), this.tabs.getName(), null, vector);
        }
    }

    /**
     * Deletes the downloaded file of each controller whose session name equals the index; nothing
     * happens without a downloader.
     */
    public final void removeMediaFile(int i) {
        Enumeration keys = this.mediaObjects.keys();
        while (keys.hasMoreElements()) {
            Session session = ((MediaController2) this.mediaObjects.get(keys.nextElement())).getMedia();
            if (session.getName().equals("" + i) && this.downloader != null) {
                this.downloader.delete(session.getLabel());
            }
        }
    }

    @Override
    public final void onDownloadEvent(Downloader event, Object obj) {
        if (this.tabs != null) {
            switch (event.getState()) {
                case 0:
                    int activeTabIndex = this.tabs.getActiveTabIndex();
                    // Only positive tab indexes report progress, so the start-meeting (0) and
                    // screen-sharing (-2) screens skip it.
                    if (activeTabIndex > 0) {
                        int progress = event.getProgress();
                        if (progress > 100) {
                            progress = 100;
                        }
                        // Report only on 10% steps or larger jumps, never the same value twice
                        if ((progress % 10 == 0 || progress - this.lastProgress > 10) && progress != this.lastProgress) {
                            MediaController2 mediaController2 = null;
                            Session media = null;
                            Enumeration keys = this.mediaObjects.keys();
                            while (keys.hasMoreElements()) {
                                MediaController2 candidate = (MediaController2) this.mediaObjects.get(keys.nextElement());
                                Session candidateMedia = candidate.getMedia();
                                // The download is matched to media by comparing the session label
                                // with the event's file name.
                                if (candidateMedia.getLabel().equals(event.getFileName())) {
                                    mediaController2 = candidate;
                                    media = candidateMedia;
                                    break;
                                }
                            }
                            if (media != null) {
                                // A title left by an earlier download error is cleared once
                                // progress arrives again.
                                if (mediaController2.getTitle() != null) {
                                    mediaController2.setTitle((String) null);
                                }
                                // lastProgress only advances for the active tab's media, so
                                // progress for other files leaves the filter state unchanged.
                                if (media.getName().equals("" + activeTabIndex)) {
                                    sendMediaProgress(media.getName(), progress, null);
                                    this.lastProgress = progress;
                                    sendAttendeeStatus(media, progress);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                case 1:
                default:
                    return;
                case 2:
                    Logger.debug("FSOM STATUS_COMPLETE");
                    // Every controller visited reports 100 until the one whose label matches is
                    // found; it is marked loaded with the event's file path and the loop stops, so
                    // controllers after it in the table's unspecified order get no report.
                    Enumeration keys5 = this.mediaObjects.keys();
                    while (keys5.hasMoreElements()) {
                        Object nextElement = keys5.nextElement();
                        AbstractCommand abstractCommand = (AbstractCommand) this.mediaObjects.get(nextElement);
                        if (abstractCommand instanceof MediaController2) {
                            Logger.debug("FSOM ImageSharedObject");
                            MediaController2 mediaController23 = (MediaController2) abstractCommand;
                            Session media2 = mediaController23.getMedia();
                            sendAttendeeStatus(media2, 100);
                            if (media2.getLabel().equals(event.getFileName())) {
                                Logger.debug("FSOM media.getFileName()");
                                if (mediaController23.getTitle() != null) {
                                    mediaController23.setTitle((String) null);
                                }
                                mediaController23.setLoaded(true, event.getFilePath());
                                sendMediaProgress(media2.getName(), 100, null);
                                break;
                            }
                        }
                    }
                    return;
                case 4:
                case 5:
                    // The message is the localized error text followed by a space and, when
                    // present, obj's string form.
                    String str = this.sessionStore.getContext().getString(R.string.TEXT_ERROR_DOWNLOADING_MEDIA) + " ";
                    if (obj != null) {
                        str = str + obj.toString();
                    }
                    Enumeration keys6 = this.mediaObjects.keys();
                    while (keys6.hasMoreElements()) {
                        Object nextElement2 = keys6.nextElement();
                        AbstractCommand abstractCommand2 = (AbstractCommand) this.mediaObjects.get(nextElement2);
                        if (abstractCommand2 instanceof MediaController2) {
                            Logger.debug("FSOM MediaSharedObject");
                            MediaController2 mediaController24 = (MediaController2) abstractCommand2;
                            Session media3 = mediaController24.getMedia();
                            // All matching controllers get the message as their title, but the
                            // error is broadcast (with progress -1) only for controllers that
                            // already have an intent.
                            if (media3.getLabel().equals(event.getFileName())) {
                                mediaController24.setTitle(str);
                                if (mediaController24.buildIntent() != null) {
                                    sendMediaProgress(media3.getName(), -1, str);
                                }
                            }
                        }
                    }
                    return;
            }
        }
    }

    /**
     * Broadcasts "fuze-media-progress" with the meeting id, media id and percentage; -1 signals an
     * error, and only then is a message passed.
     */
    private void sendMediaProgress(String str, int i, String str2) {
        Intent intent = new Intent("fuze-media-progress");
        intent.putExtra("meeting-id", this.meeting.getId());
        intent.putExtra("com.mirovel.fuze.android.mediaId", str);
        intent.putExtra("com.mirovel.fuze.android.mediaDownloadProgress", i);
        if (str2 != null) {
            intent.putExtra("message", str2);
        }
        this.sessionStore.getContext().sendBroadcast(intent);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final Participant getChatSession() {
        if (this.conferenceChat != null) {
            return this.conferenceChat.getChatSession();
        }
        return null;
    }

    public final void setChatSession(Participant participant) {
        if (this.conferenceChat != null) {
            this.conferenceChat.setChatSession(participant);
        }
    }

    /**
     * The guard tests conferenceChat while the value comes from chatCombo; init creates both at
     * the same time.
     */
    public final boolean isChatHostOnly() {
        if (this.conferenceChat != null) {
            return this.chatCombo.isChatHostOnly();
        }
        return false;
    }

    /**
     * The suspended flag is passed to the XML formatter, and the result is sent as onChatMessage
     * on the conference chat object.
     */
    public final void sendChatMessage(Message3 message3) {
        if (this.conferenceChat != null) {
            Vector vector = new Vector();
            vector.addElement(ConferenceChatSharedObject.formatChatMessageXml(message3, this.meetingController.isSuspended()));
            ((ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService)).onRoomChange("Meeting", "Web:" + this.meeting.getRoomId(), this.conferenceChat.getName(), "onChatMessage", vector);
        }
    }

    /**
     * Joins the names of the meeting's media list with commas, e.g. sessions 1, 2, 3 give "1,2,3";
     * a null or empty list sends nothing.
     */
    public final void sendActiveMediaIds() {
        Vector mediaList = this.meeting.getMediaList();
        if (mediaList != null && mediaList.size() != 0) {
            int size = mediaList.size();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                Session session = (Session) mediaList.elementAt(i);
                if (i > 0) {
                    stringBuffer.append(',');
                }
                stringBuffer.append(session.getName());
            }
            ChatRoomListener chatRoomListener = (ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService);
            Attribute attribute = new Attribute("activeMediaIds", 1, stringBuffer.toString(), false);
            Vector vector = new Vector();
            vector.addElement(attribute);
            chatRoomListener.onRoomUpdate("Meeting", "Web:" + this.meeting.getRoomId(), this.tabs.getName(), null, vector);
        }
    }

    public final void setActiveTab(String str) {
        if (this.serviceManager != null) {
            // Ids starting with "-" (such as screen sharing, -2) and null are never added to
            // activeMediaIds, but activeTabIndex is still sent for them.
            if (!(str == null || str.startsWith("-"))) {
                String activeMediaIds = this.tabs.getActiveMediaIds();
                boolean missing = true;
                if (activeMediaIds != null && !"".equals(activeMediaIds)) {
                    // Tokens are compared exactly, without trimming; for example, ids "1,2" and
                    // "3" lead addActiveMedia to send "1,2,3" before activeTabIndex "3".
                    StringTokenizer stringTokenizer = new StringTokenizer(activeMediaIds, ",");
                    while (true) {
                        if (!stringTokenizer.hasMoreTokens()) {
                            break;
                        } else if (stringTokenizer.nextToken().equals(str)) {
                            missing = false;
                            break;
                        }
                    }
                }
                if (missing) {
                    addActiveMedia(str);
                }
            }
            ChatRoomListener chatRoomListener = (ChatRoomListener) this.serviceManager.getService(ServiceNames.sharedObjectService);
            Attribute attribute = new Attribute("activeTabIndex", 0, str, false);
            Vector vector = new Vector();
            vector.addElement(attribute);
            chatRoomListener.onRoomUpdate("Meeting", "Web:" + this.meeting.getRoomId(), this.tabs.getName(), null, vector);
        }
    }

    /**
     * Linear scan for the first controller whose session name equals the id; returns null when
     * none matches.
     */
    public final MediaController2 findMediaById(String str) {
        MediaController2 mediaController2;
        Enumeration keys = this.mediaObjects.keys();
        while (true) {
            if (!keys.hasMoreElements()) {
                mediaController2 = null;
                break;
            }
            mediaController2 = (MediaController2) this.mediaObjects.get(keys.nextElement());
            if (mediaController2.getMedia().getName().equals(str)) {
                break;
            }
        }
        return mediaController2;
    }

    public final LaserPointerSharedObject getLaserPointer() {
        return this.laserPointer;
    }
}
