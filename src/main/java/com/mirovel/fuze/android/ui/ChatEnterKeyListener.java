/*
 * Sends the chat text when Enter is pressed in ChatDialog's input field.
 */
package com.mirovel.fuze.android.ui;

import android.view.KeyEvent;
import android.view.View;

/*
 * enter key listener for the ChatDialog
 */
final class ChatEnterKeyListener implements View.OnKeyListener
{

	final ChatDialog dialog;

	ChatEnterKeyListener(ChatDialog argDialog)
	{
		dialog = argDialog;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKey(View view, int i, KeyEvent keyevent)
	{
		boolean handled = false;

		// The key action isn't checked, so this runs for both the down and up events of Enter. The
		// second call finds the field already cleared by the first send, so nothing is sent twice.
		if (i == KeyEvent.KEYCODE_ENTER)
		{
			handled = true;
			dialog.sendMessage();
		}

		return handled;
	}

}
