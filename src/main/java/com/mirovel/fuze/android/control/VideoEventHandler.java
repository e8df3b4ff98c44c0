package com.mirovel.fuze.android.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirovel.fuze.android.ResourceIds;

/**
 * Handles video app events on the main looper.
 */
final class VideoEventHandler extends Handler {

    final VideoConferenceManager manager;

    VideoEventHandler(VideoConferenceManager manager, Looper mainLooper) {
        super(mainLooper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(final Message msg) {
        System.out.println("!!!!!!!!!!!!!!! contoso handleMessage 1 " + manager.state);
        System.out.println("!!!!!!!!!!!!!!! contoso handleMessage " + msg.what + " " + manager.state);
        switch (msg.what) {
            case 0:
            case 1:
                System.out.println("!!!!!!!!!!!!!!! contoso" + msg.what + " " + manager.state);
                // For 0 and 1, endConference is skipped when state is already 3. Uninitialize always
                // follows, and then the default branch runs.
                if (manager.state != 3) {
                    manager.endConference();
                }
                manager.uninitialize();
                // fall through
            default:
                // After endConference has cleared currentRequest this check fails. For 0 and 1 the
                // message then shows only when endConference returned early or was skipped.
                if (manager.session.getFocusedItem() != null && manager.currentRequest != null && manager.meetingId != null && manager.session.isReady()) {
                    if (manager.session.getFocusedItem().isHosted()) {
                        manager.session.host.eventListener.showMessage(manager.session.host.getContext().getString(ResourceIds.videoConnectionMessageHosted), false);
                    } else {
                        manager.session.host.eventListener.showMessage(manager.session.host.getContext().getString(ResourceIds.videoConnectionMessage), false);
                    }
                    super.handleMessage(msg);
                }
                break;
            // Event 2 is ignored.
            case 2:
                break;
        }
    }
}
