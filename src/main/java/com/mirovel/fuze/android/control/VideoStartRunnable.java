/*
 * Starts sending camera video in a joined conference on the executor thread. It first creates the
 * capture, or updates an existing one with the preferred sizes. It then starts the camera if
 * needed, adds the native source, syncs the preview mirror state and broadcasts.
 */
package com.mirovel.fuze.android.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirovel.fuze.android.ResourceIds;

final class VideoStartRunnable implements Runnable {

    final VideoConferenceManager manager;

    VideoStartRunnable(VideoConferenceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Acts only in state 2 with an app and meeting id, so a start queued before a leave does
        // nothing once the leave has run.
        if (manager.videoApp != null && manager.meetingId != null && manager.state == 2) {
            if (manager.capture == null) {
                manager.createCapture();
            } else {
                if (manager.capture != null) {
                    final Context context = manager.session.host.settings.getContext();
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    // An existing capture takes the current preferred sizes, which may have
                    // changed since it was created.
                    manager.capture.setBackSize(new int[] {prefs.getInt(context.getString(ResourceIds.backCameraWidthKey), -1), prefs.getInt(context.getString(ResourceIds.backCameraHeightKey), -1)});
                    manager.capture.setFrontSize(new int[] {prefs.getInt(context.getString(ResourceIds.frontCameraWidthKey), -1), prefs.getInt(context.getString(ResourceIds.frontCameraHeightKey), -1)});
                }
            }

            // The camera is started only when it is not already open and the camera is enabled.
            if (manager.capture != null && !com.mibevo.video.CameraCapture.isCameraOpen() && manager.cameraEnabled) {
                manager.startMirror();
            }

            System.out.println("CONTOSO video AddVideoSource");
            manager.videoApp.AddVideoSource();

            if (manager.videoApp != null) {
                System.out.println("CONTOSO video MirrorPreview");
                manager.videoApp.MirrorPreview(manager.capture.getMirrored());
            }

            manager.broadcastVideoState(false);
        }
    }
}
