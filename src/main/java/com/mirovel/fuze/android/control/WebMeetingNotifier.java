/*
 * Turns server presence notifications into meeting state changes and app broadcasts. onPresence
 * dispatches on service name, scope and object name to handlers for join and chat messages, media
 * uploads, session data, screen sharing, video conference, attendee lists and audio properties.
 * Each handler writes into the shared MeetingController held in conferenceState and then sends an
 * Intent so screens can refresh. onPresenceDetail reacts to the outcome of a detail request by
 * completing or abandoning a meeting resume. Phone attendees without a display name are handed to
 * a small thread pool for caller id lookup, and mergeCallAttendees shuts that pool down after each
 * merge.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Attendee;
import com.mirovel.fuze.android.meeting.Message3;
import com.mirovel.fuze.android.meeting.Participant;
import com.mirovel.fuze.android.vnc.SessionSettings;
import com.mirovel.fuze.android.vnc.VncManager;
import com.mirovel.wim.j2me.io.listeners.TransferListener;
import com.mirovel.wim.j2me.io.service.ChatRoomListener;
import com.mirovel.wim.j2me.io.service.MessageHandler;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.Attribute;
import com.mirovel.wim.model.Presence;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WebMeetingNotifier extends BaseServiceListener implements TransferListener {
    /**
     * Id of the last "Messages" notification that was processed; a later notification with the
     * same non-null id is skipped, and clearLastMessageId resets it.
     */
    private String lastMessageId;

    /**
     * Meeting id taken from the "activeMeetingId" attribute of SessionData; set to null when that
     * attribute is deleted or a snapshot arrives without it.
     */
    String activeMeetingId;
    /**
     * Created lazily by resolveCallerId and shut down and set to null at the end of
     * mergeCallAttendees, so each call-attendee merge gets a fresh pool when it needs one.
     */
    private ThreadPoolExecutor callerIdExecutor;
    /**
     * Shared meeting state and controller; nearly every handler below reads or mutates its
     * meeting, audioHandler, videoConference and services.
     */
    MeetingController conferenceState;
    private String webSessionId;

    /**
     * The MeetingController is stored as conferenceState and is used by every handler, so it must
     * be supplied here.
     */
    public WebMeetingNotifier(SessionManager sessionManager, MeetingController meetingController) {
        super(sessionManager);
        conferenceState = meetingController;
    }

    public final String getWebSessionId() {
        return webSessionId;
    }

    public final void setWebSessionId(String webSessionId) {
        this.webSessionId = webSessionId;
    }

    /**
     * Clearing the id lets the next "Messages" notification be handled even if it repeats the last
     * id seen.
     */
    final void clearLastMessageId() {
        lastMessageId = null;
    }

    @Override
    public final void onPresenceClear() {
    }

    @Override
    public final void onPresence(Presence presence) {
        // Dispatch starts on the service name: "Session" is matched case-sensitively and is
        // handled even with no meeting, while the other services are only looked at when
        // conferenceState.meeting is set.
        String sn = presence.getServiceName();
        if (sn.equals("Session")) {
            ChatRoomListener sharedObjectService = (ChatRoomListener) this.conferenceState.services.getService(ServiceNames.sharedObjectService);
            // Only presences scoped to the shared object service's current session are handled,
            // e.g. session name "abc" matches scope "session:ABC" because the comparison ignores
            // case.
            if (presence.getScope().equalsIgnoreCase("Session:" + sharedObjectService.getSessionName())) {
                String objectName = presence.getObjectName();
                Hashtable attributes;
                if (objectName.equalsIgnoreCase("Messages")) {
                    // The first "Messages" notification marks messages as received and, if a
                    // meeting was waiting for it, starts that meeting and clears the pending entry
                    // so it starts only once.
                    if (!this.conferenceState.messagesReceived) {
                        this.conferenceState.messagesReceived = true;
                        if (this.conferenceState.getPendingMeeting() != null) {
                            this.conferenceState.startMeeting(this.conferenceState.getPendingMeeting());
                            this.conferenceState.clearPendingMeeting();
                            Intent intent = new Intent(LoginTask.getContext().getString(R.string.ACTION_START_MEETING));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("meeting", this.conferenceState.getCurrentMeeting());
                        }
                    }
                    attributes = presence.getAttributes();
                    String messageId = presence.getMessageId();
                    // a repeated message id means this notification was already handled
                    if (messageId == null || !messageId.equals(this.lastMessageId)) {
                        this.lastMessageId = messageId;
                        // JoinAction carries the status of a join request; only a non-deleted
                        // attribute of type 2 is read, and its children must hold status,
                        // meetingId and instanceId.
                        Attribute pair = (Attribute) attributes.get("JoinAction");
                        if (pair != null) {
                            byte type = pair.getType();
                            if (type == (byte) 2) {
                                if (!pair.isDeleted()) {
                                    Hashtable att = pair.getChildren();
                                    Attribute sub_att = (Attribute) att.get("status");
                                    String status = sub_att.getValue();
                                    sub_att = (Attribute) att.get("meetingId");
                                    String mid = sub_att.getValue();
                                    sub_att = (Attribute) att.get("instanceId");
                                    String sid = sub_att.getValue();
                                    if (status.equalsIgnoreCase("ACCEPTED")) {
                                        this.conferenceState.onMeetingAccepted(mid, sid);
                                    } else if (status.equalsIgnoreCase("REJECTED")) {
                                        this.conferenceState.onMeetingRejected(mid);
                                    } else if (status.equalsIgnoreCase("KICKEDOUT") && this.conferenceState.meeting != null && this.conferenceState.meeting.getId().equals(mid) && sid.equals(this.conferenceState.meeting.getInstanceId())) {
                                        this.conferenceState.getNotificationUi().showAlert(LoginTask.getContext().getString(R.string.TEXT_WARNING_WEB_MEETING_KICKED), false);
                                        this.conferenceState.refresh();
                                    }
                                }
                            }
                        }
                        // ChatMessage is read from the same notification as JoinAction, so one
                        // presence can carry both; a chat needs a current meeting to be stored.
                        pair = (Attribute) attributes.get("ChatMessage");
                        if (pair != null) {
                            if (pair.getType() == (byte) 2 && !pair.isDeleted() && this.conferenceState.meeting != null) {
                                Hashtable lAttrs = pair.getChildren();
                                Attribute senderAttr = (Attribute) lAttrs.get("sender");
                                Attribute messageAttr = (Attribute) lAttrs.get("message");
                                String sender = senderAttr.getValue();
                                String message = messageAttr.getValue();
                                Message3 fMsg = new Message3();
                                // Every in-meeting chat is stored as a private message addressed
                                // to this user, whoever sent it.
                                fMsg.setType("privateMessage");
                                fMsg.setSender(sender);
                                fMsg.setText(message);
                                fMsg.setRecipient(this.conferenceState.meeting.getUserName());
                                this.conferenceState.meeting.getChatMessages().addElement(fMsg);
                                // Messages sent by this user are added to the list but do not
                                // raise the unread count.
                                if (!sender.equals(this.conferenceState.meeting.getUserName())) {
                                    this.conferenceState.meeting.setUnreadCount(this.conferenceState.meeting.getUnreadCount() + 1);
                                }
                                this.conferenceState.getNotificationUi().addChatMessage(fMsg);
                                // The broadcast carries the same Message3 object that was added to
                                // the meeting's chat list and passed to the notification UI.
                                Intent intent = new Intent("fuze-so-inconfchat-new-message");
                                intent.putExtra("incongchat-msg", fMsg);
                                LoginTask.getContext().sendBroadcast(intent);
                            }
                        }
                    }
                } else if (objectName.equalsIgnoreCase("MediaUploads")) {
                    handleMediaUploadEvent(presence);
                } else if (objectName.equalsIgnoreCase("RemoteControl")) {
                    Attribute allow = (Attribute) presence.getAttributes().get("allowed");
                    // Remote control is only acted on when "allowed" is present, not deleted,
                    // equal to "1", and a screen-share handler exists; its username is passed to
                    // the notification service.
                    if (!(allow == null || allow.isDeleted() || !"1".equals(allow.getValue()) || this.conferenceState.audioHandler == null)) {
                        String presenter = this.conferenceState.audioHandler.getUsername();
                        if (presenter != null) {
                            ((MessageHandler) this.conferenceState.services.getService(ServiceNames.conferenceNotificationService)).onGet(presenter);
                        }
                    }
                } else if (objectName.equalsIgnoreCase("SessionData")) {
                    String meetingId;
                    attributes = presence.getAttributes();
                    // activeMeetingId has three outcomes: deleted clears it and restores presence,
                    // a value sets it, and absence in a snapshot clears it; absence in a
                    // non-snapshot update leaves it unchanged.
                    Attribute activeMeetingIdAttr = (Attribute) attributes.get("activeMeetingId");
                    if (activeMeetingIdAttr != null) {
                        if (activeMeetingIdAttr.isDeleted()) {
                            this.activeMeetingId = null;
                            // On leaving the active meeting a saved presence is applied once and
                            // then cleared; a saved presence with a non-empty status is restored
                            // as is.
                            if (this.conferenceState.getSavedPresence() != null) {
                                if (this.conferenceState.getSavedPresence().getStatus() != null && !"".equals(this.conferenceState.getSavedPresence().getStatus())) {
                                    this.conferenceState.restorePresence(this.conferenceState.getSavedPresence());
                                } else {
                                    // A saved presence without status gets availability "None"
                                    // while an active call is still running, otherwise "All", and
                                    // is then published.
                                    if (this.conferenceState.getActiveCall() != null && this.conferenceState.getActiveCall().isActive()) {
                                        this.conferenceState.getSavedPresence().setAvailability("None");
                                    } else {
                                        this.conferenceState.getSavedPresence().setAvailability("All");
                                    }
                                    this.conferenceState.publishPresence(this.conferenceState.getSavedPresence(), true);
                                }
                                this.conferenceState.clearSavedPresence();
                            }
                        } else {
                            meetingId = activeMeetingIdAttr.getValue();
                            // The id is recorded unless it names the current meeting while that
                            // meeting is a webinar, e.g. current webinar "m1" and value "M1"
                            // leaves activeMeetingId unchanged.
                            if (this.conferenceState.getCurrentMeeting() == null || !this.conferenceState.getCurrentMeeting().isWebinar() || !this.conferenceState.getCurrentMeeting().getId().equalsIgnoreCase(meetingId)) {
                                this.activeMeetingId = meetingId;
                            }
                        }
                    } else if (presence.isSnapshot()) {
                        this.activeMeetingId = null;
                    }
                    // The rest of SessionData updates this user's own state and needs a current
                    // meeting.
                    if (this.conferenceState.meeting != null) {
                        String role;
                        boolean updatedAttendee = false;
                        Attribute flagRaised = (Attribute) attributes.get("flagRaised");
                        if (flagRaised != null && !flagRaised.isDeleted()) {
                            updatedAttendee = true;
                            // The flag is true only for the exact value "1"; any other value
                            // lowers it.
                            this.conferenceState.meeting.setFlagRaised("1".equals(flagRaised.getValue()));
                        }
                        Attribute role2 = (Attribute) attributes.get("role");
                        if (role2 != null && !role2.isDeleted()) {
                            role = role2.getValue();
                            boolean presenterChanged = false;
                            // A role change inside a webinar in mode 1 is treated as a presenter
                            // change: becoming Presenter switches to web mode, any other role
                            // drops call attendees and reduces the web list.
                            if (this.conferenceState.meeting.isWebinar() && this.conferenceState.meeting.getMode() == 1) {
                                presenterChanged = true;
                                if ("Presenter".equalsIgnoreCase(role)) {
                                    this.conferenceState.switchToWebMode();
                                } else {
                                    this.conferenceState.meeting.getCallAttendees().removeAllElements();
                                    // Must run after the call attendees are cleared so the
                                    // broadcast below reports the reduced web attendee list.
                                    keepOnlyActiveAttendee();
                                    Intent i3 = new Intent("Fuze_WEB_ATTENDEES");
                                    i3.putExtra("meeting-id", this.conferenceState.meeting.getId());
                                    LoginTask.getContext().sendBroadcast(i3);
                                }
                            }
                            Participant self = this.conferenceState.meeting.getSelf();
                            // A self participant is created on demand so the role comparison below
                            // has something to compare against.
                            if (self == null) {
                                self = new Participant(this.conferenceState.meeting.getUserName());
                                this.conferenceState.meeting.setSelf(self);
                            }
                            // role survives to the broadcast only when it differs from the stored
                            // role and is not Moderator, e.g. "Attendee" becoming "Presenter"
                            // sends message "Presenter", while an unchanged role sends none.
                            if (self.getRole().equalsIgnoreCase(role)) {
                                role = null;
                            } else {
                                self.setRole(role);
                                if ("Moderator".equalsIgnoreCase(role)) {
                                    role = null;
                                }
                            }
                            // After a presenter change the video conference is reset and screens
                            // are told to refresh the video view.
                            if (presenterChanged) {
                                if (this.conferenceState.videoConference != null) {
                                    this.conferenceState.videoConference.reset();
                                }
                                Intent i = new Intent("com.mirovel.fuze.android.control.fuze-video-conf");
                                LoginTask.getContext().sendBroadcast(i);
                            }
                            updatedAttendee = true;
                        } else {
                            role = null;
                        }
                        // One attendee-updated broadcast covers both flag and role changes in this
                        // notification.
                        if (updatedAttendee) {
                            Intent i2 = new Intent("com.mirovel.fuze.android.control.Fuze_WEB_ATTENDEE_Updated");
                            i2.putExtra("meeting-id", this.conferenceState.meeting.getId());
                            i2.putExtra("web-attendee-name", this.conferenceState.meeting.getUserName());
                            if (role != null) {
                                i2.putExtra("message", role);
                            }
                            LoginTask.getContext().sendBroadcast(i2);
                        }
                    }
                }
            }
        } else if (this.conferenceState.meeting != null) {
            if (sn.equalsIgnoreCase("MeetingNtf")) {
                // MeetingNtf presences only count when scoped to the current meeting's instance,
                // compared without regard to case.
                if (presence.getScope().equalsIgnoreCase("Web:" + this.conferenceState.meeting.getInstanceId())) {
                    String objectName = presence.getObjectName();
                    Hashtable attributes;
                    String sub_ntf;
                    Attribute attr;
                    if (objectName.equalsIgnoreCase("EndEvent")) {
                        handleMeetingEnded(presence);
                    } else if (objectName.equalsIgnoreCase("ScreenShare")) {
                        attributes = presence.getAttributes();
                        // A ScreenShare update with no attributes is ignored; the "id" attribute
                        // drives whether sharing starts or stops.
                        if (!(attributes == null || attributes.size() == 0)) {
                            attr = (Attribute) attributes.get("id");
                            if (attr != null) {
                                // Deleted id means sharing ended: the handler is released and
                                // dropped, and a meeting screen opened for screen sharing is moved
                                // back to tab 0.
                                if (attr.isDeleted()) {
                                    if (this.conferenceState.audioHandler != null) {
                                        this.conferenceState.audioHandler.release();
                                        this.conferenceState.audioHandler = null;
                                    }
                                    if (this.conferenceState.meetingActivity != null) {
                                        if ("com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING".equals(this.conferenceState.meetingActivity.getLaunchIntent().getAction())) {
                                            this.conferenceState.meetingActivity.selectTab(0);
                                        }
                                    }
                                    Intent intent2 = new Intent("fuze-active-tab-changed");
                                    LoginTask.getContext().sendBroadcast(intent2);
                                } else {
                                    sub_ntf = attr.getValue();
                                    // The same sharer as before only needs the existing handler
                                    // restarted if it stopped; a new sharer id triggers a fresh
                                    // connection setup.
                                    if (this.conferenceState.audioHandler != null && sub_ntf.equalsIgnoreCase(this.conferenceState.audioHandler.getUsername())) {
                                        if (!this.conferenceState.audioHandler.isRunning()) {
                                            this.conferenceState.audioHandler.start("");
                                        }
                                    } else {
                                        if (this.conferenceState.audioHandler == null) {
                                            this.conferenceState.audioHandler = VncManager.newInstance(LoginTask.getContext());
                                        }
                                        Attribute hub = (Attribute) attributes.get("hub");
                                        // The id value becomes the gateway address; hub details,
                                        // when present, add host names and ports.
                                        SessionSettings settings = new SessionSettings();
                                        settings.setGatewayAddress(sub_ntf);
                                        if (hub != null) {
                                            Attribute conn = (Attribute) attributes.get("ssl_addr");
                                            if (conn != null) {
                                                Hashtable sub_hub = conn.getChildren();
                                                int port;
                                                // A port that does not parse falls back to 5900,
                                                // e.g. "abc" yields 5900 while "5901" yields 5901.
                                                String sport = ((Attribute) sub_hub.get("port")).getValue();
                                                try {
                                                    port = Integer.parseInt(sport);
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                    port = 5900;
                                                }
                                                settings.setHostName(((Attribute) sub_hub.get("hostname")).getValue());
                                                settings.setTimeout(port);
                                            }
                                            // plain_addr is looked up among the hub's children,
                                            // unlike ssl_addr which comes from the top-level
                                            // attributes.
                                            conn = (Attribute) hub.getChildren().get("plain_addr");
                                            if (conn != null) {
                                                Hashtable sub_hub = conn.getChildren();
                                                int port;
                                                try {
                                                    port = Integer.parseInt(((Attribute) sub_hub.get("port")).getValue());
                                                } catch (NumberFormatException e2) {
                                                    port = 5900;
                                                }
                                                settings.setUserName(((Attribute) sub_hub.get("hostname")).getValue());
                                                settings.setPortNumber(port);
                                            }
                                        }
                                        // Connection info must be set on the handler before the
                                        // notification service is told of the instance id and
                                        // sharer id.
                                        this.conferenceState.audioHandler.setConnectionInfo(settings);
                                        ((MessageHandler) this.conferenceState.services.getService(ServiceNames.conferenceNotificationService)).onBinaryPair(this.conferenceState.meeting.getInstanceId(), sub_ntf);
                                    }
                                }
                            }
                        }
                    } else if (objectName.equalsIgnoreCase("WebAttendees")) {
                        updateWebAttendees(presence);
                    } else if (objectName.equalsIgnoreCase("AudioConferenceRoom")) {
                        // audio conference room updates are ignored here
                    } else {
                        if (objectName.equalsIgnoreCase("VideoConference")) {
                            attributes = presence.getAttributes();
                            // Only non-empty VideoConference updates are handled; a broadcast is
                            // sent only if "id" or "slotsAvailable" was present.
                            if (!(attributes == null || attributes.size() == 0)) {
                                boolean groupConferenceAvailable;
                                boolean updatedView = false;
                                attr = (Attribute) attributes.get("id");
                                if (attr != null) {
                                    updatedView = true;
                                    // The video conference object is created on demand by
                                    // whichever of the two attributes arrives first.
                                    if (this.conferenceState.videoConference == null) {
                                        this.conferenceState.createVideoConference();
                                    }
                                    String groupConferenceId = null;
                                    if (!attr.isDeleted()) {
                                        groupConferenceId = attr.getValue();
                                    }
                                    // A deleted id stores null as the conference id.
                                    this.conferenceState.videoConference.setConferenceId(groupConferenceId);
                                }
                                attr = (Attribute) attributes.get("slotsAvailable");
                                if (attr != null) {
                                    updatedView = true;
                                    if (this.conferenceState.videoConference == null) {
                                        this.conferenceState.createVideoConference();
                                    }
                                    // A deleted slot count stores -1, which the next non-deleted
                                    // count treats as the first availability.
                                    if (attr.isDeleted()) {
                                        groupConferenceAvailable = false;
                                        this.conferenceState.videoConference.setSlotsAvailable(-1);
                                    } else {
                                        int slots;
                                        try {
                                            // An unparsable count stores 0 slots.
                                            slots = Integer.parseInt(attr.getValue());
                                        } catch (NumberFormatException e22) {
                                            e22.printStackTrace();
                                            slots = 0;
                                        }
                                        // the view opens when slots become available for the first time
                                        groupConferenceAvailable = this.conferenceState.videoConference.getSlotsAvailable() == -1;
                                        this.conferenceState.videoConference.setSlotsAvailable(slots);
                                    }
                                } else {
                                    groupConferenceAvailable = false;
                                }
                                if (updatedView) {
                                    Intent intent3 = new Intent("com.mirovel.fuze.android.control.fuze-video-conf");
                                    intent3.putExtra("show-video-conf", groupConferenceAvailable);
                                    LoginTask.instance.getContext().sendBroadcast(intent3);
                                }
                            }
                        } else if (objectName.equalsIgnoreCase("Meeting")) {
                            attr = (Attribute) presence.getAttributes().get("mode");
                            if (attr != null && !attr.isDeleted()) {
                                String modeWorkingVal = attr.getValue();
                                // Mode is 1 only for the value "w" in any case; any other value
                                // sets 0.
                                this.conferenceState.meeting.setMode("w".equalsIgnoreCase(modeWorkingVal) ? 1 : 0);
                                // Mode 1 on a meeting that is not a webinar switches to web mode
                                // before meeting lists are refreshed.
                                if (this.conferenceState.meeting.getMode() == 1 && !this.conferenceState.meeting.isWebinar()) {
                                    this.conferenceState.switchToWebMode();
                                }
                                Intent intent4 = new Intent("Fuze_Meetings_List");
                                LoginTask.getContext().sendBroadcast(intent4);
                            }
                        }
                    }
                }
            } else if (sn.equalsIgnoreCase("Moderators")) {
                // Waiting attendees are only handled for the current meeting's instance scope.
                if (presence.getScope().equalsIgnoreCase("Web:" + this.conferenceState.meeting.getInstanceId()) && presence.getObjectName().equalsIgnoreCase("WaitingAttendees")) {
                    handleWaitingAttendees(presence);
                }
            } else if (sn.equalsIgnoreCase("AudioNotify")) {
                // Audio notifications need a call id, and the scope must be "Call:" followed by
                // that id.
                String cid = this.conferenceState.meeting.getCallId();
                if (cid != null) {
                    if (presence.getScope().equalsIgnoreCase("Call:" + cid)) {
                        String objName = presence.getObjectName();
                        if (objName.equalsIgnoreCase("CallAttendees")) {
                            handleCallAttendees(presence);
                        } else if (objName.equalsIgnoreCase("AudioProperties")) {
                            // Each property is updated only when present and not deleted, and is
                            // true only for the value "1"; absent ones keep their previous value.
                            Hashtable attributes = presence.getAttributes();
                            if (this.conferenceState.meeting != null) {
                                Attribute attr = (Attribute) attributes.get("entry_chimes");
                                if (!(attr == null || attr.isDeleted())) {
                                    this.conferenceState.meeting.setEntryChimes("1".equals(attr.getValue()));
                                }
                                attr = (Attribute) attributes.get("exit_chimes");
                                if (!(attr == null || attr.isDeleted())) {
                                    this.conferenceState.meeting.setExitChimes("1".equals(attr.getValue()));
                                }
                                attr = (Attribute) attributes.get("locked");
                                if (!(attr == null || attr.isDeleted())) {
                                    this.conferenceState.meeting.setLocked("1".equals(attr.getValue()));
                                }
                                Intent intent5 = new Intent("Fuze_Call_Attendees");
                                intent5.putExtra("meeting-id", this.conferenceState.meeting.getId());
                                LoginTask.getContext().sendBroadcast(intent5);
                            }
                        }
                    }
                }
            } else if (sn.equalsIgnoreCase("PresentersNtf")) {
                if (presence.getScope().equalsIgnoreCase("Web:" + this.conferenceState.meeting.getInstanceId()) && presence.getObjectName().equalsIgnoreCase("WebinarAttendees")) {
                    updateWebAttendees(presence);
                }
            }
        }
    }

    private void keepOnlyActiveAttendee() {
        // Scans web attendees from the start; the first moderator found becomes the only entry,
        // and if none is a moderator the list is left as it was.
        Vector attendees = this.conferenceState.meeting.getWebAttendees();
        int m = 0;
        while (m < attendees.size()) {
            Participant attendee = (Participant) attendees.elementAt(m);
            if (attendee.isModerator()) {
                attendees.clear();
                attendees.addElement(attendee);
                return;
            }
            m++;
        }
    }

    @Override
    public final void onPresenceRefresh() {
    }

    @Override
    public final void onPresenceRemoved(Presence presence) {
    }

    @Override
    public final void onPresenceDetail(boolean success, String sn, String sid, String obj) {
        // Only the detail result for this meeting's WebAttendees scope drives resume handling; any
        // other failed result is checked only for the session "Messages" object.
        if (this.conferenceState.meeting != null && sn.equals("MeetingNtf") && sid.equalsIgnoreCase("Web:" + this.conferenceState.meeting.getInstanceId()) && obj.equalsIgnoreCase("WebAttendees")) {
            if (success) {
                // A successful resume notifies the meeting screen, resets the invitee list to
                // empty and asks the notification service to delete the list for this meeting.
                if (this.conferenceState.resumePending) {
                    if (this.conferenceState.meetingActivity != null) {
                        this.conferenceState.meetingActivity.onMeetingResumed();
                    }
                    MessageHandler mh = (MessageHandler) this.conferenceState.services.getService(ServiceNames.conferenceNotificationService);
                    this.conferenceState.meeting.setInvitees(new Vector());
                    mh.onDeleteList(this.conferenceState.meeting.getId());
                }
            } else {
                LoginTask.alertDisplay.showAlert(LoginTask.instance.getContext().getString(R.string.TEXT_WARNING_MEETING_RESUME_FAILED), false);
                // Passing null ends the meeting with the non-web flag and skips the endTime check.
                handleMeetingEnded(null);
            }
            // The pending flag is cleared on both success and failure, so a resume is finished by
            // one detail result.
            this.conferenceState.resumePending = false;
        } else if (!success && sn.equals("Session") && obj.equals("Messages")) {
            // Failing to fetch session messages shows the conference-status alert with its second
            // argument set to true.
            LoginTask.alertDisplay.showAlert(LoginTask.getContext().getString(R.string.ALERT_FAILED_GET_CONFERENCE_STATUS), true);
        }
    }

    private void handleMediaUploadEvent(Presence presence) {
        // Upload events are only processed while an upload progress object and a meeting both
        // exist.
        if (this.conferenceState.uploadProgress != null && this.conferenceState.meeting != null) {
            Hashtable attributes = presence.getAttributes();
            Enumeration keys = attributes.keys();
            while (keys.hasMoreElements()) {
                Attribute attribute = (Attribute) attributes.get(keys.nextElement());
                // Scanning stops at the first attribute that is missing or not of type 2; entries
                // after it in the enumeration are not examined.
                if (attribute == null || attribute.getType() != (byte) 2) {
                    break;
                }
                Hashtable hashtable = attribute.getChildren();
                // Only the entry named after the upload's media id is acted on, and only when the
                // upload has a file path.
                if (this.conferenceState.getUploadStatus().getFilePath() != null && attribute.getName().equalsIgnoreCase(this.conferenceState.getUploadStatus().getMediaId())) {
                    String state = ((Attribute) hashtable.get("state")).getValue();
                    if (state.equalsIgnoreCase("FAILED")) {
                        reportUploadFailure();
                        return;
                    } else if (state.equalsIgnoreCase("SUCCESS")) {
                        // A successful upload is only added to the meeting if this user's own
                        // participant can present; otherwise it is reported as a failure.
                        if (this.conferenceState.getCurrentMeeting() == null || this.conferenceState.getCurrentMeeting().getSelf() == null || !this.conferenceState.getCurrentMeeting().getSelf().canPresent()) {
                            reportUploadFailure();
                            return;
                        } else {
                            this.conferenceState.getUploadStatus().setMessage(this.conferenceState.loginTask.getContext().getString(R.string.TEXT_ADD_MEDIA_TO_MEETING));
                            this.conferenceState.getUploadStatus().notifyChanged();
                            ((MessageHandler) this.conferenceState.services.getService(ServiceNames.conferenceNotificationService)).addMediaToMeeting(this.conferenceState.meeting.getId(), attribute.getName());
                            return;
                        }
                    } else {
                        int i;
                        String action = ((Attribute) hashtable.get("action")).getValue();
                        try {
                            // An unparsable progress value is reported as 0.
                            i = Integer.parseInt(((Attribute) hashtable.get("progress")).getValue());
                        } catch (NumberFormatException e) {
                            i = 0;
                        }
                        if (action.startsWith("")) {
                            this.conferenceState.uploadProgress.setProgress(i);
                            this.conferenceState.getUploadStatus().notifyChanged();
                        }
                    }
                }
            }
            return;
        }
    }

    private void reportUploadFailure() {
        // Failures are reported by setting status code 400 and the upload-failed text, then
        // notifying listeners.
        this.conferenceState.getUploadStatus().setStatusCode(400);
        this.conferenceState.getUploadStatus().setErrorMessage(this.conferenceState.loginTask.getContext().getString(R.string.TEXT_WARNING_UPLOAD_FAILED));
        this.conferenceState.getUploadStatus().notifyChanged();
    }

    private void handleMeetingEnded(Presence presence) {
        boolean isWebMeeting;
        if (presence != null) {
            // An EndEvent without endTime is ignored.
            if (((Attribute) presence.getAttributes().get("endTime")) == null) {
                return;
            }
            // A webinar end shows an alert and passes false; any other meeting passes true to
            // endMeeting.
            if (this.conferenceState.getCurrentMeeting().isWebinar()) {
                LoginTask.alertDisplay.showAlert(LoginTask.instance.getContext().getString(R.string.TEXT_WARNING_WEB_MEETING_ENED), false);
                isWebMeeting = false;
            } else {
                isWebMeeting = true;
            }
        } else {
            isWebMeeting = false;
        }
        this.conferenceState.endMeeting(isWebMeeting);
    }

    private void updateWebAttendees(Presence presence) {
        Hashtable attributes = presence.getAttributes();
        Enumeration keys = attributes.keys();
        Participant session;
        boolean shouldSimplifyView = false;
        // Each attribute key is an attendee name; a deleted attribute removes that attendee,
        // otherwise its children update or create a Participant.
        while (keys.hasMoreElements()) {
            int i;
            Attribute itemAttr = (Attribute) attributes.get(keys.nextElement());
            String nName = itemAttr.getName();
            if (itemAttr.isDeleted()) {
                if (this.conferenceState.meeting != null) {
                    Vector attendees = this.conferenceState.meeting.getWebAttendees();
                    // Iterating backward lets matches be removed in place without skipping
                    // elements, and all entries with that name are removed.
                    for (i = attendees.size() - 1; i >= 0; i--) {
                        Participant la = (Participant) attendees.elementAt(i);
                        if (la.getName().equalsIgnoreCase(nName)) {
                            session = this.conferenceState.getSession();
                            // If the removed attendee is the current session participant, the
                            // session is cleared.
                            if (session != null && la.getId().equalsIgnoreCase(session.getId())) {
                                this.conferenceState.setSession(null);
                            }
                            attendees.removeElementAt(i);
                        }
                    }
                }
            } else {
                Participant attendee = null;
                Hashtable attrs = itemAttr.getChildren();
                boolean isSelf = nName.equals(this.conferenceState.meeting.getUserName());
                if (this.conferenceState.meeting != null) {
                    Vector lattendees = this.conferenceState.meeting.getWebAttendees();
                    // Searching from the end means the most recently added entry with a matching
                    // name is updated.
                    for (i = lattendees.size() - 1; i >= 0; i--) {
                        Participant candidate = (Participant) lattendees.elementAt(i);
                        if (candidate.getName().equalsIgnoreCase(nName)) {
                            attendee = candidate;
                            break;
                        }
                    }
                }
                boolean isNewAttendee = false;
                if (attendee == null) {
                    isNewAttendee = true;
                    // A new attendee is added at once and becomes self when the name matches this
                    // user exactly; it may be removed again below.
                    attendee = new Participant(nName);
                    this.conferenceState.meeting.getWebAttendees().addElement(attendee);
                    if (isSelf) {
                        this.conferenceState.meeting.setSelf(attendee);
                    }
                }
                itemAttr = (Attribute) attrs.get("status");
                boolean includeAttendee = true;
                if (itemAttr != null) {
                    attendee.setStatus(itemAttr.getValue());
                    session = this.conferenceState.getSession();
                    // The session is cleared when its participant's status becomes anything other
                    // than "Attending".
                    if (session != null && nName.equalsIgnoreCase(session.getName()) && !attendee.getStatus().equals("Attending")) {
                        this.conferenceState.setSession(null);
                    }
                    // Attendees whose status is "Attended" are taken off the list and skip the
                    // remaining updates.
                    if (attendee.getStatus().equals("Attended")) {
                        this.conferenceState.meeting.getWebAttendees().removeElement(attendee);
                        includeAttendee = false;
                    }
                }
                if (includeAttendee) {
                    itemAttr = (Attribute) attrs.get("role");
                    // A role updates existing attendees; a new attendee without one is removed
                    // again.
                    if (itemAttr != null) {
                        attendee.setRole(itemAttr.getValue());
                    } else if (isNewAttendee) {
                        // a new attendee without a role is not listed
                        this.conferenceState.meeting.getWebAttendees().removeElement(attendee);
                        includeAttendee = false;
                    }
                }
                if (includeAttendee) {
                    itemAttr = (Attribute) attrs.get("flagRaised");
                    if (itemAttr != null) {
                        // Each optional child maps to a Participant setter: flagRaised to
                        // setMuted, mobile to setSelected, videoStatus to setNote, and the
                        // presence of telepresence calls raiseHand.
                        attendee.setMuted("1".equals(itemAttr.getValue()));
                    }
                    itemAttr = (Attribute) attrs.get("mobile");
                    if (itemAttr != null) {
                        attendee.setSelected("1".equalsIgnoreCase(itemAttr.getValue()));
                    }
                    itemAttr = (Attribute) attrs.get("videoStatus");
                    if (itemAttr != null) {
                        attendee.setNote(itemAttr.getValue());
                    }
                    itemAttr = (Attribute) attrs.get("telepresence");
                    if (itemAttr != null) {
                        attendee.raiseHand();
                    }
                    // Arrival of someone other than this user requests the simplified view,
                    // applied below only when the meeting is visible and its screen exists.
                    if (!isSelf && isNewAttendee) {
                        shouldSimplifyView = true;
                    }
                }
            }
        }
        if (this.conferenceState.isMeetingVisible() && shouldSimplifyView && this.conferenceState.meetingActivity != null) {
            this.conferenceState.meetingActivity.setSimplifiedView(true);
        }
        // The attendee list broadcast is sent after every update, even if nothing changed.
        Intent intent = new Intent("Fuze_WEB_ATTENDEES");
        intent.putExtra("meeting-id", this.conferenceState.meeting.getId());
        LoginTask.getContext().sendBroadcast(intent);
    }

    private void handleWaitingAttendees(Presence presence) {
        Hashtable attributes = presence.getAttributes();
        Enumeration keys = attributes.keys();
        while (keys.hasMoreElements()) {
            Attribute attr = (Attribute) attributes.get(keys.nextElement());
            // Deleted entries are ignored; each remaining key is the name of someone waiting to be
            // admitted.
            if (!attr.isDeleted()) {
                String attendeeName = attr.getName();
                // With auto admit on, the first waiting attendee found is admitted and the method
                // returns, so other entries in the same update are not handled in this call.
                if (this.conferenceState.meeting.isAutoAdmit()) {
                    this.conferenceState.admitAttendee(attendeeName, true);
                    return;
                } else {
                    Intent intent = new Intent("Fuze_WEB_ATTENDEE_WAITING");
                    intent.putExtra("meeting-id", this.conferenceState.meeting.getId());
                    intent.putExtra("web-attendee-name", attendeeName);
                    LoginTask.getContext().sendBroadcast(intent);
                    Vector waitingList = this.conferenceState.meeting.getWaitingAttendees();
                    // The waiting list keeps each name once even when the same attendee is
                    // reported repeatedly.
                    if (!waitingList.contains(attendeeName)) {
                        waitingList.addElement(attendeeName);
                    }
                }
            }
        }
    }

    private void handleCallAttendees(Presence presence) {
        Hashtable attributes = presence.getAttributes();
        Vector attendees = new Vector();
        boolean requiresNotification = false;
        // Captures, before merging, whether the meeting is a non-webinar in mode 1 with audio; the
        // connect step below runs only when that holds after the merge but did not before.
        if (!this.conferenceState.meeting.isWebinar() && this.conferenceState.meeting.getMode() == 1 && this.conferenceState.meeting.hasAudio()) {
            requiresNotification = true;
        }
        Enumeration keys = attributes.keys();
        while (keys.hasMoreElements()) {
            Attribute itemAttr = (Attribute) attributes.get(keys.nextElement());
            // A deleted entry removes the call attendee with that id at once; the others are
            // collected into a new list for merging.
            if (itemAttr.isDeleted()) {
                removeCallAttendee(itemAttr.getName());
            } else {
                String attendeeId = itemAttr.getName();
                Hashtable attrs = itemAttr.getChildren();
                itemAttr = (Attribute) attrs.get("phoneNumber");
                String pNumber = null;
                if (itemAttr != null) {
                    pNumber = itemAttr.getValue();
                }
                // Entries whose phone number is exactly "0000000000" are skipped; a missing number
                // is still accepted.
                if (pNumber == null || !pNumber.equals("0000000000")) {
                    itemAttr = (Attribute) attrs.get("fullName");
                    String dName = null;
                    if (itemAttr != null) {
                        dName = itemAttr.getValue();
                    }
                    itemAttr = (Attribute) attrs.get("role");
                    String role = null;
                    if (itemAttr != null) {
                        role = itemAttr.getValue();
                    }
                    itemAttr = (Attribute) attrs.get("callState");
                    String status = null;
                    if (itemAttr != null) {
                        status = itemAttr.getValue();
                    }
                    itemAttr = (Attribute) attrs.get("isMuted");
                    boolean mute = false;
                    if (itemAttr != null) {
                        // Muted is true for any present value other than "0".
                        mute = !itemAttr.getValue().equals("0");
                    }
                    itemAttr = (Attribute) attrs.get("isActiveTalker");
                    if (itemAttr != null) {
                        itemAttr.getValue().equals("0");
                    }
                    attendees.addElement(new Attendee(attendeeId, dName, pNumber, role, status, mute));
                }
            }
        }
        // Webinars and regular meetings merge differently into the meeting's call attendee list.
        if (this.conferenceState.meeting.isWebinar()) {
            mergeWebinarAttendees(attendees);
        } else {
            mergeCallAttendees(attendees);
            if (this.conferenceState.meeting.getMode() == 1 && this.conferenceState.meeting.hasAudio() && !requiresNotification) {
                // With a call status of 0 audio is connected for the meeting's call id before the
                // call state is refreshed.
                if (this.conferenceState.meeting.getCallStatus() == 0) {
                    this.conferenceState.connectAudio(this.conferenceState.meeting.getCallId(), false);
                }
                this.conferenceState.refreshCallState();
            }
        }
        // The meeting is notified and screens are told to refresh after either merge.
        this.conferenceState.meeting.onCallAttendeesChanged();
        Intent intent = new Intent("Fuze_Call_Attendees");
        intent.putExtra("meeting-id", this.conferenceState.meeting.getId());
        LoginTask.getContext().sendBroadcast(intent);
    }

    private void removeCallAttendee(String callId) {
        Vector attendees = this.conferenceState.meeting.getCallAttendees();
        // Backward iteration allows removing every attendee whose id matches, ignoring case.
        for (int i = attendees.size() - 1; i >= 0; i--) {
            if (((Attendee) attendees.elementAt(i)).getId().equalsIgnoreCase(callId)) {
                attendees.removeElementAt(i);
            }
        }
    }

    private void mergeWebinarAttendees(Vector attendees) {
        Vector lattendees = this.conferenceState.meeting.getCallAttendees();
        int i;
        int size = attendees.size();
        for (i = 0; i < size; i++) {
            Attendee attendee = (Attendee) attendees.elementAt(i);
            // Matching relies on Attendee's equals; a known attendee is replaced by the new object
            // but keeps its previous display name.
            int la = lattendees.indexOf(attendee);
            if (la >= 0) {
                attendee.setDisplayName(((Attendee) lattendees.elementAt(la)).getDisplayName());
                lattendees.setElementAt(attendee, la);
            } else {
                // Unknown attendees without a display name either get a caller id lookup, when
                // isPhoneNumber holds, or the blocked-caller text when the number starts with the
                // "-vapvloins" prefix.
                if (attendee.getDisplayName() == null || attendee.getDisplayName().equals("")) {
                    if (attendee.isPhoneNumber()) {
                        resolveCallerId(attendee);
                    } else if (!attendee.isPhoneNumber() && attendee.getPhoneNumber().startsWith("-vapvloins")) {
                        attendee.setDisplayName(LoginTask.getContext().getString(R.string.TEXT_BLOCKED_CALLER_ID));
                    }
                }
                lattendees.addElement(attendee);
            }
        }
        // drop duplicate phone attendees with the same number
        i = lattendees.size();
        // Compares each phone attendee with every later one and removes later entries with the
        // same number, e.g. numbers A, B, A become A, B; i and k are decremented so the shifted
        // element is checked and the bound stays correct.
        int ix = 0;
        while (ix < i) {
            Attendee atdx = (Attendee) lattendees.elementAt(ix);
            if (i > 1 && atdx.isPhoneNumber()) {
                for (int k = ix + 1; k < i; k++) {
                    Attendee othp = (Attendee) lattendees.elementAt(k);
                    if (othp.isPhoneNumber() && othp.getPhoneNumber().equalsIgnoreCase(atdx.getPhoneNumber())) {
                        lattendees.removeElementAt(k);
                        i--;
                        k--;
                    }
                }
            }
            ix++;
        }
    }

    private void mergeCallAttendees(Vector attendees) {
        Vector lattendees = this.conferenceState.meeting.getCallAttendees();
        int i;
        int size = attendees.size();
        for (i = 0; i < size; i++) {
            Attendee attendee = (Attendee) attendees.elementAt(i);
            // Matching relies on Attendee's equals; a replaced attendee keeps the old display name
            // only when both or neither are moderators.
            int la = lattendees.indexOf(attendee);
            if (la >= 0) {
                Attendee exAttendee = (Attendee) lattendees.elementAt(la);
                if (!(exAttendee.isModerator() ^ attendee.isModerator())) {
                    attendee.setDisplayName(exAttendee.getDisplayName());
                }
                lattendees.setElementAt(attendee, la);
            } else if (attendee.isModerator() && lattendees.size() > 0) {
                lattendees.insertElementAt(attendee, 0);
            } else {
                boolean found = false;
                // Unless the number equals "-vapvloins", a new attendee takes over the first
                // existing entry with status code 2 and the same phone number, inheriting its
                // display name.
                if (!attendee.getPhoneNumber().equals("-vapvloins")) {
                    int len = lattendees.size();
                    for (int j = 0; j < len; j++) {
                        Attendee att2 = (Attendee) lattendees.elementAt(j);
                        if (att2.getStatusCode() == 2 && attendee.getPhoneNumber().equals(att2.getPhoneNumber())) {
                            attendee.setDisplayName(att2.getDisplayName());
                            lattendees.setElementAt(attendee, j);
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    lattendees.addElement(attendee);
                }
            }
        }
        i = attendees.size();
        // Display names are fixed up after merging: moderators get the user's display name if
        // known, blocked numbers get the blocked-caller text, and unnamed phone attendees get a
        // caller id lookup.
        for (int ii = 0; ii < i; ii++) {
            Attendee attx = (Attendee) attendees.elementAt(ii);
            if (attx.isModerator()) {
                String userName = this.conferenceState.getUserDisplayName();
                if (userName != null) {
                    attx.setDisplayName(userName);
                }
            } else if (!attx.isPhoneNumber() && attx.getPhoneNumber().startsWith("-vapvloins")) {
                attx.setDisplayName(LoginTask.getContext().getString(R.string.TEXT_BLOCKED_CALLER_ID));
            } else if (attx.isPhoneNumber() && (attx.getDisplayName() == null || attx.getDisplayName().equals(""))) {
                resolveCallerId(attx);
            }
        }
        // Shutting down lets already queued lookups finish while refusing new ones; nulling the
        // field makes the next lookup create a fresh pool.
        if (this.callerIdExecutor != null) {
            this.callerIdExecutor.shutdown();
            this.callerIdExecutor = null;
        }
    }

    private void resolveCallerId(Attendee attendee) {
        if (this.callerIdExecutor == null) {
            // Two threads share an unbounded queue, and core threads time out after 1 second idle,
            // so the pool holds no threads once lookups are done.
            this.callerIdExecutor = new ThreadPoolExecutor(2, 2, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
            this.callerIdExecutor.allowCoreThreadTimeOut(true);
        }
        // The lookup runs asynchronously on the pool; the attendee object passed is the one stored
        // in the meeting's call attendee list.
        this.callerIdExecutor.execute(new ResolveAttendeeTask(this, attendee));
    }
}
