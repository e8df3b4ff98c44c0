package com.mirovel.wim.api;

import java.io.InputStream;

/**
 * A Response is what comes from the service as the answer to a request
 * or as a call from the service.
 */
public interface Response {
    public boolean readContent(InputStream in);

    public String getCookieValue();

    public String getCommand();

    /**
     * ResponseChecks.checkStatus throws for the error codes it lists and passes all others.
     */
    public int getStatusCode();

    public String getStatusMessage();

    public boolean isSuccessful();

    public String getEncoding();

    public String getBody();

    public boolean isEncrypted();

    public void reset();

    public String getAction();

    public String getObjectType();

    public String getHeader(String name);
}
