/*
 * Callbacks for a panel: onSelected, with a video-switch flag, and onCancel.
 */
package com.mirovel.fuze.android.ui;

public interface PanelCallback
{
   boolean onSelected( boolean switchVideo );
   void    onCancel();
}
