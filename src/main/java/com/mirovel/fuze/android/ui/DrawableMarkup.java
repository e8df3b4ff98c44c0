/*
 * Base class for annotation shapes painted on a canvas. The constructor copies position, size and
 * scale, and derives an opaque color and a text size from the annotation body. Subclasses
 * implement draw, using the static drawLine and the instance drawText helpers. setScale recomputes
 * textSize from the same line thickness, so changing scale through it keeps the two in step.
 * isVisible reads the visible flag, which hide clears.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.mirovel.fuze.android.meeting.Annotation;
import com.mirovel.fuze.android.meeting.Annotation2;

abstract class DrawableMarkup {
    protected double x;
    protected double y;
    protected double width;
    protected double height;
    protected Annotation markup;
    protected double scale;
    protected int color;
    protected int textSize;
    protected boolean visible;

    public DrawableMarkup(double x, double y, double width, double height, Annotation markup, double scale) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.markup = markup;
        this.scale = scale;
        this.color = markup.getMarkupBody().getColor();
        // OR-ing in 0xFF000000 forces the alpha byte to full, so a body color of 0x00FF0000
        // becomes opaque red 0xFFFF0000.
        this.color = 0xFF000000 | this.color;
        // A scale of -1 means unscaled, so textSize is the raw line thickness. Otherwise
        // round(thickness*scale - 0.5) works out to the floor of the product: thickness 10 at
        // scale 1.26 gives round(12.1) = 12.
        if (this.scale != -1.0d) {
            this.textSize = Math.round(((markup.getMarkupBody().getLineThickness() * ((float) scale)) - 0.5f));
        } else {
            this.textSize = markup.getMarkupBody().getLineThickness();
        }
    }

    /**
     * Draws a stroke of width size. The coordinates are truncated to int first, so fractional
     * positions snap toward zero.
     */
    protected static void drawLine(Canvas canvas, double x, double y, double x1, double y1, int size, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);
        canvas.drawLine((int) x, (int) y, (int) x1, (int) y1, paint);
    }

    protected final void drawText(Annotation mark, Canvas canvas, double scale, double x, double y, Paint paint, float h) {
        Annotation2 markupBody = mark.getMarkupBody();
        paint.setColor(markupBody.getColor());
        paint.setStrokeWidth(0.0f);
        // -1 marks a body that is neither bold nor italic; that case takes the monospace
        // typeface's style below.
        int style = -1;
        if (mark.getMarkupBody().isBold() && mark.getMarkupBody().isItalic()) {
            style = Typeface.BOLD_ITALIC;
        } else if (mark.getMarkupBody().isBold()) {
            style = Typeface.BOLD;
        } else if (mark.getMarkupBody().isItalic()) {
            style = Typeface.ITALIC;
        }
        if (style != -1) {
            paint.setTypeface(Typeface.create(markupBody.getFont(), style));
        } else {
            paint.setTypeface(Typeface.create(markupBody.getFont(), Typeface.MONOSPACE.getStyle()));
        }
        paint.setTextSize(h);
        // The paint's x-scale is only set when scale is at most 1. For larger scales the paint
        // keeps whatever x-scale it already had.
        if (scale <= 1.0d) {
            paint.setTextScaleX((float) scale);
        }
        // The color used for drawing comes from this object's own markup rather than from mark,
        // with alpha forced opaque (-16777216 equals 0xFF000000).
        paint.setColor(this.markup.getMarkupBody().getColor() | -16777216);
        String text = markupBody.getText();
        // Draw each line of the text separately
        for (int countMinus = text.indexOf(10); countMinus != -1; countMinus = text.indexOf(10)) {
            canvas.drawText(text.substring(0, countMinus), (float) x, (float) y, paint);
            // Each following line moves down by the text size plus 3 scaled units: size 20 at
            // scale 0.5 gives 21.5.
            y += paint.getTextSize() + (3.0f * (float) scale);
            text = text.substring(countMinus + 1);
        }
        // The text after the last newline is drawn last, or the whole text if it has no newline. A
        // trailing newline leaves an empty string here.
        canvas.drawText(text, (float) x, (float) y, paint);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public final boolean isVisible() {
        return this.visible;
    }

    public final void hide() {
        this.visible = false;
    }

    public final void setX(double x) {
        this.x = x;
    }

    public final void setY(double y) {
        this.y = y;
    }

    public final void setWidth(double width) {
        this.width = width;
    }

    public final void setHeight(double height) {
        this.height = height;
    }

    public final void setScale(double scale) {
        // The -1 check reads the new scale, so a scale of -1 gives the raw thickness at once.
        if (scale != -1.0d) {
            this.textSize = Math.round(((markup.getMarkupBody().getLineThickness() * ((float) scale)) - 0.5f));
        } else {
            this.textSize = markup.getMarkupBody().getLineThickness();
        }
        // The field is stored after textSize has been derived from the new value.
        this.scale = scale;
    }

}
