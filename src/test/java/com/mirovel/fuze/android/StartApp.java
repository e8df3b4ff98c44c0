package com.mirovel.fuze.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovel.fuze.android.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The program's start (README): starts the stand-in meeting and web servers, launches the app
 * under Robolectric from its launcher activity with FuzeMobile as the application, and prints the
 * texts of the screen it shows. Run it with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubApp stub = StubApp.start();
        stub.startWeb();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("== " + welcome.getClass().getSimpleName() + " ==");
        print(welcome.getWindow().getDecorView());
        stub.close();
    }

    /** Prints each shown text of the view tree, one line each. */
    public static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
