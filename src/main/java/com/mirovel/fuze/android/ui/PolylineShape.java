/*
 * Draws a freehand polyline annotation whose points come from the source annotation's markup body
 * as {x, y} arrays. On the first draw that finds points, consecutive points are mapped to screen
 * coordinates and cached as {x1, y1, x2, y2} segments. visible then marks the cache as built, and
 * later draws only stroke the cached segments. The setters change the scale, offset and page
 * fields that the mapping reads. New values therefore affect only segments rebuilt after
 * clearPoints while visible is false.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mirovel.fuze.android.meeting.Annotation;
import com.mirovel.fuze.android.meeting.Annotation2;

import java.util.Vector;

final class PolylineShape extends DrawableMarkup
{
    /**
     * Cached screen segments, each a double[4] holding start and end coordinates.
     */
    private Vector points;
    private Annotation source;
    private float offsetX, offsetY;
    private double scaleX;
    private double scaleY;
    private int topOffset;
    private int stepOffset;
    private boolean inverted;


    public PolylineShape(double left, double top, double right, double bottom, Annotation source, double scale, float offsetX, float offsetY, double scaleX, int topOffset, int stepOffset, boolean inverted, double scaleY)
    {
        super(left, top, right, bottom, source, scale);

        this.source = source;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        points = new Vector();
        this.scaleX = scaleX;
        this.topOffset = topOffset;
        this.stepOffset = stepOffset;
        this.inverted = inverted;

        // A value of -1 means no separate vertical scale, so the horizontal scale is used for both
        // axes.
        if(scaleY != -1)
        {
            this.scaleY = scaleY;
        }
        else
        {
            this.scaleY = scaleX;
        }
    }


    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
        Annotation2 annotation2 = source.getMarkupBody();
        int size = annotation2.getPoints().size();

        // With no points, nothing is drawn and visible stays false. A single point builds no
        // segments, because the loop starts at the second point.
        if(size != 0)
        {
            if(!visible)
            {
                // The inverted mapping multiplies by the axis scales. Point (10, 20) with scaleX
                // 2, scaleY 3, scale 0.5 and offsets (5, 7) maps to (15, 37).
                if(inverted)
                {
                    double[] pts1 = (double[]) annotation2.getPoints().elementAt(0);
                    double lastX = (pts1[0] * scaleX)*(scale) + offsetX;
                    double lastY = (pts1[1] * scaleY)*(scale) + offsetY;
                    double pointX = 0;
                    double pointY = 0;
                    double newX = 0;
                    double newY = 0;
                    double tempX = 0;
                    double tempY = 0;

                    for(int index = 1; index < size; index++)
                    {
                        pointX = ((double[]) annotation2.getPoints().elementAt(index))[0];
                        pointY = ((double[]) annotation2.getPoints().elementAt(index))[1];
                        tempX = pointX * scaleX;
                        tempY = pointY * scaleY;
                        newX = tempX * (scale) + offsetX;
                        newY = tempY * (scale) + offsetY;

                        points.addElement(new double[] { lastX, lastY, newX, newY });
                        lastX = newX;
                        lastY = newY;
                    }
                }
                else
                {
                    // The non-inverted mapping divides both axes by scaleX and ignores scaleY. y
                    // first loses topOffset, and on pages after the first it also gains stepOffset
                    // before scaling.
                    double[] pts1 = (double[]) annotation2.getPoints().elementAt(0);
                    double lastX = (pts1[0] / scaleX)*(scale) + offsetX;
                    double lastY = ((pts1[1] - topOffset) / scaleX);
                    
                    if(source.getMarkupBody().getPageNumber() > 1)
                    {
                        lastY = (lastY + stepOffset)*(scale) + offsetY;
                    }
                    else
                    {
                        lastY = (lastY)*(scale) + offsetY;
                    }

                    double pointX = 0;
                    double pointY = 0;
                    double newX = 0;
                    double newY = 0;
                    double tempX = 0;
                    double tempY = 0;

                    for(int index = 1; index < size; index++)
                    {
                        // Example on page 2 with scaleX 2, topOffset 50, stepOffset 40, scale 1
                        // and zero offsets: point (100, 250) becomes (50, 140).
                        pointX = ((double[]) annotation2.getPoints().elementAt(index))[0];
                        pointY = (((double[]) annotation2.getPoints().elementAt(index))[1] - topOffset) / scaleX;
                        tempX = pointX / scaleX;
                        tempY = pointY;

                        // With scale at zero or below, every later point is skipped, so no
                        // segments are stored even though the first point was mapped.
                        if(scale > 0)
                        {
                            if(source.getMarkupBody().getPageNumber() > 1)
                            {
                                newX = tempX * (scale) + offsetX;
                                newY = (tempY + stepOffset) * (scale) + offsetY;
                            }
                            else
                            {
                                newX = tempX * (scale) + offsetX;
                                newY = tempY * (scale) + offsetY;
                            }
                        }
                        else
                        {
                            continue;
                        }

                        points.addElement(new double[] { lastX, lastY, newX, newY });
                        lastX = newX;
                        lastY = newY;
                    }
                }

                visible = true;
            }

            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(textSize);

            for(int index = 0, length = points.size(); index < length; index++)
            {
                double pointsArray[] = (double[]) points.elementAt(index);

                // Thick lines go through the inherited drawLine helper. A width of 1 or less draws
                // directly on the canvas with the stroke set above. Both paths truncate
                // coordinates to ints.
                if(textSize > 1)
                {
                    drawLine(canvas, (int) pointsArray[0], (int) pointsArray[1], (int) pointsArray[2], (int) pointsArray[3], textSize, paint);
                }
                else
                {
                    canvas.drawLine((int) pointsArray[0], (int) pointsArray[1], (int) pointsArray[2], (int) pointsArray[3], paint);
                }
            }
        }
    }


    /**
     * set the scale value of X axis
     * 
     * @param value the scale
     */
    public final void setScaleX(double value)
    {
        scaleX = value;
    }


    /**
     * Sets the offset subtracted from the Y value of each point
     */
    public final void setTopOffset(int value)
    {
        topOffset = value;
    }


    /**
     * Offset added to y before scaling for points on pages after the first. Only the non-inverted
     * mapping reads it.
     */
    public final void setStepOffset(int value)
    {
        stepOffset = value;
    }


    /**
     * This only empties the cache. draw rebuilds the cache only after visible is set back to
     * false.
     */
    public final void clearPoints()
    {
        points = new Vector();
    }


    /**
     * Screen offsets added after scaling. Like the other setters, they take effect only when
     * segments are rebuilt.
     */
    public final void setOffsetX(float f)
    {
        offsetX = f;
    }


    public final void setOffsetY(float f)
    {
        offsetY = f;
    }

    /**
     * Read only by the inverted mapping.
     */
    public final void setScaleY(double value)
    {
        scaleY = value;
    }
}
