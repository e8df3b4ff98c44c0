/*
 * Copies view ids from the generated R class into named int constants for looking up views in the
 * dialog layouts; a renamed or removed id makes its line here fail to compile.
 */
package com.mirovel.fuze.android;

/**
 * View ids looked up in the dialog layouts.
 */
public final class DialogViewIds
{
    public static final int cameraButton = R.id.cameraButton;
    public static final int fileIcon = R.id.fileIcon;
    public static final int fileList = R.id.fileList;
    public static final int fileName = R.id.fileName;
    public static final int pathText = R.id.pathText;
    public static final int refreshButton = R.id.refreshButton;
    public static final int row_name = R.id.row_name;
    public static final int row_radio = R.id.row_radio;
    public static final int row_status_image = R.id.row_status_image;
    public static final int selectButton = R.id.selectButton;
    public static final int send_to_list = R.id.send_to_list;
    public static final int send_to_title = R.id.send_to_title;
    public static final int subtitleText = R.id.subtitleText;
    public static final int titleText = R.id.titleText;

    /**
     * The private constructor keeps the class from being instantiated from outside; it only holds
     * static ids.
     */
    private DialogViewIds()
    {
    }
}
