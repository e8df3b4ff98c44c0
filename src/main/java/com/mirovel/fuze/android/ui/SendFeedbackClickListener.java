/*
 * Submit handler for the feedback dialog. A message that is blank after trimming only raises an
 * alert asking for feedback. Otherwise the message is extended with device details and sent either
 * through a background LogcatTask or directly through FuzePreferences.startSession. Afterwards a
 * thank-you message appears and the dialog closes. The widgets passed to the constructor are read
 * only at click time.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.wim.j2me.io.service.device.DeviceInfo;

import java.util.ArrayList;

final class SendFeedbackClickListener
	implements View.OnClickListener
{
	final FuzePreferences preferences;
	final EditText messageEdit;
	final Spinner platformSpinner;
	final EditText nameEdit;
	final CheckBox diagnosticsCheck;
	final CheckBox asyncCheck;
	final Dialog dialog;
	
	SendFeedbackClickListener(FuzePreferences preferences, EditText messageEdit, Spinner platformSpinner, EditText nameEdit,
			CheckBox diagnosticsCheck, CheckBox asyncCheck, Dialog dialog)
	{
		this.preferences = preferences;
		this.messageEdit = messageEdit;
		this.platformSpinner = platformSpinner;
		this.nameEdit = nameEdit;
		this.diagnosticsCheck = diagnosticsCheck;
		this.asyncCheck = asyncCheck;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Validate entries
		if (!messageEdit.getText().toString().trim().equals(""))
		{
			// Get message
			String ticketInfo = messageEdit.getText().toString();
			// The untrimmed message gets a blank line and then device details, so "Broken audio"
			// becomes "Broken audio\n\nPlatform: Android\nPhone name: " plus the device, followed
			// by OS, build and carrier lines.
			ticketInfo += "\n\nPlatform: Android";
			ticketInfo += "\nPhone name: " + Build.DEVICE;
			ticketInfo += "\nOS Version: Android " + Build.VERSION.RELEASE;
			ticketInfo += "\nBuild Version: " + DeviceInfo.getVersionName();
			ticketInfo += "\nCarier: " + DeviceInfo.getCarrierName();
			// Get platform, name and diagnostics selection
			String platform = (String)platformSpinner.getSelectedItem();
			String name = nameEdit.getText().toString().trim();
			boolean diagnostics = diagnosticsCheck.isChecked();
			
			// On the asynchronous path LogcatTask is executed with the arguments -v time, logcat's
			// option for timestamped output.
			if (asyncCheck.isChecked())
			{
				LogcatTask feedback = new LogcatTask(preferences, ticketInfo, platform, name, diagnostics);
				ArrayList commands = new ArrayList();
				commands.add("-v");
				commands.add("time");
				feedback.execute(commands);
			}
			else
			{
				// On the synchronous path the session starts at once, with null in its fourth
				// argument.
				FuzePreferences.startSession(ticketInfo, platform, name, null, diagnostics);
			}
			
			// The thanks appear right after dispatch on either path, before the asynchronous task
			// has necessarily finished.
			FuzeMobile.getInstance().getComponent().showMessage(preferences.getString(R.string.TEXT_THANK_YOU_FOR_FEEDBACK), false);
			dialog.dismiss();
		}
		else
		{
			// Blank input leaves the feedback dialog open; the alert's OK button dismisses only
			// the alert.
			new AlertDialog.Builder(preferences)
				.setMessage(preferences.getString(R.string.TEXT_PLEASE_ENTER_FEEDBACK))
				.setPositiveButton(preferences.getString(R.string.TEXT_OK), new DismissAlertListener(this))
				.show();
		}
	}
}
