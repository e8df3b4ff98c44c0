/*
 * Orders content items newest first by timestamp, for the library's date sort mode. Example:
 * timestamps 200 and 100 return -1, so 200 comes first.
 */
package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.markup.ContentItem;

import java.util.Comparator;

final class DateComparator implements Comparator {
    final OnlineLibraryView library;

    DateComparator(OnlineLibraryView library) {
        this.library = library;
    }

    public final int compare(Object obj1, Object obj2) {
        ContentItem item1 = (ContentItem) obj1;
        ContentItem item2 = (ContentItem) obj2;
        // Plain comparisons give 0 only for equal timestamps, so the sort keeps tied items in
        // their existing order.
        if (item1.getTimestamp() < item2.getTimestamp()) {
            return 1;
        }
        if (item1.getTimestamp() > item2.getTimestamp()) {
            return -1;
        }
        return 0;
    }
}
