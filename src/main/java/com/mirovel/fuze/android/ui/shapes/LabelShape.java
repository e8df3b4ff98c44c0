package com.mirovel.fuze.android.ui.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.mirovel.fuze.android.markup.Markup;

/**
 * The Class LabelShape.
 */
public final class LabelShape extends Shape {

	/** The document. */
	private Markup document;

	/* (non-Javadoc)
	 * @see com.mirovel.fuze.android.ui.shapes.Shape#draw(android.graphics.Canvas, android.graphics.Paint)
	 */
	@Override
	public final void draw(Canvas canvas, Paint paint)
	{   
		// The font size is scaled only for a positive scale. Zero or a negative scale uses the
		// document size as it is.
		float fontSize = document.getData().getFontSize();
		if (scale > 0)
			fontSize = (float)(fontSize * scale);
		paint.setColor(color);
		// The baseline sits one font size below the upper y, so the first line starts at the shape
		// top. The label passes its scale to drawText, where TextBox passes 1.
		drawText(document, canvas, (float)scale, Math.min(startX, endX), Math.min(startY, endY) + fontSize, paint, fontSize);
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
	 * Instantiates a new label shape.
	 *
	 * @param startX the start x
	 * @param startY the start y
	 * @param endX the end x
	 * @param endY the end y
	 * @param document the document
	 * @param scale the scale
	 */
	public LabelShape(double startX, double startY, double endX, double endY, Markup document, double scale)
	{
		super(startX, startY, endX, endY, document, scale);
		this.document = document;
	}

}
