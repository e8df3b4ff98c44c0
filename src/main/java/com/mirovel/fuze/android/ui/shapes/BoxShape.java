/*
 * Draws a rectangle markup spanning the start and end points, shifted up and left by dragX and
 * dragY, which stay in effect until their reset methods clear them. Width and height are cached on
 * the first draw while dirty is false. When handles show, a wider halo is drawn behind the outline
 * and a square cap at the end point, and the four edges are exposed as handle segments.
 */
package com.mirovel.fuze.android.ui.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.mirovel.fuze.android.markup.Markup;

/**
 * The Class BoxShape.
 */
public final class BoxShape extends Shape {

    /** The height. */
    private double width, height;
    
    /** The drag y. */
    int dragX = 0, dragY = 0;
	
    /**
     * Resets the horizontal drag offset.
     */
    public final void updateBounds()
    {
	// Only the horizontal offset is cleared; dragY stays until resetDragY.
	dragX = 0;
    }
    
    /**
     * Reset drag y.
     */
    public final void resetDragY()
    {
	dragY = 0;
    }

    /* (non-Javadoc)
     * @see com.mirovel.fuze.android.ui.shapes.Shape#draw(android.graphics.Canvas, android.graphics.Paint)
     */
    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
	final int HALF_CAP_SIZE = 20;
	// Width and height are measured only while dirty is false, then kept, so moved end points do
	// not resize the box until dirty is cleared.
	if (!dirty)
	{
	    width = (Math.max(endX, startX) - Math.min(endX, startX));
	    height = (Math.max(endY, startY) - Math.min(endY, startY));
	    dirty = true;
	}
	float left = (float)Math.min(endX, startX) - dragX;
	float top = (float)Math.min(endY, startY) - dragY;
	paint.setStyle(Paint.Style.STROKE);
	int lineColor = paint.getColor();
	// The wider stroke (10 * scale extra) goes first so the normal outline drawn next sits on top.
	if (showHandles)
	{
	    lineColor = paint.getColor() + 4000;
	    paint.setColor(lineColor);
	    paint.setStrokeWidth(strokeWidth + (int)(10 * scale));
	    canvas.drawRect(left, top, left + (float)width, top + (float)height, paint);
	}
	paint.setColor(color);
	paint.setStrokeWidth(strokeWidth);
	canvas.drawRect(left, top, left + (float)width, top + (float)height, paint);
	if (showHandles && showEndCaps)
	{
	    lineColor = paint.getColor();
	    // Cap size is 50 * scale, capped at 20: scale 0.2 gives 10, scale 1 gives 20.
	    int halfSize = (int)(50 * scale);
	    if (halfSize > HALF_CAP_SIZE)
		halfSize = HALF_CAP_SIZE;
	    paint.setStrokeCap(Paint.Cap.SQUARE);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(0xFFFFFFFF);
	    // With integer division, halfSize 20 spans endX - 10 to endX + 20; the black square sits 2
	    // inside the white one.
	    canvas.drawRect((float)endX - halfSize / 2, (float)endY - halfSize / 2, (float)endX + halfSize, (float)endY + halfSize, paint);
	    paint.setColor(0xFF000000);
	    canvas.drawRect((float)endX - halfSize / 2 + 2, (float)endY - halfSize / 2 + 2, (float)endX + halfSize - 2, (float)endY + halfSize - 2, paint);
	    paint.setColor(lineColor);
	}
    }

    /* (non-Javadoc)
     * @see com.mirovel.fuze.android.ui.shapes.Shape#getHandleCount()
     */
    @Override
    protected final int getHandleCount()
    {
	return 4;
    }

    /* (non-Javadoc)
     * @see com.mirovel.fuze.android.ui.shapes.Shape#getHandle(int)
     */
    @Override
    protected final Segment getHandle(int index)
    {
	// The first corner is repeated at the end, so index i joins corner i to corner i + 1. Index
	// must be 0 to 3: index 3 joins (startX, endY) back to (startX, startY).
	float[] x = {(float)startX, (float)endX, (float)endX, (float)startX, (float)startX};
	float[] y = {(float)startY, (float)startY, (float)endY, (float)endY, (float)startY};
	PointF startPoint = new PointF(), endPoint = new PointF();
	startPoint.x = x[index];
	startPoint.y = y[index];
	endPoint.x = x[index + 1];
	endPoint.y = y[index + 1];
	return new Segment(startPoint, endPoint);
    }

    /**
     * Instantiates a new box shape.
     *
     * @param startX the start x
     * @param startY the start y
     * @param endX the end x
     * @param endY the end y
     * @param document the document
     * @param scale the scale
     */
    public BoxShape(double startX, double startY, double endX, double endY, Markup document, double scale)
    {
	super(startX, startY, endX, endY, document, scale);
    }

}
