/*
 * Moves the file chooser one directory up and reloads its listing. Once the external storage root
 * is reached, it disables the parent button.
 */
package com.mirovel.fuze.android.ui;

import android.os.Environment;
import android.view.View;

import java.io.File;

final class ParentDirClickListener implements View.OnClickListener
{
    private final FileChooserListActivity activity;

    ParentDirClickListener(FileChooserListActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // Only the last name components are compared, not full paths. At the root, nothing is
        // loaded and the button is turned off. A null parent leaves the current directory
        // unchanged.
        if(!activity.currentDirectory.getName().equals(Environment.getExternalStorageDirectory().getName()))
        {
            File file = activity.currentDirectory.getParentFile();

            if(file != null)
            {
                activity.currentDirectory = file;
                activity.loadFileList(file);
            }
        }
        else
            activity.parentDirButton.setEnabled(false);
    }
}
