/*
 * Callback through which the online library reports the content item the user tapped.
 */
package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.markup.ContentItem;

public abstract interface ItemSelectListener {
    public abstract void onItemSelected(ContentItem item);
}
