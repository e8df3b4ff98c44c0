/*
 * Spinner selection handler that saves the chosen back-camera resolution to the app's default
 * shared preferences, as separate width and height integers under keys taken from string
 * resources.
 */
package com.mirovel.fuze.android.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.mirovel.fuze.android.R;

final class BackCameraSelectionListener implements AdapterView.OnItemSelectedListener
{
	final VideoSettingsPanel panel;

	BackCameraSelectionListener(VideoSettingsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id)
	{
		// write the video texture size to the shared preferences
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(panel.activity);
		SharedPreferences.Editor editor = preferences.edit();

		// The spinner position indexes backResolutions directly, so the spinner's entries must be
		// in the same order as that list.
		CameraResolution res = (CameraResolution)panel.backResolutions.get(position);
		editor.putInt(panel.activity.getString(R.string.PREF_BACK_CAMERA_WIDTH_RES), res.getWidth());
		editor.putInt(panel.activity.getString(R.string.PREF_BACK_CAMERA_HEIGHT_RES), res.getHeight());
		editor.commit();
	}

	/**
	 * Clearing the selection writes nothing, so the last saved resolution stays in place.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
	}
}
