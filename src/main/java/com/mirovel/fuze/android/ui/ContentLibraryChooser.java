/*
 * Shows a content library popup that embeds an OnlineLibraryView and reacts to items picked from
 * it. When an item is selected, it checks whether the meeting the upload tracker targets already
 * holds an item with the same id. If so, it either offers to open that item or shows a toast;
 * otherwise it starts an upload. Every selection then closes the popup. onToggle removes the view
 * and unregisters the library's media-list receiver.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.Meeting;

import java.text.MessageFormat;
import java.util.Vector;

public final class ContentLibraryChooser implements View.OnClickListener, ItemSelectListener,
    StateToggle {

    private ViewGroup rootView;
    private LinearLayout contentButton;
    private LinearLayout noteButton;
    private LinearLayout whiteboardButton;
    private Button backButton;
    
    private LinearLayout mainPart;
    
    protected ViewGroup parent;
    protected FuzeHomeActivity activity;
    private OnlineLibraryView libraryView;
    
    public ContentLibraryChooser(ViewGroup parent, FuzeHomeActivity context, boolean showBackButton) {
      this.activity = context;
      this.parent = parent;
      LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rootView = (ViewGroup)inflater.inflate(R.layout.content_library_chooser, null);
      rootView.setOnClickListener(this);      
      
      mainPart = (LinearLayout)rootView.findViewById(R.id.contentChMainPart);      
      // This object is the library view's item listener, so selections arrive through
      // onItemSelected.
      libraryView = new OnlineLibraryView(context, false);
      libraryView.setListener(this);
      
      mainPart.addView(libraryView.rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      
      noteButton = (LinearLayout) rootView.findViewById(R.id.contentChNoteButton);
      noteButton.setOnClickListener(this);
      whiteboardButton = (LinearLayout) rootView.findViewById(R.id.contentChWhiteboardButton);
      whiteboardButton.setOnClickListener(this);
      
      contentButton = (LinearLayout)rootView.findViewById(R.id.contentChContentButton);
      // The content button is clickable only when content is enabled; otherwise it is removed from
      // the layout.
      if (
          FuzeHomeActivity.isContentEnabled()
      ) {
          contentButton.setOnClickListener(this);
      } else {
          contentButton.setVisibility(View.GONE);
      }
      
      backButton = (Button) rootView.findViewById(R.id.contentChBackButton);
      if (!showBackButton) {
          backButton.setVisibility(View.GONE);
      } else {
          backButton.setOnClickListener(this);
      }
      TextView contentLibraryTitle = (TextView)rootView.findViewById(R.id.contentTitleTextView);
      contentLibraryTitle.setText(R.string.TEXT_CONTENT_LIBRARY);
     
      // Fixed pixel sizes are used: 320x390 on small screens and 345x450 otherwise, with left and
      // top padding of 50 and 5 on the parent.
      this.parent.setPadding(50, 5, 0, 0);
      // Popup size depends on the screen size
      if (BaseActivity.isSmallScreen(this.activity)) {
          this.parent.addView(rootView, 320, 390);
      } else {
          this.parent.addView(rootView,345, 450);
      }
    }
    
    @Override
    public final boolean onToggle(boolean shown) {
        parent.removeView(rootView);
        // The receiver is nulled after unregistering, so a later toggle does not unregister it a
        // second time.
        if(libraryView.mediaListReceiver != null)
        {
        	libraryView.activity.getBroadcastManager().unregisterReceiver(libraryView.mediaListReceiver);
        	libraryView.mediaListReceiver = null;
        }
        return true;
    }
    
    @Override
    public final boolean isActive() {
        return rootView.getVisibility() == View.VISIBLE;
    }
    
    @Override
    public final void reset() {
    }

    @Override
    public final void onClick(View v) {
        if (v == noteButton || v == whiteboardButton) {
        } else if (v == contentButton) {
            // The content library title string is passed as the chooser's title.
            activity.openFileChooser(activity.getString(R.string.TEXT_CONTENT_LIBRARY));
        } else if (v == backButton) {
            ((ActiveContentPanel)activity.unregisterAttendeesReceiver()).showContentPanel();
        }
    }

    @Override
    public final void onItemSelected(ContentItem item) {
        ControlHost focusPeekFuze = FuzeMobile.getInstance().getPlaybackController();
        boolean found = false;
        Vector items = null;
        if(focusPeekFuze != null)
        {
            // The id comparison needs a non-null focused-meeting id. When the focused meeting is
            // the upload target, its items are used directly; otherwise the target is looked up by
            // id, and items stays null if it is not found.
            if(focusPeekFuze.getFocusedItem() != null && 
              	focusPeekFuze.getFocusedItem().getId().equals(focusPeekFuze.getUploadTracker().getCurrentMeetingId()))
            {
                items = focusPeekFuze.getFocusedItem().getItems();
            }
            else//We were viewing another fuze so find the fuze the new content was added to.
            {
                Meeting fuze = focusPeekFuze.findItem(focusPeekFuze.getUploadTracker().getCurrentMeetingId());
                if(fuze != null)
                {
                    items = fuze.getItems();
                }
            }
            
            // This is a linear scan that compares ids with equals and stops at the first match.
            // With a null items list or no controller, found stays false and the item is uploaded.
            if(items != null)
            {
                for(int ii = 0, s = items.size(); ii < s; ii++)
                {
                    ContentItem itemInMeeting = (ContentItem)items.elementAt(ii);
                    if(itemInMeeting.getId().equals(item.getId()))
                    {
                        found = true;
                        break;
                    }
                }
            }
        }
        if(found)
        {
        	focusPeekFuze = FuzeMobile.getInstance().getPlaybackController();
        	// The duplicate is offered for opening only when the user is viewing the target
        	// meeting. Otherwise a toast says the media is already added.
        	if(focusPeekFuze != null && focusPeekFuze.getFocusedItem() != null && 
              	focusPeekFuze.getFocusedItem().getId().equals(focusPeekFuze.getUploadTracker().getCurrentMeetingId()))
        	{
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(libraryView.activity);
                dialogBuilder.setTitle(libraryView.activity.getString(R.string.TEXT_CONTENT_ALREADY_IN_MEETING));
                String message = libraryView.activity.getString(R.string.TEXT_0_ALREADY_AVAILABLE_IN_MEETING);
                // MessageFormat replaces {0} with the item's title. For example, the title
                // "Slides.pdf" fills the placeholder with that name.
                message = MessageFormat.format(message, new Object[] { item.getTitle() } );
                dialogBuilder.setMessage(message);
                dialogBuilder.setPositiveButton(
                        libraryView.activity.getString(R.string.TEXT_OPEN), new OpenExistingContentListener(this, focusPeekFuze, item));
                dialogBuilder.setNegativeButton(
                        libraryView.activity.getString(R.string.TEXT_CANCEL), new CancelContentListener(this));
                dialogBuilder.create().show();
        	}
        	else
        	{
        	    Toast.makeText(activity, activity.getString(R.string.TEXT_MEDIA_ALREADY_ADDED),
                        Toast.LENGTH_LONG).show();
        	}
        }
        else
        {
        	libraryView.activity.startUpload(item, true);
        }
        // Runs on every path, so the popup closes even while the dialog or toast is showing.
        libraryView.activity.clearPopup();
    }
}
