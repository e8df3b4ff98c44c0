/*
 * Markup that draws an outlined rectangle between the corner points (x, y) and (width, height),
 * shifted left and up by offsetX and offsetY.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mirovel.fuze.android.meeting.Annotation;

final class SelectionRectangle extends DrawableMarkup
{
    int offsetX = 0;
    int offsetY = 0;
    private double width2;
    private double height2;

    public SelectionRectangle(final double x, final double y, final double width, final double height, final Annotation markup, final double scale)
    {
        super(x, y, width, height, markup, scale);
    }

    @Override
    public final void draw(final Canvas canvas, final Paint paint)
    {
        // On the first draw, the extents are computed as absolute corner differences and cached by
        // setting visible; e.g. x 50 and width 20 give a box 30 wide starting at 20.
        if (!visible)
        {
            width2 = Math.max(width, x) - Math.min(width, x);
            height2 = Math.max(height, y) - Math.min(height, y);
            visible = true;
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width comes from textSize.
        paint.setStrokeWidth(textSize);
        final float startX = (float)Math.min(width, x) - offsetX;
        final float startY = (float)Math.min(height, y) - offsetY;
        canvas.drawRect(startX, startY, startX + (float)width2, startY + (float)height2, paint);
    }
}
