/*
 * Routes shared-object traffic in the "Meeting" scope to the controller's profiles. Added items
 * are matched by event name against the controller's fixed shared objects, then its mediaHandlers
 * table, and the matching profile gets the table update; removed items reach the profile's handle
 * method instead. Subscription events remove a media handler on unsubscribe, and on subscribe may
 * trigger active-media publication and a meeting-ready broadcast. The other listener callbacks do
 * nothing.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.model.Profile;
import com.mirovel.wim.model.SharedObjectResult;

final class MeetingEventListener implements StatusListener {
    /**
     * The listener keeps no state of its own and reads everything through this controller.
     */
    final MeetingMediaController controller;

    MeetingEventListener(final MeetingMediaController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void addItem(final SharedObjectResult sharedObjectResult) {
        if (sharedObjectResult.getScope().equals("Meeting")) {
            final String key = sharedObjectResult.getEventName();
            Profile profile;
            // Fixed objects are checked first, in this order. operatorState, chat and pageTracker
            // are null-guarded, but tabState and attendeeList are not. A name matching none of
            // them falls back to the handler table, and a name found nowhere is ignored.
            if (key.equals(controller.tabState.getName())) {
                profile = controller.tabState;
            }
            else if (key.equals(controller.attendeeList.getName())) {
                profile = controller.attendeeList;
            }
            else if (controller.operatorState != null && key.equals(controller.operatorState.getName())) {
                profile = controller.operatorState;
            }
            else if (controller.chat != null && key.equals(controller.chat.getName())) {
                profile = controller.chat;
            }
            else if (controller.pageTracker != null && key.equals(controller.pageTracker.getName())) {
                profile = controller.pageTracker;
            }
            else {
                profile = (Profile) controller.mediaHandlers.get(key);
            }
            if (profile != null) {
                profile.update(sharedObjectResult.getTable(), sharedObjectResult.getOwnerName(), sharedObjectResult.getNamespace(), sharedObjectResult.isReset());
            }
        }
    }

    @Override
    public final void close() {
    }

    @Override
    public final void onCommunicationError(String s) {
    }

    @Override
    public final void onEvent(boolean subscribed, String status, String objectId, String key) {
        if (status.equals("Meeting")) {
            // An unsubscribe drops the handler stored under that key, so later updates for that
            // name find nothing.
            if (!subscribed) {
                controller.mediaHandlers.remove(key);
            } else {
                // Subscribing to "webattendees" makes the controller publish this attendee's
                // progress for the active media.
                if (key.equals("webattendees")) {
                    controller.selectActiveMedia();
                }
                // The comparison ignores case. Receivers get the meeting id under "meeting-id".
                if (key.equalsIgnoreCase(controller.meeting.getId())) {
                    final Intent intent = new Intent("Fuze_Meeting_Ready");
                    intent.putExtra("meeting-id", controller.meeting.getId());
                    controller.broadcastManager.sendBroadcast(intent);
                }
            }
        }

    }

    @Override
    public final void onInvalidCookie() {
    }

    @Override
    public final void onRedirect(String s) {
    }

    @Override
    public final void onServerMaintenance(String s) {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void removeItem(final SharedObjectResult sharedObjectResult) {
        if (sharedObjectResult.getScope().equals("Meeting")) {
            final String key = sharedObjectResult.getEventName();
            Profile profile;
            if (key.equals(controller.tabState.getName())) {
                profile = controller.tabState;
            }
            else if (key.equals(controller.attendeeList.getName())) {
                profile = controller.attendeeList;
            }
            else if (controller.chat != null && key.equals(controller.chat.getName())) {
                profile = controller.chat;
            }
            else {
                profile = (Profile) controller.mediaHandlers.get(key);
            }
            if (profile != null) {
                profile.handle(sharedObjectResult.getAction(), sharedObjectResult.getItems());
            }
        }
    }
}
