package com.mirovel.fuze.android.ui.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.mirovel.fuze.android.markup.Markup;

/**
 * The Class TextBox.
 */
public final class TextBox extends Shape {
    
    /** The offset y. */
    private double offsetX, offsetY;
    
    /** The anchor y2. */
    private double anchorX2, anchorY2;
    
    /** The document. */
    private Markup document;
    
    /** The context. */
    private Context context;

    /* (non-Javadoc)
     * @see com.mirovel.fuze.android.ui.shapes.Shape#draw(android.graphics.Canvas, android.graphics.Paint)
     */
    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
	// The box is anchored at startX and the upper of the two y values. Its far corner comes from
	// the text size, not from endX.
	anchorX2 = startX;
	anchorY2 = Math.min(startY, endY);
	// The text insets are computed only while dirty is clear, then kept until something clears the
	// flag again.
	if (!dirty)
	{
	    offsetX = 0;
	    offsetY = 0;
	    // A scale of zero or below leaves the text flush at the box corner. A scale of 1.5 gives a
	    // 15 px inset on each axis.
	    if (scale > 0)
	    {
		offsetX = 10 * scale; 
		offsetY = 10 * scale; 
	    }
	    dirty = true;
	}
	paint.setColor(0xFFF7F55D);
	paint.setStyle(Paint.Style.FILL);
	// A collapsed document draws only a fixed 10x10 square at the anchor, and the bounds are left
	// unchanged.
	if (!document.getData().isCollapsed())
	{
	    float fontSize = document.getData().getFontSize();
	    if (scale > 0)
		fontSize = (float)(fontSize * scale);
	    paint.setTextSize(fontSize);
	    if (scale < 1)
		paint.setTextScaleX(1);

	    String s = document.getData().getText();
	    if (s == null)
		s = "";
	    // The count is newlines plus one, so null or empty text still counts as one line.
	    int lines = 1;
	    while (s.indexOf("\n") != -1)
	    {
		++lines;
		s = s.substring(s.indexOf("\n") + 1);
	    }

	    double startX2 = startX;
	    s = document.getData().getText();
	    int width = 0;
	    if (s != null)
	    {
		// Only text that ends in a newline is measured in the loop. The part after the last
		// newline is measured after it, and the widest line sets the width.
		int pos = s.indexOf('\n');
		while (pos != -1)
		{
		    int w = (int)paint.measureText(s.substring(0, pos));
		    if (w > width)
			width = w;
		    s = s.substring(pos + 1);
		    pos = s.indexOf('\n');
		}
		int w = (int)paint.measureText(s);
		if (w > width)
		    width = w;
	    }

	    // The width gets 30 px of padding per unit of scale. The height grows by one text size per
	    // line below the lower y, so 3 lines at size 20 add 60.
	    double endX2 = startX2 + width + 30 * scale;
	    double endY2 = Math.max(endY, startY) + lines * paint.getTextSize();
	    float left = (float)Math.min(anchorX2, endX2);
	    float top = (float)Math.min(endY2, anchorY2);
	    float right = (float)Math.max(anchorX2, endX2);
	    float bottom = (float)Math.max(endY2, anchorY2);
	    canvas.drawRect(left, top, right, bottom, paint);
	    setBounds(left, top, right, bottom);
	    // OR-ing with 0xFF000000 makes the text fully opaque whatever alpha color carries.
	    paint.setColor(0xFF000000 | color);
	    drawText(document, canvas, 1, left + offsetX, top + offsetY + fontSize, paint, fontSize);
	}
	else
	{
	    canvas.drawRect((float)anchorX2, (float)anchorY2, (float)anchorX2 + 10, (float)anchorY2 + 10, paint);
	}
    }

    /* (non-Javadoc)
     * @see com.mirovel.fuze.android.ui.shapes.Shape#hitTest(android.graphics.PointF, float)
     */
    @Override
    public final boolean hitTest(PointF point, float hitBoxSize)
    {
	return isInsideBounds(point, hitBoxSize);
    }

    /* (non-Javadoc)
     * @see com.mirovel.fuze.android.ui.shapes.Shape#getTouchRadius()
     */
    @Override
    public final float getTouchRadius()
    {
	return 5;
    }

    /**
     * Instantiates a new text box.
     *
     * @param startX the start x
     * @param startY the start y
     * @param endX the end x
     * @param endY the end y
     * @param document the document
     * @param scale the scale
     * @param context the context
     */
    public TextBox(double startX, double startY, double endX, double endY, Markup document, double scale, Context context)
    {
	super(startX, startY, endX, endY, document, scale);
	this.document = document;
	this.context = context;
    }

}
