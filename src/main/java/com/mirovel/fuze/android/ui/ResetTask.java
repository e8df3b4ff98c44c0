package com.mirovel.fuze.android.ui;

/**
 * Simple task that resets a MarkupOverlay
 */
final class ResetTask implements Runnable
{
  final MarkupOverlay session;
  
  /**
   * Constructs the reset task
   * @param session The MarkupOverlay
   */
  ResetTask(MarkupOverlay session)
  {
    this.session = session;
  }
  
  /**
   * Holds no state; every run resets the same session again.
   */
  @Override
  public final void run()
  {
    session.reset();
  }
}
