package com.mirovel.fuze.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.VideoConferenceManager;
import com.mirovel.fuze.android.control.VideoControl;
import com.mibevo.basicclient.EngineProbe;
import com.mibevo.video.CameraCapture;
import com.mirovel.wim.StubSession;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

/**
 * Video conference jobs through the meeting screen's video popover, quick start and video panel,
 * against the stand-in meeting server and the native video engine's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class VideoConferenceTest {
    private UiRig rig;
    private FuzeHomeActivity home;
    /** The meeting owner's client, when a test has one. */
    private StubSession owner;

    @Before
    public void start() throws Exception {
        // Earlier tests' apps in this JVM leave the video manager and the open camera behind in
        // statics; the app here starts without them, as a fresh process would.
        Field manager = VideoConferenceManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        new CameraCapture(null, null, null).stop();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        rig = new UiRig();
        rig.stub.server.setAccountValue(UiRig.USER, "video_attendee_limit", "2");
        home = rig.login();
    }

    @After
    public void stop() throws Exception {
        if (owner != null) owner.close();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        rig.close();
        ShadowCamera.clearCameraInfo();
    }

    private VideoControl video() {
        return FuzeMobile.getInstance().getPlaybackController().getVideoControl();
    }

    private ActiveContentPanel meetingScreen() {
        return UiRig.meetingScreen(home);
    }

    private String startMeeting() throws InterruptedException {
        return rig.startMeeting(home);
    }

    /** The host's meeting with a video conference started from its quick start; returns the meeting instance. */
    private String startVideoConference() throws InterruptedException {
        String id = startMeeting();
        String instance = rig.stub.server.meeting(id).get("instance");
        rig.stub.until(() -> home.findViewById(R.id.qsStartVideoConfButton).isEnabled(), "video offered");
        UiRig.click(home.findViewById(R.id.qsStartVideoConfButton));
        rig.stub.until(() -> video().getState() == 2 && home.findViewById(R.id.mibevoStopButton) != null, "video panel");
        rig.stub.until(this::cameraFeedsTheEngine, "camera on");
        return instance;
    }

    /** The server's VideoConference state of the meeting instance ("id", "slotsAvailable"). */
    private String videoConf(String instance, String name) {
        return rig.stub.server.sharedValue("MeetingNtf", "Web:" + instance, "VideoConference", name);
    }

    /**
     * The camera is open, the engine has its video source (a restart removes it first) and the
     * video panel, told of it, shows it on air, as a user sees before pressing its buttons.
     */
    private boolean cameraFeedsTheEngine() {
        TextView status = (TextView) home.findViewById(R.id.mibevoBottomText);
        return CameraCapture.isCameraOpen() && engine().contains("sources=1 ")
            && status != null && home.getString(R.string.TEXT_ON_AIR).equals(status.getText().toString());
    }

    private static String engine() {
        return String.valueOf(EngineProbe.state());
    }

    /** The camera hands the capture a preview frame of its current size. */
    private static void frame() throws Exception {
        Field field = CameraCapture.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(null);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
    }

    /** The owner's running meeting with the owner seated, joined by number from the home screen. */
    private String ownersMeetingJoined(int videoSlots) throws Exception {
        rig.stub.server.addAccount("owner@example.com", StubSession.PASSWORD, "Owner", "One");
        rig.stub.server.setAccountValue("owner@example.com", "video_attendee_limit", String.valueOf(videoSlots));
        String id = rig.stub.server.addMeeting("owner@example.com", "Review");
        owner = StubSession.seated(rig.stub.server, "owner@example.com", id, "Owner");
        rig.joinByNumber(home, id);
        rig.stub.until(() -> rig.stub.server.attendees(id).size() == 2, "seated");
        return rig.stub.server.meeting(id).get("instance");
    }

    /** The owner starts the meeting's video conference and takes a slot. */
    private void ownerStartsVideo(String instance) throws InterruptedException {
        ((ServiceApi) owner.communicator.getService(MeetingService.SERVICE_API)).unsubscribe(instance, "owner-device");
        assertEquals(Boolean.TRUE, owner.next("updateList")[1]);
    }

    @Test
    public void hostStartsAndStopsAVideoConference() throws Exception {
        String instance = startVideoConference();

        // the server seats the host in a new video conference; the engine joins it and takes the camera
        rig.stub.awaitServed("/fuze/video/conference/start", 204);
        assertEquals("1", videoConf(instance, "slotsAvailable"));
        assertTrue(engine(), engine().startsWith("joined=1 conference=" + videoConf(instance, "id") + " "));
        rig.stub.awaitServed("/fuze/video/streaming/start", 204);

        // the video panel's stop ends it for everybody
        UiRig.click(home.findViewById(R.id.mibevoStopButton));
        rig.stub.awaitServed("/fuze/video/conference/stop", 204);
        rig.stub.until(() -> video().getState() == 0 && EngineProbe.state() == null, "engine released");
        assertNull(videoConf(instance, "id"));
        assertFalse(CameraCapture.isCameraOpen());
    }

    @Test
    public void attendeeJoinsTheRunningVideoConferenceAndLeavesIt() throws Exception {
        String instance = ownersMeetingJoined(2);
        ownerStartsVideo(instance);

        // the attendee's app joins the conference the owner started
        rig.stub.awaitServed("/fuze/video/conference/join", 204);
        rig.stub.until(() -> video().getState() == 2 && engine().startsWith("joined=1 conference=" + videoConf(instance, "id") + " "),
            "joined");
        assertEquals("0", videoConf(instance, "slotsAvailable"));

        // the video panel's stop leaves it; the owner's conference goes on
        rig.stub.until(() -> home.findViewById(R.id.mibevoStopButton) != null, "video panel");
        UiRig.click(home.findViewById(R.id.mibevoStopButton));
        rig.stub.awaitServed("/fuze/video/conference/leave", 204);
        rig.stub.until(() -> video().getState() == 0 && EngineProbe.state() == null, "left");
        assertEquals("1", videoConf(instance, "slotsAvailable"));
        assertNotNull(videoConf(instance, "id"));
    }

    @Test
    public void attendeeWithNoFreeVideoSlotIsRefused() throws Exception {
        String instance = ownersMeetingJoined(1);
        ownerStartsVideo(instance);

        rig.stub.awaitServed("/fuze/video/conference/join", 403);
        rig.stub.until(() -> video().getState() == 0, "refused");
        assertEquals("0", videoConf(instance, "slotsAvailable"));
    }

    @Test
    public void cameraIsTurnedOffOnAndSwitched() throws Exception {
        startVideoConference();
        // the front camera feeds the engine
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        frame();
        assertTrue(engine(), engine().contains("frames=1 "));

        View camera = home.findViewById(R.id.mibevoStartPauseVideoButton);
        UiRig.click(camera);
        rig.stub.awaitServed("/fuze/video/streaming/stop", 204);
        assertFalse(CameraCapture.isCameraOpen());

        UiRig.click(camera);
        rig.stub.until(() -> rig.stub.served("/fuze/video/streaming/start", 204, 2) && cameraFeedsTheEngine(), "camera on again");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // switched: the back camera feeds the engine
        UiRig.click(home.findViewById(R.id.toggleCameraButton));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(CameraCapture.isCameraOpen());
        frame();
        assertTrue(engine(), engine().contains("frames=2 "));
    }

    @Test
    public void resolutionChosenInTheSettingsReachesTheEngine() throws Exception {
        startVideoConference();
        frame();
        assertTrue(engine(), engine().contains("size=320x240 "));

        // settings first ask to stop the camera
        UiRig.click(home.findViewById(R.id.mibevoSettingsButton));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CameraCapture.isCameraOpen());
        Spinner front = (Spinner) home.findViewById(R.id.videoSettingsFrontCameraSpinner);
        assertEquals("320x240", front.getSelectedItem());
        front.setSelection(1);
        assertEquals("640x480", front.getSelectedItem());
        UiRig.click(home.findViewById(R.id.vsOkButton));
        assertEquals(640, PreferenceManager.getDefaultSharedPreferences(home).getInt(home.getString(R.string.PREF_FRONT_CAMERA_WIDTH_RES), 0));

        // the camera started again sends frames of the chosen size
        UiRig.click(home.findViewById(R.id.mibevoStartPauseVideoButton));
        rig.stub.until(() -> rig.stub.served("/fuze/video/streaming/start", 204, 2) && cameraFeedsTheEngine(), "camera on again");
        frame();
        assertTrue(engine(), engine().contains("size=640x480 "));
    }

    @Test
    public void videoPanelIsMaximizedAndRestored() throws Exception {
        startVideoConference();
        View bottom = home.findViewById(R.id.homeBottomPanel);
        View panel = home.findViewById(R.id.mibevoVideoLayout);
        int width = panel.getWidth();
        assertEquals(View.VISIBLE, bottom.getVisibility());

        UiRig.click(home.findViewById(R.id.mibevoMaximazeButton));
        assertEquals(View.GONE, bottom.getVisibility());
        assertTrue(panel.getWidth() + " > " + width, panel.getWidth() > width);

        UiRig.click(home.findViewById(R.id.mibevoMaximazeButton));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(width, panel.getWidth());
        // stopped, the panel lets go of its video view
        UiRig.click(home.findViewById(R.id.mibevoStopButton));
        rig.stub.until(() -> video().getState() == 0 && EngineProbe.state() == null, "stopped");
    }
}
