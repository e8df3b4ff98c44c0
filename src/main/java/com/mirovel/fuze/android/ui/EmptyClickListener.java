/*
 * Click handler that does nothing; the library attaches it to its root view.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final OnlineLibraryView view;

    EmptyClickListener(OnlineLibraryView view) {
        this.view = view;
    }

    public final void onClick(View v) {
    }
}
