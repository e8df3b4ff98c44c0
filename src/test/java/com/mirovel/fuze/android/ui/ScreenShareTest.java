package com.mirovel.fuze.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The screen-share viewer against a real X screen served by x11vnc (Debian's Xvfb and x11vnc),
 * reached through the stand-in meeting server's screen-share notice, join and hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class ScreenShareTest {
    private static final String VNC_PASSWORD = "vncpass";
    private static final int WIDTH = 160, HEIGHT = 120;

    private final List<Process> processes = new ArrayList<>();
    private File fbdir;
    private String display;
    private UiRig rig;

    @After
    public void stop() throws Exception {
        if (rig != null) rig.close();
        for (Process p : processes) {
            p.destroy();
            p.waitFor();
        }
        if (fbdir != null) {
            for (File f : fbdir.listFiles()) f.delete();
            fbdir.delete();
        }
    }

    @Test
    public void sharedScreenIsShownWithItsCursorAndAPasswordIsAskedFor() throws Exception {
        screen();
        int open = vncServer(null), locked = vncServer(VNC_PASSWORD);
        rig = new UiRig();
        FuzeHomeActivity home = rig.login();
        rig.stub.listen("Fuze_Meeting_Accepted");
        UiRig.click(home, R.id.startNewMeetingButton);
        String meetingId = rig.stub.await("Fuze_Meeting_Accepted", "meeting-id").getStringExtra("meeting-id");

        // another attendee shares the screen; the user picks it from the meeting's content list
        rig.stub.server.startScreenShare(meetingId, "127.0.0.1", open, "Presenter");
        rig.stub.awaitServed("/fuze/screenshare/join", 204);
        UiRig.click(home, R.id.activeContentContentButton);
        ListView list = (ListView) home.findViewById(R.id.availableContentList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        rig.stub.until(() -> ((ActiveContentPanel) home.unregisterAttendeesReceiver()).currentContent instanceof ScreenShareView,
            "screen share view");
        ScreenShareView view = (ScreenShareView) ((ActiveContentPanel) home.unregisterAttendeesReceiver()).currentContent;

        // the view shows the server's screen, pixel for pixel, and the server's cursor
        int[] screen = xvfbScreen();
        rig.stub.until(() -> matches(view.screenBitmap, screen), "server's screen shown");
        assertEquals(View.VISIBLE, view.imageView.getVisibility());
        rig.stub.until(() -> view.cursorView.getVisibility() == View.VISIBLE, "cursor shown");
        assertFalse(view.sourceBitmap.sameAs(BitmapFactory.decodeResource(home.getResources(), R.drawable.cursor)));

        // the presenter offers remote control: the app answers it
        String me = rig.stub.server.attendees(meetingId).get(0);
        rig.stub.server.offerRemoteControl(meetingId, me);
        rig.stub.until(() -> "no".equals(rig.stub.server.attendee(meetingId, me).get("remoteControl")),
            "remote control answered");

        // shared again behind a VNC password: the app's connection without it is reported
        rig.stub.server.startScreenShare(meetingId, "127.0.0.1", locked, "Presenter");
        rig.stub.until(() -> home.findViewById(R.id.activeMeetingDisconnectedText) != null, "wrong password reported");
        assertEquals(home.getString(R.string.WARNING_SS_CONNECTION_LOST),
            ((TextView) home.findViewById(R.id.activeMeetingDisconnectedText)).getText().toString());

        // with the password the screen is shown again
        FuzeMobile.getInstance().getPlaybackController().getLayout().start(VNC_PASSWORD);
        rig.stub.until(() -> matches(view.screenBitmap, screen), "screen shown with the password");
        assertEquals(View.VISIBLE, view.imageView.getVisibility());
    }

    /** True when every pixel of the frame is the screen's, to the 5/6 bits a 16-bit pixel keeps. */
    private static boolean matches(Bitmap frame, int[] screen) {
        if (frame == null || frame.isRecycled() || frame.getWidth() != WIDTH || frame.getHeight() != HEIGHT) return false;
        int[] shown = new int[WIDTH * HEIGHT];
        frame.getPixels(shown, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        for (int i = 0; i < shown.length; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                if (Math.abs((shown[i] >> shift & 0xFF) - (screen[i] >> shift & 0xFF)) > 8) return false;
            }
        }
        return true;
    }

    /** Starts Xvfb on a free display with its screen in a file and paints a two-colour grid on it. */
    private void screen() throws Exception {
        fbdir = Files.createTempDirectory("xvfb").toFile();
        Process x = start(new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", WIDTH + "x" + HEIGHT + "x24",
            "-fbdir", fbdir.getPath(), "-nolisten", "tcp", "-noreset"));
        display = ":" + new BufferedReader(new InputStreamReader(x.getInputStream())).readLine().trim();
        ProcessBuilder paint = new ProcessBuilder("xsetroot", "-mod", "5", "3", "-fg", "#ff0000", "-bg", "#0000ff");
        paint.environment().put("DISPLAY", display);
        assertEquals(0, paint.inheritIO().start().waitFor());
    }

    /** Serves the X screen with x11vnc on a free port, behind the VNC password if one is given; returns the port. */
    private int vncServer(String password) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        List<String> command = new ArrayList<>(Arrays.asList("x11vnc", "-display", display, "-rfbport",
            String.valueOf(port), "-localhost", "-forever", "-shared"));
        command.addAll(password == null ? Arrays.asList("-nopw") : Arrays.asList("-passwd", password));
        Process vnc = start(new ProcessBuilder(command).redirectErrorStream(true));
        BufferedReader out = new BufferedReader(new InputStreamReader(vnc.getInputStream()));
        for (String line; (line = out.readLine()) != null && !line.startsWith("PORT="); ) {
        }
        new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        }).start();
        return port;
    }

    private Process start(ProcessBuilder pb) throws Exception {
        Process p = pb.start();
        processes.add(p);
        return p;
    }

    /** The X screen as Xvfb holds it in its -fbdir file (an XWD image, 32 bits a pixel). */
    private int[] xvfbScreen() throws Exception {
        ByteBuffer xwd = ByteBuffer.wrap(Files.readAllBytes(new File(fbdir, "Xvfb_screen0").toPath()));
        int headerSize = xwd.getInt(0);
        ByteOrder order = xwd.getInt(7 * 4) == 0 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        int bytesPerLine = xwd.getInt(12 * 4);
        int colours = xwd.getInt(19 * 4);
        xwd.order(order);
        int[] pixels = new int[WIDTH * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                pixels[y * WIDTH + x] = xwd.getInt(headerSize + colours * 12 + y * bytesPerLine + x * 4) & 0xFFFFFF;
            }
        }
        return pixels;
    }
}
