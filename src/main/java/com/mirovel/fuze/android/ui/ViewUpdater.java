/*
 * Runnable posted to the main looper that calls the media view's reset hook.
 */
package com.mirovel.fuze.android.ui;

final class ViewUpdater implements Runnable {
    final MediaHomeView owner;
    
    ViewUpdater(final MediaHomeView owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.reset();
    }
}
