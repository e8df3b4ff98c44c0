/*
 * Callback contract whose onResult method receives a Result value.
 */
package com.mirovel.wim.model;

public interface Listener
{
    public void onResult(Result value);
}
