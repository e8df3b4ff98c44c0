/*
 * Front-camera counterpart of the back-camera handler: a spinner choice becomes width and height
 * integers in the default shared preferences, under the front-camera keys.
 */
package com.mirovel.fuze.android.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.mirovel.fuze.android.R;

final class FrontCameraSelectionListener implements AdapterView.OnItemSelectedListener
{
	final VideoSettingsPanel panel;

	FrontCameraSelectionListener(VideoSettingsPanel panel)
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

		// The position must line up with frontResolutions, and each element is cast to
		// CameraResolution, so the list should hold only that type.
		CameraResolution res = (CameraResolution)panel.frontResolutions.get(position);
		editor.putInt(panel.activity.getString(R.string.PREF_FRONT_CAMERA_WIDTH_RES), res.getWidth());
		editor.putInt(panel.activity.getString(R.string.PREF_FRONT_CAMERA_HEIGHT_RES), res.getHeight());
		// commit() stores both keys together, synchronously, before this handler returns.
		editor.commit();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
	}
}
