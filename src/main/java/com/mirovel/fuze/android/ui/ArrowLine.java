/*
 * Draws an annotation's text label in the colour of this markup. The font size is scaled by the
 * view scale, and the text is placed at the top-left corner of the markup's box.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mirovel.fuze.android.meeting.Annotation;

final class ArrowLine extends DrawableMarkup {

    /**
     * The same annotation given to the superclass, kept here so draw can read its markup body.
     */
    private Annotation target;

    public ArrowLine(double x, double y, double width, double height,
                     Annotation markup, double scale) {

        super(x, y, width, height, markup, scale);
        this.target = markup;

    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        
    	// A scale of zero or less leaves the font size as stored. For example, font 12 at scale
    	// 1.5 becomes 18.
    	float textSize = target.getMarkupBody().getFontSize();
        
        if (this.scale > 0) {
        	
        	textSize = (float) (textSize * this.scale);
        	
        }

        paint.setColor(this.color);
        // The baseline is pushed down by one text height, so the glyphs sit just below the box's
        // upper edge rather than above it.
        this.drawText(target, canvas, (float)this.scale, Math.min(this.x, this.width), (Math.min(
            this.y, this.height) + textSize), paint, textSize);
        
    }

}
