/*
 * Walks the chooser's files once on a background thread. For each regular file the activity
 * accepts as a thumbnail candidate, it decodes a downscaled bitmap and stores it in the activity's
 * thumbnails list at the file's index. It then posts a UI-thread refresh of the adapter.
 * cancelLoading stops the walk between steps.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * This task is used to get the bitmap for regular image files and sets the bitmap as the file icon after the bitmap 
 * is decoded successfully.
 * 
 */
final class ThumbnailLoader extends Thread
{
    final FileChooserListActivity activity;
    /**
     * Volatile so that a flag set by cancelLoading on another thread is seen by the loop.
     */
    private volatile boolean stopped;


    ThumbnailLoader(FileChooserListActivity activity)
    {
        super();

        this.activity = activity;
    }


    public final void run()
    {
        super.run();
        // The count is read only once, so the files vector must not shrink while the thread runs.
        int count = activity.adapter.getCount();

        for(int index = 0; index < count; index++)
        {
            if(stopped)
            {
                break;
            }

            File file = (File)activity.files.elementAt(index);
            String filename = file.getName();
            String filepath = file.getAbsolutePath();

            if(file.isFile() && activity.isThumbnailCandidate(filename))
            {
                if(!stopped)
                {
                    Bitmap bitmap = null;
                    try
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // This first pass reads only the dimensions and allocates no pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filepath, options);

                        // The size is estimated at two bytes per pixel. An 800 by 600 image gives
                        // 960000, which is at least 16384, so inSampleSize becomes 600 / 40 = 15.
                        // A 100 by 60 image gives 12000 and is decoded at full size.
                        int size = options.outWidth * options.outHeight * 2;

                        if(size >= 16384)
                        {
                            int factor = 40;
                            int ssFactor = options.outHeight / factor;

                            double widthSize = (double)ssFactor;

                            options.inSampleSize = (int)widthSize;
                        }

                        options.inJustDecodeBounds = false;
                        options.inTempStorage = new byte[16384];

                        if(!stopped)
                        {
                            bitmap = BitmapFactory.decodeFile(filepath, options);
                        }
                    }
                    catch(java.lang.OutOfMemoryError oome)
                    {
                        // Running out of memory ends the whole pass, not just this file.
                        oome.printStackTrace();
                        System.gc();
                        break;
                    }

                    // A result that arrives after cancellation is dropped. A failed decode stores
                    // null, which leaves that row on its type icon.
                    if(!stopped && activity.thumbnails != null)
                    {
                        activity.thumbnails.set(index, bitmap);
                        activity.runOnUiThread(new NotifyDataSetRunnable(this));
                    }
                }
            }
        }
    }


    public final void cancelLoading()
    {
        stopped = true;
        interrupt();
    }
}
