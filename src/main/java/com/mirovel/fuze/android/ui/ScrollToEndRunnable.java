/*
 * Runs 400 ms after ChatDialog starts. With more than one row, it refreshes the list and selects
 * the last row, and it always focuses the chat input.
 */
package com.mirovel.fuze.android.ui;

final class ScrollToEndRunnable implements Runnable {

	final ChatDialog dialog;

	ScrollToEndRunnable(ChatDialog argDialog) {
		dialog = argDialog;
	}

	@Override
	public final void run()
	{
		// With zero or one row there is nothing further down to scroll to.
		if (dialog.chatList.getCount() > 1)
		{
			dialog.adapter.notifyDataSetChanged();
			// jump to end
			dialog.chatList.requestFocus();
			dialog.chatList.setSelection(dialog.chatList.getCount() - 1);
		}
		dialog.chatToText.requestFocus();
	}

}
