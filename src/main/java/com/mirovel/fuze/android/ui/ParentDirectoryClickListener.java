/*
 * Up button in the file chooser: it moves the chooser to the parent of its current directory and
 * lists it. At the storage root it returns to the home listing instead.
 */
package com.mirovel.fuze.android.ui;

import android.os.Environment;
import android.view.View;

import java.io.File;

final class ParentDirectoryClickListener implements View.OnClickListener {

    ParentDirectoryClickListener(FileChooserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        //-- Don't allow access beyond the root
        if (!activity.currentDirectory.getName().equals(Environment.getExternalStorageDirectory().getName())) {
            
            File parent = activity.currentDirectory.getParentFile();
            // A null parent, as at the file system root, leaves the current directory unchanged.
            if (parent != null) {
                activity.currentDirectory = parent;
                FileChooserListActivity.listDirectory(activity, parent);
            }
            
        } else {
            
            FileChooserListActivity.showHomeDirectory(activity);
            
        } // else
        
    } // onClick
    
    final FileChooserListActivity activity;

} // ParentDirectoryClickListener
