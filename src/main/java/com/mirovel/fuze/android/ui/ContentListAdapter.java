/*
 * Supplies the rows of a content picker panel: an optional leading screen-sharing row, followed by
 * one row for each content item the panel holds. Each row shows a name, a type icon and a check
 * mark. The check mark is visible only for the entry the playback controller is currently showing,
 * judged from its current intent. The header flag shifts positions by one, so count, item lookup
 * and row building must all apply the same offset.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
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
import com.mirovel.fuze.android.markup.ContentItem;

final class ContentListAdapter extends BaseAdapter {
    final ContentListPanel picker;

    ContentListAdapter(ContentListPanel picker) {
        super();
        this.picker = picker;
    }

    public final int getCount() {
        // Example: three items with a header row give a count of 4; without the header, the count
        // is 3.
        return picker.contentItems.size() + (picker.hasHeaderRow ? 1 : 0);
    }

    public final Object getItem(int position) {
        // With a header, position 0 yields the placeholder 0 rather than an item. Other positions
        // subtract one, so position 1 maps to item 0.
        return (position == 0 && picker.hasHeaderRow) ? 0 : picker.contentItems.elementAt(position - (picker.hasHeaderRow ? 1 : 0));
    }

    public final long getItemId(int position) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    public final View getView(int index, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) picker.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and convertView is not reused.
        View v = li.inflate(R.layout.available_content_row, null);

        // Each row fills the list's width and has a fixed height of 45 pixels.
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 45));


        TextView tvMedia = (TextView) v.findViewById(R.id.avContentRowMediaText);
        ImageView ivReferenceType =
                (ImageView) v.findViewById(R.id.avContentRowMediaTypeImage);

        ImageView ivIsTransmitted = (ImageView) v.findViewById(R.id.avContentRowMediaChecked);

        Intent intent = FuzeMobile.getInstance().getPlaybackController().getCurrentIntent();

        // The id of the playing media is an extra on the playback controller's current intent. It
        // is null when that extra is absent.
        String mediaPlaying = intent.getStringExtra("com.mirovel.fuze.android.mediaId");

        // the optional first row stands for screen sharing
        if (index == 0 && picker.hasHeaderRow) {
            tvMedia.setText(picker.activity.getString(R.string.TEXT_SCREEN_SHARE));
            Bitmap referenceTypeBMP = BitmapFactory.decodeResource(picker.activity.getResources(), R.drawable.ss_icon);
            ivReferenceType.setImageBitmap(referenceTypeBMP);

            // The screen-share row is checked when the current intent's action is the
            // screen-sharing view action, compared without regard to case.
            if ("com.mirovel.fuze.android.action.VIEW_SCREEN_SHARING".equalsIgnoreCase(intent.getAction())) {
                ivIsTransmitted.setVisibility(View.VISIBLE);
            } else {
                ivIsTransmitted.setVisibility(View.GONE);
            }
        } else {


            // Uses the same header offset as getItem, so index 1 with a header shows item 0.
            ContentItem contentItem = (ContentItem) picker.contentItems.elementAt(index - (picker.hasHeaderRow ? 1 : 0));


            tvMedia.setText(contentItem.getName());

            // The type icon is picked from the item's name by the online library view's helper.
            Bitmap referenceTypeBMP =
                    OnlineLibraryView.iconFor(
                            picker.activity.getResources(),
                            contentItem.getName());
            ivReferenceType.setImageBitmap(referenceTypeBMP);

            // The null check keeps equals from being called on a missing media id.
            if (mediaPlaying != null && mediaPlaying.equals(contentItem.getId())) {
                ivIsTransmitted.setVisibility(View.VISIBLE);
            } else {
                ivIsTransmitted.setVisibility(View.GONE);
            }


        }


        return v;
    }


}
