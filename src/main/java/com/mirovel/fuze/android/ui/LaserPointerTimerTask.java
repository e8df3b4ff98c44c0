/*
 * Timer task that ships locally recorded laser points to the shared laser object. While holding
 * the view's markups lock, it converts each TimedPoint from screen pixels back to content
 * coordinates by undoing the scaling used in moveLaser. It then joins the values into one comma
 * list, empties the buffer and resets startTime so the next point is stamped 0. It does nothing
 * when the status service has no laser object.
 */
package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.sharedobject.LaserPointerSharedObject;
import com.mirovel.fuze.android.meeting.TimedPoint;

import java.util.TimerTask;

final class LaserPointerTimerTask extends TimerTask {
    final MediaHomeView owner;
    
    LaserPointerTimerTask(final MediaHomeView owner) {
        this.owner = owner;
    }
    
    // Sends the recorded points as "x,y,time" triples in content coordinates
    public final void run() {
        final LaserPointerSharedObject menu = FuzeMobile
                .getInstance().getStatusService().getMenu();
        if (menu != null) {
            String data = "";
            // Conversion and clearing happen under one lock, so the buffer is emptied only after
            // every point in it has been converted.
            synchronized (owner.markups) {
            for (int i = 0; i < owner.markups.size(); i++) {
                final TimedPoint point = (TimedPoint) owner.markups
                        .get(i);
                double baseX = point.getXCoordinate();
                final float toPx = owner.activity
                        .getResources().getDisplayMetrics().density;
                // baseScale is divided by display density. A non-positive result, such as one from
                // the initial -1, is treated as 1.
                double baseScale = owner.baseScale
                        / ((double) toPx);
                if (baseScale <= 0)
                    baseScale = 1;
                // Example: pixel x 300, content origin 100, baseScale 1, zoom 2 and viewScale 1
                // give (300-100)/2 = 100. The origin is truncated to int, as in moveLaser.
                double x = (baseX - (int) (owner
                        .getContentX() + owner.offsetX))
                        / (baseScale * owner.zoomFactor * owner.viewScale);
                double baseY = point.getYCoordinate();
                final float toPx2 = owner.activity
                        .getResources().getDisplayMetrics().density;
                baseScale = owner.baseScale / ((double) toPx2);
                if (baseScale <= 0)
                    baseScale = 1;
                // Scales a local copy of owner.scrollOffset for each point, as moveLaser does.
                double scrollOffset = owner.scrollOffset;
                if (!owner.mediaSession.getMedia()
                        .getMediaType()
                        .contains("FLASH_PAPER"))
                    scrollOffset *= owner.contentScale;
                // Y reverses moveLaser step by step: remove the origin, divide by
                // baseScale*viewScale, subtract the scroll in pixels, divide by contentScale, then
                // add the vertical offset. Zoom is not applied on this axis.
                double y = (((baseY - (int) (owner
                        .getContentY() + owner.offsetY)) / (baseScale * owner.viewScale)) - scrollOffset
                        * ((double) toPx2))
                        / owner.contentScale
                        + owner.getVerticalOffset();
                data += x
                        + ","
                        + y
                        + ","
                        + point.getTimestamp()
                        + ",";
            }
            owner.markups.removeAllElements();
            owner.startTime = 0;
            }
            // The trailing comma is trimmed. An empty buffer is sent as null rather than as an
            // empty string.
            if (data.length() > 0)
                data = data.substring(0, data.length() - 1);
            else
                data = null;
            menu.sendPoint(data);
        }
    }
}
