/*
 * Drives the annotation toolbar of a MarkupOverlay. Every button in the panel layout is wired to
 * one onClick handler, which switches the host's content page, shows or hides the tool and color
 * tables, and stores the chosen tool and color in static fields, so every panel instance starts
 * with the same choice. showPanel takes the host's current content as the markup session and
 * repaints the tool and color icons from those statics. refreshEraseState ties the erase button to
 * the session's mode, and clicks are dropped while the session is locked.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirovel.fuze.android.R;

/**
 * Provides controls for annotation feature of a MarkupOverlay
 */
public final class AnnotationPanel implements View.OnClickListener
{
  /**
   * Root of the panel layout; every button and both tables are looked up inside it, and its
   * visibility is what isPanelShowing reports.
   */
  private ViewGroup panelView;
  
  /* Annotation panel button handles */
  private Button drawingToolButton;
  /**
   * Top-bar button that opens the color table; its background mirrors currentColor.
   */
  private Button colorButton;
  /**
   * Starts disabled and is enabled by refreshEraseState only while the session mode is not 0.
   */
  Button eraseButton;
  private Button arrowButton;
  private Button hidePanelButton;
  
  /**
   * Clicking panelButton closes the tool table and clicking colorPanelButton closes the color
   * table; each shows the same icon as drawingToolButton or colorButton.
   */
  private Button panelButton;
  private Button colorPanelButton;
  
  /**
   * The nine shape buttons act as a radio group kept by applyToolSelection, each mapped to one
   * toolType value from 1 to 9.
   */
  private Button rectButton;
  private Button circleButton;
  private Button textButton;
  private Button noteButton;
  private Button arrowForwardButton;
  private Button doubleArrowButton;
  private Button triangleButton;
  private Button penButton;
  private Button lineButton;

  /**
   * Each color button sets currentColor and repaints colorButton and colorPanelButton.
   */
  private Button redButton;
  private Button yellowButton;
  private Button greenButton;
  private Button greyButton;
  private Button whiteButton;
  private Button blackButton;
  
  /**
   * The click handlers never leave both tables open at once, and hidePanel closes both.
   */
  private View drawingToolTable;
  private View colorTable;
  
  /**
   * Owner that switches content pages and supplies the current content and the annotations button.
   */
  private ActiveContentPanel host;  
  
  /**
   * Set by showPanel only when the host's current content is a MarkupOverlay; while it is null,
   * clicks go through and refreshEraseState does nothing.
   */
  MarkupOverlay markupSession;
  
  /* Selected tool and color are shared by all panel instances */
  public static int toolType = 6;
  /**
   * With toolType starting at 6, the pen is the first tool shown; currentColor starts red and must
   * be one of the six Color constants in showPanel's switch, or the color icons are left as they
   * are.
   */
  public static int currentColor = Color.RED;
  public static int initialState = 1;
  /**
   * Last top-bar tool clicked, either the drawing tool or the arrow; it stays null until one of
   * them is clicked, and refreshEraseState and the color click use it to restore that highlight.
   */
  private View lastToolView;
  
  /**
   * Initializes the panel view
   * @param panel A view group representing the annotation panel
   * @param host A reference to the active content panel that manages this panel
   */
  public AnnotationPanel(ViewGroup panel, ActiveContentPanel host)
  {
    // Each lookup below assumes its id exists in the given layout; a missing id makes the
    // following setOnClickListener call throw.
    this.panelView = panel;
    this.host = host;
    hidePanelButton = (Button)panelView.findViewById(R.id.anotHidePanel);
    hidePanelButton.setOnClickListener(this);
    
    drawingToolButton = (Button)panelView.findViewById(R.id.anotSelectDrawingTool);
    drawingToolButton.setOnClickListener(this);
    
    colorButton = (Button)panelView.findViewById(R.id.anotSelectColor);
    colorButton.setOnClickListener(this);
    
    eraseButton = (Button)panelView.findViewById(R.id.anotErase);
    eraseButton.setOnClickListener(this);
    eraseButton.setEnabled(false);
    
    arrowButton = (Button)panelView.findViewById(R.id.anotArrow);
    arrowButton.setOnClickListener(this);
    
    // The drawing tool starts highlighted before any session is known.
    drawingToolButton.setSelected(true);
    
    panelButton = (Button)panelView.findViewById(R.id.anotPanelButton);
    panelButton.setOnClickListener(this);
    colorPanelButton = (Button)panelView.findViewById(R.id.anotColorPanel);
    colorPanelButton.setOnClickListener(this);
    
    rectButton = (Button)panelView.findViewById(R.id.anotRect);
    rectButton.setOnClickListener(this);
    circleButton = (Button)panelView.findViewById(R.id.anotCircle);
    circleButton.setOnClickListener(this);
    textButton = (Button)panelView.findViewById(R.id.anotText);
    textButton.setOnClickListener(this);
    noteButton = (Button)panelView.findViewById(R.id.anotNote);
    noteButton.setOnClickListener(this);
    arrowForwardButton = (Button)panelView.findViewById(R.id.anotArrowFo);
    arrowForwardButton.setOnClickListener(this);
    doubleArrowButton = (Button)panelView.findViewById(R.id.anotDblArrow);
    doubleArrowButton.setOnClickListener(this);
    triangleButton = (Button)panelView.findViewById(R.id.anotTriangle);
    triangleButton.setOnClickListener(this);
    penButton = (Button)panelView.findViewById(R.id.anotPen);
    penButton.setOnClickListener(this);
    lineButton = (Button)panelView.findViewById(R.id.anotLine);
    lineButton.setOnClickListener(this);
    
    redButton = (Button)panelView.findViewById(R.id.anotRed);
    redButton.setOnClickListener(this);
    yellowButton = (Button)panelView.findViewById(R.id.anotYellow);
    yellowButton.setOnClickListener(this);
    greenButton = (Button)panelView.findViewById(R.id.anotGreen);
    greenButton.setOnClickListener(this);
    greyButton = (Button)panelView.findViewById(R.id.anotGrey);
    greyButton.setOnClickListener(this);
    whiteButton = (Button)panelView.findViewById(R.id.anotWhite);
    whiteButton.setOnClickListener(this);
    blackButton = (Button)panelView.findViewById(R.id.anotBlack);
    blackButton.setOnClickListener(this);
    
    // The tables must be found before hidePanel runs, since it hides both.
    drawingToolTable = panelView.findViewById(R.id.activeDrawingToolTable);
    colorTable = panelView.findViewById(R.id.activeColorTable);

    // The panel ends hidden, which also puts the host on content page 0 and deselects its
    // annotations button.
    hidePanel();
  }
  
  /**
   * Does nothing until showPanel has found a MarkupOverlay. In markup mode 0 erase is disabled. If
   * the mode also differs from the last mode and a tool was chosen earlier, the last tool's
   * highlight and icon are restored and lastMode is copied back into mode.
   */
  public final void refreshEraseState()
  {
    if (markupSession != null)
    {
      if (markupSession.getMode() == 0)
      {
        eraseButton.setEnabled(false);
        if (markupSession.getMode() != markupSession.getLastMode() &&
          lastToolView != null)
        {
          highlightToolButton(lastToolView);
          applyToolSelection(false);
          // After this assignment mode equals lastMode, so a repeated call no longer takes this
          // branch until the two differ again.
          markupSession.mode = markupSession.lastMode;
        }
      }
      else
        eraseButton.setEnabled(true);
    }
  }
  
  /**
   * Makes the annotation panel visible
   */
  public final void showPanel()
  {
    panelView.setVisibility(View.VISIBLE);
    // Page 1 is the same page that the drawing tool click selects.
    host.setContentPage(1);
    
    /* initially highlight drawing tool button */
    highlightToolButton(drawingToolButton);
    
    // Content that is not a MarkupOverlay keeps the previous session, which may still be null.
    if (host.currentContent instanceof MarkupOverlay)
      markupSession = (MarkupOverlay)host.currentContent; 
    
    // Runs after the default highlight, so a restored lastToolView highlight can replace it.
    refreshEraseState();
    // Repaints the shape icon from the static toolType without changing table visibility.
    applyToolSelection(false);
    
    /* highlight current selected color */
    switch (currentColor)
    {
      // Color constants from android.graphics.Color are compile-time ints, so they can label
      // cases; for example, the default RED puts the red selector on both buttons.
      case Color.BLACK:
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_black_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_black_button_selector);
        break;
      case Color.GREEN:
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_green_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_green_button_selector);
        break;
      case Color.GRAY:
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_grey_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_grey_button_selector);
        break;
      case Color.RED:
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_red_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_red_button_selector);
        break;
      case Color.YELLOW:
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_yellow_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_yellow_button_selector);
        break;
      case Color.WHITE:
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_white_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_white_button_selector);
    }
    // Only the color table is closed here; the tool table keeps its current visibility.
    colorTable.setVisibility(View.GONE);
  }
  
  public final boolean isPanelShowing()
  {
    // INVISIBLE counts as not showing, the same as GONE.
    return panelView.getVisibility() == View.VISIBLE;
  }
  
  /**
   * Hides the annotation panel
   */
  public final void hidePanel()
  {
    panelView.setVisibility(View.GONE);
    drawingToolTable.setVisibility(View.GONE);
    colorTable.setVisibility(View.GONE);
    // Page 0 is also what the hide button click sets.
    host.setContentPage(0);
    
    // The host's annotationsButton may be unset, so it is deselected only when present.
    if (host.annotationsButton != null)
      host.annotationsButton.setSelected(false);
  }
  
  /**
   * open, close and isOpen just delegate to showPanel, hidePanel and isPanelShowing.
   */
  public final void open()
  {
    showPanel();
  }
  
  public final void close()
  {
    hidePanel();
  }
  
  public final boolean isOpen()
  {
    return isPanelShowing();
  }
  
  /**
   * Clears all nine shape buttons so that only the one matching toolType ends up selected, then
   * gives panelButton and drawingToolButton that tool's icon. A toolType outside 1 to 9 leaves
   * every shape deselected and both icons unchanged. hideTable is true when the call follows a
   * pick from the tool table.
   */
  private void applyToolSelection(boolean hideTable)
  {
    rectButton.setSelected(false);
    circleButton.setSelected(false);
    penButton.setSelected(false);
    lineButton.setSelected(false);
    textButton.setSelected(false);
    noteButton.setSelected(false);
    doubleArrowButton.setSelected(false);
    arrowForwardButton.setSelected(false);
    triangleButton.setSelected(false);
    
    switch (toolType)
    {
      case 1:
        panelButton.setBackgroundResource(R.drawable.anot_line_button_selector);
        drawingToolButton.setBackgroundResource(R.drawable.anot_line_button_selector);
        lineButton.setSelected(true);
        break;
      case 2:
        panelButton.setBackgroundResource(R.drawable.anot_arrow_button_selector);
        drawingToolButton.setBackgroundResource(R.drawable.anot_arrow_button_selector);
        arrowForwardButton.setSelected(true);
        break;
      case 3:
        panelButton.setBackgroundResource(R.drawable.anot_double_arrow_button_selector);
        drawingToolButton.setBackgroundResource(R.drawable.anot_double_arrow_button_selector);
        doubleArrowButton.setSelected(true);
        break;
      case 4:
        panelButton.setBackgroundResource(R.drawable.anot_text_button_selector);
        drawingToolButton.setBackgroundResource(R.drawable.anot_text_button_selector);
        textButton.setSelected(true);
        break;
      case 5:
        panelButton.setBackgroundResource(R.drawable.anot_note_button_selector);
        drawingToolButton.setBackgroundResource(R.drawable.anot_note_button_selector);
        noteButton.setSelected(true);
        break;
      case 6:
        panelButton.setBackgroundResource(R.drawable.anot_pen_button_selector);
        drawingToolButton.setBackgroundResource(R.drawable.anot_pen_button_selector);
        penButton.setSelected(true);
        break;
      case 7:
        panelButton.setBackgroundResource(R.drawable.anot_circle_button_selector);
        drawingToolButton.setBackgroundResource(R.drawable.anot_circle_button_selector);
        circleButton.setSelected(true);
        break;
      case 8:
        panelButton.setBackgroundResource(R.drawable.anot_rect_button_selector);
        drawingToolButton.setBackgroundResource(R.drawable.anot_rect_button_selector);
        rectButton.setSelected(true);
        break;
      case 9:
        panelButton.setBackgroundResource(R.drawable.anot_triangle_button_selector);
        drawingToolButton.setBackgroundResource(R.drawable.anot_triangle_button_selector);
        triangleButton.setSelected(true);
        break;
    }
    
    if (hideTable)
      drawingToolTable.setVisibility(View.GONE);
  }
  
  /**
   * Makes the four top-bar buttons act as one radio group: all are cleared, then v is selected if
   * it is one of them; any other view leaves all four cleared.
   */
  private void highlightToolButton(View v)
  {
    drawingToolButton.setSelected(false);
    colorButton.setSelected(false);
    eraseButton.setSelected(false);
    arrowButton.setSelected(false);
    
    if (v == drawingToolButton)
      drawingToolButton.setSelected(true);
    else if (v == colorButton)
      colorButton.setSelected(true);
    else if (v == eraseButton)
      eraseButton.setSelected(true); 
    else if (v == arrowButton)
      arrowButton.setSelected(true);
  }
  
  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(View v)
  {
    // While the session is locked every click is ignored; with no session yet, all clicks go
    // through.
    if (markupSession == null || !markupSession.locked)
    {
      if (v == hidePanelButton)
      {
        host.setContentPage(0);
        hidePanel();
      }
      else if (v == drawingToolButton)
      {
        // Opens the tool table and closes the color table so only one is up, then moves to page 1.
        drawingToolTable.setVisibility(View.VISIBLE);
        colorTable.setVisibility(View.GONE);
        applyToolSelection(false);
        host.setContentPage(1);
        highlightToolButton(v);
        // Remembered so the color click and refreshEraseState can restore this highlight.
        lastToolView = drawingToolButton;
      }
      else if (v == colorButton)
      {
        // The color button itself is not highlighted; the last tool's highlight and icon are
        // restored instead, so the top bar keeps showing the tool in use.
        colorTable.setVisibility(View.VISIBLE);
        drawingToolTable.setVisibility(View.GONE);
        if (lastToolView != null)
        {
          highlightToolButton(lastToolView);
          applyToolSelection(false);
        }
      }
      else if (v == eraseButton)
      {
        // Erase moves to page 2 without updating lastToolView, so a later color click highlights
        // the tool picked before erase.
        host.setContentPage(2);
        drawingToolTable.setVisibility(View.GONE);
        colorTable.setVisibility(View.GONE);
        highlightToolButton(v);
      }
      else if (v == arrowButton)
      {
        // The arrow uses page 3 and becomes lastToolView.
        host.setContentPage(3);
        highlightToolButton(v);
        drawingToolTable.setVisibility(View.GONE);
        colorTable.setVisibility(View.GONE);
        lastToolView = arrowButton;
      }
      else if (v == colorPanelButton)
        colorTable.setVisibility(View.GONE);
      else if (v == panelButton)
        drawingToolTable.setVisibility(View.GONE);
      
      else if (v == rectButton)
      {
        // Each shape sets its toolType and closes the tool table; for example, circle stores 7, so
        // applyToolSelection gives both icon buttons the circle selector and selects circleButton
        // alone.
        toolType = 8;
        applyToolSelection(true);
      }
      else if (v == circleButton)
      {
        toolType = 7;
        applyToolSelection(true);
      }
      else if (v == textButton)
      {
        toolType = 4;
        applyToolSelection(true);
      }
      else if (v == noteButton)
      {
        toolType = 5;
        applyToolSelection(true);
      }
      else if (v == arrowForwardButton)
      {
        toolType = 2;
        applyToolSelection(true);
      }
      else if (v == doubleArrowButton)
      {
        toolType = 3;
        applyToolSelection(true);
      }
      else if (v == triangleButton)
      {
        toolType = 9;
        applyToolSelection(true);
      }
      else if (v == penButton)
      {
        toolType = 6;
        applyToolSelection(true);
      }
      else if (v == lineButton)
      {
        toolType = 1;
        applyToolSelection(true);
      }
      else if (v == redButton)
      {
        // Each color stores the Color constant that showPanel's switch maps back to the same
        // selector, so the icon survives hiding and reshowing the panel; the color table then
        // closes.
        currentColor = Color.RED;
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_red_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_red_button_selector);
        colorTable.setVisibility(View.GONE);
      }
      else if (v == yellowButton)
      {
        currentColor = Color.YELLOW;
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_yellow_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_yellow_button_selector);
        colorTable.setVisibility(View.GONE);
      }
      else if (v == greenButton)
      {
        currentColor = Color.GREEN;
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_green_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_green_button_selector);
        colorTable.setVisibility(View.GONE);
      }
      else if (v == greyButton)
      {
        currentColor = Color.GRAY;
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_grey_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_grey_button_selector);
        colorTable.setVisibility(View.GONE);
      }
      else if (v == whiteButton)
      {
        currentColor = Color.WHITE;
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_white_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_white_button_selector);
        colorTable.setVisibility(View.GONE);
      }
      else if (v == blackButton)
      {
        currentColor = Color.BLACK;
        colorPanelButton.setBackgroundResource(R.drawable.anot_color_black_button_selector);
        colorButton.setBackgroundResource(R.drawable.anot_color_black_button_selector);
        colorTable.setVisibility(View.GONE);
      }
    }
  }
}
