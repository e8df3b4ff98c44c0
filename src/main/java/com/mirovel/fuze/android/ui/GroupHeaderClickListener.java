/*
 * MeetingsListAdapter attaches this listener to each non-empty group header; it keeps a reference
 * to that adapter.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class GroupHeaderClickListener implements View.OnClickListener
{
     final MeetingsListAdapter adapter;
     GroupHeaderClickListener (final MeetingsListAdapter adapter )
     {
        this.adapter = adapter;
     }
     @Override
     public final void onClick( final View v )
     {
     }
}
