package com.mirovel.wim.model;

/**
 * The login session under the name control uses; all of it is Message2.
 */
public class AuthContext extends Message2
{
    public AuthContext()
    {
    }

    /**
     * @param user the user name
     * @param password the password
     * @param encryptionChannel the encryption channel, "PLAIN" for none
     */
    public AuthContext(String user, String password, String encryptionChannel)
    {
        super(user, password, encryptionChannel);
    }

    /**
     * The policies kept with this session (property "policies"), or null when it holds none; the
     * login then fetches them from the server.
     */
    public final StringMap getPolicies()
    {
        return (StringMap) getProperty("policies");
    }

    public final boolean hasPolicies()
    {
        return getPolicies() != null;
    }
}
