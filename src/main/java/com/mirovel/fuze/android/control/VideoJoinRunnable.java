/*
 * Joins the native video app to the conference in a request on the executor thread, then marks the
 * manager joined in state 2 and broadcasts with the show flag. The secure host and port are used
 * when the secure host is non-empty, and the plain ones otherwise.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.wim.model.Conference;

import java.net.InetAddress;

final class VideoJoinRunnable implements Runnable {

    final Conference request;

    final String displayName;

    final VideoConferenceManager manager;

    VideoJoinRunnable(VideoConferenceManager manager, Conference request, String displayName) {
        this.manager = manager;
        this.request = request;
        this.displayName = displayName;
    }

    @Override
    public final void run() {
        if (manager.videoApp != null) {
            System.out.println("CONTOSO video Join");
            String host;
            String port;
            if (request.getSecureHost() == null || "".equals(request.getSecureHost())) {
                manager.videoApp.SetSecure(false);
                host = request.getHost();
                port = "" + request.getPort();
            } else {
                manager.videoApp.SetSecure(true);
                host = request.getSecureHost();
                port = "" + request.getSecurePort();
            }
            try {
                // The host name is resolved to an address literal; if resolution fails the name is
                // passed to Join unchanged.
                host = InetAddress.getByName(host).getHostAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("CONTOSO video Join: " + host + " " + port + " " + request.getId() + " " + displayName);
            manager.videoApp.Join(host, port, request.getId(), displayName);
            // currentRequest and state are set only after Join returns, so frame and render calls
            // wait for the join.
            manager.currentRequest = request;
            manager.state = 2;
            manager.broadcastVideoState(true);
            // With the camera wanted on, the profile is fetched right away.
            if (manager.cameraEnabled) {
                manager.startVideo();
            }
        }
    }
}
