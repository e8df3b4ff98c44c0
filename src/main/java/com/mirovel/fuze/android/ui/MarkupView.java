package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.ui.shapes.ArrowMarkup;
import com.mirovel.fuze.android.ui.shapes.BoxShape;
import com.mirovel.fuze.android.ui.shapes.DoubleArrowShape;
import com.mirovel.fuze.android.ui.shapes.FreehandShape;
import com.mirovel.fuze.android.ui.shapes.LabelShape;
import com.mirovel.fuze.android.ui.shapes.LineShape;
import com.mirovel.fuze.android.ui.shapes.OvalShape;
import com.mirovel.fuze.android.ui.shapes.Shape;
import com.mirovel.fuze.android.ui.shapes.TextBox;
import com.mirovel.fuze.android.ui.shapes.TriangleShape;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MarkupView extends ImageView {

	private Hashtable annotations;
	private MarkupOverlay page;
	private Paint paint;

	private double scaleX = -1;
	private double scaleY = -1;

	private Rect highlight;

	private Display display;
	private Context context;

/**
 * Constructor.
 * 
 * @param c			Context
 * @param attrs		AttributeSet
 */
	public MarkupView(Context c, AttributeSet attrs) {
		super(c, attrs);

		// Set the class-level context.
		this.context = c;

		// Initialize the "annotations" hashtable.
		annotations = new Hashtable();

		// Initialize the "paint" object.
		paint = new Paint();
		paint.setAntiAlias(true);

	} // MarkupView

/**
 * Set the class-level Context variable.
 * 
 * @param c			Context
 */
	public final void setContext(Context c) {
		this.context = c;

	}

/**
 * Set the class-level MarkupOverlay "page" variable.
 * 
 * @param overlay	MarkupOverlay
 */
	public final void setPage(MarkupOverlay overlay)
	{
		this.page = overlay;

	}

/**
 * Get the class-level Hashtable "annotations" variable.
 * 
 * @return			Hashtable
 */
	public final Hashtable getAnnotations()
	{
		return this.annotations;

	}

/**
 * This event is triggered whenever the MarkupView is about to be
 * displayed.  It looks up and stores the display, and measures the
 * view to the display's dimensions.
 * 
 * @param widthMeasureSpec	int
 * @param heightMeasureSpec	int
 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		if (wm != null)
		{
			display = wm.getDefaultDisplay();

			if (display != null)
			{
				setMeasuredDimension(display.getWidth(), display.getHeight());
			}
			else
			{
				setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
			}

		} // wm != null
		else
		{
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}

	} // onMeasure

/*
 * (non-Javadoc)
 * @see android.view.View#onDraw(android.graphics.Canvas)
 * @param c		Canvas
 */
	@Override
	protected void onDraw(Canvas c)
	{
		super.onDraw(c);

		if (page != null)
		{
			// Draw the annotations, depending on the type of view.
			if (page instanceof VideoPlayerView)
			{
				drawAnnotations(c, page.getMarkups(), page.getScale(), page.getOffsetX(), page.getOffsetY(),
						page.getSourceWidth(), page.getSourceHeight());

			} // page instanceof VideoPlayerView
			else
			{
				float offsetX = 0;
				if (page.getPanX() != -1) offsetX = page.getPanX(); offsetX = offsetX + page.getOffsetX();
				float offsetY = 0; if (page.getPanY() != -1) offsetY = page.getPanY(); offsetY = offsetY + page.getOffsetY();

				// The page height is looked up here, but not used.
				if (page instanceof DocumentOverlay)
				{
					if (display != null)
					{
						display.getHeight();

					}
					else
					{
						this.getMeasuredHeight();
					}

				} // page instanceof DocumentOverlay

				drawAnnotations(c, page.getMarkups(), page.getScale(), offsetX, offsetY,
					page.getImageWidthDp(), 0);

			} // page is not a video

			// Highlight?
			if (highlight != null)
			{
				Paint highlightPaint = new Paint();
				highlightPaint.setStyle(Paint.Style.FILL);
				highlightPaint.setARGB(150, 190, 190, 190);

				c.drawRect(this.highlight, highlightPaint);

			}

		} // page != null

	} // onDraw

/**
 * This routine traverses through the array of input markups, drawing
 * each one as they go.
 * 
 * @param c				Canvas
 * @param markups		Vector
 * @param scale			double
 * @param offsetX		float
 * @param offsetY		float
 * @param viewWidth		int
 * @param viewHeight	int
 */
	private void drawAnnotations(Canvas c, Vector markups, double scale, float offsetX, float offsetY,
		int viewWidth, int viewHeight)
	{
		double startX;
		double startY;
		double endX;
		double endY;

		int pageOffsetY;

		Markup content;

		if (markups == null) return;

		// Traverse through the list of markups, drawing them as we go.
		for (int i = 0; i < markups.size(); i++)
		{
			// Grab the next markup object from the list.
			content = (Markup)markups.elementAt(i);

			// Confirm the markup has data.
			if (content.getData() == null) continue;

			startX = 0;
			startY = 0;
			endX = 0;
			endY = 0;
			pageOffsetY = 0;

			String shapeType = content.getName();
			boolean exists = annotations.containsKey(shapeType);

			// The coordinates are only worked out for a new shape, or for
			//	an existing one that is not dirty, and only for a positive scale.
			double boundX = 0;
			double boundY = 0;

			if ((!exists || !((Shape)annotations.get(shapeType)).isDirty())
				&& scale > 0)
			{
				// Set the default pixel-to-coordinate range scale.
				if (scaleX == -1)
				{
					double w;
					
					if (page.getControl().getMediaWidth() != 0)
					{
						w = page.getControl().getMediaWidth();
					}
					else
					{
						w = content.getData().getOriginalWidth();
					}

					if (page.getControl().getSource().getType().equalsIgnoreCase("iphone_movie"))
					{
						scaleX = viewWidth / 320.0;
						scaleY = viewHeight / 240.0;
					
					} // iPhone video
					else if (w > 0 && viewWidth > 0 && w != viewWidth)
					{
						scaleX = w / viewWidth;
						scaleY = scaleX;

					}
					else
					{
						scaleX = 1;
						scaleY = 1;

					} // w > 0 && viewWidth > 0

				} // scaleX == -1
				
				if (page.getControl().getSource().getFeatures().contains("FLASH_PAPER"))
				{
					pageOffsetY = (content.getData().getPageNumber() == -1) ? 0 : (content.getData().getPageNumber() - 1) * 27;

				}
				else
				{
					pageOffsetY = 0;
				}

				// "Freehand" markups are handled differently.  Its marker points are not the same as
				//	"start point" and "end point".
				if (content.getShapeType() != null && !content.getShapeType().equals("Freehand"))
				{
					if (page.getControl().getSource().getType().equalsIgnoreCase("iphone_movie"))
					{
						boundX = content.getStartX() * this.scaleX;
						endX = content.getEndX() * scaleX;
						boundY = content.getStartY() * scaleY;
						endY = content.getEndY() * scaleY;

					} // iPhone video
					else
					{
						boundX = (content.getStartX() / scaleX);
						endX = (content.getEndX() / scaleX);
						boundY = ((content.getStartY() - pageOffsetY) / scaleX);
						endY = ((content.getEndY() - pageOffsetY) / scaleX);

					} // not iPhone video

					boundX = boundX * scale;
					endX = endX * scale;

					//  For multiple page docs
					if (content.getData().getPageNumber() > 1)
					{
						boundY = boundY + page.getCanvasHeight();
						endY = endY + page.getCanvasHeight();
					}

					boundY = boundY * scale;
					endY = endY * scale;

					startX = offsetX + boundX;
					endX = offsetX + endX;
					startY = offsetY + boundY;
					endY = offsetY + endY;

				} // not Freehand

			} // markup does not exist or is not dirty

			double tempScale = scale;

			if (page.getControl().getSource().getType().equalsIgnoreCase("iphone_movie"))
			{
				tempScale = 1 / tempScale;
			}

			Shape shape = null;

			if (content.getShapeType() != null && content.getShapeType().equals("Arrow"))
			{
				if (exists)
				{
					shape = (Shape)annotations.get(shapeType);

					if (!shape.isDirty())
					{
						shape.setEndX(endX);
						shape.setEndY(endY);
						shape.setStartY(startY);
						shape.setStartX(startX);
						((ArrowMarkup)shape).setScale(tempScale);

					} // shape is not dirty

					shape.draw(c, paint);
					continue;

				} // shape exists

				shape = new ArrowMarkup(startX, startY, endX, endY, content, tempScale);
				shape.setAnchorX(scaleX); shape.setAnchorY(scaleY);
				annotations.put(shapeType, shape);

			} // Arrow
			else if (content.getShapeType() != null && content.getShapeType().equals("Double"))
			{
				if (exists)
				{
					shape = (Shape)annotations.get(shapeType);

					if (!shape.isDirty())
					{
						shape.setEndX(endX);
						shape.setEndY(endY);
						shape.setStartY(startY);
						shape.setStartX(startX);
						((DoubleArrowShape)shape).setScale(tempScale);

					} // shape is not dirty

					shape.draw(c, paint);
					continue;

				} // shape exists

				shape = new DoubleArrowShape(startX, startY, endX, endY, content, tempScale);
				annotations.put(shapeType, shape);

			} // Double
			else if (content.getShapeType() != null && content.getShapeType().equals("Ellipse"))
			{
				if (exists)
				{
					shape = (Shape)annotations.get(shapeType);

					if (!shape.isDirty())
					{
						shape.setEndX(endX);
						shape.setEndY(endY);
						shape.setStartY(startY);
						shape.setStartX(startX);
						((OvalShape)shape).setScale(tempScale);

					} // shape is not dirty

					shape.draw(c, paint);
					continue;

				} // shape exists

				shape = new OvalShape(startX, startY, endX, endY, content, tempScale);
				annotations.put(shapeType, shape);

			} // Ellipse
			else if (content.getShapeType() != null && content.getShapeType().equals("Freehand"))
			{
				if (exists)
				{
					shape = (Shape)annotations.get(shapeType);

					if (!shape.isDirty())
					{
						shape.setEndX(endX);
						shape.setEndY(endY);
						shape.setStartY(startY);
						shape.setStartX(startX);
						((FreehandShape)shape).setScale(tempScale);
						((FreehandShape)shape).resetPoints();
						((FreehandShape)shape).setOffsetX(offsetX);
						((FreehandShape)shape).setOffsetY(offsetY);
						((FreehandShape)shape).setPageOffsetY(pageOffsetY);
						((FreehandShape)shape).setPageHeight(page.getCanvasHeight());
						((FreehandShape)shape).setScale2(scaleX);
						((FreehandShape)shape).setScaleY(scaleY);

					} // shape is not dirty

					shape.draw(c, paint);
					continue;

				} // shape exists

				shape = new FreehandShape(startX, startY, endX, endY, content,
						tempScale, offsetX, offsetY, scaleX, pageOffsetY, page.getCanvasHeight(),
						page.getControl().getSource().getType().equalsIgnoreCase("iphone_movie"), scaleY);
				annotations.put(shapeType, shape);

			} // Freehand
			else if (content.getShapeType() != null && content.getShapeType().equals("Line"))
			{
				if (exists)
				{
					shape = (Shape)annotations.get(shapeType);

					if (!shape.isDirty())
					{
						shape.setEndX(endX);
						shape.setEndY(endY);
						shape.setStartY(startY);
						shape.setStartX(startX);
						((LineShape)shape).setScale(tempScale);

					} // shape is not dirty

					shape.draw(c, paint);
					continue;

				} // shape exists

				shape = new LineShape(startX, startY, endX, endY, content, tempScale);
				shape.setAnchorX(scaleX); shape.setAnchorY(scaleY);
				annotations.put(shapeType, shape);

			} // Line
			else if (content.getShapeType() != null && content.getShapeType().equals("Note"))
			{
				if (page.getControl().getSource().getType().equalsIgnoreCase("iphone_movie"))
				{
					endY = endY / scaleY;
				}

				if (exists)
				{
					shape = (Shape)annotations.get(shapeType);

					if (!shape.isDirty())
					{
						shape.setEndX(endX);
						shape.setEndY(endY);
						shape.setStartY(startY);
						shape.setStartX(startX);
						((TextBox)shape).setScale(tempScale);

					} // shape is not dirty

					shape.draw(c, paint);
					continue;

				} // shape exists

				shape = new TextBox(startX, startY, endX, endY, content, tempScale, context);
				annotations.put(shapeType, shape);

			} // Note
			else if (content.getShapeType() != null && content.getShapeType().equals("Rectangle"))
			{
				if (exists)
				{
					shape = (Shape)annotations.get(shapeType);

					if (!shape.isDirty())
					{
						shape.setEndX(endX);
						shape.setEndY(endY);
						shape.setStartY(startY);
						shape.setStartX(startX);
						((BoxShape)shape).setScale(tempScale);
						((BoxShape)shape).updateBounds();
						((BoxShape)shape).resetDragY();

					} // shape is not dirty

					shape.draw(c, paint);
					continue;

				} // shape exists

				shape = new BoxShape(startX, startY, endX, endY, content, tempScale);
				annotations.put(shapeType, shape);

			} // Rectangle
			else if (content.getShapeType() != null && content.getShapeType().equals("Text"))
			{
				if (exists)
				{
					shape = (Shape)annotations.get(shapeType);

					if (!shape.isDirty())
					{
						shape.setEndX(endX);
						shape.setEndY(endY);
						shape.setStartY(startY);
						shape.setStartX(startX);
						((LabelShape)shape).setScale(tempScale);

					} // shape is not dirty

					shape.draw(c, paint);
					continue;

				} // shape exists

				shape = new LabelShape(startX, startY, endX, endY, content, tempScale);
				annotations.put(shapeType, shape);

			} // Text
			else if (content.getShapeType() != null && content.getShapeType().equals("Triangle"))
			{
				if (!exists)
				{
					shape = new TriangleShape(startX, startY, endX, endY, content, tempScale);
					annotations.put(shapeType, shape);

				} // !exists
				else
				{
					shape = (Shape)annotations.get(shapeType);

					if (!shape.isDirty())
					{
						shape.setEndX(endX);
						shape.setEndY(endY);
						shape.setStartY(startY);
						shape.setStartX(startX);

					} // shape is not dirty

				} // exists

			}
			else // unknown type
			{
				continue;
			}

			shape.draw(c, paint);

		} // for()

	} // drawAnnotations

/**
 * Removes a single markup object, or if none provided, remove all
 * markup objects from the list.
 * 
 * @param content	Markup
 */
	public final void removeAnnotation(Markup content)
	{
		if (content == null)
		{
			annotations.clear();
		}
		else
		{
			Shape shape = (Shape)annotations.get(content.getName());

			if (shape != null)
			{
				annotations.remove(content.getName());
			}
			
		} // content == null

		refresh();

	} // removeAnnotation

/**
 * This method traverses through the list of markups and calls each
 * one's invalidate() method, resets the scale, and then calls the
 * postInvalidate() method.
 */
	protected final void refresh()
	{
		Shape shape;
		Enumeration e = annotations.elements();

		while (e.hasMoreElements())
		{
			shape = (Shape)e.nextElement();
			shape.invalidate();

		}

		this.scaleX = -1;
		this.scaleY = -1;

		this.postInvalidate();

	} // refresh

/**
 * Returns the class-level highlight variable.
 * 
 * @return			Highlight Rect
 */
	public final Rect getHighlight()
	{
		return this.highlight;

	}

/**
 * Sets the highlight rectangle.
 * 
 * @param highlight	Rect
 */
	public final void setHighlight(Rect highlight)
	{
		this.highlight = highlight;

	}

} // MarkupView
