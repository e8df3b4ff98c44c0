/*
 * Applies screen updates to the manager's bitmaps on a dedicated worker thread. Producers hand
 * UpdateRect objects to enqueue, which appends them under the queue's lock and wakes the loop. run
 * takes them one at a time, oldest first, and uses getWidth() as a kind code: pixel blocks, solid
 * fills, copies, cursor shape, cursor position, a frame-end signal and framebuffer resizes.
 * Drawing kinds write into manager.framebuffer, so a resize (kind 7) must have created it first.
 * Cursor kinds keep the hotspot and scale here and push the computed draw offset to the display.
 */
package com.mirovel.fuze.android.vnc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.vnc.model.ColourMap;
import com.mirovel.fuze.android.vnc.model.UpdateRect;

import com.mirovel.fuze.android.logging.Logger;

import java.util.ArrayList;

final class UpdateThread extends Thread {

    /**
     * Set only by shutdown and checked before each draw, so a stopping thread stops touching the
     * bitmap. It is never cleared, which is why each connection gets a new UpdateThread.
     */
    private boolean stopped;
    /**
     * Pending UpdateRect items, oldest first; also the monitor that run waits on and that enqueue
     * and shutdown notify.
     */
    private ArrayList queue;
    private boolean scaled;

    /**
     * Hotspot of the current cursor image, reset to 1,1 on resize. offsetX and offsetY are where
     * the image is drawn; VncManager.setDisplay reads them to restore the cursor.
     */
    int lastX;
    int lastY;
    int offsetX;
    int offsetY;
    /**
     * Multipliers applied to the hotspot: 2 when scaled is set at resize time, 1 otherwise.
     */
    private int scaleX;
    private int scaleY;
    final VncManager manager;

    public UpdateThread(VncManager manager)
    {
        this.queue = new ArrayList<>();
        this.manager = manager;
        setPriority(10);
    }

    @Override
    public final void run()
    {
        while (!this.stopped) {

            UpdateRect rect = null;
            synchronized (queue) {
                try {
                    // This is an if, not a loop: after any wake-up, including an interrupt, the
                    // check below rechecks stopped and emptiness, and continue returns to the
                    // while test.
                    if (queue.size() == 0) {
                        queue.wait();
                    }
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                if (stopped || queue.size() == 0) {
                    continue;
                }
                rect = (UpdateRect) queue.remove(0);
            }
            if (rect != null) {
                switch (rect.getWidth()) {
                    case 0: {
                        // pixel data, either packed bytes or ready colours
                        if (!this.manager.hasFrame) {
                            this.manager.hasFrame = true;
                        }
                        byte[] pixels = rect.getPixels();
                        int[] colours = null;
                        // Packed bytes win; ready colours are used only when getPixels is null.
                        // Either way the array must hold width times height values laid out row by
                        // row.
                        if (pixels != null) {
                            colours = toPixels(pixels);
                        }
                        else {
                            colours = rect.getColours();
                        }
                        Rect bounds = rect.getBounds();
                        if (!stopped) {
                            this.manager.framebuffer.setPixels(colours, 0, bounds.width(), bounds.left, bounds.top, bounds.width(), bounds.height());
                            break;
                        }
                        break;
                    }
                    case 1: {
                        // fill the rectangle with a single colour
                        if (!this.manager.hasFrame) {
                            this.manager.hasFrame = true;
                        }
                        if (!stopped) {
                            Rect bounds = rect.getBounds();
                            int colour = rect.getCount();
                            // One row of the fill colour (taken from getCount) is reused for every
                            // row; a 100x50 fill allocates 100 ints rather than 5000.
                            int[] colours2 = new int[bounds.width()];
                            for (int i = 0; i < colours2.length; i++) {
                                colours2[i] = colour;
                            }
                            for (int i = 0; i < bounds.height(); i++) {
                                if (!stopped) {
                                    this.manager.framebuffer.setPixels(colours2, 0, bounds.width(), bounds.left, bounds.top + i, bounds.width(), 1);
                                }
                            }
                        }
                        break;
                    }
                    case 2: {
                        // copy a region of the framebuffer to another position
                        if (!this.manager.hasFrame) {
                            this.manager.hasFrame = true;
                        }
                        Rect bounds = rect.getBounds();
                        Point origin = rect.getOrigin();
                        // The whole source region is read into a temporary array before any write,
                        // so an overlapping source and destination still copy correctly.
                        int[] colours2 = new int[bounds.width() * bounds.height()];
                        if (!stopped) {
                            this.manager.framebuffer.getPixels(colours2, 0, bounds.width(), origin.x, origin.y, bounds.width(), bounds.height());
                            this.manager.framebuffer.setPixels(colours2, 0, bounds.width(), bounds.left, bounds.top, bounds.width(), bounds.height());
                            break;
                        }
                        break;
                    }
                    case 3: {
                        // new cursor shape with its hotspot
                        int x = rect.getLeft();
                        int y = rect.getTop();
                        ColourMap cursor = rect.getEncoding();
                        int[] gotColours = cursor.getColours();
                        // Shifts the draw offset by the change in hotspot. With scale 1, moving
                        // from hotspot 1 to 4 moves the image 3 pixels left, keeping the
                        // pointed-at spot fixed.
                        this.offsetX += this.lastX - this.scaleX * x;
                        this.offsetY += this.lastY - this.scaleY * y;
                        this.lastX = x;
                        this.lastY = y;
                        // Width is getFirstColour() and height is getColourCount(); getColours()
                        // must supply that many values row by row.
                        this.manager.cursor = Bitmap.createBitmap(cursor.getFirstColour(), cursor.getColourCount(), Bitmap.Config.ARGB_8888);
                        this.manager.cursor.setPixels(gotColours, 0, cursor.getFirstColour(), 0, 0, cursor.getFirstColour(), cursor.getColourCount());
                        if (this.manager.display != null) {
                            this.manager.display.setSourceBitmap(this.manager.cursor);
                            this.manager.display.setCursorPosition(this.offsetX, this.offsetY);
                            this.manager.display.setCursorVisible(true);
                            break;
                        }
                        break;
                    }
                    case 4: {
                        // cursor position
                        int x = rect.getLeft();
                        int y = rect.getTop();
                        // Draw offset is the pointer position minus the scaled hotspot: x 100,
                        // hotspot 4 and scale 2 give 92.
                        this.offsetX = x - this.lastX * this.scaleX;
                        this.offsetY = y - this.lastY * this.scaleY;
                        if (this.manager.display != null) {
                            this.manager.display.setCursorVisible(true);
                            this.manager.display.setCursorPosition(this.offsetX, this.offsetY);
                            break;
                        }
                        break;
                    }
                    case 5: {
                        // Only the change from having a frame to not having one fires
                        // onGestureEnd, so repeated kind-5 rects call it at most once between
                        // drawing updates.
                        if (this.manager.hasFrame) {
                            this.manager.hasFrame = false;
                            if (this.manager.display != null)
                                this.manager.display.onGestureEnd();
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (!this.manager.hasFrame) {
                            this.manager.hasFrame = true;
                        }
                        Rect bounds = rect.getBounds();
                        if (!stopped) {
                            this.manager.framebuffer.setPixels(toPixels(rect.getPixels()), 0, bounds.width(), bounds.left, bounds.top, bounds.width(), bounds.height());
                            break;
                        }
                        break;
                    }
                    case 7: {
                        // desktop size changed: recreate the framebuffer
                        if (this.manager.display != null) {
                            // The display is detached before the old bitmap is recycled, so it is
                            // not left holding a recycled bitmap. System.gc gives the runtime a
                            // chance to reclaim the old one before allocating.
                            this.manager.display.setBitmap((Bitmap) null);
                        }
                        if (this.manager.framebuffer != null) {
                            this.manager.framebuffer.recycle();
                        }
                        this.manager.framebuffer = null;
                        System.gc();
                        try {
                            // The size comes from the origin point, with x as the width and y as
                            // the height. On OutOfMemoryError the error goes to the handler and
                            // framebuffer stays null.
                            this.manager.framebuffer = Bitmap.createBitmap(rect.getOrigin().x, rect.getOrigin().y, Bitmap.Config.ARGB_8888);
                        }
                        catch (OutOfMemoryError re) {
                            re.printStackTrace();
                            Logger.warn(re.toString());
                            System.gc();
                            if (!stopped) {
                                this.manager.errorHandler.onError(re);
                            }
                            break;
                        }
                        if (this.manager.cursor == null) {
                            this.manager.cursor = BitmapFactory.decodeResource(this.manager.context.getResources(), R.drawable.cursor);
                        }
                        // These writes go through manager.updater rather than this. They reset the
                        // hotspot to 1,1 and set the scale to 2 or 1 from the scaled flag.
                        UpdateThread updater = this.manager.updater;
                        UpdateThread updater3 = this.manager.updater;
                        int n = 1;
                        updater3.lastY = n;
                        updater.lastX = n;
                        if (updater.scaled) {
                            UpdateThread updater4 = this.manager.updater;
                            UpdateThread updater5 = this.manager.updater;
                            int n2 = 2;
                            updater5.scaleY = n2;
                            updater4.scaleX = n2;
                        }
                        else {
                            UpdateThread updater6 = this.manager.updater;
                            UpdateThread updater7 = this.manager.updater;
                            int n3 = 1;
                            updater7.scaleY = n3;
                            updater6.scaleX = n3;
                        }
                        // An attached display gets the new bitmap and the cursor image, with the
                        // cursor hidden until a cursor update shows it.
                        if (this.manager.display != null) {
                            this.manager.display.setBitmap(this.manager.framebuffer);
                            this.manager.display.setCursorVisible(false);
                            this.manager.display.setSourceBitmap(this.manager.cursor);
                            break;
                        }
                        break;
                    }
                }
            }
        }
    }

    public final void enqueue(UpdateRect rect)
    {
        // Rects offered after shutdown are dropped.
        if (!stopped) {
            synchronized (queue) {
                queue.add(rect);
                queue.notifyAll();
            }
        }
    }

    public final int getPendingCount()
    {
        return queue.size();
    }

    public final void shutdown()
    {
        this.stopped = true;
        synchronized (queue) {
            queue.clear();
            queue.notifyAll();
        }
    }

    /**
     * Unlike shutdown, this empties the queue but leaves the thread running.
     */
    public final void clearQueue()
    {
        synchronized (queue) {
            queue.clear();
        }
    }

    // packs big-endian groups of four bytes into ints
    private static int[] toPixels(byte[] data)
    {
        // Trailing 1 to 3 bytes beyond a multiple of four are ignored. Each group is big-endian,
        // so bytes FF 10 20 30 become 0xFF102030, with the first byte in the alpha position of
        // ARGB_8888.
        int count = data.length >> 2;
        int[] result = new int[count];
        int p = 0;
        for (int i = 0; i < result.length; i++) {
            int value = 0;
            for (int b = 0; b < 4; b++) {
                value += (data[b + p] & 0xff) << ((3 - b) << 3);
            }
            result[i] = value;
            p += 4;
        }
        return result;
    }
}
