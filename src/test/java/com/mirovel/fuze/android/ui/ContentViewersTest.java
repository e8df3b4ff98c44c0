/*
 * Drives the content viewers of a running meeting on a tablet-sized screen. start logs in, starts
 * a meeting from its button and waits for the meeting screen. share uploads a file and files it
 * under the meeting, and show selects it and waits for the expected viewer class. Annotation tests
 * pick a tool and colour through the toolbar, drag on the image, render so that shapes get built,
 * and read the stored XML back. Tests needing another attendee seat a client through other, read
 * the shared-object changes it receives, and close it in finally.
 */
package com.mirovel.fuze.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.io.File;
import org.robolectric.shadows.ShadowMediaPlayer;
import java.util.zip.ZipOutputStream;
import java.util.zip.ZipEntry;
import android.widget.ImageView;
import android.graphics.Matrix;
import com.mirovel.fuze.android.ui.shapes.TriangleShape;
import com.mirovel.fuze.android.ui.shapes.TextBox;
import com.mirovel.fuze.android.ui.shapes.OvalShape;
import com.mirovel.fuze.android.ui.shapes.LineShape;
import com.mirovel.fuze.android.ui.shapes.LabelShape;
import com.mirovel.fuze.android.ui.shapes.FreehandShape;
import com.mirovel.fuze.android.ui.shapes.DoubleArrowShape;
import com.mirovel.fuze.android.ui.shapes.BoxShape;
import com.mirovel.fuze.android.ui.shapes.ArrowMarkup;
import android.graphics.Canvas;
import com.mirovel.wim.model.SharedObjectResult;
import com.mirovel.wim.model.Setting;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.StubSession;
import java.util.Hashtable;
import java.time.Duration;
import android.view.ViewConfiguration;
import android.graphics.Color;
import org.robolectric.shadows.ShadowDialog;
import java.util.Vector;
import com.mirovel.fuze.android.markup.Markup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.Meeting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The content viewers on the meeting screen of a running meeting (tablet size, where the annotation
 * toolbar exists): content is filed under the meeting through the web and meeting stand-ins, and
 * ActiveContentPanel.showContentFor picks the viewer; a second wim client stands for another attendee.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class ContentViewersTest {
    private UiRig rig;
    private FuzeHomeActivity home;
    /**
     * The app's playback controller; its focused item is the running meeting.
     */
    private ControlHost host;
    private Meeting meeting;

    @Before
    public void start() throws Exception {
        rig = new UiRig();
        rig.stub.startWeb();
        // Media links point at the web stand-in itself; the meeting server stays at 127.0.0.1.
        rig.stub.meetingServerOnLoopback();
        home = rig.login();
        host = rig.stub.app.getPlaybackController();
        // Listening starts before the click so that the accept message cannot be missed.
        rig.stub.listen("Fuze_Meeting_Accepted");
        UiRig.click(home, R.id.startNewMeetingButton);
        rig.stub.await("Fuze_Meeting_Accepted", "meeting-id");
        // The meeting screen is up once the meeting has a conference and
        // unregisterAttendeesReceiver returns an ActiveContentPanel.
        rig.stub.until(() -> host.getFocusedItem().getConference() != null
            && home.unregisterAttendeesReceiver() instanceof ActiveContentPanel, "meeting screen");
        meeting = host.getFocusedItem();
    }

    @After
    public void stop() throws Exception {
        rig.close();
    }

    private static byte[] png(int w, int h) {
        // The default fill, which sharedImageIsShownInTheImageViewer reads back from a pixel.
        return png(w, h, 0xff336699);
    }

    private static byte[] png(int w, int h, int colour) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Every pixel gets the colour, so any pixel read back identifies the image or page.
        b.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the colour survives encoding and decoding exactly.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Uploads the file to the web stand-in and files it under the running meeting. */
    private String share(String name, byte[] data) throws Exception {
        // addFile returns the media id the file is kept under, and the data length becomes the
        // item's size.
        return share(rig.stub.web.addFile(UiRig.USER, name, data), name, data.length);
    }

    /** Files a library item under the running meeting as the content chooser does (FuzeHomeActivity.startUpload). */
    private String share(String media, String name, int size) throws Exception {
        // The meeting is chosen on the upload tracker first, then the new ContentItem is put under
        // the tracker's id.
        host.getUploadTracker().selectMeeting(meeting.getId());
        host.putValue(host.getUploadTracker().getId(), new ContentItem(media, 0, name, name, 1, size));
        // The server keeps the meeting's media as comma-separated ids; for example, "a,b" splits
        // into a and b, and the wait ends once this id is among them.
        rig.stub.until(() -> Arrays.asList(String.valueOf(rig.stub.server.meeting(meeting.getId()).get("media")).split(","))
            .contains(media), "media added");
        return media;
    }

    private ActiveContentPanel panel() {
        return (ActiveContentPanel) home.unregisterAttendeesReceiver();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the media as the shown item and waits for the screen to show it in a viewer of that type. */
    private <T extends MarkupOverlay> T show(String media, Class<T> type) throws Exception {
        // Selection waits until the controller has children for the media.
        rig.stub.until(() -> host.getChildren(media) != null, "media control created");
        host.selectName(media);
        // currentContent is the viewer the panel shows, and its class tells which viewer the media
        // type led to.
        rig.stub.until(() -> type.isInstance(panel().currentContent), "shown in " + type.getSimpleName());
        return type.cast(panel().currentContent);
    }

    /** A shared image shown in its viewer, decoded. */
    private ImageViewer image() throws Exception {
        ImageViewer viewer = show(share("pic.png", png(400, 300)), ImageViewer.class);
        // Decoding is asynchronous, so the wait needs both a drawable and a shown view.
        rig.stub.until(() -> viewer.imageView.getDrawable() != null && viewer.imageView.isShown(), "image shown");
        return viewer;
    }

    /**
     * Down time of the current gesture; each later event of the same gesture carries it, as
     * Android expects.
     */
    private long downTime;

    /** Dispatches one touch event (pointer positions x0,y0[,x1,y1]) to the view. */
    private void touch(View view, int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        // Coordinates come in x,y pairs, one pair per finger, and each pointer id is its pair
        // index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // No meta state or buttons, precision 1 on both axes, and a touchscreen source.
        MotionEvent e = MotionEvent.obtain(downTime, now, action, n, props, coords, 0, 0, 1, 1, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(e);
        // obtain takes events from a pool, so each one is recycled after dispatch.
        e.recycle();
        // Runs the work the touch posted to the main looper that is due now.
        idle();
    }

    /** Draws the viewer's markup layer as the screen does on the next frame (shapes are built while drawing). */
    private static void render(MarkupOverlay viewer) {
        // Both sizes are at least 1, since createBitmap rejects a zero width or height before the
        // view has been laid out.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, viewer.markupView.getWidth()), Math.max(1, viewer.markupView.getHeight()),
            Bitmap.Config.ARGB_8888);
        viewer.markupView.draw(new Canvas(frame));
    }

    /** A one-finger drag from (x0,y0) to (x1,y1). */
    private void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // The midpoint move gives the tool motion before the end point.
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Opens the annotation toolbar (when closed) and picks the tool and the colour through its buttons. */
    private void pick(int tool, int colour) {
        // The toolbar button toggles, so it is clicked only when the toolbar is closed.
        if (!panel().annotationsPanel.isOpen()) UiRig.click(home, R.id.activeAnnotationsButton);
        UiRig.click(home, R.id.anotSelectDrawingTool);
        UiRig.click(home, tool);
        UiRig.click(home, R.id.anotSelectColor);
        UiRig.click(home, colour);
    }

    /** The markups the viewer holds on layer 0. */
    @SuppressWarnings("unchecked")
    private static Vector<Markup> layer(MarkupOverlay viewer) {
        // Layer 0 of the item's markup table; a missing layer reads as an empty Vector instead of
        // null.
        Vector<Markup> v = (Vector<Markup>) viewer.getControl().getSource().getMarkupTable().get(0);
        return v == null ? new Vector<>() : v;
    }

    /** The markup as the meeting server stores it (its XML), once the server has it. */
    private String stored(MarkupOverlay viewer, Markup markup) throws Exception {
        String object = viewer.getControl().getName();
        // A markup gets its id only after the server answers, so both the id and the stored value
        // are waited for. The value sits at PlaneMap/0/<id> in the viewer control's object under
        // Web:<meeting id>.
        rig.stub.until(() -> markup.getMarkupId() != null && rig.stub.server.sharedValue("Meeting", "Web:" + meeting.getId(),
            object, "PlaneMap/0/" + markup.getMarkupId()) != null, "markup stored");
        return rig.stub.server.sharedValue("Meeting", "Web:" + meeting.getId(), object, "PlaneMap/0/" + markup.getMarkupId());
    }

    @Test
    public void sharedImageIsShownInTheImageViewer() throws Exception {
        ImageViewer viewer = image();
        Bitmap shown = ((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        // The pixel keeps the fill colour of png(400, 300).
        assertEquals(0xff336699, shown.getPixel(5, 5));
    }

    @Test
    public void eachToolDrawsItsShapeAndTheServerKeepsIt() throws Exception {
        ImageViewer viewer = image();
        // tools, types and shapes line up by index: the pen gives a Freehand markup drawn as
        // FreehandShape, and so on.
        int[] tools = {R.id.anotPen, R.id.anotLine, R.id.anotArrowFo, R.id.anotDblArrow, R.id.anotRect, R.id.anotCircle,
            R.id.anotTriangle};
        String[] types = {"Freehand", "Line", "Arrow", "Double", "Rectangle", "Ellipse", "Triangle"};
        Class<?>[] shapes = {FreehandShape.class, LineShape.class, ArrowMarkup.class, DoubleArrowShape.class, BoxShape.class,
            OvalShape.class, TriangleShape.class};
        for (int i = 0; i < tools.length; i++) {
            pick(tools[i], R.id.anotRed);
            // Each stroke starts 10 px lower than the one before, so the third runs from (20,40)
            // to (120,100).
            drag(viewer.imageView, 20, 20 + 10 * i, 120, 80 + 10 * i);
            Markup drawn = layer(viewer).lastElement();
            assertEquals(types[i], drawn.getType());
            // Shapes are built only while drawing, so a frame is rendered before the shape is
            // looked up by the markup's name.
            render(viewer);
            assertEquals(shapes[i], viewer.markupView.getAnnotations().get(drawn.getName()).getClass());
            // The stored XML must name the markup type, and the same XML is given as the failure
            // message.
            assertTrue(stored(viewer, drawn), stored(viewer, drawn).contains(types[i]));
        }
        String[] texts = {"hello", "sticky"};
        int[] textTools = {R.id.anotText, R.id.anotNote};
        for (int i = 0; i < 2; i++) {
            pick(textTools[i], R.id.anotRed);
            // One touch with the text or note tool opens the dialog for the text.
            touch(viewer.imageView, MotionEvent.ACTION_DOWN, 30, 40 + 30 * i);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.markupDialogEditText)).setText(texts[i]);
            dialog.findViewById(R.id.markupDialogConfirmButton).performClick();
            idle();
            Markup drawn = layer(viewer).lastElement();
            // Text gives a LabelShape and Note gives a TextBox, and the stored XML holds the typed
            // text.
            assertEquals(i == 0 ? "Text" : "Note", drawn.getType());
            render(viewer);
            assertEquals(i == 0 ? LabelShape.class : TextBox.class, viewer.markupView.getAnnotations().get(drawn.getName()).getClass());
            assertTrue(stored(viewer, drawn).contains(texts[i]));
        }
    }

    @Test
    public void eachColourIsDrawnAndStored() throws Exception {
        ImageViewer viewer = image();
        int[] buttons = {R.id.anotRed, R.id.anotYellow, R.id.anotGreen, R.id.anotGrey, R.id.anotWhite, R.id.anotBlack};
        int[] colours = {Color.RED, Color.YELLOW, Color.GREEN, Color.GRAY, Color.WHITE, Color.BLACK};
        for (int i = 0; i < buttons.length; i++) {
            pick(R.id.anotLine, buttons[i]);
            drag(viewer.imageView, 20, 20 + 10 * i, 120, 80 + 10 * i);
            Markup drawn = layer(viewer).lastElement();
            // The toolbar colour becomes the markup's int colour. The XML stores that int in
            // decimal inside color tags, so red is -65536.
            assertEquals(colours[i], drawn.getData().getColor());
            assertTrue(stored(viewer, drawn).contains("<color>" + colours[i] + "</color>"));
        }
    }

    @Test
    public void erasingAMarkupRemovesItFromTheViewerAndTheServer() throws Exception {
        ImageViewer viewer = image();
        pick(R.id.anotRect, R.id.anotRed);
        drag(viewer.imageView, 40, 40, 140, 120);
        Markup box = layer(viewer).lastElement();
        // Waits until the server has the box, so that the erase acts on a stored markup.
        stored(viewer, box);
        // Renders once so the box has a shape when the eraser passes over it.
        render(viewer);
        UiRig.click(home, R.id.anotErase);
        // The erase drag from (30,30) to (150,130) passes every corner of the box at
        // (40,40)-(140,120).
        drag(viewer.imageView, 30, 30, 150, 130);
        // Waits for a markup delete that is answered 204, then for the markup to leave layer 0.
        rig.stub.awaitServed("/fuze/meeting/media/markup/delete", 204);
        rig.stub.until(() -> !layer(viewer).contains(box), "markup gone from the viewer");
    }

    @Test
    public void markupDrawnIsSeenByASecondAttendee() throws Exception {
        ImageViewer viewer = image();
        // The second client follows the viewer control's object, which holds the markups.
        StubSession other = other(viewer.getControl().getName());
        try {
            pick(R.id.anotPen, R.id.anotGreen);
            drag(viewer.imageView, 20, 20, 120, 80);
            Markup ink = layer(viewer).lastElement();
            stored(viewer, ink);
            String seen = null;
            // Reads PlaneMap changes until one holds the new markup's id.
            while (seen == null) {
                Setting s = (Setting) plane(other).get(ink.getMarkupId());
                if (s != null) seen = s.getValue();
            }
            // The XML names the Freehand type and green as its decimal colour.
            assertTrue(seen, seen.contains("Freehand") && seen.contains("<color>" + Color.GREEN + "</color>"));
        } finally {
            other.close();
        }
    }

    @Test
    public void laserPointerIsSeenByASecondAttendee() throws Exception {
        ImageViewer viewer = image();
        // The pointer data is kept in the object named by the dialog, so that is the object the
        // second client follows.
        StubSession other = other(host.getDialog().getName());
        try {
            // A long press with the toolbar closed starts the pointer; moving it sends its points.
            touch(viewer.imageView, MotionEvent.ACTION_DOWN, 50, 100);
            // Advancing 100 ms past the long-press timeout makes the long press fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            touch(viewer.imageView, MotionEvent.ACTION_MOVE, 80, 120);
            String me = host.getFocusedItem().getUserId();
            String laser = host.getDialog().getName();
            // Points are stored under lp/<user id>/data.
            rig.stub.until(() -> rig.stub.server.sharedValue("Meeting", "Web:" + meeting.getId(), laser, "lp/" + me + "/data") != null,
                "pointer points stored");
            // The other client is told the owner, and a non-empty data value nested under lp, then
            // the user id, then data.
            assertEquals(me, ((Setting) change(other, "owner").getTable().get("owner")).getValue());
            Setting lp = (Setting) change(other, "lp").getTable().get("lp");
            assertTrue(((Setting) ((Setting) lp.getChildren().get(me)).getChildren().get("data")).getValue().length() > 0);
            // Lifting the finger ends the gesture that the down event started.
            touch(viewer.imageView, MotionEvent.ACTION_UP, 80, 120);
        } finally {
            other.close();
        }
    }

    /** A second wim client seated in the meeting, subscribed to the shared objects named. */
    private StubSession other(String... objects) throws Exception {
        StubSession other = StubSession.seated(rig.stub.server, "guest@example.com", meeting.getId(), "Guest");
        // Listening is set up before the subscribes, and each subscribe is followed by reading its
        // onEvent.
        other.listen(StatusListener.class);
        for (String object : objects) {
            ((ServiceClient) other.communicator.getService(MeetingService.SHARED_OBJECTS)).subscribe("Meeting",
                "Web:" + meeting.getId(), object);
            other.next("onEvent");
        }
        return other;
    }

    /** The next shared-object change the other client is told of that holds the key. */
    private SharedObjectResult change(StubSession other, String key) throws InterruptedException {
        for (;;) {
            // The result sits at index 1 of an addItem event. Events without a table or without
            // the key are skipped, so this blocks until a matching change arrives.
            SharedObjectResult r = (SharedObjectResult) other.next("addItem")[1];
            if (r.getTable() != null && r.getTable().containsKey(key)) return r;
        }
    }

    /** The markups (by id) of plane 0 in the next PlaneMap change the other client is told of. */
    private Hashtable plane(StubSession other) throws InterruptedException {
        Setting planes = (Setting) change(other, "PlaneMap").getTable().get("PlaneMap");
        // PlaneMap nests plane ids and then markup ids; plane "0" is the layer the viewers draw
        // on.
        return ((Setting) planes.getChildren().get("0")).getChildren();
    }

    private static int shownPixel(ImageView view) {
        // One pixel near the corner tells which single-colour page is shown.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void panZoomAndFitTheImage() throws Exception {
        ImageViewer viewer = image();
        double zoom = viewer.scale;
        float x = viewer.translateX;
        float y = viewer.translateY;
        // A one-finger drag of (60, 40) moves the image by the same amounts.
        drag(viewer.imageView, 100, 100, 160, 140);
        assertEquals(x + 60, viewer.translateX, 0.5);
        assertEquals(y + 40, viewer.translateY, 0.5);

        // Pinch: the second finger moves away from the first, doubling their distance.
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(viewer.imageView, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index shifted into ACTION_POINTER_INDEX_SHIFT bits marks this down as the
        // second finger's; it then moves right along x from 200 to 300 to 500.
        touch(viewer.imageView, MotionEvent.ACTION_POINTER_DOWN | (1 << second), 100, 100, 200, 100);
        touch(viewer.imageView, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        touch(viewer.imageView, MotionEvent.ACTION_MOVE, 100, 100, 500, 100);
        touch(viewer.imageView, MotionEvent.ACTION_POINTER_UP | (1 << second), 100, 100, 500, 100);
        touch(viewer.imageView, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(zoom * 2, viewer.scale, 1e-6);
        float[] matrix = new float[9];
        viewer.imageView.getImageMatrix().getValues(matrix);
        // The image matrix must carry the same scale the viewer records.
        assertEquals(viewer.scale, matrix[Matrix.MSCALE_X], 1e-3);

        // A double tap fits the image again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(viewer.imageView, MotionEvent.ACTION_DOWN, 60, 60);
        touch(viewer.imageView, MotionEvent.ACTION_UP, 60, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(viewer.imageView, MotionEvent.ACTION_DOWN, 60, 60);
        touch(viewer.imageView, MotionEvent.ACTION_UP, 60, 60);
        // The fit scale is the smaller of the two container-to-image ratios times the density. At
        // mdpi the density is 1, so a 1000x600 container gives min(2.5, 2) = 2.
        double fit = Math.min(viewer.container.getWidth() / 400.0, viewer.container.getHeight() / 300.0)
            * home.getResources().getDisplayMetrics().density;
        assertEquals(fit, viewer.scale, 1e-6);
    }

    @Test
    public void documentPagesTurnWithNextPreviousLastAndFirstForEveryAttendee() throws Exception {
        int[] colours = {0xffff0000, 0xff00ff00, 0xff0000ff};
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (int i = 0; i < colours.length; i++) {
                // Entries page_000.png to page_002.png, each in one solid colour: red, green,
                // blue.
                out.putNextEntry(new ZipEntry("page_00" + i + ".png"));
                out.write(png(30, 40, colours[i]));
                out.closeEntry();
            }
        }
        DocumentOverlay viewer = show(share("plan.zip", zip.toByteArray()), DocumentOverlay.class);
        ImageView page = (ImageView) home.findViewById(R.id.fuzeDocumentImageView);
        rig.stub.until(() -> page.getDrawable() != null && shownPixel(page) == colours[0], "first page shown");
        StubSession other = other(viewer.getControl().getName());
        try {
            UiRig.click(home, R.id.fuzeDocNextPage);
            // Pages count from 1 on the server, so Next from the first page sends 2.
            assertEquals("2", ((Setting) change(other, "currPage").getTable().get("currPage")).getValue());
            rig.stub.until(() -> page.getDrawable() != null && shownPixel(page) == colours[1], "second page shown");
            UiRig.click(home, R.id.fuzeDocPrevPage);
            assertEquals("1", ((Setting) change(other, "currPage").getTable().get("currPage")).getValue());
            rig.stub.until(() -> page.getDrawable() != null && shownPixel(page) == colours[0], "first page shown again");
            UiRig.click(home, R.id.fuzeDocLastPage);
            // Changes are read until one reports page 3, passing over any earlier currPage values.
            while (!"3".equals(((Setting) change(other, "currPage").getTable().get("currPage")).getValue())) { }
            rig.stub.until(() -> page.getDrawable() != null && shownPixel(page) == colours[2], "last page shown");
            UiRig.click(home, R.id.fuzeDocFirstPage);
            assertEquals("1", ((Setting) change(other, "currPage").getTable().get("currPage")).getValue());
            rig.stub.until(() -> page.getDrawable() != null && shownPixel(page) == colours[0], "first page shown last");
        } finally {
            other.close();
        }
    }

    @Test
    public void whiteboardIsABlankBoardToDrawOn() throws Exception {
        // A Whiteboard media is added on the server with no file, then filed under the meeting
        // with size 0.
        String media = share(rig.stub.server.addMedia(UiRig.USER, "Board", "Whiteboard", 0, 0), "Board", 0);
        ImageViewer2 viewer = show(media, ImageViewer2.class);
        rig.stub.until(() -> viewer.imageView.getDrawable() != null && viewer.imageView.isShown(), "board shown");
        Bitmap board = ((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap();
        // The board is a white bitmap 1600 wide, checked at its middle pixel.
        assertEquals(1600, board.getWidth());
        assertEquals(0xffffffff, board.getPixel(800, 600));
        pick(R.id.anotLine, R.id.anotBlack);
        drag(viewer.imageView, 20, 20, 120, 80);
        assertTrue(stored(viewer, layer(viewer).lastElement()).contains("Line"));
    }

    @Test
    public void noteTextIsShownAsItsOwnerWritesIt() throws Exception {
        String media = share(rig.stub.server.addMedia(UiRig.USER, "Agenda", "Note", 0, 0), "Agenda", 0);
        WebContentView viewer = show(media, WebContentView.class);
        StubSession other = other(viewer.getControl().getName());
        try {
            Vector<Setting> text = new Vector<>();
            // formattedText holds HTML. The other client writes it as Guest, and the viewer must
            // load it into its WebView.
            text.add(new Setting("formattedText", 1, "<b>Agenda</b>: budget", false));
            ((ServiceClient) other.communicator.getService(MeetingService.SHARED_OBJECTS)).setProperties("Meeting",
                "Web:" + meeting.getId(), viewer.getControl().getName(), "Guest", text);
            // The WebView shadow records the last loadDataWithBaseURL call, whose data must
            // contain the HTML.
            rig.stub.until(() -> shadowOf(viewer.webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(viewer.webView).getLastLoadDataWithBaseURL().data.contains("<b>Agenda</b>: budget"), "note shown");
            assertTrue(viewer.webView.isShown());
        } finally {
            other.close();
        }
    }

    @Test
    public void sharedVideoIsLoadedIntoThePlayerAndStarts() throws Exception {
        // The emulated media framework plays any file as a 10 s, 320x240 movie.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        byte[] movie = "not really a movie".getBytes("UTF-8");
        VideoPlayerView viewer = show(share("clip.mp4", movie), VideoPlayerView.class);
        // Waits for the player to be PREPARED from the downloaded file.
        rig.stub.until(() -> viewer.mediaPlayer != null && shadowOf(viewer.mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARED, "player prepared");
        // The emulated framework reports no video size, so the test gives the size that a real one
        // would report to the listener; the player then starts.
        viewer.onVideoSizeChanged(viewer.mediaPlayer, 320, 240);
        rig.stub.until(() -> shadowOf(viewer.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED, "player started");
        assertTrue(viewer.videoView.isShown());
        // The downloaded file must have the uploaded length, 18 bytes.
        assertTrue(new File(viewer.getControl().getFilePath()).length() == movie.length);
    }
}
