/*
 * Builds the content side panel from an inflated layout, places an OnlineLibraryView filling its
 * content area, and wires the add button to AddContentClickListener, which reaches the activity
 * through this panel. On removal it unregisters the library view's media list receiver from the
 * activity's broadcast manager.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.ContentItem;

public final class ContentPanel extends SidePanel implements ItemSelectListener {

	protected ViewGroup contentLayout;
	private View contentView;
	private OnlineLibraryView contentController;
	private Button addButton;
	
	public ContentPanel(ViewGroup layout, FuzeHomeActivity context, LeftPanelController parent) {
		super(layout, context, parent);
		LayoutInflater inflater = (LayoutInflater)(activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		contentView = inflater.inflate(R.layout.content_view, null);
		
		addButton = (Button)contentView.findViewById(R.id.addContentButton);
		
		// The listener keeps this panel as owner to reach its activity.
		addButton.setOnClickListener(new AddContentClickListener(this));
		
		contentController = new OnlineLibraryView(activity, true);
		// Item selections from the library view arrive at onItemSelected, which ignores them.
		contentController.setListener(this);
		contentLayout = (ViewGroup)contentView.findViewById(R.id.contentLayout);
		contentLayout.addView(contentController.rootView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Whatever the container already held is cleared, so only this panel's view remains in it.
		container.removeAllViews();
		addPanel((ViewGroup) contentView);
	}

	@Override
	public void onItemSelected(ContentItem selected) {
	}

	@Override
	protected void onRemove() {
		super.onRemove();
		// Hand a pending media list receiver back to the activity and forget it
		if (contentController.mediaListReceiver != null) {
			activity.getBroadcastManager().unregisterReceiver(contentController.mediaListReceiver);
			// Clearing the field makes a second onRemove skip the unregister call.
			contentController.mediaListReceiver = null;
		}
	}
}
