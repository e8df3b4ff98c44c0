/*
 * Background thread that decodes reduced-size thumbnails for the image files in the chooser's
 * list. It walks the files vector in order and decodes each image with a sample size derived from
 * its bounds. It stores each bitmap at the same index in the activity's thumbnails list and posts
 * a ThumbnailUpdateTask so the adapter redraws. cancel sets a volatile flag that is checked
 * between steps, and an out-of-memory error ends the thread.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class ThumbnailLoaderThread extends Thread {
    
    ThumbnailLoaderThread(FileChooserListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        super.run();
        
        // The count is read once, so files added after the thread starts are not visited.
        int count = activity.adapter.getCount();
        for (int i = 0; i < count && !this.cancelled; i++) {
            File f = (File)activity.files.elementAt(i);
            String fileName = f.getName();
            String filePath = f.getAbsolutePath();
            if (f.isFile()) {
                if (FileChooserListActivity.isImageFile(fileName)) {
                    if (!this.cancelled) {
                        
                        Bitmap bmp = null;
                        try {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filePath, opts);
                            // Images of at least 16384 bytes at 2 bytes per pixel (8192 pixels or
                            // more) are subsampled by height / 40. For example, 1200 high by 1600
                            // wide gives inSampleSize 30, about 40 by 53. Integer division gives 0
                            // for short images, which the decoder treats as 1.
                            if ((opts.outHeight * opts.outWidth * 2) >= 16384) {
                                opts.inSampleSize = (int) ((double) (opts.outHeight / 40));
                            }
                            opts.inJustDecodeBounds = false;
                            opts.inTempStorage = new byte[16 * 1024];
                            
                            if (!this.cancelled) {
                                bmp = BitmapFactory.decodeFile(filePath, opts);
                            }
                            
                        } catch (OutOfMemoryError oome) {
                            oome.printStackTrace();
                            System.gc();
                            return;	// We can no longer load thumbnails - kill this thread.
                            
                        } // catch
                        
                        // The null check keeps a loader that outlives the list from writing into
                        // it.
                        if (!this.cancelled && activity.thumbnails != null) {
                            activity.thumbnails.set(i, bmp);
                            activity.runOnUiThread(new ThumbnailUpdateTask(this));
                        } // if
                        
                    } // if
                } // if
            } // if
        } // for
    } // run
    
    public final void cancel() {
        this.cancelled = true;
        // The flag is what ends the loop; interrupt only wakes the thread if it is blocked in a
        // wait or sleep.
        this.interrupt();
    } // cancel
    
    final FileChooserListActivity activity;
    
    private volatile boolean cancelled;

} // ThumbnailLoaderThread
