/*
 * Builds the online library panel: a searchable, sortable list of content items with audio files
 * left out. Items arrive through showItems, fed by the controller's cached list at construction
 * and later by media-list broadcasts. showItems swaps the item list, updates the empty and list
 * views, reapplies any search text and re-sorts by the current mode. The search watcher, clear
 * button and sort headers drive the adapter and sortBy, and taps go to the registered
 * ItemSelectListener. Type icons are decoded lazily into static fields shared by all instances.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.markup.ContentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public final class OnlineLibraryView
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Each icon stays null until a matching file first needs it, then is reused by every later
     * call and instance.
     */
    private static Bitmap imageIcon;
    private static Bitmap movieIcon;
    private static Bitmap audioIcon;
    private static Bitmap powerpointIcon;
    private static Bitmap documentIcon;
    private static Bitmap keynoteIcon;
    private static Bitmap whiteboardIcon;
    private static Bitmap noteIcon;
    private static Bitmap unknownIcon;
    protected FuzeHomeActivity activity;
    protected ViewGroup rootView;
    protected ListView listView;
    protected BroadcastReceiver mediaListReceiver;
    boolean embedded;
    /**
     * Holds ContentItem objects. showItems replaces it, and sortBy sorts it in place.
     */
    ArrayList items;
    LibraryAdapter adapter;
    EditText searchEdit;
    Button cancelButton;
    private ItemSelectListener listener;
    /**
     * 0 sorts by name, 1 by extension, 2 by date. It is remembered so showItems can reapply the
     * user's choice to new data.
     */
    private int sortMode = 0;

    private TextView titleText;
    private LinearLayout filterLayout;
    private TextView nameText;
    private TextView typeText;
    private TextView dateText;

    public OnlineLibraryView(FuzeHomeActivity activity, boolean embedded) {
        this.activity = activity;
        this.embedded = embedded;

        this.items = new ArrayList();

        // "layout_inflater" is the system service name that Context.LAYOUT_INFLATER_SERVICE refers
        // to.
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        this.rootView = ((ViewGroup) inflater.inflate(R.layout.online_library, null));

        // A click listener makes the root view clickable, so taps on empty parts of the panel stop
        // there.
        this.rootView.setOnClickListener(new EmptyClickListener(this));
        this.adapter = new LibraryAdapter(this);
        this.listView = ((ListView) this.rootView.findViewById(R.id.onlineLibList));
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);

        this.titleText = ((TextView) this.rootView.findViewById(R.id.onlineLibTitleText));
        // The title shows the loading text until showItems runs.
        this.titleText.setText(this.activity.getString(R.string.TEXT_LOADING_CONTENT));
        this.filterLayout = ((LinearLayout) this.rootView.findViewById(R.id.onlineLibFilterLayout));
        this.nameText = ((TextView) this.rootView.findViewById(R.id.nameText));
        this.nameText.setOnClickListener(this);
        this.typeText = ((TextView) this.rootView.findViewById(R.id.typeText));
        this.typeText.setOnClickListener(this);
        this.dateText = ((TextView) this.rootView.findViewById(R.id.dateText));
        this.dateText.setOnClickListener(this);

        this.searchEdit = ((EditText) this.rootView.findViewById(R.id.onlineLibSearchEdit));
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        this.cancelButton = ((Button) this.rootView.findViewById(R.id.onlineLibCancelButton));
        this.cancelButton.setOnClickListener(new ClearSearchClickListener(this));
        this.rootView.findViewById(R.id.onlineLibTitleLayout).setVisibility(View.GONE);

        this.mediaListReceiver = new MediaListReceiver(this);
        // Later media-list broadcasts refresh the list through MediaListReceiver and showItems.
        this.activity.getBroadcastManager().registerReceiver(this.mediaListReceiver, new IntentFilter("com.mirovel.fuze.android.fuze-media-list-get"));

        // When the controller has no cached list yet (null), the panel stays in its loading state
        // until a broadcast arrives.
        Vector cachedItems = FuzeMobile.getInstance().getPlaybackController().getFiltered(false);
        if (cachedItems != null) {
            showItems(cachedItems);
        }
    }

    /**
     * Replaces the displayed items, then reapplies the current search and sort so new data looks
     * like the old. Null input gives an empty list.
     */
    final void showItems(List<ContentItem> newItems) {
        if (newItems == null) {
            this.items = new ArrayList();
        } else {
            // excludeAudio returns a new list in reverse order. Order does not matter, because
            // sortBy below re-sorts it.
            this.items = excludeAudio(newItems);
        }
        this.titleText.setText(this.activity.getString(R.string.TEXT_FUZE_ONLINE_LIBRARY));
        if (this.items != null) {
            this.rootView.findViewById(R.id.onlineLibProgressBar).setVisibility(View.GONE);
            if (this.items.size() == 0) {
                this.rootView.findViewById(R.id.onlineLibEmptyContentText).setVisibility(View.VISIBLE);
                if (this.listView != null) {
                    this.listView.setVisibility(View.GONE);
                }
            } else {
                this.rootView.findViewById(R.id.onlineLibEmptyContentText).setVisibility(View.GONE);
                if (this.listView != null) {
                    this.listView.setVisibility(View.VISIBLE);
                }
            }
        }
        // A non-empty search is reapplied so the new items keep matching the visible search text.
        if (!this.searchEdit.getText().toString().equals("")) {
            this.adapter.setFilter(this.searchEdit.getText().toString());
        }
        // Re-sorting also calls notifyDataSetChanged, which refreshes the list.
        sortBy( this.sortMode);
    }

    public final void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the items whose extension is not one of the audio types listed here, ignoring case.
     * These are the same five extensions iconFor gives the audio icon. Example: "song.MP3" is
     * dropped, "talk.mp4" kept.
     */
    private static ArrayList excludeAudio(List<ContentItem> unfilteredItems) {
        ArrayList filteredItems = new ArrayList();
        // The loop walks backwards, so the returned list is in reverse input order.
        for (int i = unfilteredItems.size() - 1; i >= 0; i--) {
            ContentItem item = unfilteredItems.get(i);
            String extension = getExtension(item.getFileName());
            if ((!"aif".equalsIgnoreCase(extension)) && (!"aiff".equalsIgnoreCase(extension)) && (!"wav".equalsIgnoreCase(extension)) && (!"mp3".equalsIgnoreCase(extension)) && (!"wma".equalsIgnoreCase(extension))) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    /**
     * Returns the text after the last dot. Example: "report.v2.pdf" gives "pdf". With no dot,
     * lastIndexOf is -1 and the whole name comes back, so "Whiteboard" gives "Whiteboard". Null
     * gives "".
     */
    private static String getExtension(String filename) {
        if (filename != null) {
            return filename.substring(filename.lastIndexOf('.') + 1);
        }
        return "";
    }

    /**
     * The parameter is passed through getExtension, so a full file name works as well as a bare
     * extension. The Resources of the first caller to need an icon are used to decode it; later
     * calls reuse the cached bitmap.
     */
    public static Bitmap iconFor(Resources resources, String extension) {
        String fileType = getExtension(extension);
        Bitmap bitmap;
        if (("mov".equalsIgnoreCase(fileType)) || ("wmv".equalsIgnoreCase(fileType)) || ("mp4".equalsIgnoreCase(fileType)) || ("flv".equalsIgnoreCase(fileType)) || ("3gp".equalsIgnoreCase(fileType)) || ("mkv".equalsIgnoreCase(fileType)) || ("mpeg".equalsIgnoreCase(fileType)) || ("3g2".equalsIgnoreCase(fileType)) || ("rmvb".equalsIgnoreCase(fileType)) || ("rm".equalsIgnoreCase(fileType)) || ("m1v".equalsIgnoreCase(fileType)) || ("divx".equalsIgnoreCase(fileType)) || ("vob".equalsIgnoreCase(fileType)) || ("avi".equalsIgnoreCase(fileType)) || ("asf".equalsIgnoreCase(fileType)) || ("f4v".equalsIgnoreCase(fileType)) || ("mpg".equalsIgnoreCase(fileType))) {
            if (movieIcon == null) {
                movieIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_movie);
            }
            bitmap = movieIcon;
        } else if (("aif".equalsIgnoreCase(fileType)) || ("aiff".equalsIgnoreCase(fileType)) || ("wav".equalsIgnoreCase(fileType)) || ("mp3".equalsIgnoreCase(fileType)) || ("wma".equalsIgnoreCase(fileType))) {
            if (audioIcon == null) {
                audioIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_audio);
            }
            bitmap = audioIcon;
        } else if (("jpeg".equalsIgnoreCase(fileType)) || ("jpg".equalsIgnoreCase(fileType)) || ("gif".equalsIgnoreCase(fileType)) || ("tif".equalsIgnoreCase(fileType)) || ("tiff".equalsIgnoreCase(fileType)) || ("bmp".equalsIgnoreCase(fileType)) || ("png".equalsIgnoreCase(fileType))) {
            if (imageIcon == null) {
                imageIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_image);
            }
            bitmap = imageIcon;
        } else if (("ppt".equalsIgnoreCase(fileType)) || ("pptx".equalsIgnoreCase(fileType))) {
            if (powerpointIcon == null) {
                powerpointIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_powerpoint);
            }
            bitmap = powerpointIcon;
        } else if (("doc".equalsIgnoreCase(fileType)) || ("docx".equalsIgnoreCase(fileType)) || ("rtf".equalsIgnoreCase(fileType)) || ("txt".equalsIgnoreCase(fileType)) || ("pdf".equalsIgnoreCase(fileType))) {
            if (documentIcon == null) {
                documentIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_document);
            }
            bitmap = documentIcon;
        } else if ("key".equalsIgnoreCase(fileType)) {
            if (keynoteIcon == null) {
                keynoteIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_keynote);
            }
            bitmap = keynoteIcon;
        } else {
            // Names without an extension may denote built-in content types
            if ((extension != null) && (extension.equalsIgnoreCase(fileType))) {
                // Reached only when the name had no dot, so "Whiteboard" matches but
                // "a.Whiteboard" gets the unknown icon.
                if (extension.equalsIgnoreCase("Whiteboard")) {
                    if (whiteboardIcon == null) {
                        whiteboardIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_whiteboard);
                    }
                    return whiteboardIcon;
                }
                if (extension.equalsIgnoreCase("Note")) {
                    if (noteIcon == null) {
                        noteIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_sticky_note);
                    }
                    return noteIcon;
                }
            }
            if (unknownIcon == null) {
                unknownIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_unknown);
            }
            bitmap = unknownIcon;
        }
        return bitmap;
    }

    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // The adapter maps the tapped position to the item it shows at that row.
        ContentItem item = (ContentItem) this.adapter.getItem(index);
        // With no listener set, taps are ignored.
        if (this.listener != null) {
            this.listener.onItemSelected(item);
        }
    }

    /**
     * Each sort header changes the header background to show the active sort, then re-sorts.
     */
    public final void onClick(View v) {
        if (v == this.nameText) {
            this.filterLayout.setBackgroundResource(R.drawable.button_panel_sort_name);
            sortBy(0);
        } else if (v == this.typeText) {
            this.filterLayout.setBackgroundResource(R.drawable.button_panel_sort_filetype);
            sortBy(1);
        } else if (v == this.dateText) {
            this.filterLayout.setBackgroundResource(R.drawable.button_panel_sort_date);
            sortBy(2);
        }
    }

    /**
     * Stores the mode before sorting so showItems can reuse it. Collections.sort is stable, so
     * equal items keep their order. Any other mode leaves the order as it is but still refreshes
     * the adapter.
     */
    private void sortBy(int mode) {
        this.sortMode = mode;
        if (mode == 0) {
            Collections.sort(this.items, new NameComparator(this));
        } else if (mode == 1) {
            Collections.sort(this.items, new ExtensionComparator(this));
        } else if (mode == 2) {
            Collections.sort(this.items, new DateComparator(this));
        }
        this.adapter.notifyDataSetChanged();
    }
}
