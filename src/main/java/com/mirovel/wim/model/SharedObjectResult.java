package com.mirovel.wim.model;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A shared-object notification. The scope, instance and object id are those given when
 * subscribing, for example "Session", "Session:&lt;id&gt;" and "Messages". An onset (type 0) carries
 * the attribute table, an onsend (type 1) a method name and its parameters.
 */
public final class SharedObjectResult
{
    private int type;
    private String scope, objectId, method, requestId, instance, version;
    private Hashtable attributes;
    private Vector params;
    private boolean full;

    public SharedObjectResult(int type, String scope, String objectId, String method, String requestId, Hashtable attributes, Vector params, boolean full)
    {
        this.type = type;
        this.scope = scope;
        this.objectId = objectId;
        this.method = method;
        this.requestId = requestId;
        this.attributes = attributes;
        this.params = params;
        this.full = full;
    }

    public final String getName()
    {
        return scope;
    }

    public final String getScope()
    {
        return getName();
    }

    public final String getKey()
    {
        return instance;
    }

    public final void setInstance(String instance)
    {
        this.instance = instance;
    }

    public final String getEventName()
    {
        return objectId;
    }

    public final String getAction()
    {
        return method;
    }

    public final Vector getItems()
    {
        return params;
    }

    /**
     * The so-request-id, which publishers set to their own user id.
     */
    public final String getNamespace()
    {
        return requestId;
    }

    public final String getStamp()
    {
        return getNamespace();
    }

    public final Hashtable getTable()
    {
        return attributes;
    }

    public final Hashtable getProperties()
    {
        return getTable();
    }

    /**
     * The object version, which changes with every update.
     */
    public final String getOwnerName()
    {
        return version;
    }

    public final void setVersion(String version)
    {
        this.version = version;
    }

    public final boolean isReset()
    {
        return full;
    }

    public final boolean isSnapshot()
    {
        return isReset();
    }
}
