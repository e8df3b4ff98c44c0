/*
 * Draws an ellipse centred on the start point whose end point marks one corner of the enclosing
 * box. setBounds is overridden to reflect the end point through the start, so bounds cover the
 * whole ellipse, and the Shape constructor already calls this override. hitTest chooses between a
 * point test, a segment test and a band test around the outline, depending on how small the
 * ellipse is compared with touchRadius.
 */
package com.mirovel.fuze.android.ui.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mirovel.fuze.android.markup.Markup;

public final class OvalShape extends Shape
{
   private PointF center = new PointF();

   public OvalShape (double startX, double startY, double endX, double endY,
                     Markup annotation, double scale)
   {
      super(startX, startY, endX, endY, annotation, scale);
      // The reflected bounds are centred on the start point, so this midpoint equals (startX,
      // startY).
      center.x = bounds.left + bounds.width() / 2f;
      center.y = bounds.top + bounds.height() / 2f;
   }
   
   @Override
   public final void draw(Canvas canvas, Paint paint)
   {
      if (!dirty)
         dirty = true;
      
      // The frame reaches one end-to-start distance past the start on each side: start (100, 100)
      // and end (130, 80) give the frame 70, 80, 130, 120.
      float topX = (float) ( startX - Math.abs(endX - startX) );
      float topY = (float) ( startY - Math.abs(endY - startY) );
      float bottomX = (float) ( topX + Math.abs(endX - startX) * 2.0 );
      float bottomY = (float) ( topY + Math.abs(endY - startY) * 2.0 );
      
      RectF frame = new RectF(topX, topY, bottomX, bottomY);
      paint.setColor(color);
      paint.setStyle(Paint.Style.STROKE);
      
      // The colour is read back so it can be restored after the handle pass changes it.
      int origColor = paint.getColor();
      if (showHandles)
      {
         int handleColor = origColor + 4000;
         paint.setColor(handleColor);
         // Unlike the line handles, this widening of ten times the scale has no cap.
         paint.setStrokeWidth(strokeWidth + (int) (scale * 10.0));
         canvas.drawOval(frame, paint);
      }

      paint.setStrokeWidth(strokeWidth);
      paint.setColor(origColor);
      canvas.drawOval(frame, paint);
   }

   @Override
   public final boolean hitTest(PointF point, float touchRadius)
   {
      // The semi-axes are half the bounds width and height. The three branches go from tiny, to
      // thin, to full-sized ellipses.
      boolean hit = false;
      double majorAxis = bounds.width() / 2.0;
      double minorAxis = bounds.height() / 2.0;
      
      // Both tests in this branch compare squared lengths with the squared touchRadius.
      if (majorAxis * majorAxis + minorAxis * minorAxis < touchRadius * touchRadius) 
      {
         // special case so zero-size ellipses can be touched
         double dx = (double) point.x - (bounds.left + majorAxis);
         double dy = (double) point.y - (bounds.top + minorAxis);
         double r2 = dx * dx + dy * dy;
         hit = (r2 < touchRadius * touchRadius);
      }
      else if (majorAxis < touchRadius || minorAxis < touchRadius) 
      {
         // special case so linear- or single-axis size ellipses can be touched
         Segment line = new Segment(new PointF((float) startX, (float) startY), new PointF((float) endX, (float) endY));
         hit = line.isWithin(point, touchRadius);
      } 
      else 
      {
         // The outline lies between the two offset points when the ellipse equation changes sign
         double dx = Math.abs(point.x - (bounds.left + majorAxis));
         double dy = Math.abs(point.y  - (bounds.top + minorAxis));
         double lowX = (dx - touchRadius) / majorAxis;
         double lowY = (dy - touchRadius) / minorAxis;
         double highX = (dx + touchRadius) / majorAxis;
         double highY = (dy + touchRadius) / minorAxis;
         double value = (lowX * lowX + lowY * lowY - 1.0) * (highX * highX + highY * highY - 1.0);
         hit = (value <= 0);
      }

      return hit;
   }

   @Override
   protected final void setBounds(float startX, float startY, float endX, float endY)
   {
      // The end point is mirrored through the start point on each axis: start (100, 100) and end
      // (130, 80) give bounds from 70 to 130 horizontally and from 80 to 120 vertically.
      if (startX < endX)
      {
         bounds.left = 2f * startX - endX;
         bounds.right = endX;
      } 
      else 
      {
         bounds.left = endX;
         bounds.right = 2f * startX - endX;
      }
      if (startY > endY)
      {
         bounds.bottom = 2f * startY - endY;
         bounds.top = endY;
      } 
      else 
      {
         bounds.bottom = endY;
         bounds.top = 2f * startY - endY;
      }
   }
}
