/*
 * An empty final class with no members, constants or behaviour.
 */
package com.mirovel.fuze.android;

public final class AppConstants
{
}
