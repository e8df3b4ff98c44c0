/*
 * Routes transfer events from the service manager to MeetingControl's shared objects, ignoring any
 * application other than "Meeting". Presence updates and removals are matched by object name,
 * first against the fixed shared objects and then against the mediaObjects table, and passed to
 * sync or handle. Presence details remove media objects, refresh attendee status or broadcast that
 * the meeting is ready. The control's package-private fields are read directly, so init must have
 * built tabs and webAttendees before events arrive.
 */
package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.wim.j2me.io.listeners.TransferListener;
import com.mirovel.wim.model.AbstractCommand;
import com.mirovel.wim.model.Presence;

final class MeetingControlListener implements TransferListener {
    final MeetingControl control;

    MeetingControlListener(MeetingControl meetingControl) {
        this(meetingControl, (byte) 0);
    }

    private MeetingControlListener(MeetingControl meetingControl, byte b) {
        this.control = meetingControl;
    }

    @Override
    public final void onPresenceClear() {
    }

    @Override
    public final void onMessageText(String str) {
    }

    @Override
    public final void onNotify(String str) {
    }

    /**
     * tabs and webAttendees are compared without null checks; chat combo, conference chat and
     * laser pointer are checked only when present, and any other name falls back to mediaObjects.
     * An unknown name is dropped.
     */
    @Override
    public final void onPresence(Presence presence) {
        AbstractCommand abstractCommand;
        if (presence.getApplicationName().equals("Meeting")) {
            String objectName = presence.getObjectName();
            if (objectName.equals(this.control.tabs.getName())) {
                abstractCommand = this.control.tabs;
            } else if (objectName.equals(this.control.webAttendees.getName())) {
                abstractCommand = this.control.webAttendees;
            } else if (this.control.chatCombo != null && objectName.equals(this.control.chatCombo.getName())) {
                abstractCommand = this.control.chatCombo;
            } else if (this.control.conferenceChat != null && objectName.equals(this.control.conferenceChat.getName())) {
                abstractCommand = this.control.conferenceChat;
            } else if (this.control.laserPointer == null || !objectName.equals(this.control.laserPointer.getName())) {
                abstractCommand = (AbstractCommand) this.control.mediaObjects.get(objectName);
            } else {
                abstractCommand = this.control.laserPointer;
            }
            if (abstractCommand != null) {
                // The update's version, changes and data are handed to the matched object's sync.
                abstractCommand.sync(presence.getVersion(), presence.getChanges(), presence.getData());
            }
        }
    }

    @Override
    public final void onPresenceRefresh() {
    }

    /**
     * Chat combo and laser pointer names are not checked here, so their removals fall through to
     * the mediaObjects lookup; the matched object receives the method name and arguments through
     * handle.
     */
    @Override
    public final void onPresenceRemoved(Presence presence) {
        AbstractCommand abstractCommand;
        if (presence.getApplicationName().equals("Meeting")) {
            String objectName = presence.getObjectName();
            if (objectName.equals(this.control.tabs.getName())) {
                abstractCommand = this.control.tabs;
            } else if (objectName.equals(this.control.webAttendees.getName())) {
                abstractCommand = this.control.webAttendees;
            } else if (this.control.conferenceChat == null || !objectName.equals(this.control.conferenceChat.getName())) {
                abstractCommand = (AbstractCommand) this.control.mediaObjects.get(objectName);
            } else {
                abstractCommand = this.control.conferenceChat;
            }
            if (abstractCommand != null) {
                abstractCommand.handle(presence.getMethodName(), presence.getArguments());
            }
        }
    }

    /**
     * A false flag removes the object named by the last argument from mediaObjects. A true flag
     * refreshes active media for "webattendees", and broadcasts Fuze_Meeting_Ready when the name
     * equals the meeting id, ignoring case.
     */
    @Override
    public final void onPresenceDetail(boolean z, String str, String str2, String str3) {
        if (str.equals("Meeting")) {
            if (!z) {
                this.control.mediaObjects.remove(str3);
            } else {
                if (str3.equals("webattendees")) {
                    this.control.refreshActiveMedia();
                }
                if (str3.equalsIgnoreCase(this.control.meeting.getId())) {
                    Intent intent = new Intent("Fuze_Meeting_Ready");
                    intent.putExtra("meeting-id", this.control.meeting.getId());
                    this.control.sessionStore.getContext().sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public final void onLog(String str) {
    }

    @Override
    public final void onClose() {
    }
}
