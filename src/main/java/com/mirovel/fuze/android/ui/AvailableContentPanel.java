/*
 * Builds a popup that lists the current meeting's content items, plus an optional screen-share
 * entry, and adds it to the given container. Tapping a row selects that media on the status
 * service and then asks the active content panel to close its popup. The contentItems and
 * hasScreenShare fields are the data that AvailableContentAdapter reads. onCancel reloads both
 * from the current meeting and refreshes the adapter, while onSelected detaches the popup view.
 */
package com.mirovel.fuze.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Session;

import java.util.Vector;

public final class AvailableContentPanel implements AdapterView.OnItemClickListener,  PanelCallback {

    protected FuzeHomeActivity activity;
    /**
     * The adapter reads this for every row. It is never null after construction, because an empty
     * vector replaces a missing list.
     */
    Vector contentItems;
    private ListView contentList;
    private Button addButton;
    private AvailableContentAdapter adapter;
    /**
     * When true, list row 0 is the screen share and content rows are shifted by one.
     */
    boolean hasScreenShare;
    private ViewGroup panelView;
    protected ViewGroup container;
    ActiveContentPanel activePanel;

    public AvailableContentPanel(ViewGroup viewGroup, FuzeHomeActivity activity, ActiveContentPanel activePanel) {
        this.activity = activity;
        container =  viewGroup;
        this.activePanel = activePanel;
        // The status service or its current meeting may be absent. In that case the list starts
        // empty and hasScreenShare stays false.
        if (FuzeMobile.getInstance().getStatusService() != null
                && FuzeMobile.getInstance().getStatusService().getCurrentMeeting() != null) {
            contentItems = FuzeMobile.getInstance().getStatusService().getCurrentMeeting().getContentItems();
            hasScreenShare = (FuzeMobile.getInstance().getStatusService().getScreenShare() != null);
        }
        if (contentItems == null) {
            contentItems = new Vector();
        }
        adapter = new AvailableContentAdapter(this);
        panelView = (ViewGroup) ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.available_content, null);
        // This listener's handler is empty, so it only makes the panel body clickable.
        panelView.setOnClickListener(new PanelClickListener(this));
        contentList = (ListView) panelView.findViewById(R.id.availableContentList);
        addButton = (Button) panelView.findViewById(R.id.availableContentAddButton);
        addButton.setOnClickListener(new AddContentClickListener(this));
        contentList.setAdapter(adapter);
        contentList.setOnItemClickListener(this);
        this.container.setPadding(50, 5, 0, 0);

        // Tablets get a 320 by 340 panel and other devices get 345 by 375.
        if (BaseActivity.isTablet(this.activity))
            this.container.addView(panelView, 320, 340);
        else
            this.container.addView(panelView, 345, 375);
    }

    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // The first row is the screen share entry when one is available
        if (index == 0 && hasScreenShare) {
            // The screen share is selected by a fixed id rather than by a session name.
            FuzeMobile.getInstance().getStatusService().selectMedia("-2");
        }
        else {
            if (hasScreenShare) {
                // Undoes the screen-share offset, so list position 1 maps to contentItems index 0.
                index--;
            }
            Session session = (Session) contentItems.elementAt(index);
            FuzeMobile.getInstance().getStatusService().selectMedia(session.getName());
        }
        // Runs after either branch, so any row tap closes the popup.
        activePanel.closePopup();
    }

    @Override
    public final boolean onSelected(boolean committed) {
        // Detaches the panel view and reports success without consulting the committed flag.
        container.removeView(panelView);
        return true;
    }

    @Override
    public final void onCancel() {
        // Repeats the constructor's load, so the list reflects the meeting's current content and
        // screen-share state.
        if (FuzeMobile.getInstance().getStatusService() != null
                && FuzeMobile.getInstance().getStatusService().getCurrentMeeting() != null) {
            contentItems = FuzeMobile.getInstance().getStatusService().getCurrentMeeting().getContentItems();
            hasScreenShare = (FuzeMobile.getInstance().getStatusService().getScreenShare() != null);
        }
        if (contentItems == null) {
            contentItems = new Vector();
        }
        if (adapter != null) {
           // Redraws the rows from the reloaded fields.
           adapter.notifyDataSetChanged();
        }
    }
}
