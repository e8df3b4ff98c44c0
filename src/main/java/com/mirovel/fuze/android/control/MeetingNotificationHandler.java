/*
 * Turns shared-object notifications and join results from the service layer into changes on the
 * controller's current meeting, then broadcasts intents so the screens can refresh. addItem routes
 * each notification first by folder name, then by a key that must name this session, meeting
 * instance or call, and then by event name. Dedicated helpers handle attendees, uploads, recording
 * and meeting end. The handler shares mutable state with the controller (currentMeeting, recorder,
 * messagingHelper, activeCall and several flags). It keeps its own last-seen stamp, the active
 * meeting id and a lazily built thread pool for phone-number lookups.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.Participant;
import com.mirovel.fuze.android.vnc.SessionSettings;
import com.mirovel.fuze.android.vnc.VncManager;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.SharedObjectResult;
import com.mirovel.wim.model.Setting;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Service callbacks that carry no work here (refresh, close, removeItem) are left empty, so
 * additions and events are the only input that changes state.
 */
public final class MeetingNotificationHandler extends CommunicationListener implements StatusListener {
    /**
     * Controller whose meeting model and helpers this handler reads and mutates; the separate
     * controller reference used below only supplies the Android context and the broadcast manager.
     */
    MeetingController controller2;

    /**
     * Created on the first lookup in submitAttendeeTask and shut down and nulled at the end of
     * mergeMeetingAttendees, so a later lookup builds a fresh pool.
     */
    private ThreadPoolExecutor executor;
    /**
     * Must be set before Session events arrive; while it is null the expected key is the literal
     * "Session:null", so real session events are ignored.
     */
    private String sessionName;
    /**
     * Stamp of the last Messages event whose JoinAction and ChatMessage properties were processed;
     * an event with the same non-null stamp skips that work.
     */
    private String lastStamp;
    /**
     * Meeting id reported by SessionData; null when the server removed it, when a snapshot lacks
     * it, or when it names the focused meeting that has already ended.
     */
    String activeMeetingId;

    /**
     * Only stores the controller; sessionName stays null until setSessionName is called.
     */
    public MeetingNotificationHandler(AppSession session, MeetingController controller) {
        super(session);
        this.controller2 = controller;
    }

    public final String getSessionName() {
        return sessionName;
    }

    public final void setSessionName(String name) {
        sessionName = name;
    }

    /**
     * Forgets the stamp, so the next Messages event is processed even if it repeats the previous
     * stamp.
     */
    final void clearLastStamp() {
        lastStamp = null;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void close() {
    }

    /**
     * Events in the Session folder are handled whether or not a meeting is open; every other
     * folder needs a current meeting and a key built from that meeting's instance id or call id.
     */
    @Override
    public final void addItem(SharedObjectResult result) {
        String name = result.getName();
        // The network thread reads the meeting once: the main thread clears it when the user leaves.
        Meeting current = this.controller2.currentMeeting;
        if (name.equals("Session")) {
            // Session events for other sessions arrive in the same folder, so the key must name the
            // session the controller subscribed with.
            if (result.getKey().equalsIgnoreCase("Session:" + sessionName)) {
                // name is reused from here on to hold the event name rather than the folder name.
                name = result.getEventName();
                if (name.equalsIgnoreCase("Messages")) {
                    // The joined flag makes this block run only for the first Messages event after
                    // the flag was last cleared.
                    if (!this.controller2.joined) {
                        this.controller2.joined = true;

                        if (this.controller2.getLink() != null) {
                            // The link is resolved before the pending source is cleared; both
                            // happen only while a link is present.
                            this.controller2.resolveUri(this.controller2.getLink());
                            this.controller2.clearPendingSource();

                            Intent intent = new Intent(controller.getContext().getString(ResourceIds.openMeetingAction));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("meeting", this.controller2.getFocusedItem());
                        }
                    }

                    Hashtable props = result.getProperties();
                    String stamp = result.getStamp();
                    // Example: stamps "A", "A", "B" process the first and third events; a null
                    // stamp is always processed and stored, so a null that follows "A" clears the
                    // memory of "A".
                    if (stamp == null || !stamp.equals(lastStamp)) {
                        lastStamp = stamp;

                        Setting setting = (Setting) props.get("JoinAction");
                        // A JoinAction is read only as an unenabled setting of type 2; its status,
                        // meetingId and instanceId children are all dereferenced, so each must be
                        // present.
                        if (setting != null && setting.getType() == 2 && !setting.isEnabled()) {
                            Hashtable table = setting.getChildren();
                            String status = ((Setting) table.get("status")).getValue();
                            String meetingId = ((Setting) table.get("meetingId")).getValue();
                            String callId = ((Setting) table.get("instanceId")).getValue();
                            if (status.equalsIgnoreCase("ACCEPTED")) {
                                // ACCEPTED passes both the meeting id and the instance id, while
                                // REJECTED passes only the meeting id.
                                this.controller2.onMeetingAccepted(meetingId, callId);
                            } else if (status.equalsIgnoreCase("REJECTED")) {
                                this.controller2.onMeetingEnded(meetingId);
                            } else if (status.equalsIgnoreCase("KICKEDOUT")) {
                                // A kick-out notice is shown only when both the meeting id and the
                                // instance id match the meeting the user is in now; a kick-out for
                                // an earlier instance of the same meeting is ignored.
                                if (this.controller2.currentMeeting != null && this.controller2.currentMeeting.getMeetingId().equals(meetingId) && callId.equals(this.controller2.currentMeeting.getInstanceId())) {
                                    this.controller2.getChatStore().showNotice(controller.getContext().getString(ResourceIds.kickedOutMessage), false);
                                    this.controller2.setPaused(false);
                                }
                            }
                        }

                        setting = (Setting) props.get("ChatMessage");
                        // Chat is tied to the meeting captured at the top of addItem, so a message
                        // that arrives after the user left is dropped instead of being added to a
                        // null meeting.
                        if (setting != null && setting.getType() == 2 && !setting.isEnabled() && current != null) {
                            Hashtable table = setting.getChildren();
                            String sender = ((Setting) table.get("sender")).getValue();
                            String text = ((Setting) table.get("message")).getValue();
                            ChatMessage2 message = new ChatMessage2();
                            message.setType("privateMessage");
                            message.setSender(sender);
                            message.setText(text);
                            // Session chat is always stored as a private message addressed to the
                            // local user.
                            message.setRecipient(current.getUserName());

                            current.getChatMessages().addElement(message);
                            // A message from the user's own name is appended but does not raise
                            // the unread count.
                            if (!sender.equals(current.getUserName())) {
                                current.setUnreadCount(current.getUnreadCount() + 1);
                            }

                            // The record is stored before the broadcast, so a receiver that
                            // reloads from the chat store already finds the new message.
                            this.controller2.getChatStore().addRecord(message);
                            Intent intent = new Intent("fuze-so-inconfchat-new-message");
                            intent.putExtra("incongchat-msg", message);
                            controller.getBroadcastManager().sendBroadcast(intent);
                        }
                    }
                } else if (name.equalsIgnoreCase("MediaUploads")) {
                    handleMediaUploads(result);
                } else if (name.equalsIgnoreCase("RemoteControl")) {
                    // An "allowed" value of "1" subscribes to the recorder's current name, which
                    // is the screen-share id set in the ScreenShare branch; nothing happens when
                    // no recorder exists or it has no name yet.
                    Hashtable props = result.getProperties();
                    Setting setting = (Setting) props.get("allowed");
                    if (setting != null && (!setting.isEnabled())) {
                        String value = setting.getValue();
                        if ("1".equals(value) && controller2.recorder != null) {
                            value = controller2.recorder.getCurrentName();
                            if (value != null) {
                                ServiceApi working = (ServiceApi) controller2.serviceBus.getService(BaseService.SERVICE_API);
                                working.subscribe(value);
                            }
                        }
                    }
                } else if (name.equalsIgnoreCase("SessionData")) {
                    Hashtable props = result.getProperties();
                    // An enabled setting clears the id and settles any pending meeting; an
                    // unenabled one carries the new id in its value.
                    Setting elem = (Setting) props.get("activeMeetingId");
                    if (elem != null) {
                        if (elem.isEnabled()) {
                            this.activeMeetingId = null;
                            if (this.controller2.getPendingMeeting() != null) {
                                // A pending meeting without an id (null or "") gets audience "All"
                                // when presence is absent or inactive, and "None" otherwise,
                                // before it is selected.
                                if (this.controller2.getPendingMeeting().getId() == null || "".equals(this.controller2.getPendingMeeting().getId())) {
                                    if (this.controller2.getPresenceInfo() == null || !this.controller2.getPresenceInfo().isActive()) {
                                        this.controller2.getPendingMeeting().setAudience("All");
                                    } else {
                                        this.controller2.getPendingMeeting().setAudience("None");
                                    }
                                    this.controller2.setSelected(this.controller2.getPendingMeeting(), true);
                                } else {
                                    // A pending meeting that already has an id is only passed to
                                    // isSelected; the result is not used, and the pending meeting
                                    // is cleared in both cases.
                                    this.controller2.isSelected(this.controller2.getPendingMeeting());
                                }
                                this.controller2.clearPendingMeeting();
                            }
                        } else {
                            String id = elem.getValue();
                            // Example: the focused item is ended with id "m1" and the value is
                            // "m1", so activeMeetingId is left unchanged; any other id, a live
                            // focused item or no focused item stores the value.
                            if (this.controller2.getFocusedItem() == null || !this.controller2.getFocusedItem().isEnded() || !this.controller2.getFocusedItem().getId().equalsIgnoreCase(id)) {
                                this.activeMeetingId = id;
                            }
                        }
                    } else if (result.isSnapshot()) {
                        this.activeMeetingId = null;
                    }

                    // The rest reads controller2.currentMeeting again rather than the value
                    // captured earlier, so it follows the meeting as it is at this point.
                    if (this.controller2.currentMeeting != null) {
                        boolean changed = false;
                        String webAttend = null;

                        elem = (Setting) props.get("flagRaised");
                        if (elem != null && (!elem.isEnabled())) {
                            String raised = elem.getValue();
                            // Only the exact value "1" counts as raised; any other value lowers
                            // the hand.
                            this.controller2.currentMeeting.setHandRaised("1".equals(raised));
                            changed = true;
                        }
                        elem = (Setting) props.get("role");
                        if (elem != null && (!elem.isEnabled())) {
                            changed = true;
                            String role = elem.getValue();

                            boolean fullRefresh = false;
                            Attendee2 self;
                            // Only a meeting that is flagged as a webinar and has type 1 takes the
                            // full refresh path.
                            if (this.controller2.currentMeeting.isWebinar() && this.controller2.currentMeeting.getMeetingType() == 1) {
                                fullRefresh = true;
                                if (!"Presenter".equalsIgnoreCase(role)) {
                                    // A non-presenter role in a type-1 webinar empties the call
                                    // attendees and cuts the web attendees to the presenter before
                                    // the attendee screen is told to reload.
                                    this.controller2.currentMeeting.getCallAttendees().removeAllElements();
                                    this.retainPresenterOnly();
                                    Intent pass = new Intent("Fuze_WEB_ATTENDEES");
                                    pass.putExtra("meeting-id", this.controller2.currentMeeting.getMeetingId());
                                    controller.getBroadcastManager().sendBroadcast(pass);
                                } else {
                                    this.controller2.subscribeWebinarTopics();
                                }
                            }

                            // The self attendee is created on demand from the meeting's user name,
                            // so the role comparison below always has an object to compare
                            // against.
                            self = this.controller2.currentMeeting.getSelfAttendee();
                            if (self == null) {
                                self = new Attendee2(this.controller2.currentMeeting.getUserName());
                                this.controller2.currentMeeting.setSelfAttendee(self);
                            }

                            // webAttend is set only when the role actually changes and the new
                            // role is not Moderator; it is sent later as the "message" extra.
                            if (!self.getRole().equalsIgnoreCase(role)) {
                                self.setRole(role);
                                if (!"Moderator".equalsIgnoreCase(role)) {
                                    webAttend = role;
                                }
                            }

                            // After a webinar role change, video is refreshed when a helper
                            // exists, and the video screen is always told to redraw.
                            if (fullRefresh) {
                                if (this.controller2.messagingHelper != null) {
                                    this.controller2.messagingHelper.refreshVideo();
                                }

                                Intent pass = new Intent("com.mirovel.fuze.android.control.fuze-video-conf");
                                controller.getBroadcastManager().sendBroadcast(pass);
                            }
                        }
                        // One update broadcast covers both the hand flag and the role change;
                        // nothing is sent when neither property is present and unenabled.
                        if (changed) {
                            Intent pass = new Intent("com.mirovel.fuze.android.control.Fuze_WEB_ATTENDEE_Updated");
                            pass.putExtra("meeting-id", this.controller2.currentMeeting.getMeetingId());
                            pass.putExtra("web-attendee-name", this.controller2.currentMeeting.getUserName());
                            if (webAttend != null) {
                                pass.putExtra("message", webAttend);
                            }

                            controller.getBroadcastManager().sendBroadcast(pass);
                        }
                    }
                }
            }
        } else if (current != null) {
            if (name.equalsIgnoreCase("MeetingNtf")) {
                // Meeting notifications for other instances share this folder, so only keys equal
                // to "Web:" plus the current instance id are handled.
                if (result.getKey().equalsIgnoreCase("Web:" + current.getInstanceId())) {
                    name = result.getEventName();
                    if (name.equalsIgnoreCase("EndEvent")) {
                        handleMeetingEnd(result);
                    } else if (name.equalsIgnoreCase("ScreenShare")) {
                        Hashtable tav = result.getProperties();
                        if (tav != null && tav.size() != 0) {
                            Setting elem = (Setting) tav.get("id");
                            if (elem != null) {
                                // An enabled id ends screen viewing: the recorder is released and
                                // dropped, and the call screen goes back to tab 0 if it is showing
                                // screen sharing.
                                if (elem.isEnabled()) {
                                    if (this.controller2.recorder != null) {
                                        this.controller2.recorder.release();
                                        this.controller2.recorder = null;
                                    }

                                    if (this.controller2.activeCall != null && "com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING".equals(this.controller2.activeCall.getIntent().getAction())) {
                                        this.controller2.activeCall.setTab(0);
                                    }

                                    Intent intent = new Intent("fuze-active-tab-changed");
                                    controller.getBroadcastManager().sendBroadcast(intent);
                                } else {
                                    String uniqueId = elem.getValue();

                                    // A new session is built when no recorder exists or the id
                                    // differs from the recorder's current name; a repeated id
                                    // while the recorder is connected does nothing.
                                    if (this.controller2.recorder == null || !uniqueId.equalsIgnoreCase(this.controller2.recorder.getCurrentName())) {
                                        if (this.controller2.recorder == null) {
                                            this.controller2.recorder = VncManager.create(controller.getContext());
                                        }

                                        // The SSL address is read from the top-level "ssl_addr"
                                        // property, but only when a "hub" property is also
                                        // present; the plain address comes from the hub's own
                                        // "plain_addr" child.
                                        Setting hubElem = (Setting) tav.get("hub");
                                        SessionSettings config = new SessionSettings();
                                        config.setId(uniqueId);

                                        if (hubElem != null) {
                                            Setting plainElem = (Setting) tav.get("ssl_addr");
                                            Setting rename;

                                            if (plainElem != null) {
                                                Hashtable config_hostname = plainElem.getChildren();
                                                rename = (Setting) config_hostname.get("port");
                                                String namex = rename.getValue();
                                                // The port falls back to 5900 when the text does not
                                                // parse, so a port of "x" gives 5900; hostname and
                                                // port children must both exist.
                                                int port = 5900;

                                                try {
                                                    port = Integer.parseInt(namex);
                                                } catch (NumberFormatException numberformatexception) {
                                                    numberformatexception.printStackTrace();
                                                }

                                                rename = (Setting) config_hostname.get("hostname");
                                                namex = rename.getValue();
                                                config.setSslHost(namex);
                                                config.setSslPort(port);
                                            }

                                            rename = (Setting) hubElem.getChildren().get("plain_addr");
                                            if (rename != null) {
                                                Hashtable plainAddr = rename.getChildren();
                                                Setting pa = (Setting) plainAddr.get("port");
                                                String plainValue = pa.getValue();
                                                // Same fallback to 5900 as the SSL port, but here a
                                                // parse failure is ignored without printing a stack
                                                // trace.
                                                int frame = 5900;

                                                try {
                                                    frame = Integer.parseInt(plainValue);
                                                } catch (NumberFormatException ignored) {
                                                }

                                                pa = (Setting) plainAddr.get("hostname");
                                                plainValue = pa.getValue();
                                                config.setPlainHost(plainValue);
                                                config.setPlainPort(frame);
                                            }
                                        }

                                        // An enabled name is stored as an empty string; when the
                                        // property is absent, no name is set on the config.
                                        Setting nameElem = (Setting) tav.get("name");
                                        if (nameElem != null) {
                                            if (!nameElem.isEnabled()) {
                                                config.setName(nameElem.getValue());
                                            } else {
                                                config.setName("");
                                            }
                                        }

                                        // The config is given to the recorder before the server is
                                        // asked to share the screen, so the session details are in
                                        // place when the viewing request is made.
                                        this.controller2.recorder.setConfig(config);

                                        ServiceApi working = (ServiceApi) this.controller2.serviceBus.getService(BaseService.SERVICE_API);
                                        working.viewScreenShare(current.getInstanceId(), uniqueId);
                                    } else if (!this.controller2.recorder.isConnected()) {
                                        // Clearing the name of a recorder that is not connected
                                        // makes the next event with the same id differ from it, so
                                        // the session is built again; for example, a name "abc"
                                        // becomes "", then id "abc" no longer matches.
                                        this.controller2.recorder.setCurrentName("");
                                    }
                                }
                            }
                        }
                    } else if (name.equalsIgnoreCase("WebAttendees")) {
                        handleWebAttendees(result);
                    } else if (!name.equalsIgnoreCase("AudioConferenceRoom")) {
                        // AudioConferenceRoom events are ignored; every other event name is tested
                        // below.
                        if (name.equalsIgnoreCase("VideoConference")) {
                            Hashtable props = result.getProperties();
                            if (props != null && props.size() != 0) {
                                boolean showConf = false;
                                boolean isEnabled = false;
                                Setting elem = (Setting) props.get("id");
                                if (elem != null) {
                                    showConf = true;
                                    // getVideoControl is called when the helper is null because
                                    // the helper is used straight after.
                                    if (this.controller2.messagingHelper == null) {
                                        this.controller2.getVideoControl();
                                    }

                                    String identifier;
                                    // An enabled id clears the helper's meeting id to null;
                                    // otherwise the value becomes the id.
                                    if (elem.isEnabled()) {
                                        identifier = null;
                                    } else {
                                        identifier = elem.getValue();
                                    }

                                    this.controller2.messagingHelper.setMeetingId(identifier);
                                }

                                elem = (Setting) props.get("slotsAvailable");
                                if (elem != null) {
                                    showConf = true;
                                    if (this.controller2.messagingHelper == null) {
                                        this.controller2.getVideoControl();
                                    }

                                    int slots;
                                    // An enabled setting stores -1 as the slot count, and text
                                    // that does not parse stores 0.
                                    if (elem.isEnabled()) {
                                        slots = -1;
                                    } else {
                                        name = elem.getValue();

                                        try {
                                            slots = Integer.parseInt(name);
                                        } catch (NumberFormatException numberformatexception) {
                                            numberformatexception.printStackTrace();
                                            slots = 0;
                                        }

                                        // show-video-conf is true only when the previous value was
                                        // -1 and a slot count is now given; for example, going
                                        // from -1 to "4" sends true, while going from 2 to 4 sends
                                        // false.
                                        if (this.controller2.messagingHelper.getQuality() == -1) {
                                            isEnabled = true;
                                        }
                                    }

                                    this.controller2.messagingHelper.setQuality(slots);
                                }

                                // A broadcast goes out whenever id or slotsAvailable was present,
                                // even if neither value changed.
                                if (showConf) {
                                    Intent intent = new Intent("com.mirovel.fuze.android.control.fuze-video-conf");
                                    intent.putExtra("show-video-conf", isEnabled);
                                    controller.getBroadcastManager().sendBroadcast(intent);
                                }
                            }
                        } else if (name.equalsIgnoreCase("RecordingState")) {
                            Hashtable props = result.getProperties();
                            if (props != null && props.size() != 0) {
                                String recordingId = null;
                                Setting elem = (Setting) props.get("id");
                                if (elem != null) {
                                    // An enabled id while a recording is known clears it, reports
                                    // that recording stopped, and skips the status check.
                                    if (elem.isEnabled() && current.getRecordingId() != null) {
                                        current.setRecordingId(null);
                                        broadcastRecordingState(false);
                                        return;
                                    }

                                    recordingId = elem.getValue();
                                }

                                elem = (Setting) props.get("status");
                                if (elem != null) {
                                    name = elem.getValue();
                                    if (name != null) {
                                        // While no recording is known, only STARTED with an id
                                        // begins one; with a recording known, FAILED, STOPPED or
                                        // FINALIZED end it, and other statuses are ignored. For
                                        // example, STARTED arriving while recording changes
                                        // nothing.
                                        if (current.getRecordingId() == null || (!"FAILED".equalsIgnoreCase(name) && !"STOPPED".equalsIgnoreCase(name) && !"FINALIZED".equalsIgnoreCase(name))) {
                                            if (current.getRecordingId() == null && recordingId != null && "STARTED".equalsIgnoreCase(name)) {
                                                current.setRecordingId(recordingId);
                                                broadcastRecordingState(true);
                                            }
                                        } else {
                                            current.setRecordingId(null);
                                            broadcastRecordingState(false);
                                        }
                                    }
                                }
                            }
                        } else if (name.equalsIgnoreCase("Meeting")) {
                            Hashtable tav = result.getProperties();
                            Setting elem = (Setting) tav.get("mode");
                            if (elem != null && (!elem.isEnabled())) {
                                String mode = elem.getValue();
                                // A mode of "w" in any case sets type 1, and every other mode sets
                                // type 0.
                                current.setMeetingType("w".equalsIgnoreCase(mode) ? 1 : 0);
                                // Webinar topics are subscribed only when the meeting switches to
                                // type 1 without already being flagged as a webinar.
                                if (current.getMeetingType() == 1 && !current.isWebinar()) {
                                    this.controller2.subscribeWebinarTopics();
                                }

                                // The meeting list is told to reload after every unenabled mode
                                // update, even when the type is unchanged.
                                Intent send = new Intent("Fuze_Meetings_List");
                                controller.getBroadcastManager().sendBroadcast(send);
                            }
                        }
                    }
                }
            } else if (name.equalsIgnoreCase("Moderators")) {
                if (result.getKey().equalsIgnoreCase("Web:" + current.getInstanceId())) {
                    name = result.getEventName();
                    // Only the WaitingAttendees event is handled in this folder.
                    if (name.equalsIgnoreCase("WaitingAttendees")) {
                        handleWaitingAttendees(result);
                    }
                }
            } else if (name.equalsIgnoreCase("AudioNotify")) {
                // Audio events are keyed by call, so nothing is handled until the meeting has a
                // call id.
                String callId = current.getCallId();
                if (callId != null && result.getKey().equalsIgnoreCase("Call:" + callId)) {
                    name = result.getEventName();
                    if (name.equalsIgnoreCase("CallAttendees")) {
                        handleCallAttendees(result);
                    } else if (name.equalsIgnoreCase("AudioProperties")) {
                        Hashtable props = result.getProperties();
                        if (current != null) {
                            Setting setting = (Setting) props.get("entry_chimes");
                            if (setting != null && (!setting.isEnabled())) {
                                // Each chime and lock flag is true only for the exact value "1"; a
                                // missing or enabled setting leaves that flag as it was.
                                current.setEntryChimes("1".equals(setting.getValue()));
                            }
                            setting = (Setting) props.get("exit_chimes");
                            if (setting != null && (!setting.isEnabled())) {
                                current.setExitChimes("1".equals(setting.getValue()));
                            }
                            setting = (Setting) props.get("locked");
                            if (setting != null && (!setting.isEnabled())) {
                                current.setLocked("1".equals(setting.getValue()));
                            }

                            // The call attendee screen is told to reload after every
                            // AudioProperties event, whether or not a flag changed.
                            Intent pass = new Intent("Fuze_Call_Attendees");
                            pass.putExtra("meeting-id", current.getMeetingId());
                            controller.getBroadcastManager().sendBroadcast(pass);
                        }
                    }
                }
            } else if (name.equalsIgnoreCase("PresentersNtf")) {
                if (result.getKey().equalsIgnoreCase("Web:" + current.getInstanceId())) {
                    name = result.getEventName();
                    // Webinar attendee events go through the same handler as web attendee events.
                    if (name.equalsIgnoreCase("WebinarAttendees")) {
                        handleWebAttendees(result);
                    }
                }
            }
        }
    }

    /**
     * Keeps only the first presenter found in the web attendee list; the element is read before
     * the list is cleared, and a list with no presenter is left as it is.
     */
    private void retainPresenterOnly() {
        Vector source = this.controller2.currentMeeting.getAttendees();
        for (int index = 0; index < source.size(); index++) {
            Attendee2 attendee2 = (Attendee2) source.elementAt(index);
            if (attendee2.isPresenter()) {
                source.clear();
                source.addElement(attendee2);
                break;
            }
        }
    }

    @Override
    public final void removeItem(SharedObjectResult result) {
    }

    /**
     * Join results for the current instance's WebAttendees subscription end the meeting on failure
     * and rejoin the group when reconnecting; a failed Session Messages subscription shows a
     * notice.
     */
    @Override
    public final void onEvent(boolean joinSuccess, String folder, String eventData, String eventType) {
        Meeting current = this.controller2.currentMeeting;
        if (current != null && folder.equals("MeetingNtf") && eventData.equalsIgnoreCase("Web:" + current.getInstanceId()) && eventType.equalsIgnoreCase("WebAttendees")) {
            if (!joinSuccess) {
                controller.eventListener.showNotice(controller.getContext().getString(ResourceIds.joinFailedMessage), false);
                // A null result makes handleMeetingEnd skip its own notice and leave with
                // fromServer false, since the join-failed notice was shown already.
                handleMeetingEnd((SharedObjectResult) null);
            } else if (this.controller2.reconnecting) {
                if (this.controller2.activeCall != null) {
                    this.controller2.activeCall.disconnect();
                }

                ServiceApi api = (ServiceApi) this.controller2.serviceBus.getService(BaseService.SERVICE_API);
                // Web attendees are reset to an empty list before the group is joined again, so
                // the rejoin refills them from scratch.
                this.controller2.currentMeeting.setAttendees(new Vector());
                api.joinGroup(this.controller2.currentMeeting.getMeetingId());
            }

            // reconnecting is cleared after any result for this subscription, success or failure.
            this.controller2.reconnecting = false;
        } else if (!joinSuccess && folder.equals("Session") && eventType.equals("Messages")) {
            controller.eventListener.showNotice(controller.getContext().getString(ResourceIds.sessionFailedMessage), true);
        }
    }

    /**
     * Each property stands for one upload; the first missing or non-type-2 entry ends the scan, so
     * entries after it in enumeration order are not examined.
     */
    private void handleMediaUploads(SharedObjectResult result) {
        if (this.controller2.viewHelper != null) {
            Hashtable props = result.getProperties();
            Enumeration keys = props.keys();

            while (keys.hasMoreElements()) {
                Setting setting = (Setting) props.get(keys.nextElement());
                if (setting == null || setting.getType() != 2) {
                    return;
                }

                Hashtable children = setting.getChildren();
                // The state child must exist; it is read before the upload is matched against the
                // view helper.
                String state = ((Setting) children.get("state")).getValue();
                // Only the upload whose name equals the helper's media id, while the helper has a
                // file name, drives progress and results; other uploads only trigger a list
                // refresh when they succeed.
                if (this.controller2.getViewHelper().getFileName() != null && setting.getName().equalsIgnoreCase(this.controller2.getViewHelper().getMediaId())) {
                    if (state.equalsIgnoreCase("FAILED")) {
                        reportFailure();
                        return;
                    }

                    if (state.equalsIgnoreCase("SUCCESS")) {
                        String id = this.controller2.getViewHelper().getId();
                        // A successful upload with no id finishes at once with result 200, a
                        // status broadcast and a refreshed list.
                        if (id == null) {
                            UploadManager manager = this.controller2.getViewHelper();
                            manager.setResult(200);
                            manager.sendStatusBroadcast();
                            this.controller2.getFiltered(true);
                            return;
                        }

                        // The upload is reported as failed when its id matches the focused item
                        // and that item's session is missing or not started.
                        if (this.controller2.getFocusedItem() != null && id.equalsIgnoreCase(this.controller2.getFocusedItem()
                                .getId()) && (this.controller2.getFocusedItem()
                                .getSessionInfo() == null || !this.controller2.getFocusedItem()
                                .getSessionInfo()
                                .isStarted())) {
                            reportFailure();
                            return;
                        }

                        this.controller2.getFiltered(true);
                        this.controller2.getViewHelper().setStep(controller.getContext().getString(ResourceIds.uploadProcessingMessage));
                        this.controller2.getViewHelper().sendStatusBroadcast();
                        ServiceApi api = (ServiceApi) this.controller2.serviceBus.getService(BaseService.SERVICE_API);
                        // Otherwise the helper shows the processing step and login is called with
                        // the id and the upload's name, and scanning stops.
                        api.login(id, setting.getName());
                        return;
                    }

                    // state now holds the action child, which must exist; the progress defaults to
                    // 0 when its text does not parse.
                    state = ((Setting) children.get("action")).getValue();
                    int progress = 0;

                    try {
                        progress = Integer.parseInt(((Setting) children.get("progress")).getValue());
                    } catch (NumberFormatException ignored) {
                    }

                    if (state.startsWith("")) {
                        this.controller2.viewHelper.setProgress(progress);
                        this.controller2.getViewHelper().sendStatusBroadcast();
                    }
                } else if (state != null && state.equalsIgnoreCase("SUCCESS")) {
                    this.controller2.getFiltered(true);
                }
            }
        }
    }

    /**
     * Marks the current upload as failed with result 400 and the upload-failed message, then
     * broadcasts the status.
     */
    private void reportFailure() {
        this.controller2.getViewHelper().setResult(400);
        this.controller2.getViewHelper().setError(controller.getContext().getString(ResourceIds.uploadFailedMessage));
        this.controller2.getViewHelper().sendStatusBroadcast();
    }

    /**
     * With a result, an event that lacks endTime is ignored; fromServer is true only when the
     * focused item has not already been marked ended, and the ended notice is shown.
     */
    private void handleMeetingEnd(SharedObjectResult result) {
        boolean fromServer = false;
        if (result != null) {
            Hashtable props = result.getProperties();
            Setting elem = (Setting) props.get("endTime");
            if (elem == null) {
                return;
            }

            // The focused item is dereferenced here, so an EndEvent with endTime requires a
            // focused item.
            fromServer = !this.controller2.getFocusedItem().isEnded();
            controller.eventListener.showNotice(controller.getContext()
                    .getString(ResourceIds.meetingEndedMessage), false);
        }

        this.controller2.leave(fromServer);
    }

    /**
     * Sends the recording flag on the meeting-updated broadcast under the meeting-recording extra.
     */
    private void broadcastRecordingState(boolean recording) {
        Intent intent = new Intent("fuze_meeting_updated");
        intent.putExtra("com.mirovel.fuze.android.meeting-recording", recording);
        controller.getBroadcastManager().sendBroadcast(intent);
    }

    /**
     * Each property is one attendee keyed by name; an enabled property removes every attendee with
     * that key, and an unenabled one creates or updates the attendee from its children.
     */
    private void handleWebAttendees(SharedObjectResult result) {
        boolean modified = false;
        Hashtable props = result.getProperties();
        Enumeration keys = props.keys();

        while (keys.hasMoreElements()) {
            Setting setting = (Setting) props.get(keys.nextElement());
            String name = setting.getName();
            if (setting.isEnabled()) {
                if (this.controller2.currentMeeting != null) {
                    Vector elements = this.controller2.currentMeeting.getAttendees();
                    // The loop walks backwards so removeElementAt does not shift an unvisited
                    // element into the current slot.
                    for (int index = elements.size() - 1; index >= 0; --index) {
                        Attendee2 elem2 = (Attendee2) elements.elementAt(index);
                        if (elem2.getKey().equalsIgnoreCase(name)) {
                            Attendee2 source = this.controller2.getDataSource();
                            // When a removed attendee is the controller's data source, the source
                            // is cleared before the attendee is dropped.
                            if (source != null && elem2.getId().equalsIgnoreCase(source.getId())) {
                                this.controller2.addSource((Attendee2) null);
                            }

                            elements.removeElementAt(index);
                        }
                    }
                }
                continue;
            }

            Hashtable children = setting.getChildren();
            // isSelf compares case-sensitively with the meeting's user name, while attendee keys
            // are matched ignoring case.
            boolean isSelf = name.equals(this.controller2.currentMeeting.getUserName());
            Attendee2 attendee = null;
            if (this.controller2.currentMeeting != null) {
                Vector elements = this.controller2.currentMeeting.getAttendees();
                for (int index = elements.size() - 1; index >= 0; --index) {
                    Attendee2 elem2 = (Attendee2) elements.elementAt(index);
                    if (elem2.getKey().equalsIgnoreCase(name)) {
                        attendee = elem2;
                        break;
                    }
                }
            }

            boolean isNew = false;
            // A new attendee is added before its children are checked; it can be taken out again
            // below if its status is Attended or it has no role.
            if (attendee == null) {
                isNew = true;
                attendee = new Attendee2(name);
                this.controller2.currentMeeting.getAttendees().addElement(attendee);
                if (isSelf) {
                    this.controller2.currentMeeting.setSelfAttendee(attendee);
                }
            }

            setting = (Setting) children.get("status");
            if (setting != null) {
                attendee.setStatus(setting.getValue());
                Attendee2 source = this.controller2.getDataSource();
                // Any status other than Attending clears the data source when this attendee is the
                // source.
                if (source != null && name.equalsIgnoreCase(source.getKey()) && !attendee.getStatus().equals("Attending")) {
                    this.controller2.addSource((Attendee2) null);
                }

                // Example: a new attendee "bob" with status Attended is added and then removed at
                // once, and modified stays false.
                if (attendee.getStatus().equals("Attended")) {
                    this.controller2.currentMeeting.getAttendees().removeElement(attendee);
                    continue;
                }
            }

            setting = (Setting) children.get("role");
            if (setting != null) {
                attendee.setRole(setting.getValue());
            } else if (isNew) {
                // a new entry without a role is not kept
                this.controller2.currentMeeting.getAttendees().removeElement(attendee);
                continue;
            }

            if ((setting = (Setting) children.get("flagRaised")) != null) {
                attendee.setFlagRaised("1".equals(setting.getValue()));
            }

            if ((setting = (Setting) children.get("mobile")) != null) {
                attendee.setMobile("1".equalsIgnoreCase(setting.getValue()));
            }

            if ((setting = (Setting) children.get("videoStatus")) != null) {
                attendee.setVideoStatus(setting.getValue());
            }

            // Only the presence of a telepresence child matters; its value is not read.
            if ((Setting) children.get("telepresence") != null) {
                attendee.setTelepresence();
            }

            // modified is set only for a newly kept attendee that is not the local user, so
            // updates to existing attendees and the user's own entry do not count.
            if (!(isSelf || !isNew)) {
                modified = true;
            }
        }

        // The active call is told the attendee list changed only while the controller is busy.
        if (this.controller2.isBusy() && modified && this.controller2.activeCall != null) {
            this.controller2.activeCall.setAttendeesChanged(true);
        }

        // The reload broadcast is sent after every event, even one that changed nothing.
        Intent intent = new Intent("Fuze_WEB_ATTENDEES");
        intent.putExtra("meeting-id", this.controller2.currentMeeting.getMeetingId());
        controller.getBroadcastManager().sendBroadcast(intent);
    }

    /**
     * Unenabled properties name waiting participants; enabled ones are skipped.
     */
    private void handleWaitingAttendees(SharedObjectResult result) {
        Hashtable properties = result.getProperties();
        Enumeration keys = properties.keys();

        while (keys.hasMoreElements()) {
            Setting setting = (Setting) properties.get(keys.nextElement());
            if (!setting.isEnabled()) {
                String participantId = setting.getName();
                // With auto-present on, the first waiting participant found is flagged and the
                // loop stops, so any others in the same event are neither flagged nor listed.
                if (this.controller2.currentMeeting.isAutoPresent()) {
                    this.controller2.setFlag(participantId, true);
                    break;
                }

                Intent intent = new Intent("Fuze_WEB_ATTENDEE_WAITING");
                intent.putExtra("meeting-id", this.controller2.currentMeeting.getMeetingId());
                intent.putExtra("web-attendee-name", participantId);
                controller.getBroadcastManager().sendBroadcast(intent);
                Vector waitingList = this.controller2.currentMeeting.getWaitingList();
                // The waiting list keeps each participant once, but the waiting broadcast is sent
                // again for a repeat.
                if (!waitingList.contains(participantId)) {
                    waitingList.addElement(participantId);
                }
            }
        }
    }

    private void handleCallAttendees(SharedObjectResult result) {
        Hashtable props = result.getProperties();
        Vector results = new Vector();
        // firstTime is computed before the merge from the same meeting flags that are tested after
        // it.
        boolean firstTime = !this.controller2.currentMeeting.isWebinar() && this.controller2.currentMeeting.getMeetingType() == 1 && this.controller2.currentMeeting.isHost();
        // A snapshot clears the presenter first, so it is set again only if the snapshot still
        // contains the user.
        if (result.isSnapshot()) {
            this.controller2.currentMeeting.setPresenter((Participant) null);
        }

        Enumeration keys = props.keys();

        while (keys.hasMoreElements()) {
            Setting entry = (Setting) props.get(keys.nextElement());
            if (entry.isEnabled()) {
                removeCallAttendee(entry.getName());
            } else {
                Hashtable children = entry.getChildren();
                Setting setting = (Setting) children.get("phoneNumber");
                String phoneNumber = setting != null ? setting.getValue() : null;
                // Entries whose phone number equals this literal are skipped and never reach the
                // merge.
                if (phoneNumber != null && phoneNumber.equals("0000000000")) {
                    continue;
                }

                setting = (Setting) children.get("fullName");
                String displayName = null;
                if (setting != null) {
                    displayName = setting.getValue();
                }

                setting = (Setting) children.get("role");
                String role = null;
                if (setting != null) {
                    role = setting.getValue();
                }

                setting = (Setting) children.get("callState");
                String state = null;
                if (setting != null) {
                    state = setting.getValue();
                }

                setting = (Setting) children.get("isMuted");
                boolean muted = false;
                if (setting != null) {
                    // Any value other than "0" means muted; a missing isMuted child means not
                    // muted.
                    muted = !setting.getValue().equals("0");
                }

                // the active-talker value is read but not used
                setting = (Setting) children.get("isActiveTalker");
                if (setting != null) {
                    setting.getValue().equals("0");
                }

                Participant attendee = new Participant(entry.getName(), displayName, phoneNumber, role, state, muted);
                // A call entry whose full name equals the meeting's user name, ignoring case,
                // becomes the presenter.
                if (displayName != null && displayName.equalsIgnoreCase(this.controller2.currentMeeting.getUserName())) {
                    this.controller2.currentMeeting.setPresenter(attendee);
                }

                results.addElement(attendee);
            }
        }

        // Regular meetings and webinars merge incoming call attendees by different rules; either
        // way, the meeting is refreshed and the call attendee screen is told to reload.
        if (!this.controller2.currentMeeting.isWebinar()) {
            this.mergeMeetingAttendees(results);
            if (this.controller2.currentMeeting.getMeetingType() == 1 && this.controller2.currentMeeting.isHost()) {
                if (!firstTime) {
                    if (this.controller2.currentMeeting.getCallStateCode() == 0) {
                        this.controller2.setOption(this.controller2.currentMeeting.getCallId(), false);
                    }

                    this.controller2.hide();
                }
            }
        } else {
            this.mergeWebinarAttendees(results);
        }

        this.controller2.currentMeeting.refresh();
        Intent intent = new Intent("Fuze_Call_Attendees");
        intent.putExtra("meeting-id", this.controller2.currentMeeting.getMeetingId());
        controller.getBroadcastManager().sendBroadcast(intent);
    }

    /**
     * Clears the presenter when its address matches the key, then removes every call attendee with
     * that address, walking backwards so removals do not skip entries.
     */
    private void removeCallAttendee(String key) {
        if (this.controller2.currentMeeting.getPresenter() != null && this.controller2.currentMeeting.getPresenter().getAddress().equalsIgnoreCase(key)) {
            this.controller2.currentMeeting.setPresenter((Participant) null);
        }

        Vector participants = this.controller2.currentMeeting.getCallAttendees();

        for (int index = participants.size() - 1; index >= 0; --index) {
            Participant participant = (Participant) participants.elementAt(index);
            if (participant.getAddress().equalsIgnoreCase(key)) {
                participants.removeElementAt(index);
            }
        }

    }

    /**
     * Matches incoming participants with indexOf, that is with Participant.equals; a match keeps
     * the old display name and replaces the element, while a new entry is appended.
     */
    private void mergeWebinarAttendees(Vector incoming) {
        Vector existing = this.controller2.currentMeeting.getCallAttendees();
        int count = incoming.size();

        int index;
        Participant attendee;
        for (index = 0; index < count; ++index) {
            attendee = (Participant) incoming.elementAt(index);
            int found = existing.indexOf(attendee);
            if (found >= 0) {
                attendee.setDisplayName(((Participant) existing.elementAt(found)).getDisplayName());
                existing.setElementAt(attendee, found);
            } else {
                // A new participant without a name gets a background lookup when its number is
                // numeric, or the placeholder caller name when its phone number starts with the
                // literal prefix.
                if (attendee.getDisplayName() == null || attendee.getDisplayName().equals("")) {
                    if (attendee.isNumeric()) {
                        submitAttendeeTask(attendee);
                    } else if (!attendee.isNumeric() && attendee.getPhoneNumber().startsWith("-vapvloins")) {
                        attendee.setDisplayName(controller.getContext().getString(ResourceIds.callerPlaceholderName));
                    }
                }

                existing.addElement(attendee);
            }
        }

        // The merged list is then scanned for repeated phone numbers.
        count = existing.size();

        // drop later numeric entries that share a phone number with an earlier one
        for (index = 0; index < count; ++index) {
            attendee = (Participant) existing.elementAt(index);
            if (count > 1 && attendee.isNumeric()) {
                // After a removal, index2 and count are both lowered so the element that moved
                // into the slot is checked; for example, three numeric entries with number 555
                // leave only the first.
                for (int index2 = index + 1; index2 < count; ++index2) {
                    Participant attendee2 = (Participant) existing.elementAt(index2);
                    if (attendee2.isNumeric() && attendee2.getPhoneNumber().equalsIgnoreCase(attendee.getPhoneNumber())) {
                        existing.removeElementAt(index2);
                        --count;
                        --index2;
                    }
                }
            }
        }

    }

    /**
     * Merges regular-meeting call attendees: a match replaces the old element, a new moderator
     * goes to the front, and another new entry replaces a status-2 entry with the same phone
     * number or is appended.
     */
    private void mergeMeetingAttendees(Vector incoming) {
        Vector existing = this.controller2.currentMeeting.getCallAttendees();
        int count = incoming.size();

        int index;
        Participant attendee;
        for (index = 0; index < count; ++index) {
            attendee = (Participant) incoming.elementAt(index);
            int found = existing.indexOf(attendee);
            if (found >= 0) {
                Participant existingAttendee = (Participant) existing.elementAt(found);
                // The old display name is carried over only when both entries agree on being a
                // moderator, so a change of role keeps the incoming name.
                if (!(existingAttendee.isModerator() ^ attendee.isModerator())) {
                    attendee.setDisplayName(existingAttendee.getDisplayName());
                }

                existing.setElementAt(attendee, found);
            } else if (attendee.isModerator() && existing.size() > 0) {
                existing.insertElementAt(attendee, 0);
            } else {
                boolean merged = false;
                int position;
                Participant target;
                // The phone-number match is skipped when the number equals the literal, so those
                // entries are always appended.
                if (!attendee.getPhoneNumber().equals("-vapvloins")) {
                    int existingCount = existing.size();
                    for (position = 0; position < existingCount; ++position) {
                        target = (Participant) existing.elementAt(position);
                        if (target.getStatus() == 2 && attendee.getPhoneNumber()
                                .equals(target.getPhoneNumber())) {
                            attendee.setDisplayName(target.getDisplayName());
                            existing.setElementAt(attendee, position);
                            merged = true;
                            break;
                        }
                    }
                }

                if (!merged) {
                    existing.addElement(attendee);
                }
            }
        }

        count = incoming.size();
        // A second pass names the incoming entries: moderators take the controller's built name
        // when it is not null, prefixed numbers get the placeholder, and numeric entries without a
        // name get a lookup.
        for (index = 0; index < count; ++index) {
            attendee = (Participant) incoming.elementAt(index);
            if (attendee.isModerator()) {
                String displayName = this.controller2.buildDisplayName();
                if (displayName != null) {
                    attendee.setDisplayName(displayName);
                }
            } else if (!attendee.isNumeric() && attendee.getPhoneNumber().startsWith("-vapvloins")) {
                attendee.setDisplayName(controller.getContext().getString(ResourceIds.callerPlaceholderName));
            } else if (attendee.isNumeric()) {
                if (attendee.getDisplayName() == null || attendee.getDisplayName().equals("")) {
                    submitAttendeeTask(attendee);
                }
            }
        }

        // shutdown lets lookups that are already queued finish while refusing new ones; clearing
        // the field makes the next submitAttendeeTask create a new pool.
        if (this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }

    }

    /**
     * Runs a CallAttendeeLookup for the participant on the shared pool, creating the pool on first
     * use; the lookup is given this handler along with the participant.
     */
    private void submitAttendeeTask(Participant attendee) {
        if (this.executor == null) {
            // Core and maximum size are both 2, so at most two lookups run at once and the rest
            // wait in the unbounded queue. Core timeout is enabled, so idle threads end after the
            // 1-second keep-alive. Lookups run on these threads, not on the caller's.
            this.executor = new ThreadPoolExecutor(2, 2, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
            this.executor.allowCoreThreadTimeOut(true);
        }

        this.executor.execute(new CallAttendeeLookup(this, attendee));
    }

}
