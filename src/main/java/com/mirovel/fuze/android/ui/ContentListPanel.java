/*
 * Lists the focused item's content items inside a given container and tells the playback
 * controller which one was picked. When the controller has a layout, list row 0 is an extra header
 * entry, so list positions run one ahead of indexes into contentItems. reset reloads the items
 * after the focused item changes and enables or dims the list and bottom bar depending on whether
 * sharing is allowed. onToggle detaches the view.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.ContentItem;

import java.util.Vector;

/**
 * A list control for managing available content
 */
public final class ContentListPanel implements AdapterView.OnItemClickListener, StateToggle
{
  private ActiveContentPanel host;
  
  /**
   * Raw Vector of ContentItem that neither the constructor nor reset leaves null; reset replaces
   * it and then notifies the adapter.
   */
  Vector contentItems;
  private ContentListAdapter adapter;
  
  protected FuzeHomeActivity activity;
  protected ViewGroup container;
  
  private ViewGroup contentView;
  private ListView contentList;
  private LinearLayout bottomLayout;
  /**
   * True when the controller had a layout at the last load, in which case row 0 is the header.
   */
  boolean hasHeaderRow;
  
  /**
   * Creates a new content list panel
   * @param container The container view group
   * @param activity The activity
   */
  public ContentListPanel(ViewGroup container, FuzeHomeActivity activity, ActiveContentPanel host)
  {
    this.activity = activity;
    this.container = container;
    this.host = host;
    
    // Without a controller or a focused item, the list starts empty.
    if (FuzeMobile.getInstance().getPlaybackController() != null && 
      FuzeMobile.getInstance().getPlaybackController().getFocusedItem() != null)
    {
      contentItems = FuzeMobile.getInstance().getPlaybackController().getFocusedItem().getContentItems();
      hasHeaderRow = FuzeMobile.getInstance().getPlaybackController().getLayout() != null;
    }
    
    if (contentItems == null)
      contentItems = new Vector();
    
    adapter = new ContentListAdapter(this);
    
    LayoutInflater inflater = (LayoutInflater)activity.getSystemService(FuzeHomeActivity.LAYOUT_INFLATER_SERVICE); 
    contentView = (ViewGroup)inflater.inflate(R.layout.available_content, null);
    // The no-op listener makes the content view take clicks on itself.
    contentView.setOnClickListener(new EmptyClickListener2(this));
    
    contentList = (ListView)contentView.findViewById(R.id.availableContentList);
    
    Button cancelButton = (Button)contentView.findViewById(R.id.availableCancelButton);
    cancelButton.setOnClickListener(new CancelClickListener(this));
    
    bottomLayout = (LinearLayout)contentView.findViewById(R.id.availableBottomLayout);
    bottomLayout.setOnClickListener(new ContentBottomClickListener(this));
    
    contentList.setAdapter(adapter);
    contentList.setOnItemClickListener(this);
    
    // Sets left and top padding of 50 and 5 pixels and gives the view a fixed size: 320 by 340 on
    // small screens, 345 by 375 otherwise.
    this.container.setPadding(50, 5, 0, 0);
    if (BaseActivity.isSmallScreen(activity))
      this.container.addView(contentView, 320, 340);
    else
      this.container.addView(contentView, 345, 375);
  }
  
  /* (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {      
    // Row 0 with a header selects the id "-2"; otherwise the header offset is removed, so row 3
    // picks element 2 with a header and element 3 without one.
    if (position == 0 && hasHeaderRow)    
      FuzeMobile.getInstance().getPlaybackController().selectName("-2");
    else
    {
      int index = hasHeaderRow ? position - 1 : position;
      FuzeMobile.getInstance().getPlaybackController().selectName(((ContentItem)contentItems.elementAt(index)).getId());
    }
    // The popup is cleared after either kind of selection.
    activity.clearPopup();
  }
  
  /* (non-Javadoc)
   * @see com.mirovel.fuze.android.ui.StateToggle#onToggle(boolean)
   */
  @Override
  public final boolean onToggle(boolean show)
  {
    // The show flag is ignored; the view is always removed and true returned.
    container.removeView(contentView);
    return true;
  }
  
  @Override
  public final boolean isActive()
  {
    // Reports the view's own visibility, not whether it is still attached to the container.
    return contentView.getVisibility() == View.VISIBLE;
  }
  
  @Override
  public final void reset()
  {
    ControlHost controlHost = FuzeMobile.getInstance().getPlaybackController();
    if (controlHost != null && controlHost.getFocusedItem() != null)
    {
      contentItems = FuzeMobile.getInstance().getPlaybackController().getFocusedItem().getContentItems();
      hasHeaderRow = FuzeMobile.getInstance().getPlaybackController().getLayout() != null;
      
      // When sharing is allowed, the bottom bar and list are enabled with white text; otherwise
      // both are disabled and the text turns 0xffa8a8a8. The isEnabled checks make each change run
      // only when the state flips.
      if (controlHost.getFocusedItem().getSharingState() != null && controlHost.getFocusedItem().getSharingState().isSharingAllowed())
      { 
        if (!bottomLayout.isEnabled())
        {
          bottomLayout.setEnabled(true);
          ((TextView)contentView.findViewById(R.id.availableContentBottomText)).setTextColor(Color.WHITE);
          contentList.setEnabled(true);
        }
      }
      else
      {
        if (bottomLayout.isEnabled())
        {
          bottomLayout.setEnabled(false);
          ((TextView)contentView.findViewById(R.id.availableContentBottomText)).setTextColor(0xffa8a8a8);
          contentList.setEnabled(false);
        }
      }
    }
    
    // Covers a focused item whose content items are null.
    if (contentItems == null)
      contentItems = new Vector();
    // Tells the adapter to redraw from the newly loaded items.
    if (adapter != null)
      adapter.notifyDataSetChanged();
  }
}
