/*
 * Provides the base class for drawn markup shapes: it keeps the start and end points, the
 * normalised bounds, the opaque colour and a stroke width scaled from the markup's line thickness.
 * Subclasses override draw and use the shared helpers for lines, arrow heads, end caps and text.
 * With showHandles set, each helper first draws a wider outline in a colour offset by 4000, then
 * the normal stroke. dirty is cleared by invalidate so subclasses rebuild cached geometry on the
 * next draw. Hit testing combines a bounds check, widened by the touch radius, with the segments
 * that getHandleCount and getHandle expose.
 */
package com.mirovel.fuze.android.ui.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.markup.MarkupData;

public class Shape
{
   protected Markup annotation;
   
   /**
    * False means cached geometry must be rebuilt on the next draw. Subclass draw methods set it to
    * true once their fields are filled in.
    */
   protected boolean dirty;
   
   protected RectF bounds;
   
   protected double anchorX;
   
   protected double anchorY;
   
   protected double startX, startY;
   
   protected double endX, endY;
   
   protected double scale;
   
   protected int color;
   
   /**
    * Stroke width in pixels, derived from the markup's line thickness and the scale.
    */
   protected int strokeWidth;
   
   protected boolean showHandles;
   
   protected boolean showEndCaps;
   
   /**
    * A scale of -1.0 means the raw line thickness is used as the stroke width with no scaling.
    */
   public Shape(double startX, double startY, double endX, double endY, Markup annotation,
                double scale1)
   {
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      this.scale = scale1;
      bounds = new RectF();
      this.annotation = annotation;
      color = annotation.getData().getColor();
      // Calls the setBounds override of the subclass, which runs before subclass fields are
      // initialised.
      updateBounds();
      // The top byte is forced to 0xff, so the shape is always drawn fully opaque whatever alpha
      // the markup stores.
      color = color | 0xff << 24;

      if (this.scale != -1.0) {
         // Rounding after subtracting 0.5: thickness 3 at scale 1.5 gives round(4.0) = 4. No cap
         // applies here, unlike setScale.
         int width = Math.round((float) annotation.getData().getLineThickness() * (float) scale1 - 0.5f);
         strokeWidth = width;
      }
      else
      {
         strokeWidth = annotation.getData().getLineThickness();
      }
   }

   public void draw(Canvas canvas, Paint paint) { }

   protected final void drawLine(Canvas canvas, double x0, double y0, double x1, double y1, int strokeWidth, Paint paint)
   {
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setAntiAlias(true);
      
      // The caller's colour is restored after the handle pass, so the paint keeps the shape colour
      // when this returns.
      int origColor = paint.getColor();
      if (showHandles)
      {
         int handleColor = origColor + 4000;
         paint.setColor(handleColor);
         // The handle widening is ten times the scale, capped at 20: scale 1.5 adds 15 pixels, and
         // scale 3 adds 20.
         int resizeStroke = (int) (scale * 10);
         if (resizeStroke > 20) 
            resizeStroke = 20;
         paint.setStrokeWidth(resizeStroke + strokeWidth);
         canvas.drawLine((int)x0, (int)y0, (int)x1, (int)y1, paint);
      }
      
      paint.setStrokeWidth(strokeWidth);
      paint.setColor(origColor);
      canvas.drawLine((int) x0, (int) y0, (int) x1, (int) y1, paint);
   }

   /**
    * Draws the triangle p2, p3, p4, with p2 as the tip. It uses its own Paint, so the caller's
    * paint settings are not changed.
    */
   protected final void drawHead(Canvas canvas, Point p2, Point p3, Point p4, boolean isHandle)
   {
      Path path = new Path();
      path.moveTo(p2.x, p2.y);
      path.lineTo(p3.x, p3.y);
      path.lineTo(p4.x, p4.y);
      path.lineTo(p2.x, p2.y);
      path.close();
      
      Paint paint = new Paint();
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setAntiAlias(true);


      // Handles only stroke a widened outline. Normal heads are filled and then outlined at
      // strokeWidth, so the head matches the line thickness.
      if (isHandle)
      {
         int handleColor = this.color + 4000;
         paint.setColor(handleColor);
         int resizeStroke = (int) (scale * 10);
         if (resizeStroke > 20) 
            resizeStroke = 20;
         paint.setStrokeWidth(resizeStroke + strokeWidth);
      }
      else
      {
         paint.setColor(color);
         paint.setStrokeWidth(strokeWidth);
         paint.setStyle(Paint.Style.FILL);
         canvas.drawPath(path, paint);
      }

      paint.setStyle(Paint.Style.STROKE);
      canvas.drawPath(path, paint);
   }
   
    protected final void drawEndCaps(Canvas canvas, Paint paint)
    {
       // The paint is left with fill style and square cap, and its colour reset to the shape
       // colour. drawLine restores stroke style on the next line.
       if (showHandles && showEndCaps) 
       {
          if (this instanceof FreehandShape) {return;}       // freehand shapes get no end caps
          paint.setStrokeCap(Paint.Cap.SQUARE);
          // Example: scale 0.2 gives extent 10, so the white square spans from endX - 5 to endX +
          // 10, with integer division on the half. The black square sits 2 pixels inside it.
          int extent = (int) (50 * scale);
          if (extent > 20) {extent = 20;}
       
          paint.setStrokeCap(Paint.Cap.SQUARE);
          paint.setStyle(Paint.Style.FILL);
          paint.setColor(Color.WHITE);
          canvas.drawRect((float) endX - extent / 2, (float) endY - extent / 2, (float) extent + (float) endX, (float) extent + (float) endY, paint);
          paint.setColor(Color.BLACK);
          canvas.drawRect((float) endX - extent / 2 + 2, (float) endY - extent / 2 + 2, (float) endX + extent - 2, (float) endY + extent - 2, paint);
          paint.setColor(color);
       }
    }

   /***********************************************************************************************
    * Method takes Markup object types and places them on the canvas.
    **********************************************************************************************/
   protected final void drawText(Markup annots, Canvas canvas, double scale, double offsetX, double offsetY, Paint paint, float textSize)
   {
      int typefaceType = -1;
      float x = (float) (offsetX);
      double y = offsetY;
      MarkupData data = annots.getData();
      
      paint.setColor(data.getColor());
      paint.setStrokeWidth(0.0f);
      // Bold and italic together take priority. Without either, the style reported by
      // Typeface.MONOSPACE is used with the markup font.
      if (data.isBold() && data.isItalic())
      {
         typefaceType = Typeface.BOLD_ITALIC;
      }
      else if (data.isBold())
      {
         typefaceType = Typeface.BOLD;
      }
      else if (data.isItalic())
      {
         typefaceType = Typeface.ITALIC;
      }
      
      if (typefaceType != -1)
      {
         paint.setTypeface(Typeface.create(data.getFont(), typefaceType));
      }
      else
      {
         paint.setTypeface(Typeface.create(data.getFont(), Typeface.MONOSPACE.getStyle()));
      }

      paint.setTextSize(textSize);
      // reset the horizontal text scale when zoomed out
      if (scale < 1.0)
         paint.setTextScaleX(1.0f);
      
      // The colour finally used comes from this shape's own markup, not from annots, and is forced
      // opaque. This replaces the colour set from data earlier.
      int color = annotation.getData().getColor();
      color = color | 0xff << 24;
      paint.setColor(color);
      String text = data.getText();
      if (text != null)
      {
        // Each newline starts a new line below the last. With text size 20 and scale 2, lines are
        // 26 pixels apart. Null text draws nothing.
        int index = text.indexOf('\n');
        while (index != -1)
        {
           canvas.drawText(text.substring(0, index), x, (float) y, paint);
           text = text.substring(index + 1);
           index = text.indexOf('\n');
           y += (double) (paint.getTextSize() + 3.0f * (float) scale);
        }
      
        canvas.drawText(text, x, (float) y, paint);
      }
   }

   public final boolean isDirty()
   {
      return dirty;
   }

   /**
    * Only clears the flag. Subclasses that cache geometry rebuild it on the next draw, and
    * FreehandShape also needs resetPoints first.
    */
   public final void invalidate()
   {
      dirty = false;
   }

   /**
    * The endpoint setters refresh bounds at once but leave dirty alone, so cached arrow or
    * freehand geometry needs invalidate as well.
    */
   public final void setStartX(double startX)
   {
      this.startX = startX;
      updateBounds();
   }

   public final void setStartY(double startY)
   {
      this.startY = startY;
      updateBounds();
   }

   public final void setEndX(double endX)
   {
      this.endX = endX;
      updateBounds();
   }

   public final void setEndY(double endY)
   {
      this.endY = endY;
      updateBounds();
   }

   public final void setScale(double scale1)
   {
      // The check uses the new scale, so a scale of -1.0 gives the raw line thickness at once.
      if (scale1 != -1.0) {
         // Scales above 2 are clamped to twice the thickness. Thickness 3 at scale 3 gives
         // round(5.5) = 6, and at scale 1 gives round(2.5) = 3.
         int width = Math.round(scale1 > 2.0f ? 2.0f * annotation.getData().getLineThickness() - 0.5f:
                                                (float) scale1 * annotation.getData().getLineThickness() - 0.5f);
         strokeWidth = width;
      }
      else
      {
         strokeWidth = annotation.getData().getLineThickness();
      }
      // The scale is stored only after the width is computed, and it feeds the handle widening and
      // end-cap size on later draws.
      scale = scale1;
   }

   public final void setAnchorX(double anchorX)
   {
      this.anchorX = anchorX;
   }

   public final void setAnchorY(double anchorY)
   {
      this.anchorY = anchorY;
   }

   /***********************************************************************************************
    * Returns the number of segments used by this shape.
    **********************************************************************************************/
   protected int getHandleCount()
   {
      return 0;
   }

   /***********************************************************************************************
    * Returns the coordinates of the segment for a particular point index, or null if there is
    * none.
    **********************************************************************************************/
   protected Segment getHandle(int index)
   {
      return null;
   }

   protected final boolean hitTestHandles(PointF point, float touchRadius)
   {
      boolean hit = false;
      int count = getHandleCount();
      // Stops at the first hit. Null or zero-length segments are skipped, so a degenerate handle
      // never counts.
      for (int index = 0; !hit && index < count; index++)
      {
         Segment handle = getHandle(index);
         if (handle != null && handle.hasLength())
         {
            hit = handle.isWithin(point, touchRadius);
         }
      }
      
      return hit;
   }

   /**
    * The bounds are widened by touchRadius on every side, so a touch just outside a thin line
    * still passes this check.
    */
   protected final boolean isInsideBounds(PointF point, float touchRadius)
   {
      return bounds.left - touchRadius <= point.x 
          && bounds.right + touchRadius >= point.x
          && bounds.top - touchRadius <= point.y
          && bounds.bottom + touchRadius >= point.y;
   }

   public boolean hitTest(PointF point, float touchRadius)
   {
      // The cheap bounds check runs first. With the base handle count of 0, this always returns
      // false.
      return isInsideBounds(point, touchRadius) && hitTestHandles(point, touchRadius);
   }

   public float getTouchRadius()
   {
      // The touch radius is the raw, unscaled line thickness plus 5 pixels, for example 8 for
      // thickness 3.
      return annotation != null? annotation.getData().getLineThickness() + 5.0f: 5.0f;
   }
   
   /**
    * Normalises the points so that left <= right and top <= bottom whichever way the shape was
    * dragged. Equal values take the else branches.
    */
   protected void setBounds(float startX, float startY, float endX, float endY)
   {
      if (startX < endX)
      {
         bounds.left = startX;
         bounds.right = endX;
      }
      else
      {
         bounds.left = endX;
         bounds.right = startX;
      }
      if (startY > endY)
      {
         bounds.bottom = startY;
         bounds.top = endY;
      }
      else
      {
         bounds.bottom = endY;
         bounds.top = startY;
      }
   }

   private void updateBounds()
   {
      setBounds((float) startX, (float) startY, (float) endX, (float) endY);
   }

   public final void setShowHandles(boolean showHandles)
   {
      this.showHandles = showHandles;
   }
   
   public final void setShowEndCaps(boolean showEndCaps)
   {
      this.showEndCaps = showEndCaps;
   }
}
