/*
 * Feeds the available-content list from the owning panel's content vector and screen-share flag.
 * When the flag is set, an extra screen-share row takes position 0 and every content row moves
 * down by one. The row count, the item lookup and the row views all apply that same offset. Each
 * row shows a label, a type icon and a check mark. The check mark is shown only for the entry that
 * the status service's current intent points at.
 */
package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Session;

final class AvailableContentAdapter extends BaseAdapter {
    /**
     * Shared with the panel, which can replace contentItems and hasScreenShare. Every call reads
     * them fresh, so the panel must call notifyDataSetChanged after changing them.
     */
    final AvailableContentPanel panel;

    AvailableContentAdapter(final AvailableContentPanel panel) {
        this.panel = panel;
    }

    public final int getCount() {
        // Example: three sessions plus a screen share give four rows. With no screen share they
        // give three.
        return panel.contentItems.size() + (panel.hasScreenShare ? 1 : 0);
    }

    public final Object getItem(int index) {
        // Position 0 stands for the screen share when one exists. The 0 returned here is not a
        // session.
        if (index == 0 && panel.hasScreenShare){
            return 0;
        }
        // Removes the screen-share offset. With a screen share, list position 2 maps to vector
        // index 1.
        return panel.contentItems.elementAt(index - (panel.hasScreenShare ? 1 : 0));
    }

    public final long getItemId(int index) {
        return 0L;
    }

    public final View getView(int index, View convertView, ViewGroup parent) {
        View view = ((LayoutInflater)panel.activity.getSystemService("layout_inflater")).inflate(R.layout.available_content_row, null);
        // A width of -1 is MATCH_PARENT, and the row height is fixed at 45 pixels.
        view.setLayoutParams(new AbsListView.LayoutParams(-1, 45));
        TextView contentText = (TextView) view.findViewById(R.id.avContentRowMediaText);
        ImageView typeIndicator = (ImageView) view.findViewById(R.id.avContentRowMediaTypeImage);
        ImageView chosen = (ImageView) view.findViewById(R.id.avContentRowMediaChecked);

        // The check mark follows the status service's current intent. Its action marks the
        // screen-share row, and its media-id extra marks a session row.
        Intent intent = FuzeMobile.getInstance().getStatusService().getCurrentIntent();
        String currentMediaId = intent.getStringExtra("com.mirovel.fuze.android.mediaId");

        if (index == 0 && panel.hasScreenShare) {
            contentText.setText(panel.activity.getString(R.string.TEXT_SCREEN_SHARE));
            Bitmap screenShareIcon = BitmapFactory.decodeResource(panel.activity.getResources(), R.drawable.ss_icon);
            typeIndicator.setImageBitmap(screenShareIcon);
            // Calling equalsIgnoreCase on the constant means a null action simply hides the check
            // mark.
            if (("com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING".equalsIgnoreCase(intent.getAction()))) {
                chosen.setVisibility(View.VISIBLE);
            } else {
                chosen.setVisibility(View.GONE);
            }
        }
        else {
            // Rows after the screen-share row are cast to Session, using the same offset as
            // getItem.
            Session session = (Session) panel.contentItems.elementAt(index - (panel.hasScreenShare ? 1 : 0));
            contentText.setText(session.getTopic());
            Bitmap modeBitmap;

            // Pick the row icon from the content type
            if ("IPHONE_IMAGE".equalsIgnoreCase(session.getStatus())
                    || "IMAGE".equalsIgnoreCase(session.getStatus())) {
                modeBitmap = BitmapFactory.decodeResource(panel.activity.getResources(), R.drawable.image_icon);
            } else if ("iphone_movie".equalsIgnoreCase(session.getStatus())) {
                modeBitmap = BitmapFactory.decodeResource(panel.activity.getResources(), R.drawable.movie_icon);
            } else if ("IMAGE_ARCHIVE".equalsIgnoreCase(session.getStatus())) {
                // Archives get one of two icons, depending on whether the session's entries
                // contain a particular marker string; otherwise the document icon is used.
                if (session.getEntries().contains("ISPRING_PAPER")) {
                    modeBitmap = BitmapFactory.decodeResource(panel.activity.getResources(), R.drawable.powerpoint_icon);
                } else {
                    modeBitmap = BitmapFactory.decodeResource(panel.activity.getResources(), R.drawable.document_icon);
                }
            } else if ("Note".equalsIgnoreCase(session.getStatus())) {
                modeBitmap = BitmapFactory.decodeResource(panel.activity.getResources(), R.drawable.note_icon);
            } else if ("Whiteboard".equalsIgnoreCase(session.getStatus())) {
                modeBitmap = BitmapFactory.decodeResource(panel.activity.getResources(), R.drawable.whiteboard_icon);
            } else {
                // Any unmatched or null status falls back to the unknown icon.
                modeBitmap = BitmapFactory.decodeResource(panel.activity.getResources(), R.drawable.unknown_icon);
            }
            typeIndicator.setImageBitmap(modeBitmap);
            // Without a media-id extra, every session row stays unchecked. The match is against
            // the session's name, the same value the panel passes to selectMedia.
            if (currentMediaId != null && currentMediaId.equals(session.getName())) {
                chosen.setVisibility(View.VISIBLE);
            } else {
                chosen.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
