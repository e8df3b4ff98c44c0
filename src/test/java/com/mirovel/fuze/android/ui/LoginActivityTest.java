/*
 * Drives the login form with the stub app running. The login button stays disabled until both
 * fields hold text, and whitespace alone does not count. A click then finishes the activity with
 * RESULT_OK and returns the typed email and password as extras.
 */
package com.mirovel.fuze.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.StubApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login form hands the typed credentials back to WelcomeActivity, and only when both fields are filled in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class LoginActivityTest
{
    @Test
    public void loginButtonReturnsCredentialsOnlyWithBothFieldsTyped() throws Exception
    {
        // The stub app is closed in the finally block, so it shuts down even when an assertion
        // fails.
        StubApp stub = StubApp.start();
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertFalse(activity.loginButton.isEnabled());
            activity.emailField.setText("ann@example.com");
            // A password of only spaces keeps the button disabled, so the button's rule treats
            // whitespace-only text as missing.
            activity.passwordField.setText("   ");
            assertFalse(activity.loginButton.isEnabled());

            activity.passwordField.setText("secret");
            assertTrue(activity.loginButton.isEnabled());
            activity.loginButton.performClick();

            // The click finishes the activity, and the result carries the two fields under the
            // extra keys that StartScreensTest feeds back to WelcomeActivity.
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals("ann@example.com", result.getStringExtra("Login username"));
            assertEquals("secret", result.getStringExtra("Login password"));
        } finally {
            stub.close();
        }
    }
}
