/*
 * Draws a straight arrow markup: a line from the start point to the end point with a filled
 * triangular head at the end. The head corners are computed on the first draw after construction
 * or invalidate and kept in fields, then reused by later draws. The whole shaft is offered as one
 * segment for hit testing.
 */
package com.mirovel.fuze.android.ui.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.mirovel.fuze.android.markup.Markup;

public final class ArrowMarkup extends Shape
{
   double length;
   
   double headAngle;
   
   double angle;
   
   double head2Y;
   
   double head1X, head1Y, head2X;
   
   public ArrowMarkup (double startX, double startY, double endX, double endY,
                       Markup annotation, double scale)
   {
      super(startX, startY, endX, endY, annotation, scale);
   }
   
   @Override
   public final void draw(Canvas canvas, Paint paint)
   {
      // Geometry is recomputed only while dirty is false, and setting it to true keeps the cached
      // corners for later draws. Changing the endpoints therefore also needs invalidate, or the
      // head stays where it was.
      if (!dirty)
      {
         length = Math.sqrt( (endX - startX) * (endX - startX) + (endY - startY) * (endY - startY) );
         headAngle = 0.2617993877991494;   // 15 degrees
         // The angle points from the end back toward the start, so both wings, turned by headAngle
         // to either side, lie behind the tip.
         angle = Math.atan2(startY - endY, startX - endX);
         // Each wing is 15% of the shaft length: for a 200-pixel shaft, the head corners sit 30
         // pixels from the tip.
         head1X = endX + Math.cos(angle + headAngle) * length * 15.0 / 100.0;
         head1Y = endY + Math.sin(angle + headAngle) * length * 15.0 / 100.0;
         head2X = endX + Math.cos(angle - headAngle) * length * 15.0 / 100.0;
         head2Y = endY + Math.sin(angle - headAngle) * length * 15.0 / 100.0;
         
         dirty = true;
      }

      paint.setColor(color);
      
      Point p2 = new Point((int) endX, (int) endY);
      Point p3 = new Point((int) head1X, (int) head1Y);
      Point p4 = new Point((int) head2X, (int) head2Y);
      
      // The widened handle outline is drawn before the normal head, so the filled head paints over
      // it.
      if (showHandles)
         drawHead(canvas, p2, p3, p4, true);

      drawLine(canvas, startX, startY, endX, endY, strokeWidth, paint);
      drawHead(canvas, p2, p3, p4, false);
      
      drawEndCaps(canvas, paint);
   }

   @Override
   protected final int getHandleCount()
   {
      return 1;
   }

   @Override
   protected final Segment getHandle(int index)
   {
      // The single segment spans start to end, so touches are measured against the shaft alone;
      // the index is ignored.
      return new Segment(new PointF((float) startX, (float) startY), new PointF((float) endX, (float) endY));
   }
}
