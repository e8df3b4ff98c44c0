/*
 * Draws an arrow markup: a shaft from (x, y) to (width, height), where width and height hold the
 * end point rather than a size, and two head strokes at that end point.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mirovel.fuze.android.meeting.Annotation;

final class ArrowShape extends DrawableMarkup {

	public ArrowShape(double x1, double y1, double x2, double y2, Annotation m,
			double scaleFactor) {
		super(x1, y1, x2, y2, m, scaleFactor);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirovel.fuze.android.ui.DrawableMarkup#draw(android.graphics
	 * .Canvas, android.graphics.Paint)
	 */
	@Override
	public void draw(Canvas c, Paint p) {
		// The visible flag doubles as a cache marker: the head geometry is computed only on the
		// first draw, so later endpoint changes do not move the head.
		if (!this.visible) {
			arrowLength = Math.sqrt(((this.width - this.x) * (this.width - this.x))
					+ ((this.height - this.y) * (this.height - this.y)));
			arrowAngle = 15d * Math.PI / 180.0d;
			lineAngle = Math.atan2(this.y - this.height, this.x - this.width);

			// Each head stroke is 15% of the shaft length and is turned 15 degrees off the
			// reversed shaft; for a shaft from (0,0) to (100,0), lineAngle is pi and tip 1 lands
			// near (85.5, -3.9).
			tipX1 = this.width + Math.cos(lineAngle + arrowAngle) * arrowLength
					* 15 / 100.0d;
			tipY1 = this.height + Math.sin(lineAngle + arrowAngle)
					* arrowLength * 15 / 100.0d;

			tipX2 = this.width + Math.cos(lineAngle - arrowAngle) * arrowLength
					* 15 / 100.0d;
			tipY2 = this.height + Math.sin(lineAngle - arrowAngle)
					* arrowLength * 15 / 100.0d;
			this.visible = true;
		}

		p.setColor(this.color);
		// Sizes above 1 go through the inherited drawLine helper with textSize, with tip
		// coordinates truncated to int; otherwise the paint's own stroke is used.
		if (this.textSize > 1) {
			this.drawLine(c, x, y, width, height, textSize, p);
			this.drawLine(c, width, height, (int) tipX1, (int) tipY1,
					textSize, p);
			this.drawLine(c, width, height, (int) tipX2, (int) tipY2,
					textSize, p);
		} else {
			c.drawLine((float) x, (float) y, (float) width, (float) height, p);
			c.drawLine((float) width, (float) height, (float) tipX1,
					(float) tipY1, p);
			c.drawLine((float) width, (float) height, (float) tipX2,
					(float) tipY2, p);
		}
	}

	double arrowLength;
	double arrowAngle;
	double lineAngle;

	double tipX1;
	double tipY1;
	double tipX2;
	double tipY2;
}
