/*
 * Checks the app's manifest and resources under Robolectric: launcher, action and link intents
 * resolve to the expected activity classes, related string and array resources agree, and inflated
 * layouts give the view types expected at given ids. The application is plain
 * android.app.Application, so FuzeMobile's start-up code does not run here.
 */
package com.mirovel.fuze.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The manifest routes the actions that the code sends, and the resources hold what the code reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    private String target(Intent intent)
    {
        // With flags 0 this returns the best matching activity or null. Returning null lets
        // assertEquals report expected against actual instead of throwing a NullPointerException.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void manifestRoutesLauncherMeetingActionAndInvitationLinks()
    {
        // setPackage limits resolution to this app, so a launcher activity of another package
        // cannot match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        assertEquals("com.mirovel.fuze.android.ui.WelcomeActivity", target(launcher));
        // The control code opens the meeting screen through this string resource.
        assertEquals("com.mirovel.fuze.android.ui.FuzeHomeActivity", target(new Intent(context.getString(ResourceIds.openMeetingAction))));
        // A VIEW intent with the BROWSABLE category resolves only if the manifest's intent filter
        // accepts this scheme and host.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://meetings.mirovel.example/123/456"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals("com.mirovel.fuze.android.ui.FuzeInvitationReply", target(link));
    }

    @Test
    public void expiredLoginTextIsTheOneTheScreensCompare()
    {
        // LoginCallback reports code 2 with login_failed; the screens compare it with TEXT_ACCOUNT_EXPIRED.
        assertEquals(context.getString(R.string.TEXT_ACCOUNT_EXPIRED), context.getString(ResourceIds.login_failed));
        // The first entry of the server1 array must equal the default server setting string.
        assertEquals(context.getString(R.string.DEFAULT_SERVER_SETTING), context.getResources().getStringArray(ArrayIds.server1)[0]);
        // The result is discarded; parseInt throws NumberFormatException, failing the test, unless
        // the port string is a decimal integer.
        Integer.parseInt(context.getString(ResourceIds.defaultServerPort));
    }

    @Test
    public void startScreensInflateWithTheViewTypesTheCodeCasts()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent. A missing id makes findViewById return null, and instanceof
        // is then false, so a missing id fails the same way as a wrong type.
        View welcome = inflater.inflate(R.layout.welcome, null);
        assertTrue(welcome.findViewById(R.id.fuzeWelcomeLoginButton) instanceof LinearLayout);
        assertTrue(welcome.findViewById(R.id.welcomeVIewDemoText) instanceof TextView);
        View login = inflater.inflate(R.layout.login, null);
        assertTrue(login.findViewById(R.id.loginLoginButton) instanceof Button);
        assertTrue(login.findViewById(R.id.loginPasswordField) instanceof EditText);
    }
}
