/*
 * Copies view ids from the generated R class into constants: the create-profile fields and
 * buttons, and the plain text views. Each field just repeats its R id, so it follows any change to
 * the resource.
 */
package com.mirovel.fuze.android;

/**
 * View ids looked up in the about and profile layouts.
 */
public final class ViewIds
{
    public static final int createProfileAutoCheck = R.id.createProfileAutoCheck;
    public static final int createProfileCancelButton = R.id.createProfileCancelButton;
    public static final int createProfileColorSpinner = R.id.createProfileColorSpinner;
    public static final int createProfileEmailField = R.id.createProfileEmailField;
    public static final int createProfileNameField = R.id.createProfileNameField;
    public static final int createProfileNoticeCheck = R.id.createProfileNoticeCheck;
    public static final int createProfileYesButton = R.id.createProfileYesButton;
    public static final int emailText = R.id.emailText;
    public static final int linksText = R.id.linksText;
    public static final int phoneText = R.id.phoneText;
    public static final int versionText = R.id.versionText;

    /**
     * The private constructor keeps the class from being instantiated from outside; it holds only
     * static ids.
     */
    private ViewIds()
    {
    }
}
