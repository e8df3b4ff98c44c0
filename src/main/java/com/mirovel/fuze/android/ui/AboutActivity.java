/*
 * Shows the about screen. It fills in a version label from the installed package's version name
 * and turns the link, phone and email text views into tappable links.
 */
package com.mirovel.fuze.android.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.mirovel.fuze.android.LayoutIds;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.ViewIds;

public class AboutActivity extends BaseActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(LayoutIds.about);
        
        // Set version number
        String text = getString(ResourceIds.versionLabel) + " ";
        PackageManager manager = getPackageManager();
        try {
			// If the package lookup fails, the empty catch leaves the text as only the label and a
			// trailing space.
			text += manager.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
        TextView version = (TextView)findViewById(ViewIds.versionText);
        version.setText(text);

        // Make links clickable...
        TextView tv = (TextView)findViewById(ViewIds.linksText);
        // Lets taps on links already in the text open them; without it the links show but do not
        // respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Automatically find phone numbers and e-mail addresses...
        TextView telephone = (TextView)findViewById(ViewIds.phoneText);
        // Linkify scans the text and wraps detected phone numbers, and below email addresses, in
        // clickable links.
        Linkify.addLinks(telephone, Linkify.PHONE_NUMBERS);
        TextView email = (TextView)findViewById(ViewIds.emailText);
        Linkify.addLinks(email, Linkify.EMAIL_ADDRESSES);
    }
}
