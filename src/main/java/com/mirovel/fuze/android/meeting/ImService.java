/*
 * Names an instant-messaging service, with a flag for local services. The same name serves as the
 * lookup key. Equality ignores case and accepts either another identifiable object or a plain
 * string, and hashCode hashes the lower-cased key to match.
 */
package com.mirovel.fuze.android.meeting;

public final class ImService implements com.mirovel.wim.model.Identifiable
{
    /**
     * Service names are kept in lower case, so they compare directly with a lower-cased key.
     */
    public static String[] serviceNames = new String[] { "aim", "aol", "google", "icq", "jabber", "lcs", "msn",
                                                         "rm", "sametime", "skype", "yahoo", "ocs" };
    private String name;
    private String lookupKey;
    private boolean isLocal;

    public ImService(String aString)
    {
        name = aString;
        lookupKey = name;
    }

    public ImService(String aString, boolean b)
    {
        name = aString;
        lookupKey = name;
        isLocal = b;
    }

    @Override
    public final String getIdentifier()
    {
        return lookupKey;
    }

    @Override
    public final boolean equals(Object object)
    {
        // Compares against any identifiable object's identifier, not only another service, and
        // against strings ignoring case. For example, "MSN" equals a service named "msn".
        if (object instanceof com.mirovel.wim.model.Identifiable)
            return ((com.mirovel.wim.model.Identifiable)object).getIdentifier().toLowerCase().equals(lookupKey.toLowerCase());
        if (object instanceof String)
            return object.toString().toLowerCase().equals(lookupKey.toLowerCase());
        return false;
    }

    @Override
    public final int hashCode()
    {
        return lookupKey == null ? 0 : lookupKey.toLowerCase().hashCode();
    }

    @Override
    public final String toString()
    {
        return name;
    }
}
