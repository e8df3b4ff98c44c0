/*
 * Live search for the online library: shows the clear button only while the field has text, and
 * applies the text as the adapter filter.
 */
package com.mirovel.fuze.android.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final OnlineLibraryView view;

    SearchTextWatcher(OnlineLibraryView view) {
        this.view = view;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This reads the field instead of s. Both hold the same text while this callback runs.
        if (this.view.searchEdit.getText().toString().length() > 0) {
            this.view.cancelButton.setVisibility(View.VISIBLE);
        } else {
            this.view.cancelButton.setVisibility(View.GONE);
        }
        // Runs on every change, so deleting all text applies an empty filter.
        this.view.adapter.setFilter(s.toString());
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable s) {
    }
}
