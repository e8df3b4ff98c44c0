/*
 * Builds the settings view for the left-panel controller. It inflates the layout, writes the app's
 * version name into the version label, and wires the notification and video rows to listeners that
 * call back through this panel's controller. The video row is clickable only while the status
 * service reports a connection; otherwise it is hidden.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

import java.text.MessageFormat;

public final class SettingsPanel extends BasePanel
{
    private ViewGroup settingsView;

    public SettingsPanel(final ViewGroup container, final FuzeHomeActivity activity, final LeftPanelController controller)
    {
        super(container, activity, controller);
        // Without a status service, settingsView stays null and setView receives null.
        if (FuzeMobile.getInstance().getStatusService() != null)
        {
            final LayoutInflater factory = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            settingsView = (ViewGroup)factory.inflate(R.layout.settings_view, null);

            // substitute the version string
            final TextView versionText = (TextView)settingsView.findViewById(R.id.versionText);
            String versionString = "";
            try
            {
                versionString = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
            }
            catch (final PackageManager.NameNotFoundException e)
            {
                // the version stays empty
            }
            // The label's layout text is used as a MessageFormat pattern with the version name as
            // argument 0; if the package lookup fails, that argument is an empty string. The cast
            // requires the label's text to be a plain String.
            versionText.setText(MessageFormat.format((String)versionText.getText(), versionString));

            // set popup listeners for this panel
            ((ViewGroup)settingsView.findViewById(R.id.notificationOptionsLayout)).setOnClickListener(new NotificationOptionsListener(this));
            final ViewGroup videoOptionsLayout = (ViewGroup)settingsView.findViewById(R.id.videoOptionsLayout);
            if (FuzeMobile.getInstance().getStatusService().isConnected())
            {
                videoOptionsLayout.setOnClickListener(new VideoOptionsListener(this));
            }
            else
            {
                videoOptionsLayout.setVisibility(View.GONE);
            }
        }

        setView(settingsView);
    }

    @Override
    protected final void refresh()
    {
        super.refresh();
    }
}
