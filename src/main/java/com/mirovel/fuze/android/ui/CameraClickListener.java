/*
 * Opens the device's still-image camera from the file chooser when the attached view is clicked.
 */
package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.view.View;

import com.mirovel.fuze.android.logging.Logger;

final class CameraClickListener implements View.OnClickListener
{
    private final FileChooserListActivity activity;

    CameraClickListener(FileChooserListActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // Any failure to start the camera, such as no installed app handling the action, is
        // printed and logged instead of propagating to the click dispatcher.
        try
        {
            Intent intent;
            intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            activity.startActivity(intent);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            Logger.warn("FileChooserListActivity.onOptionsItemSelected " + exception);
        }
    }
}
