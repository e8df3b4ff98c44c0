/*
 * Draws a line with a filled triangular head at each end. The corners of both heads are computed
 * on the first draw after construction or invalidate, cached in fields, and reused until dirty is
 * cleared again. The line between the endpoints is the only segment offered for hit testing. The
 * head drawing, line drawing and end caps come from Shape.
 */
package com.mirovel.fuze.android.ui.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.mirovel.fuze.android.markup.Markup;

public final class DoubleArrowShape extends Shape
{
   double length;
   
   double headAngle;
   
   double angle;
   
   double head2Y;
   
   double head1X, head1Y, head2X;
   
   double branchAngle;
   
   double tail1X, tail1Y, tail2X, tail2Y;
   
   public DoubleArrowShape (double startX, double startY, double endX, double endY,
            Markup annotation, double scale)
   {
      super(startX, startY, endX, endY, annotation, scale);
   }
   
   @Override
   public final void draw(Canvas canvas, Paint paint)
   {
      // The cached corners stay in use while dirty is true, so moving an endpoint also needs
      // invalidate.
      if (!dirty)
      {
         length = Math.sqrt( (endX - startX) * (endX - startX) + (endY - startY) * (endY - startY) );
         headAngle = 0.2617993877991494;   // 15 degrees
         // This angle points from the end toward the start, so the wings at the end lie back along
         // the line.
         angle = Math.atan2(startY - endY, startX - endX);
         
         // Wings here are 12% of the line length: a 100-pixel line gets wings 12 pixels long at
         // each end.
         head1X = endX + Math.cos(angle + headAngle) * length * 12.0 / 100.0;
         head1Y = endY + Math.sin(angle + headAngle) * length * 12.0 / 100.0;
         head2X = endX + Math.cos(angle - headAngle) * length * 12.0 / 100.0;
         head2Y = endY + Math.sin(angle - headAngle) * length * 12.0 / 100.0;

         // branchAngle is the opposite direction, from start toward end, so the tail wings at the
         // start open toward the end, which mirrors the head.
         branchAngle = Math.atan2( endY - startY, endX - startX);

         tail1X = startX + Math.cos(branchAngle + headAngle) * length * 12.0 / 100.0;
         tail1Y = startY + Math.sin(branchAngle + headAngle) * length * 12.0 / 100.0;
         tail2X = startX + Math.cos(branchAngle - headAngle) * length * 12.0 / 100.0;
         tail2Y = startY + Math.sin(branchAngle - headAngle) * length * 12.0 / 100.0;
         
         dirty = true;
      }
      
      paint.setColor(color);
      
      Point p2 = new Point((int) endX, (int) endY);
      Point p3 = new Point((int) head1X, (int) head1Y);
      Point p4 = new Point((int) head2X, (int) head2Y);

      Point p5 = new Point((int) startX, (int) startY);
      Point p6 = new Point((int) tail1X, (int) tail1Y);
      Point p7 = new Point((int) tail2X, (int) tail2Y);
      
      // Both handle outlines go down first, so the filled heads drawn afterwards cover them.
      if (showHandles)
      {
         drawHead(canvas, p2, p3, p4, true);
         drawHead(canvas, p5, p6, p7, true);
      }
      
      drawLine(canvas, startX, startY, endX, endY, strokeWidth, paint);
      drawHead(canvas, p2, p3, p4, false);
      drawHead(canvas, p5, p6, p7, false);
      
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
      // One segment spans the whole line, so a touch near either head counts only if it is also
      // near the line.
      return new Segment(new PointF((float) startX, (float) startY), new PointF((float) endX, (float) endY));
   }
}
