/*
 * Keeps the one video conference for a meeting controller, with its progress held in state,
 * meetingId and currentRequest. Server requests go through the VIDEO_CONFERENCE service. Work on
 * the native video Application is queued as runnables on a single-thread executor, so join, start,
 * source removal, leave and uninit run one at a time in submission order. Native events come back
 * through VideoEventHandler on the main looper. Camera frames pass through VideoFrameSinkAdapter
 * into sendFrame, and each change is announced with a "fuze-video-conf" broadcast.
 */
package com.mirovel.fuze.android.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.mirovel.fuze.android.RawResources;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.crypto.Sha1Digest;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.model.Conference;
import com.mibevo.basicclient.Application;
import com.mibevo.video.CameraCapture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class VideoConferenceManager implements VideoControl {

    /**
     * Set by VideoJoinRunnable after Join and cleared when the conference ends. While it is
     * non-null, rendering, resize, touch and frame calls reach the native app.
     */
    Conference currentRequest;

    Application videoApp;

    boolean cameraEnabled;

    /**
     * 0 after reset or uninit, 1 once startConference has asked the service, 2 after a join, 3 after
     * leaving or disabling.
     */
    int state;

    CameraCapture capture;

    /**
     * Path of the certificate file copied at construction, or null if the copy failed.
     */
    private String certPath;

    String meetingId;

    private boolean mirror = true;

    /**
     * -1 is the value set when the conference ends through setMeetingId.
     */
    private int quality = -1;

    private boolean autoJoin = true;

    MeetingController session;

    /**
     * Recreated by each initVideo; one worker thread and an unbounded queue keep tasks in
     * submission order.
     */
    private ThreadPoolExecutor executor;

    private static VideoConferenceManager instance;

    /**
     * Not synchronized. The first caller's session is kept and later sessions are ignored until
     * reset clears the instance.
     */
    static VideoConferenceManager getInstance(MeetingController session) {
        if (instance == null) {
            instance = new VideoConferenceManager(session);
        }
        return instance;
    }

    private VideoConferenceManager(MeetingController session) {
        this.session = session;
        // The certificate is copied each time a new instance is created, including after reset.
        certPath = createCertFile();
    }

    /**
     * Source removal and leave are only queued, and only if an app and a running executor exist.
     * The fields are then cleared at once, and dropping the instance makes the next getInstance
     * build a fresh manager.
     */
    public synchronized void reset() {
        currentRequest = null;
        removeSource(false);
        stopVideo2();
        state = 0;
        meetingId = null;
        if (capture!= null) {
            capture.stop();
            capture = null;
        }
        instance = null;
    }

    @Override
    public void startVideo() {
        // Only in state 1 or 2 with an app and meeting id; the service is asked for a profile
        // rather than starting capture here.
        if (videoApp != null && meetingId != null && (state == 2 || state == 1)) {
            ((ServiceApi) session.serviceBus.getService(MeetingService.VIDEO_CONFERENCE)).fetchProfile(meetingId);
        }
    }

    final void startVideoTasks() {
        if (videoApp != null && meetingId != null && (state == 2 || state == 1)) {
            // The source is removed before the start task is queued, so the start always adds a
            // source to a cleared pipeline.
            executor.execute(new VideoRemoveSourceRunnable(this, false));

            executor.execute(new VideoStartRunnable(this));
        }
    }

    final void createCapture() {
        final Context context = session.host.settings.getContext();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Preferred sizes are read from default preferences, with -1 when unset. Frames from the
        // capture go to sendFrame through the adapter.
        capture = new CameraCapture(new VideoFrameSinkAdapter(this),
            new int[] {prefs.getInt(context.getString(ResourceIds.frontCameraWidthKey), -1), prefs.getInt(context.getString(ResourceIds.frontCameraHeightKey), -1)},
            new int[] {prefs.getInt(context.getString(ResourceIds.backCameraWidthKey), -1), prefs.getInt(context.getString(ResourceIds.backCameraHeightKey), -1)}
        );

    }

    private synchronized boolean initVideo(String clientName, boolean secure) {
        // Nothing is built until the session is ready, and the caller then skips the join.
        if (!session.isReady()) {
            return false;
        }
        if (videoApp != null) {
            if (!executor.isShutdown()) {
                // shutdownNow drops tasks still queued for the previous app before it leaves and
                // is released.
                executor.shutdownNow();
            }
            System.out.println("CONTOSO video initialize - uninit");
            videoApp.Leave();
            videoApp.release();
        }

        executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Native events are posted to the main looper, so VideoEventHandler runs on the UI thread.
        videoApp = new Application(new VideoEventHandler(this, session.host.settings.getContext().getMainLooper()));
        final String url = session.host.wimSession.getServerUrl();
        
        System.out.println("CONTOSO video initialize");
        // Low-end devices pass 4 and others 12. On failure videoApp stays assigned but no join is
        // queued.
        if (videoApp.create(certPath, clientName, secure, url, session.host.settings.isLowEndDevice() ? 4 : 12)) {
            return true;
        }
        return false;

    }

    /**
     * Copies the bundled certificate resource into app-private "video.pem" in 1 KB chunks and
     * returns its path. Any exception is logged and yields null.
     */
    private String createCertFile() {
        final Context context = session.host.settings.getContext();
        InputStream iStream = null;
        FileOutputStream fOutStream = null;
        try {
            iStream = context.getResources().openRawResource(RawResources.videoCertificates);
            final File outFile = context.getFileStreamPath("video.pem");
            fOutStream = new FileOutputStream(outFile);
            final byte[] buffer = new byte[1024];
            int length;
            while ((length = iStream.read(buffer)) != -1) {

                fOutStream.write(buffer, 0, length);

            }
            iStream.close();
            fOutStream.close();
            return outFile.getPath();
        } catch (Exception e) {
            Logger.error("Unable to create ca certificates file" + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            // These closes cover an exception that skipped the explicit closes above; IOExceptions
            // here are ignored.
            try {
                if (iStream != null) {
                    iStream.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (fOutStream != null) {
                    fOutStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public boolean isVideoActive() {
        // A zero native address counts as inactive even when a request is set.
        return videoApp != null && currentRequest != null && videoApp.getAddress() != 0L;
    }

    /**
     * Acts only when isOnline holds, which also guarantees a focused item for the display name.
     * meetingId is set before init so queued tasks can see it.
     */
    public synchronized void joinMeeting(final Conference request) {

        if (isOnline()) {
            meetingId = request.getId();
            // A secure connection is requested only when the request carries a non-empty secure
            // host.
            if (initVideo(request.getClientName(), request.getSecureHost() == null || "".equals(request.getSecureHost()) ? false : true)) {
                // The join goes on the executor that initVideo has just created, so it runs after
                // no older task.
                executor.execute(new VideoJoinRunnable(this, request, session.getFocusedItem().getDisplayName()));
            }
        }
    }

    @Override
    public void startConference() {
        if (isOnline()) {
            final Meeting item = session.getFocusedItem();
            if (item != null && item.getConferenceId() != null) {
                // State 1 is set and broadcast before the service request is sent.
                state = 1;
                broadcastVideoState(false);
                final boolean mustRequest = !item.isHosted();
                final ServiceApi api = (ServiceApi) session.serviceBus.getService(MeetingService.VIDEO_CONFERENCE);
                // Non-hosted items start it for the meeting instance; hosted items join by
                // meetingId.
                if (mustRequest) {
                    api.unsubscribe(item.getInstanceId(), getDeviceKey());
                } else {
                    api.subscribe(meetingId, getDeviceKey());
                }
            }
        }
    }

    private String getDeviceKey() {
        final Context context = session.host.settings.getContext();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is generated once and then read back from preferences on every later call.
        String deviceKey = prefs.getString(context.getString(ResourceIds.deviceKeyPref), "");
        if ("".equals(deviceKey)) {
            final TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String deviceId = null;

            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }

            if (deviceId == null) {
                // Without a telephony id the current time is hashed, so such a key is unique per
                // install rather than per device.
                deviceId = "" + System.currentTimeMillis();
            }

            final Sha1Digest hash = new Sha1Digest();
            hash.reset();
            hash.updateString(deviceId);
            hash.finish();

            deviceKey = hash.toHexString().toLowerCase();
            // commit writes synchronously, so the key is stored before it is returned.
            prefs.edit().putString(context.getString(ResourceIds.deviceKeyPref), deviceKey).commit();
        }
        return deviceKey;
    }

    @Override
    public boolean isOnline() {
        // Needs a ready session with a focused item and video enabled. Non-hosted items also need
        // at least one presence entry; hosted items need a known meetingId.
        return session != null && session.isReady() && session.getFocusedItem() != null && session.isVideoEnabled()
            && ((!session.getFocusedItem().isHosted() && session.getPresenceInfo() != null && session.getPresenceInfo().getCount() > 0) || (session.getFocusedItem()
                .isHosted() && meetingId != null));
    }

    @Override
    public void endConference() {
        // With no request or no meeting id, only the state returns to 0 before the broadcast.
        if (currentRequest == null || meetingId == null) {
            state = 0;
        } else {
            final Meeting item = session.getFocusedItem();
            if (item == null || item.getConferenceId() == null) {
                // This early return skips the broadcast and leaves currentRequest set.
                return;
            }
            final boolean useMeetingId = !item.isHosted();
            final ServiceApi api = (ServiceApi) session.serviceBus.getService(MeetingService.VIDEO_CONFERENCE);
            if (useMeetingId) {
                api.requestInfo(currentRequest.getId());
                // Only the non-hosted path clears meetingId; a hosted item keeps it.
                meetingId = null;
            } else {
                api.leaveConference(currentRequest.getId());
            }
            // A state already 0 stays 0; any other state becomes 3.
            if (state != 0) {
                state = 3;
            }
        }
        broadcastVideoState(false);
        currentRequest = null;
    }

    final void stopVideo2() {
        // No-op once uninitialize has shut the executor down, until initVideo makes a new one.
        if (videoApp != null && !executor.isShutdown()) {
            executor.execute(new VideoLeaveRunnable(this));
        }
    }

    @Override
    public void stopVideo() {
        if (meetingId != null) {
            ((ServiceApi) session.serviceBus.getService(MeetingService.VIDEO_CONFERENCE)).ignoreUser(meetingId);
        }
    }

    final void removeSource(boolean stopSource) {
        if (videoApp != null && !executor.isShutdown()) {
            executor.execute(new VideoRemoveSourceRunnable(this, stopSource));
        }
    }

    @Override
    public void switchCamera() {
        if (videoApp != null && currentRequest != null) {
            videoApp.Render();
        }
    }

    @Override
    public void refreshVideo() {
        if (videoApp != null && currentRequest != null) {
            System.out.println("CONTOSO video RenderRelease");
            videoApp.RenderRelease();
        }
    }

    @Override
    public void setSize(int width, int height) {
        if (videoApp != null && currentRequest != null) {
            System.out.println("CONTOSO video Resize");
            videoApp.Resize(width, height);
        }
    }

    public int sendFrame(byte[] buffer, String selfView, int width, int height, int stride, boolean flipVertical) {
        return videoApp != null && currentRequest != null ? videoApp.SendVideoFrame(buffer, selfView, width, height, stride, flipVertical) : 0;
    }

    @Override
    public synchronized void setRect(int left, int top, int right, int bottom) {
        if (videoApp != null && currentRequest != null) {
            System.out.println("CONTOSO video TouchEvent");
            videoApp.TouchEvent(left, top, right, bottom);
        }
    }

    /**
     * Pending tasks are cleared so uninit runs next. shutdown still lets it finish but refuses
     * later tasks.
     */
    public void uninitialize() {
        if (videoApp != null && !executor.isShutdown()) {
            executor.getQueue().clear();
            executor.execute(new VideoUninitRunnable(this));
            executor.shutdown();
        }
    }

    @Override
    public boolean hasVideo() {
        // Reports the flag set by setCameraEnabled.
        return cameraEnabled;
    }

    @Override
    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    @Override
    public CameraCapture getVideoSession() {
        return capture;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        // A true argument stops a joined call (state 2 to 3). False rejoins when a meeting id is
        // known, or otherwise drops the request and stops the capture.
        if (videoEnabled) {
            if (state == 2) {
                state = 3;
                if (capture != null) {
                    capture.stop();
                }
                removeSource(false);
                stopVideo2();
            }
        } else if (currentRequest != null) {
            if (meetingId != null) {
                // resume video
                joinMeeting(currentRequest);
            } else {
                // drop the conference and don't try to join back
                currentRequest = null;
                removeSource(true);
                stopVideo2();
            }
        }
        // The state is broadcast in every case, even when nothing changed.
        broadcastVideoState(false);
    }

    /**
     * The "show-video-conf" extra is added only after a join; otherwise the intent carries no
     * extras.
     */
    final void broadcastVideoState(boolean videoJoined) {
        Intent intent = new Intent("com.mirovel.fuze.android.control.fuze-video-conf");
        if (videoJoined) {
            intent.putExtra("show-video-conf", true);
        }
        session.host.getBroadcastManager().sendBroadcast(intent);
    }

    public void setMeetingId(String meetingId) {
        final Meeting item = session.getFocusedItem();
        if (item != null && item.getConferenceId() != null) {
            // A null id is accepted only for hosted items, so non-hosted items ignore clearing.
            if (item.isHosted() || meetingId != null) {
                boolean wasntHere = this.meetingId == null;
                this.meetingId = meetingId;
                // When the id is cleared while joined, the capture stops, the request and quality
                // reset, removal and leave are queued, and an ended message is shown.
                if (this.meetingId == null && state == 2) {
                    if (capture != null) {
                        capture.stop();
                    }
                    currentRequest = null;
                    quality = -1;
                    removeSource(false);
                    stopVideo2();
                    session.host.eventListener.showMessage(session.host.getContext().getString(ResourceIds.videoConferenceEnded), false);
                } else {
                    // auto-join
                    if (this.meetingId != null && state == 0 && wasntHere && item.isHosted() && autoJoin) {
                        startConference();
                    }
                }
            }
        }

    }

    public void setQuality(int result) {
        quality = result;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public boolean isSelfViewOn() {
        return meetingId != null;
    }

    @Override
    public void setSelfView(boolean mirror) {
        this.mirror = mirror;
        // The capture restarts only if it is already open for a joined request with the camera
        // enabled.
        if (cameraEnabled && currentRequest != null && capture != null && CameraCapture.isCameraOpen()) {
            startMirror();
        }
    }

    protected void startMirror() {
        if (capture != null && capture != null) {
            // The capture is stopped before start so the new mirror setting takes effect. A failed
            // start shows the camera-unavailable message and skips the native preview update.
            capture.stop();
            if (!capture.start(mirror)) {
                session.host.eventListener.showMessage(session.host.getContext().getString(ResourceIds.cameraUnavailable), false);
            } else {
                if (videoApp != null) {
                    System.out.println("CONTOSO video MirrorPreview");
                    videoApp.MirrorPreview(capture.getMirrored());
                }
            }
        }
    }

    @Override
    public boolean isRecording() {
        return mirror;
    }

    protected final void stopVideoIfNeeded() {
        // Stops only while joined and only when a policy is present that disallows video; a null
        // policy never stops. The cameraEnabled flag is cleared first.
        if (session != null && session.getFocusedItem() != null && session.getFocusedItem().getVideoPolicy() != null && !session.getFocusedItem().getVideoPolicy().isVideoAllowed()
            && state == 2) {
            cameraEnabled = false;
            stopVideo();
        }
    }

    @Override
    public int getVideoState() {
        return state;
    }
}
