/*
 * Keeps one meeting's media state in step with the meeting service and the local download cache.
 * initialize attaches the event listener and creates the fixed shared objects. publishState
 * subscribes them and each media control to the room "Web:" plus the conference id, and
 * onMediaUpdate creates or refreshes one control per content item and starts its download.
 * selectTab and resolveIntent turn the active tab index into the Intent the UI shows. Download
 * events return through onDownloadEvent and are rebroadcast locally and published as this
 * attendee's progress. release detaches everything, and resume reattaches and republishes if
 * started.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.cache.DownloadListener;
import com.mirovel.fuze.android.cache.Downloader;
import com.mirovel.fuze.android.cache.MediaCacheManager;
import com.mirovel.fuze.android.control.MeetingController;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.ImageLayer;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.service2.SessionState;
import com.mirovel.fuze.android.vnc.VncManager;
import com.mirovel.wim.connection.Communicator;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.Profile;
import com.mirovel.wim.model.Setting;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class MeetingMediaController implements DownloadListener {
    protected Meeting meeting;
    protected Communicator serviceManager;
    /**
     * Media controls stored under their shared-object name. onMediaUpdate adds entries and the
     * event listener removes them on unsubscribe. Every value is cast to MarkupControl when
     * iterated.
     */
    Hashtable mediaHandlers;
    /**
     * Cached result of buildIntent. Null means resolveIntent must rebuild it from the active tab.
     */
    private Intent currentIntent;
    SessionState host;
    MeetingSharedObject tabState;
    WebAttendeeSharedObject attendeeList;
    ChatSharedObject chat;
    ChatComboSharedObject operatorState;
    LaserPointer pageTracker;
    MeetingController meetingSession;
    LocalBroadcastManager broadcastManager;
    /**
     * Set by publishState and cleared by release. resume republishes only while it is set, and the
     * start-meeting intent marks the meeting as starting while it is false.
     */
    private boolean started;
    private MediaCacheManager downloader;
    /**
     * Last percentage broadcast for the active tab. -1 means none since buildIntent last matched a
     * media item.
     */
    private int lastProgress = -1;
    /**
     * Bound to this controller when the controller is constructed. It is added to or removed from
     * whichever Communicator is current.
     */
    private StatusListener eventListener = new MeetingEventListener(this);
    private boolean sharingEnabled;

    private MeetingMediaController(final Meeting meeting, final MeetingController meetingSession, final SessionState host) {
        this.meeting = meeting;
        mediaHandlers = new Hashtable();
        this.host = host;
        this.meetingSession = meetingSession;
        // The manager comes from the application context, so its broadcasts stay inside this app.
        broadcastManager = LocalBroadcastManager.getInstance(this.host.getContext().getApplicationContext());
    }

    public static MeetingMediaController create(final Meeting meeting, final MeetingController meetingSession, final SessionState host) {
        return new MeetingMediaController(meeting, meetingSession, host);
    }

    public final void initialize() {
        // With no communicator, the shared objects stay null. resolveIntent and onDownloadEvent
        // check tabState for that case.
        final Communicator communicator = host.getCommunicator();
        if (communicator != null) {
            (serviceManager = communicator).addListener(this.eventListener);
            tabState = new MeetingSharedObject(this);
            attendeeList = new WebAttendeeSharedObject(this);
            chat = new ChatSharedObject(this);
            operatorState = new ChatComboSharedObject(this);
            pageTracker = new LaserPointer(this);
        }
    }

    public final String getMeetingId() {
        return meeting.getId();
    }

    public final Meeting getMeeting() {
        return meeting;
    }

    /**
     * Subscribes every shared object to the room key "Web:" plus the conference id; conference
     * "42" gives "Web:42". Clearing currentIntent makes resolveIntent rebuild it afterwards. Each
     * media control is reset before it is subscribed again.
     */
    public final void publishState() {
        started = true;
        currentIntent = null;
        final String roomId = meeting.getConferenceId();
        final ServiceClient serviceClient = (ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME);
        serviceClient.subscribe("Meeting", "Web:" + roomId, tabState.getName());
        serviceClient.subscribe("Meeting", "Web:" + roomId, attendeeList.getName());
        serviceClient.subscribe("Meeting", "Web:" + roomId, chat.getName());
        serviceClient.subscribe("Meeting", "Web:" + roomId, operatorState.getName());
        serviceClient.subscribe("Meeting", "Web:" + roomId, pageTracker.getName());
        final Enumeration<Object> keys = mediaHandlers.keys();
        while (keys.hasMoreElements()) {
            final MarkupControl markupControl = (MarkupControl) mediaHandlers.get(keys.nextElement());
            markupControl.resetLastSource();
            serviceClient.subscribe("Meeting", "Web:" + roomId, markupControl.getName());
        }
    }

    public final void release() {
        // The listener is detached before fields are cleared, so events stop reaching this
        // controller first.
        if (serviceManager != null) {
            serviceManager.removeListener(eventListener);
            serviceManager = null;
        }
        if (downloader != null) {
            // Clearing the status listener stops download events from calling back into the
            // released controller.
            downloader.setStatusListener((DownloadListener) null);
            downloader = null;
        }
        currentIntent = null;
        attendeeList = null;
        tabState = null;
        mediaHandlers = null;
        // With started false, a later resume reattaches the listener but does not republish.
        started = false;
    }

    public final void resume() {
        if (serviceManager == null) {
            // The communicator is fetched again only when it is null, so the listener is not added
            // twice.
            serviceManager = host.getCommunicator();
            if (serviceManager != null) {
                serviceManager.addListener(eventListener);
            }
        }
        if (started) {
            publishState();
        }
    }

    public final boolean isStarted() {
        return started;
    }

    public final Intent resolveIntent() {
        // Built once and reused until publishState, release or selectTab replaces it. Without tab
        // state, tab 0 yields the start-meeting intent.
        if (currentIntent == null) {
            if (tabState != null) {
                currentIntent = this.buildIntent(tabState.getActiveTabIndex());
            }
            else {
                currentIntent = this.buildIntent(0);
            }
        }
        return currentIntent;
    }

    public final Intent getIntent() {
        return currentIntent;
    }

    public final void selectTab(final int tab) {
        final String action = "com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING";
        // Leaving screen sharing for any other tab resumes the downloads that were paused on
        // entering it.
        if (currentIntent != null && currentIntent.getAction().equals(action) && tab != -2 && downloader != null) {
            downloader.resume();
        }
        currentIntent = this.buildIntent(tab);
        // Tab -2 pauses media downloads, creating the downloader first if needed. It creates a
        // screen-share session only when the meeting controller has none.
        if (tab == -2) {
            if (downloader == null) {
                downloader = MediaCacheManager.create(new MediaActionListener(this), host.getContext());
                downloader.setStatusListener(this);
            }
            downloader.pause();
            if (meetingSession.getScreenShareSession() == null) {
                meetingSession.setScreenShareSession(VncManager.create(host.getContext()));
            }
        }
        // This broadcast goes out for every tab change, whatever intent was built.
        broadcastManager.sendBroadcast(new Intent("fuze-active-tab-changed"));
    }

    /**
     * Maps a tab index to a view intent: -2 gives screen sharing, -1 and 0 give the meeting start
     * view, and any other value is looked up as a media id. For the first three, passing a null
     * item with -1 makes publishAttendeeProgress report 100, and this happens only when a
     * connection exists.
     */
    private Intent buildIntent(final int tab) {
        Intent intent = null;
        switch (tab) {
            case -2:
                if (serviceManager != null) {
                    this.publishAttendeeProgress(null, -1);
                }
                intent = new Intent("com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING");
                intent.putExtra("meeting", meeting);
                break;
            case -1:
            case 0:
                if (serviceManager != null) {
                    this.publishAttendeeProgress(null, -1);
                }
                intent = new Intent("com.mirovel.fuze.android.action.START_MEETING");
                intent.putExtra("meeting", meeting);
                intent.putExtra("is-meeting-starting", !started);
                break;
            default:
                // The tab number is compared as a string with each control's media id, so tab 7
                // matches id "7". The first match in table order wins.
                final Enumeration<Object> keys = mediaHandlers.keys();
                while (keys.hasMoreElements()) {
                    final MarkupControl markupControl = (MarkupControl) mediaHandlers.get(keys.nextElement());
                    final ContentItem media = markupControl.getSource();
                    if (media.getId().equals("" + tab)) {
                        // Resetting this lets the next download event for this media be reported.
                        lastProgress = -1;
                        // Whiteboards and notes, or any media when there is no downloader, are
                        // reported as complete. Otherwise the file moves to the front of the
                        // download queue and its derived progress is published.
                        if (downloader == null || markupControl instanceof MediaPanState || markupControl instanceof FormattedTextSharedObject) {
                            this.publishAttendeeProgress(media, 100);
                        }
                        else {
                            downloader.prioritize(media.getFileName());
                            this.publishAttendeeProgress(media, -1);
                        }
                        // The view action is chosen only while the control has no intent. The
                        // intent built here is passed to handleIntent, and the method returns
                        // whatever createIntent gives afterwards.
                        if (markupControl.createIntent() == null) {
                            String action = null;
                            if (markupControl instanceof IsoSharedObject) {
                                // For an editable meeting whose image control has no width yet,
                                // the image layer's width is stored on the control and sent to the
                                // room as mediaWidth. The layer is "IMAGE" for IPHONE_IMAGE items
                                // and otherwise the layer named by the type. Every branch ends
                                // with the image view action.
                                if (!meeting.isViewOnly() && markupControl.getMediaWidth() == 0.0) {
                                    final ContentItem item = markupControl.getSource();
                                    final ImageLayer imageLayer = item.getType().equals("IPHONE_IMAGE") ? item.getLayer("IMAGE") : item.getLayer(item.getType());
                                    if (imageLayer != null && imageLayer.getWidth() != 0) {
                                        markupControl.setMediaWidth(imageLayer.getWidth());
                                        final Setting setting = new Setting("mediaWidth", 1, "" + imageLayer.getWidth(), false);
                                        final Vector<Setting> vector = new Vector<Setting>();
                                        vector.addElement(setting);
                                        ((ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME)).setProperties("Meeting", "Web:" + meeting.getConferenceId(), markupControl.getName(), meeting.getAttendeeId(), vector);
                                        action = "com.mirovel.fuze.android.action.VIEW_IMAGE";
                                    }
                                    else {
                                        action = "com.mirovel.fuze.android.action.VIEW_IMAGE";
                                    }
                                }
                                else {
                                    action = "com.mirovel.fuze.android.action.VIEW_IMAGE";
                                }
                            }
                            else if (markupControl instanceof DocSharedObject) {
                                action = "com.mirovel.fuze.android.action.VIEW_DOCUMENT";
                            }
                            else if (markupControl instanceof VideoSharedObject) {
                                action = "com.mirovel.fuze.android.action.VIEW_VIDEO";
                            }
                            else if (markupControl instanceof FormattedTextSharedObject) {
                                action = "com.mirovel.fuze.android.action.VIEW_NOTE";
                            }
                            else if (markupControl instanceof MediaPanState) {
                                action = "com.mirovel.fuze.android.action.VIEW_WHITEBOARD";
                            }
                            if (action == null) {
                                // This break leaves the while loop, not the switch, so a control
                                // of an unlisted type ends in the not-supported intent below.
                                break;
                            }
                            intent = new Intent(action);
                            intent.putExtra("meeting", meeting);
                            intent.putExtra("com.mirovel.fuze.android.mediaId", media.getId());
                            markupControl.handleIntent(intent);
                        }
                        intent = markupControl.createIntent();
                        return intent;
                    }
                }
                // No control matched the tab, so progress 0 is published and a not-supported
                // intent is returned.
                this.publishAttendeeProgress(null, 0);
                intent = new Intent("com.mirovel.fuze.android.action.VIEW_MEDIA_NOT_SUPPORTED");
                intent.putExtra("meeting", meeting);
                break;
        }
        return intent;
    }

    public final void setMeeting(final Meeting meeting) {
        this.meeting = meeting;
    }

    /**
     * Creates or refreshes the control for one content item, choosing by type without regard to
     * case, and ignores unknown types. Videos, images and image archives are cached as meeting id,
     * underscore, item id and an extension. For example, meeting "m1" with item "7" gives
     * "m1_7.mp4", "m1_7.jpg" or "m1_7.zip". Notes and whiteboards download nothing.
     */
    public final void onMediaUpdate(final ContentItem contentItem) {
        final String type;
        if ((type = contentItem.getType()).equalsIgnoreCase("iphone_movie")) {
            VideoSharedObject video;
            final boolean existed;
            // Lookup uses mediaKeyFor while insertion uses getName, so both must give the same key
            // for an update to find its existing control.
            if ((video = (VideoSharedObject) mediaHandlers.get(VideoSharedObject.mediaKeyFor(contentItem))) == null) {
                video = new VideoSharedObject(contentItem, this);
                mediaHandlers.put(video.getName(), video);
                ((ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME)).subscribe("Meeting", "Web:" + meeting.getConferenceId(), video.getName());
                existed = false;
            }
            else {
                video.setSource(contentItem);
                existed = true;
            }
            // ensureDownloader runs before the file name is set. It creates the cache manager on
            // first use and calls startNext.
            this.ensureDownloader();
            contentItem.setFileName(meeting.getId() + "_" + contentItem.getId() + ".mp4");
            // A cached file marks the control loaded at once and broadcasts 100. Otherwise
            // updateRequest is called with the URL and file name, and the condition's result leads
            // to no further action here.
            if (downloader.isCached(contentItem.getFileName())) {
                video.setLoaded(true, downloader.getCachePath() + contentItem.getFileName());
                this.broadcastProgress(contentItem.getId(), 100, null);
            }
            else if (!downloader.updateRequest(contentItem.getUrl(), contentItem.getFileName(), false) || !existed) {}
            // A newly created control for the active tab reselects that tab, so the intent is
            // rebuilt now that the control exists.
            if (!existed && contentItem.getId().equals("" + tabState.getActiveTabIndex())) {
                this.selectTab(tabState.getActiveTabIndex());
            }
        }
        else if (type.equalsIgnoreCase("IPHONE_IMAGE") || type.equalsIgnoreCase("IMAGE")) {
            IsoSharedObject image;
            final boolean existed;
            if ((image = (IsoSharedObject) mediaHandlers.get(IsoSharedObject.mediaKeyFor(contentItem))) == null) {
                image = new IsoSharedObject(contentItem, this);
                mediaHandlers.put(image.getName(), image);
                ((ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME)).subscribe("Meeting", "Web:" + meeting.getConferenceId(), image.getName());
                existed = false;
            }
            else {
                image.setSource(contentItem);
                existed = true;
            }
            this.ensureDownloader();
            contentItem.setFileName(meeting.getId() + "_" + contentItem.getId() + ".jpg");
            if (downloader.isCached(contentItem.getFileName())) {
                image.setLoaded(true, downloader.getCachePath() + contentItem.getFileName());
                this.broadcastProgress(contentItem.getId(), 100, null);
            }
            else if (!downloader.updateRequest(contentItem.getUrl(), contentItem.getFileName(), false) || !existed) {}
            if (!existed && contentItem.getId().equals("" + tabState.getActiveTabIndex())) {
                this.selectTab(tabState.getActiveTabIndex());
            }
        }
        else if (type.equalsIgnoreCase("IMAGE_ARCHIVE")) {
            DocSharedObject document;
            final boolean existed;
            if ((document = (DocSharedObject) mediaHandlers.get(DocSharedObject.mediaKeyFor(contentItem))) == null) {
                document = new DocSharedObject(contentItem, this);
                mediaHandlers.put(document.getName(), document);
                ((ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME)).subscribe("Meeting", "Web:" + meeting.getConferenceId(), document.getName());
                existed = false;
            }
            else {
                document.setSource(contentItem);
                existed = true;
            }
            this.ensureDownloader();
            contentItem.setFileName(meeting.getId() + "_" + contentItem.getId() + ".zip");
            if (downloader.isCached(contentItem.getFileName())) {
                document.setLoaded(true, downloader.getCachePath() + contentItem.getFileName());
                this.broadcastProgress(contentItem.getId(), 100, null);
            }
            else if (!downloader.updateRequest(contentItem.getUrl(), contentItem.getFileName(), false) || !existed) {}
            if (!existed && contentItem.getId().equals("" + tabState.getActiveTabIndex())) {
                this.selectTab(tabState.getActiveTabIndex());
            }
        }
        else if (type.equalsIgnoreCase("Note")) {
            final FormattedTextSharedObject note;
            // Notes reselect the active tab only when first created. Later updates just replace
            // the source.
            if ((note = (FormattedTextSharedObject) mediaHandlers.get(FormattedTextSharedObject.mediaKeyFor(contentItem))) == null) {
                final FormattedTextSharedObject created = new FormattedTextSharedObject(contentItem, this);
                mediaHandlers.put(created.getName(), created);
                ((ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME)).subscribe("Meeting", "Web:" + meeting.getConferenceId(), created.getName());
                if (contentItem.getId().equals("" + tabState.getActiveTabIndex())) {
                    this.selectTab(tabState.getActiveTabIndex());
                }
            }
            else {
                note.setSource(contentItem);
            }
        }
        else if (type.equalsIgnoreCase("Whiteboard")) {
            final MediaPanState whiteboard;
            // Whiteboards follow the same create-or-refresh rule as notes.
            if ((whiteboard = (MediaPanState) mediaHandlers.get(MediaPanState.mediaKeyFor(contentItem))) == null) {
                final MediaPanState created = new MediaPanState(contentItem, this);
                mediaHandlers.put(created.getName(), created);
                ((ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME)).subscribe("Meeting", "Web:" + meeting.getConferenceId(), created.getName());
                if (contentItem.getId().equals("" + tabState.getActiveTabIndex())) {
                    this.selectTab(tabState.getActiveTabIndex());
                }
            }
            else {
                whiteboard.setSource(contentItem);
            }
        }
    }

    /**
     * Called on every media update, so startNext runs each time, not only when the downloader is
     * first created.
     */
    private void ensureDownloader() {
        if (downloader == null) {
            downloader = MediaCacheManager.create(new MediaActionListener(this), host.getContext());
            downloader.setStatusListener(this);
        }
        downloader.startNext();
    }

    public final MediaCacheManager getDownloader() {
        return downloader;
    }

    /**
     * Finds the control whose media id equals the active tab index and publishes its derived
     * progress. With a negative index or no match, the item ends up null and 100 is published.
     * Nothing happens before attendeeList exists.
     */
    public final void selectActiveMedia() {
        if (attendeeList != null) {
            final int activeTab = tabState.getActiveTabIndex();
            final Enumeration<String> keys = mediaHandlers.keys();
            ContentItem contentItem;
            while (true) {
                if (!keys.hasMoreElements()) {
                    contentItem = null;
                    break;
                }
                contentItem = ((MarkupControl) mediaHandlers.get(keys.nextElement())).getSource();
                if (activeTab >= 0 && contentItem.getId().equals("" + activeTab)) {
                    break;
                }
            }
            this.publishAttendeeProgress(contentItem, -1);
        }
    }

    /**
     * A progress of -1 asks for a derived value. It is 100 when there is no downloader, no item,
     * or the item is not the active tab. For the active item, it is the downloader's percent for
     * the item's URL, or 100 or 0 by cache state when that percent is -1. Example: active tab 7,
     * item "7", percent -1 and no cached file give 0.
     */
    private void publishAttendeeProgress(final ContentItem contentItem, int progress) {
        if (attendeeList != null) {
            if (progress == -1) {
                if (downloader == null || contentItem == null) {
                    progress = 100;
                }
                else {
                    final int activeTab = tabState.getActiveTabIndex();
                    progress = 100;
                    if (activeTab >= 0 && contentItem.getId().equals("" + activeTab)) {
                        if ((progress = downloader.getPercent(contentItem.getUrl())) == -1) {
                            progress = (downloader.isCached(contentItem.getFileName()) ? 100 : 0);
                        }
                    }
                }
            }
            // In a web session, the value is sent to the room as onWebAttendeeChange XML with this
            // attendee's hand state and role. Otherwise it goes to the meeting controller.
            if (meetingSession.isWebSession()) {
                String role;
                // The meeting's own role wins. Without one, a user whose account id equals the
                // host id is sent as Moderator, and anyone else as Attendee.
                if (meeting.getRole() != null) {
                    role = meeting.getRole().getRole();
                }
                else if (meetingSession.getUser() != null && meetingSession.getUser().getAccountId().equals(meeting.getHostId())) {
                    role = "Moderator";
                }
                else {
                    role = "Attendee";
                }
                final Vector<String> vector = new Vector<String>();
                vector.addElement(WebAttendeeSharedObject.buildAttendeeXml(meeting.getAttendeeId(), progress, meeting.isHandRaised(), role));
                ((ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME)).send("Meeting", "Web:" + meeting.getConferenceId(), attendeeList.getName(), "onWebAttendeeChange", vector);
            }
            else {
                meetingSession.setDownloadProgress(progress);
            }
        }
    }

    /**
     * Re-sends the named attendee's current progress and flag with the role Operator. An unknown
     * name sends nothing.
     */
    public final void publishOperatorStatus(final String s) {
        if (attendeeList != null) {
            final Attendee2 attendee;
            if ((attendee = attendeeList.findAttendeeByName(s)) != null) {
                final Vector<String> vector = new Vector<String>();
                vector.addElement(WebAttendeeSharedObject.buildAttendeeXml(s, attendee.getProgress(), attendee.isFlagRaised(), "Operator"));
                ((ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME)).send("Meeting", "Web:" + meeting.getConferenceId(), attendeeList.getName(), "onWebAttendeeChange", vector);
            }
        }
    }

    /**
     * Both properties go in one call. addedTabIndex holds the trimmed id, and activeMediaIds gets
     * it appended: "3,5" plus " 8 " gives "3,5,8", and an empty list gives "8". No membership
     * check is made here; activateTab does it before calling.
     */
    public final void addTab(final String s) {
        if (s != null) {
            final ServiceClient serviceClient = (ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME);
            final Setting setting = new Setting("addedTabIndex", 0, s.trim(), false);
            final String activeIds = tabState.getActiveMediaIds();
            final String mediaIds = activeIds != null && !"".equals(activeIds) ? activeIds + "," + s.trim() : s.trim();
            final Setting setting2 = new Setting("activeMediaIds", 1, mediaIds, false);
            final Vector<Setting> vector = new Vector<Setting>();
            vector.addElement(setting);
            vector.addElement(setting2);
            serviceClient.setProperties("Meeting", "Web:" + meeting.getConferenceId(), tabState.getName(), null, vector);
        }
    }

    /**
     * Every control whose media id matches has its file cancelled. Without a downloader, nothing
     * happens.
     */
    public final void cancelDownload(final int mediaId) {
        final Enumeration<Object> keys = mediaHandlers.keys();
        while (keys.hasMoreElements()) {
            final ContentItem media;
            if ((media = ((MarkupControl) mediaHandlers.get(keys.nextElement())).getSource()).getId().equals("" + mediaId) && downloader != null) {
                downloader.cancel(media.getFileName());
            }
        }
    }

    @Override
    public final void onDownloadEvent(final Downloader downloader, final Object o) {
        // Events that arrive while tabState is null, before initialize or after release, are
        // ignored.
        if (tabState == null) {
            return;
        }
        switch (downloader.getState()) {
            case 0:
                final int activeTab = tabState.getActiveTabIndex();
                // Progress is reported only when the active tab index is above zero.
                if (activeTab <= 0) {
                    return;
                }
                int progress = 100;
                final int reported;
                // Values over 100 are capped at 100.
                if ((reported = downloader.getProgress()) <= 100) {
                    progress = reported;
                }
                // only report progress in steps of ten or after a jump of more than ten
                if ((progress % 10 == 0 || progress - this.lastProgress > 10) && progress != this.lastProgress) {
                    // Example starting from lastProgress -1: 7 is skipped (not a multiple of ten,
                    // jump of 8), 12 is reported, 15 is skipped and 20 is reported. Only the first
                    // control with the downloader's file name is used. Its label is cleared, and
                    // progress is broadcast, remembered and published only if it is the active
                    // tab.
                    for (final Object key : mediaHandlers.keySet()) {
                        final MarkupControl markupControl;
                        final ContentItem media;
                        if ((media = (markupControl = (MarkupControl) mediaHandlers.get(key)).getSource()).getFileName().equals(downloader.getFileName())) {
                            if (markupControl.getLabel() != null) {
                                markupControl.setLabel((String)null);
                            }
                            if (media.getId().equals("" + activeTab)) {
                                this.broadcastProgress(media.getId(), progress, null);
                                this.lastProgress = progress;
                                this.publishAttendeeProgress(media, progress);
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                return;
            case 2:
                // Each media control visited publishes 100. The first one whose file name matches
                // is marked loaded at the destination path, has its label cleared and gets a 100
                // broadcast, and the loop stops there.
                Logger.debug("FSOM STATUS_COMPLETE");
                for (final Object key : mediaHandlers.keySet()) {
                    final Profile profile = (Profile) mediaHandlers.get(key);
                    if (profile instanceof MarkupControl) {
                        Logger.debug("FSOM ImageSharedObject");
                        final MarkupControl markupControl = (MarkupControl) profile;
                        final ContentItem media = markupControl.getSource();
                        this.publishAttendeeProgress(media, 100);
                        if (media.getFileName().equals(downloader.getFileName())) {
                            Logger.debug("FSOM media.getFileName()");
                            if (markupControl.getLabel() != null) {
                                markupControl.setLabel((String)null);
                            }
                            markupControl.setLoaded(true, downloader.getDestPath());
                            this.broadcastProgress(media.getId(), 100, null);
                            break;
                        }
                    }
                }
                return;
            case 4:
            case 5:
                // The failure text is the localized download-failed string, plus the event
                // object's text when present. Every matching control gets it as its label. A -1
                // broadcast carrying the message goes out only for controls that already have an
                // intent.
                String message = host.getContext().getString(ResourceIds.downloadFailed) + " ";
                if (o != null) {
                    message += o.toString();
                }
                for (final Object key : mediaHandlers.keySet()) {
                    final Profile profile = (Profile) mediaHandlers.get(key);
                    if (profile instanceof MarkupControl) {
                        Logger.debug("FSOM MediaSharedObject");
                        final MarkupControl markupControl;
                        final ContentItem media;
                        if ((media = (markupControl = (MarkupControl) profile).getSource()).getFileName().equals(downloader.getFileName())) {
                            markupControl.setLabel(message);
                            if (markupControl.createIntent() != null) {
                                this.broadcastProgress(media.getId(), -1, message);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The message extra is added only when given, so receivers must allow for it being absent.
     */
    private void broadcastProgress(final String s, final int n, final String s2) {
        final Intent intent = new Intent("fuze-media-progress");
        intent.putExtra("meeting-id", meeting.getId());
        intent.putExtra("com.mirovel.fuze.android.mediaId", s);
        intent.putExtra("com.mirovel.fuze.android.mediaDownloadProgress", n);
        if (s2 != null) {
            intent.putExtra("message", s2);
        }
        broadcastManager.sendBroadcast(intent);
    }

    public final void setSharing(final boolean sharingEnabled) {
        this.sharingEnabled = sharingEnabled;
    }

    public final boolean isSharing() {
        return sharingEnabled;
    }

    public final Attendee2 getChatParticipant() {
        if (chat != null) {
            return chat.getChatHandler();
        }
        return null;
    }

    public final void setChatParticipant(final Attendee2 attendee2) {
        if (chat != null) {
            chat.setChatHandler(attendee2);
        }
    }

    public final boolean isOperatorEnabled() {
        if (chat != null) {
            return operatorState.isChatLockedToHost();
        }
        return false;
    }

    /**
     * The XML is built with the web-session flag and sent to the chat object's name. Nothing is
     * sent before chat exists.
     */
    public final void sendChatMessage(final ChatMessage2 chatMessage2) {
        if (chat != null) {
            final String roomId = meeting.getConferenceId();
            final ServiceClient serviceClient = (ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME);
            final Vector<String> vector = new Vector<String>();
            vector.addElement(ChatSharedObject.buildChatMessageXml(chatMessage2, meetingSession.isWebSession()));
            serviceClient.send("Meeting", "Web:" + roomId, chat.getName(), "onChatMessage", vector);
        }
    }

    /**
     * Sends the meeting's media ids joined by commas in list order as activeMediaIds; items 1, 4
     * and 9 give "1,4,9". A missing or empty list sends nothing.
     */
    public final void publishActiveMedia() {
        final Vector mediaList = meeting.getMediaList();
        if (mediaList == null || mediaList.size() == 0) {
            return;
        }
        final int size = mediaList.size();
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; ++i) {
            final ContentItem contentItem = (ContentItem)mediaList.elementAt(i);
            if (i > 0) {
                sb.append(',');
            }
            sb.append(contentItem.getId());
        }
        final ServiceClient serviceClient = (ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME);
        final Setting setting = new Setting("activeMediaIds", 1, sb.toString(), false);
        final Vector<Setting> vector = new Vector<Setting>();
        vector.addElement(setting);
        serviceClient.setProperties("Meeting", "Web:" + meeting.getConferenceId(), tabState.getName(), null, vector);
    }

    /**
     * Ids starting with "-", such as "-2", become the active tab without joining the media list.
     * Other ids are first appended through addTab if absent. Nothing is sent without a connection.
     */
    public final void activateTab(final String s) {
        if (serviceManager != null) {
            if (s != null && !s.startsWith("-")) {
                final String activeIds = tabState.getActiveMediaIds();
                boolean missing = true;
                if (activeIds != null && !"".equals(activeIds)) {
                    final StringTokenizer stringTokenizer = new StringTokenizer(activeIds, ",");
                    while (missing && stringTokenizer.hasMoreTokens()) {
                        if (stringTokenizer.nextToken().equals(s)) {
                            missing = false;
                        }
                    }
                }
                if (missing) {
                    this.addTab(s);
                }
            }
            final ServiceClient serviceClient = (ServiceClient) serviceManager.getService(MeetingService.SERVICE_NAME);
            final Setting setting = new Setting("activeTabIndex", 0, s, false);
            final Vector<Setting> vector = new Vector<Setting>();
            vector.addElement(setting);
            serviceClient.setProperties("Meeting", "Web:" + meeting.getConferenceId(), tabState.getName(), null, vector);
        }
    }

    /**
     * Returns the first control, in table order, whose media id equals the argument, or null if
     * none does.
     */
    public final MarkupControl findByMediaId(final String anObject) {
        final Enumeration<Object> keys = mediaHandlers.keys();
        while (keys.hasMoreElements()) {
            final MarkupControl markupControl = (MarkupControl) mediaHandlers.get(keys.nextElement());
            if (markupControl.getSource().getId().equals(anObject)) {
                return markupControl;
            }
        }
        return null;
    }

    public final LaserPointer getPageTracker() {
        return pageTracker;
    }

    // The names below are the ones the meeting controller, its event handlers and the connect
    // task use for the members above.

    public final MediaCacheManager getOwner() {
        return getDownloader();
    }

    public final MediaCacheManager getPageLoader() {
        return getDownloader();
    }

    /**
     * endCall runs initialize, and disconnect further down runs resume, so each has exactly its
     * target's effects.
     */
    public final void endCall() {
        initialize();
    }

    public final void start() {
        publishState();
    }

    public final void disconnect() {
        resume();
    }

    public final boolean isReady() {
        return isStarted();
    }

    public final void setTab(final int tab) {
        selectTab(tab);
    }

    public final void updateMedia(final ContentItem contentItem) {
        onMediaUpdate(contentItem);
    }

    public final void stopPointer() {
        selectActiveMedia();
    }

    public final void sendPing(final String s) {
        activateTab(s);
    }

    public final void addActiveTab(final String s) {
        addTab(s);
    }

    public final void setAttendeesChanged(final boolean changed) {
        setSharing(changed);
    }

    public final void sendMessage(final ChatMessage2 chatMessage2) {
        sendChatMessage(chatMessage2);
    }

    /**
     * Returns null when no control has that media id.
     */
    public final MarkupControl getMarkupControl(final String mediaId) {
        return findByMediaId(mediaId);
    }
}
