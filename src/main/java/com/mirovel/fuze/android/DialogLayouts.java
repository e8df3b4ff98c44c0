package com.mirovel.fuze.android;

/**
 * Layout ids of the dialogs and their rows.
 */
public final class DialogLayouts
{
    public static final int fileChooser = R.layout.file_chooser;
    public static final int file_list_item = R.layout.file_list_item;
    public static final int send_to_dialog = R.layout.send_to_dialog;
    public static final int send_to_row = R.layout.send_to_row;

    private DialogLayouts()
    {
    }
}
