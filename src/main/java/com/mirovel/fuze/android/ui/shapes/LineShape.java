/*
 * Draws a straight line markup between its start and end points using Shape.drawLine and the end
 * caps. Hit testing uses one segment that runs along the diagonal of the bounds that matches the
 * line's direction, with each end pulled in by half the scaled line thickness. Nothing is cached,
 * so draw only marks the shape dirty.
 */
package com.mirovel.fuze.android.ui.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.mirovel.fuze.android.markup.Markup;

public final class LineShape extends Shape
{
   public LineShape (double startX, double startY, double endX, double endY,
                     Markup annotation, double scale)
   {
      super(startX, startY, endX, endY, annotation, scale);
   }

   @Override
   public final void draw(Canvas canvas, Paint paint)
   {
      paint.setColor(color);
      
      if (!dirty)
         dirty = true;

      drawLine(canvas, startX, startY, endX, endY, strokeWidth, paint);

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
      PointF start;
      PointF end;
      Segment segment = null;
      // Without a markup there is no thickness to inset by, so no segment is offered and
      // hitTestHandles finds no hit.
      if (annotation == null)
         return segment;

      // The inset is half the scaled thickness on each axis: thickness 4 at scale 1.5 gives 6, so
      // each end moves 3 pixels inward.
      float lineThickness = (float) (annotation.getData().getLineThickness() * scale);
      double distance = lineThickness;
      // The start corner is picked so the segment follows the line's diagonal. A line falling to
      // the right, or rising to the left, starts at top-left; one falling to the left or rising to
      // the right starts at top-right. Horizontal, vertical and single-point lines also start at
      // top-left.
      if (startX > endX && startY > endY)
      {
         start = new PointF((float) (bounds.left + distance / 2), (float) (bounds.top + distance / 2));
      } 
      else if (startX > endX && endY > startY)
      { 
         start = new PointF((float) (bounds.left + bounds.width() - distance / 2), (float) (bounds.top + distance / 2));
      } 
      else if (endX > startX && startY > endY)
      {
         start = new PointF((float) (bounds.left + bounds.width() - distance / 2), (float) (bounds.top + distance / 2));
      } 
      else
      {
         start = new PointF((float) (bounds.left + distance / 2), (float) (bounds.top + distance / 2));
      }
      
      // Example: start (100, 50) and end (20, 10) give bounds (20, 10)-(100, 50). This branch
      // pairs the top-left start with the bottom-right end, matching the line.
      if (startX > endX && startY > endY)  //right -> left & bottom -> top
      {
         end = new PointF((float) (bounds.left + bounds.width() - distance / 2), (float) (bounds.top + bounds.height() - distance / 2));
      } 
      else if (startX > endX && endY > startY)  //right -> left & top -> bottom
      {
         end = new PointF((float) (bounds.left + distance / 2), (float) (bounds.top + bounds.height() - distance / 2));
      }
      else if (endX > startX && startY > endY)  //left -> right & bottom -> top
      {
         end = new PointF((float) (bounds.left + distance / 2), (float) (bounds.top + bounds.height() - distance / 2));
      } 
      else if (endX > startX && endY > startY)  //left->right & top -> bottom
      {
         end = new PointF((float) (bounds.left + bounds.width() - distance / 2), (float) (bounds.top + bounds.height() - distance / 2));
      }
      else if (startX > endX && startY == endY) //right -> left
      {
         end = new PointF((float) (bounds.left + bounds.width() - distance / 2), (float) (bounds.top + distance / 2));
      }
      else if (startX < endX && startY == endY) // left -> right
      {                                     
         end = new PointF((float) (bounds.left + bounds.width() - distance / 2), (float) (bounds.top + distance / 2));
      }
      else if (startY > endY && startX == endX) //bottom -> top
      {                                     
         end = new PointF((float)  (bounds.left + distance / 2), (float) (bounds.top + bounds.height() - distance / 2));
      }
      else if (startY < endY && startX == endX) // top -> bottom
      {                                     
         end = new PointF((float) (bounds.left + distance / 2), (float) (bounds.top + bounds.height() - distance / 2));
      }
      else
      {
         end = new PointF((float) (bounds.left + distance / 2), (float) (bounds.top + distance / 2));
      }
      
      segment = new Segment(start, end);
      return segment;
   }
}
