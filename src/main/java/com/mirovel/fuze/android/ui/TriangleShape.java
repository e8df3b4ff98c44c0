/*
 * Draws an equilateral triangle outline for an annotation. (x, y) is the centre and (width,
 * height) is one corner; the other two corners are that corner rotated by 120 and 240 degrees
 * about the centre. The corners are computed on the first draw and cached in fields, so later
 * draws reuse them.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mirovel.fuze.android.meeting.Annotation;

final class TriangleShape extends DrawableMarkup {

    /**
     * Distance from the centre to each corner, not the side length, which is this value times the
     * square root of 3.
     */
    double edgeLength;
    double secondX;
    double secondY;
    double thirdX;
    double thirdY;
    double angle;

    public TriangleShape(double x, double y, double width, double height,
                         Annotation markup, double scale) {

        super(x, y, width, height, markup, scale);

    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        
    	// The visible flag marks whether the corners are already computed. After the first draw,
    	// changing x, y, width or height no longer moves the triangle.
    	if (this.visible == false) {
        	
            edgeLength = Math.sqrt((width - x) * (width - x)
                         + (height - y) * (height - y));
            // Worked example: centre (0,0) and corner (10,0) give angle 0 and distance 10. The
            // second corner is about (-5, 8.66) and the third about (-5, -8.66), giving sides of
            // about 17.32.
            angle = Math.atan2(height - y, width - x);
            
            //calculate the 2nd and third point of triangle
            secondX = x + Math.cos(angle + 2d * Math.PI / 3d) * edgeLength;
            secondY = y + Math.sin(angle + 2d * Math.PI / 3d) * edgeLength;
            
            thirdX = x + Math.cos(angle + 4d * Math.PI / 3d) * edgeLength;
            thirdY = y + Math.sin(angle + 4d * Math.PI / 3d) * edgeLength;

            visible = true;
            
        }

        paint.setColor(this.color);
        
        //thick lines go through the line helper, thin ones are drawn directly
        if (this.textSize > 1) {
        	
            this.drawLine(canvas, width, height,
                          (int)(secondX), (int)(secondY),
                           this.textSize, paint);
            
            this.drawLine(canvas, (int)(secondX), (int)(secondY),
            			 (int)(thirdX), (int)(thirdY),
            			  this.textSize, paint);

            this.drawLine(canvas, (int)(thirdX), (int)(thirdY),
            			  width, height,
            			   this.textSize, paint);
            
        }
        else {
        	
        	// Thin outlines use the exact double corners cast to float.
        	canvas.drawLine((float)(width),(float)(height),
           				  (float)(secondX), (float)(secondY), paint);
        	
        	canvas.drawLine((float)(secondX),(float)(secondY),
      				  (float)(thirdX), (float)(thirdY), paint);
        	
        	canvas.drawLine((float)(thirdX),(float)(thirdY),
      				  (float)(width), (float)(height), paint);
        	
        }
        
    }
    
}
