/*
 * Draws an unfilled ellipse annotation centred on (x, y). The point (width, height) sets the radii
 * through its distance from the centre on each axis.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mirovel.fuze.android.meeting.Annotation;

final class OvalShape extends DrawableMarkup
{
    public OvalShape(double d, double d1, double d2, double d3, Annotation annotation, double d4)
    {
        super(d, d1, d2, d3, annotation, d4);
    }

    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
        if(!visible)
            visible = true;

        // For x = 100, y = 50, width = 130 and height = 70, the bounds are 70, 30, 130, 70.
        // Because distances are absolute, the point may lie on any side of the centre.
        float f = (float)(x - Math.abs(width - x));
        float f1 = (float)(y - Math.abs(height - y));
        float f2 = (float)((double)f + Math.abs(width - x) * 2D);
        float f3 = (float)((double)f1 + Math.abs(height - y) * 2D);
        RectF rectf = new RectF(f, f1, f2, f3);
        paint.setColor(color);
        // The style and stroke width are set on the passed paint and remain set for whatever draws
        // with it next.
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(textSize);
        canvas.drawOval(rectf, paint);
    }
}
