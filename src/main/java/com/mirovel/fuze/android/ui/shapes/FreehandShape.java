/*
 * Draws a freehand stroke from the list of raw points stored in the markup data. On the first draw
 * after construction or invalidate, each pair of neighbouring points becomes a screen-space
 * segment {x0, y0, x1, y1} in the points vector. Two mappings exist: a smooth one that scales by
 * scale2 and scaleY and divides by scale, and a page one that removes pageOffsetY, adds pageHeight
 * beyond page 1, and multiplies by scale. The setters only change the mapping inputs, so callers
 * need resetPoints and invalidate before the next draw. Hit testing walks the cached segments.
 */
package com.mirovel.fuze.android.ui.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.markup.MarkupData;

import java.util.Vector;

public final class FreehandShape extends Shape
{
   private Markup annotation2;
   
   private float offsetX;
   
   private float offsetY;
   
   /**
    * Holds one double[4] segment per pair of neighbouring markup points, so n raw points give at
    * most n - 1 entries.
    */
   private Vector points;
   
   private double scaleY;
   
   private boolean smooth;
   
   private int pageOffsetY;
   
   private double scale2;

   private int pageHeight;
   
   /**
    * The parameters cross over: the field scale2 takes scaleY1, while the scale2 parameter becomes
    * scaleY unless it is -1.0, in which case scaleY1 is used.
    */
   public FreehandShape(double startX, double startY, double endX, double endY,
                        Markup annotation, double scale1, float offsetX1, float offsetY1, 
                        double scaleY1, int pageOffsetY1, int pageHeight1, boolean smooth1,
                        double scale2)
   {
      super(startX, startY, endX, endY, annotation, scale1);
      annotation2 = annotation;
      offsetX = offsetX1;
      offsetY = offsetY1;
      points = new Vector();
      this.scale2 = scaleY1;
      pageOffsetY = pageOffsetY1;
      pageHeight = pageHeight1;
      smooth = smooth1;
      if (scale2 != -1.0) 
      {
         scaleY = scale2;
      }
      else
      {
         scaleY = scaleY1;
      }
   }
   
   @Override
   public final void draw(Canvas canvas, Paint paint)
   {
      MarkupData markupData = annotation2.getData();
      int pointCount = markupData.getPoints().size();
      
      // A markup with no points draws nothing and leaves dirty and the cached segments as they
      // are.
      if (pointCount == 0)
         return;
      
      // Segments are appended to the existing vector, so a recompute after invalidate without
      // resetPoints adds a second copy of the stroke.
      if (!dirty)
      {
         if (smooth)
         {
            // Smooth mapping: a raw point (40, 60) with scale2 2, scaleY 3, scale 2 and offsets
            // (5, 10) maps to 40 * 2 / 2 + 5 = 45 and 60 * 3 / 2 + 10 = 100.
            double scaleInv = 1.0 / scale;
            double startPointX = ( (double[]) markupData.getPoints().elementAt(0) )[0] * scale2 * scaleInv + offsetX;
            double startPointY = ((double[]) markupData.getPoints().elementAt(0))[1] * scaleY * scaleInv + offsetY;

            for (int index = 1; index < pointCount; index++)
            {
               double x1 = ( (double[]) markupData.getPoints().elementAt(index) )[0];
               double y1 = ((double[]) markupData.getPoints().elementAt(index))[1];
                  
               double startPointW = x1 * scale2;
               double startPointH = y1 * scaleY;
               double endPointX = startPointW * scaleInv + offsetX;
               double endPointY = startPointH * scaleInv + offsetY;
               points.addElement(new double[] {startPointX, startPointY, endPointX, endPointY});
               // Each segment's end becomes the next segment's start, so the stroke stays
               // connected.
               startPointX = endPointX;
               startPointY = endPointY;
            }
         }
         else
         {
            // Page mapping: with scale2 2, scale 1.5, pageOffsetY 50 and offsets (10, 20), raw
            // (100, 250) on page 1 maps to 100 / 2 * 1.5 + 10 = 85 and (250 - 50) / 2 * 1.5 + 20 =
            // 170.
            double startPointX = ( (double[]) markupData.getPoints().elementAt(0) )[0] / scale2 * scale + offsetX;
            double startPointY = ((((double[]) markupData.getPoints().elementAt(0))[1] - pageOffsetY) / scale2);
            // Beyond the first page the unscaled pageHeight is added before scaling, so the point
            // lands below the earlier page.
            if (annotation2.getData().getPageNumber() > 1) 
            {
               startPointY += pageHeight;
            }
            startPointY = startPointY * scale + offsetY;
            
            for (int index = 1; index < pointCount; index++)
            {
               double x1 = ( (double[]) markupData.getPoints().elementAt(index) )[0];
               double y1 = ((double[]) markupData.getPoints().elementAt(index))[1];
               
               double startPointW = x1 / scale2;
               double startPointH = (y1 - pageOffsetY) / scale2;
               double endPointX = startPointW * scale;
               double endPointY;
               // With a scale of zero or less no segment is stored, and the start point carries
               // forward unchanged, so the vector stays empty.
               if (scale > 0.0)
               {
                  endPointX = endPointX + offsetX;
                  if (annotation2.getData().getPageNumber() > 1)
                  {
                     endPointY = (startPointH + pageHeight) * scale + offsetY;
                  }
                  else
                  {
                     endPointY = startPointH * scale + offsetY;
                  }
                  points.addElement(new double[] {startPointX, startPointY, endPointX, endPointY});
               } 
               else
               {
                  endPointY = startPointY;
                  endPointX = startPointX;
               }
               startPointX = endPointX;
               startPointY = endPointY;
            }
         }
         dirty = true;
      }
      
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeCap(Paint.Cap.ROUND);
      
      // drawLines reads four floats per line, so the array holds each cached segment's coordinates
      // in order.
      float[] canvasPointArray = new float[4 * points.size()];
      for (int index = 0; index < canvasPointArray.length; index += 4)
      {
         double[] point = (double[]) points.elementAt(index / 4);
         canvasPointArray[index] = (float) point[0];
         canvasPointArray[index + 1] = (float) point[1];
         canvasPointArray[index + 2] = (float) point[2];
         canvasPointArray[index + 3] = (float) point[3];
      }
      
      if (showHandles)
      {
         // The handle pass uses a colour offset by 4000 and a stroke widened by ten times the
         // scale, capped at 20 extra pixels.
         int color = this.color + 4000;
         paint.setColor(color);
         int resizeStroke = (int) (scale * 10.0);
         if (resizeStroke > 20) 
            resizeStroke = 20;
         paint.setStrokeWidth(resizeStroke + strokeWidth);
         canvas.drawLines(canvasPointArray, paint);
      }
      
      // The field colour applies here, because the local handle colour is out of scope.
      paint.setColor(color);
      paint.setStrokeWidth(strokeWidth);
      canvas.drawLines(canvasPointArray, paint);
   }

   public final void setScale2(double scale2)
   {
      this.scale2 = scale2;
   }

   public final void setPageOffsetY(int offsetY)
   {
      pageOffsetY = offsetY;
   }

   public final void setPageHeight(int height)
   {
      pageHeight = height;
   }

   /**
    * Dropping the cached segments only takes effect on redraw once invalidate has also cleared
    * dirty.
    */
   public final void resetPoints()
   {
      points = new Vector();
   }

   public final void setOffsetX(float x)
   {
      offsetX = x;
   }

   public final void setOffsetY(float y)
   {
      offsetY = y;
   }

   public final void setScaleY(double scaleY) 
   {
      this.scaleY = scaleY;
   }

   private PointF getPoint(int index)
   {
      PointF point = new PointF();
      double[] points = (double[]) this.points.get(index);
      point.x = (float) points[0];
      point.y = (float) points[1];
      
      return point;
   }

   @Override
   protected final int getHandleCount()
   {
      return points.size();
   }

   @Override
   protected final Segment getHandle(int index)
   {
      // Each handle joins the start of one cached segment to the start of the next, so the last
      // segment yields null and hitTestHandles skips it.
      return index + 1 < points.size()? new Segment(getPoint(index), getPoint(index + 1)): null;
   }

   @Override
   public final boolean hitTest(PointF point, float touchRadius)
   {
      // Only the segments are tested; the inherited bounds check is skipped, since bounds come
      // from the start and end arguments alone.
      return hitTestHandles(point, touchRadius);
   }
}
