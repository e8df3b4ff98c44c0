package com.mirovel.fuze.android.ui.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.mirovel.fuze.android.markup.Markup;

/**
 * The Class TriangleShape.
 */
public final class TriangleShape extends Shape {

	/* (non-Javadoc)
	 * @see com.mirovel.fuze.android.ui.shapes.Shape#draw(android.graphics.Canvas, android.graphics.Paint)
	 */
	@Override
	public final void draw(Canvas canvas, Paint paint)
	{
		// The vertices are cached until dirty is cleared. Start is the centre and end is the first
		// vertex.
		if (!dirty)
		{
			// Both remaining vertices lie at the start-to-end distance, 120 and 240 degrees
			// further round, which gives an equilateral triangle.
			radius = Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));
			angle = Math.atan2(endY - startY, endX - startX);
			vertex1X = startX + Math.cos(angle + Math.PI * 2 / 3) * radius; 
			vertex1Y = startY + Math.sin(angle + Math.PI * 2 / 3) * radius; 
			vertex2X = startX + Math.cos(angle + Math.PI * 4 / 3) * radius; 
			vertex2Y = startY + Math.sin(angle + Math.PI * 4 / 3) * radius; 
			dirty = true;
		}
		paint.setColor(color);
		// The cached vertices are truncated to int for drawing.
		drawLine(canvas, endX, endY, (int)vertex1X, (int)vertex1Y, strokeWidth, paint);
		drawLine(canvas, (int)vertex1X, (int)vertex1Y, (int)vertex2X, (int)vertex2Y, strokeWidth, paint);
		drawLine(canvas, (int)vertex2X, (int)vertex2Y, endX, endY, strokeWidth, paint);
		drawEndCaps(canvas, paint);
	}

	/* (non-Javadoc)
	 * @see com.mirovel.fuze.android.ui.shapes.Shape#getHandleCount()
	 */
	@Override
	protected final int getHandleCount()
	{
		return 3;
	}

	/* (non-Javadoc)
	 * @see com.mirovel.fuze.android.ui.shapes.Shape#getHandle(int)
	 */
	@Override
	protected final Segment getHandle(int index)
	{
		// The edge index wraps, so handle 2 joins the last vertex back to the first.
		int index2 = (index + 1) % 3;
		final int NUM_VERTICES = 3;
		PointF [] vertices = new PointF[NUM_VERTICES];
		double dx = endX - startX;
		double dy = endY - startY;
		double radius = Math.sqrt(dx * dx + dy * dy);
		double angle = Math.atan2(dy, dx);
		for (int i = 0; i < NUM_VERTICES; i++)
		{
			// The vertices are recomputed on every call from the current endpoints rather than the
			// cache, using a rounded pi. Vertex 0 is the end point.
			double newAngle = i * 2 * 3.14159265 / NUM_VERTICES + angle;
			vertices[i] = new PointF();
			vertices[i].x = (float)(startX + Math.cos(newAngle) * radius);
			vertices[i].y = (float)(startY + Math.sin(newAngle) * radius);
		}
		return new Segment(vertices[index], vertices[index2]);
	}
	
	/* (non-Javadoc)
	 * @see com.mirovel.fuze.android.ui.shapes.Shape#hitTest(android.graphics.PointF, float)
	 */
	@Override
	public final boolean hitTest(PointF point, float hitBoxSize)
	{
		return hitTestHandles(point, hitBoxSize);
	}
	
	/** The vertex1 y. */
	double vertex1X, vertex1Y, vertex2X, vertex2Y, angle, radius;

	/**
	 * Instantiates a new triangle shape.
	 *
	 * @param startX the start x
	 * @param startY the start y
	 * @param endX the end x
	 * @param endY the end y
	 * @param document the document
	 * @param scale the scale
	 */
	public TriangleShape(double startX, double startY, double endX, double endY, Markup document, double scale)
	{
		super(startX, startY, endX, endY, document, scale);
	}

}
