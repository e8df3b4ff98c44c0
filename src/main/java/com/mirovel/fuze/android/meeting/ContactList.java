/*
 * Gives BaseEntry a concrete type that also carries the Label interface, adding no members of its
 * own.
 */
package com.mirovel.fuze.android.meeting;

public final class ContactList extends BaseEntry implements com.mirovel.wim.model.Label
{

}
