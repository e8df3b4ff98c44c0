/*
 * Callback told the new value whenever an integer index changes.
 */
package com.mirovel.fuze.android.control;

public interface ValueListener {

    void onIndexChanged(int index);
}
