/*
 * Draws a text annotation as a filled note box with the annotation's text inside, or as a small
 * square when the annotation is collapsed. The first draw sets the text inset from the current
 * scale and marks the markup visible, so later draws keep those offsets. On each expanded draw,
 * the box width comes from the widest text line as measured by the paint, and its height from the
 * line count and font size. The passed-in paint is changed in place.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.mirovel.fuze.android.meeting.Annotation;

final class TextAnnotationDrawable extends DrawableMarkup
{
	private Annotation    model;
	/**
	 * The text inset from the box corner, 10 units times the scale; it is 0 when the scale is not
	 * positive.
	 */
	private double        offsetX;
	private double        offsetY;
	/**
	 * Copies of x and y, refreshed at the start of every draw.
	 */
	private double        drawX;
	private double        drawY;
	private Context       context;

	public TextAnnotationDrawable( double x,
	                      double y,
	                      double width,
	                      double height,
	                      Annotation annotation,
	                      double scale,
	                      Context cxt
    )
	{
		super( x, y, width, height, annotation, scale );

		this.model   = annotation;
		this.context = cxt;
	}

	@Override
	public void draw( final Canvas canvas, final Paint paint )
	{
		drawX = x;
		drawY = y;
		
		// Calculate the text offsets from the top corner once
		if( !visible )
		{
			// On the first draw the offsets are reset; for example, a scale of 1.5 sets both to
			// 15.
			offsetX = 0;
			offsetY = 0;

			if( scale > 0 )
			{
				this.offsetX = ( 10.0 * scale );
				this.offsetY = ( 10.0 * scale );
			}

			visible = true;
		}

		// Prepare the paint before drawing to canvas
		paint.setColor( 0xFFF7F55D );    //Note 0xF7F55D + alpha value (opaque) 0xFF
		paint.setStyle( Paint.Style.FILL );

		// A collapsed annotation skips text layout and is drawn as a fixed square in the else
		// branch.
		if( !model.getMarkupBody().isCollapsed() )
		{
			float fontSize = model.getMarkupBody().getFontSize();

			if( scale > 0 )
			{
				// For example, a font size of 12 at scale 1.5 becomes 18.
				fontSize = (float)( fontSize * scale );
			}

			paint.setTextSize( fontSize );

			// Text is squeezed horizontally only when the scale is 1.0 or less; for example, 0.5
			// halves glyph width.
			if( scale <= 1.0 )
			{
				paint.setTextScaleX( (float)scale );
			}
			
			// Counts lines as newlines plus one; for example, "a\nb\nc" gives 3.
			int     numNewLines = 1;
			String  remainder   = model.getMarkupBody().getText();
			while( remainder.indexOf( "\n" ) != -1 )
			{
				numNewLines = numNewLines + 1;
				remainder   = remainder.substring( remainder.indexOf( "\n" ) + 1 );
			}

			//Calculate end width and end height
			double startX = this.x;

			int maxLineWidth = 0;
			
			String str = model.getMarkupBody().getText();
			int    idx = str.indexOf('\n');
			// Each segment before a newline is measured, and the widest width is kept.
			while( idx != -1 )
			{
			    int lineWidth = (int)paint.measureText( str.substring( 0, idx ) );
			    if( lineWidth > maxLineWidth )
			    {
			    	maxLineWidth = lineWidth;
			    }
			    // The index is moved past the newline so the next substring starts at the
			    // following line.
			    idx++;
			    str = str.substring( idx );
			    idx = str.indexOf( '\n' );
			}
			
			// The last line counts toward the widest line too
			int lastLineWidth = (int)paint.measureText( str );
			if( lastLineWidth > maxLineWidth )
			{
				maxLineWidth = lastLineWidth;
			}
			
			double w    = startX + maxLineWidth;
			double endx = ( 30.0 * scale ) + w;
			// Half the font size is added per line on top of height; for example, 3 lines at font
			// 18 with height 40 give 27 + 40 = 67.
			double endy = ( numNewLines * fontSize / 2.0f ) + height;

			// min and max order the corners, so the rectangle is valid whichever of the start
			// point and end point is larger.
			float left = (float)Math.min( drawX, endx );
			float top  = (float)Math.min( endy, drawY );

			//draw the rectangle using the four points
			canvas.drawRect( left,
			                 top,
			                 (float)Math.max( drawX, endx ),
			                 (float)Math.max( endy, drawY ),
			                 paint );

			//now print the actual message; change paint settings first
			paint.setColor( color | 0xFF000000 );

			// The first baseline sits one font size below the inset top edge; for example, top 50,
			// offset 15 and font 18 give 83.
			this.drawText( model,
			               canvas,
			               (float)scale,
			               this.offsetX + left,
			               fontSize + ( top + this.offsetY ),
			               paint,
			               fontSize );
		}
		else
		{
			// The collapsed marker is a 10 by 10 square at x, y in the fill color, and it does not
			// scale.
			canvas.drawRect( (float)drawX,
			                 (float)drawY,
			                 (float)drawX + 10.0f,
			                 (float)drawY + 10.0f,
			                 paint );
		}
	}
}
