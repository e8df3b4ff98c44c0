/*
 * Empty click handler for the library view; registering any click listener makes a view clickable,
 * so taps stop there.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ContainerClickListener
  implements View.OnClickListener
{
  final OnlineLibraryView library;
  
  ContainerClickListener(OnlineLibraryView library)
  {
    this.library = library;
  }
  
  @Override
  public final void onClick(View v)
  {
    // Consumes clicks on the library view
  }
}
