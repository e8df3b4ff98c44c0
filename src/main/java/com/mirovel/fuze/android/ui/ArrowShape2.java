/*
 * Draws a straight-line annotation with a barb pair at both ends. It treats (x, y) and (width,
 * height), inherited from DrawableMarkup, as the two end points. The first draw computes the four
 * barb tips, caches them in the fields and uses visible as the already-computed flag. Each later
 * draw only strokes the five cached lines.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mirovel.fuze.android.meeting.Annotation;

final class ArrowShape2 extends DrawableMarkup
{
    double headX1 = 0.0D, headY1 = 0.0D, headAngle, headX2 = 0.0D, headY2 = 0.0D;
    double tailX1 = 0, tailY1 = 0, tailX2 = 0, tailY2 = 0;
    double segmentLength = 0;
    double angle, reverseAngle;

    public ArrowShape2(double d, double d1, double d2, double d3, Annotation annotation, double d4)
    {
        super(d, d1, d2, d3, annotation, d4);
    }

    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
        // Barb tips are computed only while visible is false. If the coordinates change after the
        // first draw, the old barbs are still drawn until visible is cleared again.
        if(!visible)
        {
            segmentLength = Math.sqrt((width - x) * (width - x) + (height - y) * (height - y));
            // The rotation, in radians, that each barb makes either side of the shaft direction.
            headAngle = 0.26179938779914940000;
            angle = Math.atan2(y - height, x - width);
            // Each barb is 12 percent of the shaft length and is turned headAngle either side of
            // the line pointing back toward (x, y), so a 100-pixel shaft gives 12-pixel barbs. A
            // zero-length shaft gives atan2(0, 0) = 0, and the barbs collapse onto the end point.
            headX1 = width + Math.cos(angle + headAngle) * segmentLength * 12.0D / 100D;
            headY1 = height + Math.sin(angle + headAngle) * segmentLength * 12.0D / 100D;
            headX2 = width + Math.cos(angle - headAngle) * segmentLength * 12.0D / 100D;
            headY2 = height + Math.sin(angle - headAngle) * segmentLength * 12.0D / 100D;

            // reverseAngle points from the start toward the end, so the barbs at (x, y) lie along
            // the shaft just as the barbs at the far end do, and both heads point outward.
            reverseAngle = Math.atan2(height - y, width - x);
            tailX1 = x + Math.cos(reverseAngle + headAngle) * segmentLength * 12.0D / 100D;
            tailY1 = y + Math.sin(reverseAngle + headAngle) * segmentLength * 12.0D / 100D;
            tailX2 = x + Math.cos(reverseAngle - headAngle) * segmentLength * 12.0D / 100D;
            tailY2 = y + Math.sin(reverseAngle - headAngle) * segmentLength * 12.0D / 100D;

            visible = true;
        }

        paint.setColor(color);

        // Thick strokes go through the inherited drawLine helper, with integer coordinates and
        // textSize as the width. Otherwise the canvas draws with float coordinates and the paint's
        // own stroke.
        if(textSize > 1)
        {
            drawLine(canvas, (int)x, (int)y, (int)width, (int)height, textSize, paint);
            drawLine(canvas, (int)width, (int)height, (int)headX1, (int)headY1, textSize, paint);
            drawLine(canvas, (int)width, (int)height, (int)headX2, (int)headY2, textSize, paint);
            drawLine(canvas, (int)x, (int)y, (int)tailX1, (int)tailY1, textSize, paint);
            drawLine(canvas, (int)x, (int)y, (int)tailX2, (int)tailY2, textSize, paint);
        }
        else
        {
            canvas.drawLine((float)x, (float)y, (float)width, (float)height, paint);
            canvas.drawLine((float)width, (float)height, (float)headX1, (float)headY1, paint);
            canvas.drawLine((float)width, (float)height, (float)headX2, (float)headY2, paint);
            canvas.drawLine((float)x, (float)y, (float)tailX1, (float)tailY1, paint);
            canvas.drawLine((float)x, (float)y, (float)tailX2, (float)tailY2, paint);
        }
    }
}
