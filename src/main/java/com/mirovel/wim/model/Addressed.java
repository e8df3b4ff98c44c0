/*
 * Read-only host, path, user and query parts of an address.
 */
package com.mirovel.wim.model;

public interface Addressed
{
    public String getHost();
    public String getPath();
    public String getUser();
    public String getQuery();
}
