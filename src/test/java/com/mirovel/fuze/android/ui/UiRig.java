package com.mirovel.fuze.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.StubApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as a user reaches it: StubApp's start, then the launcher screen, then the screens it
 * starts. Activities are built from the intents the app itself started.
 */
public final class UiRig {
    public static final String USER = "user@example.com";
    public static final String PASSWORD = "secret";

    public final StubApp stub;
    public WelcomeActivity welcome;

    public UiRig() throws Exception {
        stub = StubApp.start();
        stub.server.addAccount(USER, PASSWORD, "Test", "User");
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Builds and shows the activity the given one started last (its next started intent). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
            || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs the main looper until the activity has started an activity of that type; fails after 20 s. */
    public <T extends Activity> T awaitNext(Activity from, Class<T> type) throws InterruptedException {
        stub.until(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null
                && type.getName().equals(intent.getComponent().getClassName());
        }, "started " + type.getSimpleName());
        return next(from, type);
    }

    /** Logs in through the welcome and login screens and returns the home screen the app opens. */
    public FuzeHomeActivity login() throws Exception {
        click(welcome, R.id.fuzeWelcomeLoginButton);
        Intent form = shadowOf(welcome).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("Login username", USER).putExtra("Login password", PASSWORD);
        shadowOf(welcome).receiveResult(form, Activity.RESULT_OK, result);
        return awaitNext(welcome, FuzeHomeActivity.class);
    }

    /** The meeting screen, when the home screen shows it. */
    public static ActiveContentPanel meetingScreen(FuzeHomeActivity home) {
        return home.getActivePanel() instanceof ActiveContentPanel ? (ActiveContentPanel) home.getActivePanel() : null;
    }

    /**
     * Starts a meeting from the home screen; returns its id once its quick start shows and the
     * meeting's ready notice, which may offer the call popup, has been handled (a later notice
     * would replace a popup that the test opens).
     */
    public String startMeeting(FuzeHomeActivity home) throws InterruptedException {
        stub.listen("Fuze_Meeting_Ready");
        click(home, R.id.startNewMeetingButton);
        stub.until(() -> stub.server.meetingIds(USER).size() == 1, "meeting created");
        String id = stub.server.meetingIds(USER).get(0);
        stub.until(() -> meetingScreen(home) != null && meetingScreen(home).currentContent instanceof QuickStartView,
            "quick start");
        stub.await("Fuze_Meeting_Ready", null);
        return id;
    }

    /** Runs the main looper until the app has started an activity of that type; returns its intent. */
    public Intent awaitStarted(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        stub.until(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(stub.app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        }, "started " + type.getSimpleName());
        return found[0];
    }

    /** Joins the meeting by its number through the home screen's join screen; returns once its quick start shows. */
    public void joinByNumber(FuzeHomeActivity home, String id) throws Exception {
        stub.startWeb();
        click(home, R.id.JoinMeetingButton);
        Intent form = shadowOf(home).getNextStartedActivityForResult().intent;
        FuzeJoinByNumberActivity join = Robolectric.buildActivity(FuzeJoinByNumberActivity.class, form).setup().get();
        ((TextView) join.findViewById(R.id.enterNumberNumberField)).setText(id);
        click(join, R.id.enterNumberJoinButton);
        // singleTop: the home screen gets the join intent it started again
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, awaitStarted(FuzeHomeActivity.class));
        stub.until(() -> meetingScreen(home) != null && meetingScreen(home).currentContent instanceof QuickStartView,
            "quick start");
    }

    /** Clicks the view, which must be enabled, and runs what the click posted. */
    public static void click(View view) {
        if (!view.isEnabled()) throw new AssertionError("disabled " + view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with this id and runs what the click posted. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void close() throws InterruptedException {
        stub.close();
    }
}
