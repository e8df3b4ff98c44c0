/*
 * Represents one conference participant and derives three things from the raw fields. A phone flag
 * is set when the number is only digits, optionally led by '+'. A moderator flag comes from the
 * access type. A numeric status code comes from the status string. Identity depends on the phone
 * flag: phone entries compare by their normalized digits, and other entries compare by userId
 * ignoring case. hashCode follows the same split so instances can serve as hash keys.
 */
package com.mirovel.fuze.android.meeting;

import java.io.Serializable;

public final class Attendee implements com.mirovel.wim.model.Named, com.mirovel.wim.model.Labeled, Serializable
{
    private String userId;
    private String displayName;
    private String phoneNumber;
    /**
     * Stays -1 when the status string matches none of the known values. 1 means connected, 2
     * disconnected, 4 being fetched and 6 being prompted.
     */
    private int statusCode = -1;
    private boolean phoneFlag;
    private boolean moderator;
    private boolean available;

    public Attendee(String userId, String displayName, String phoneNumber, 
            String accessType, String status,
            boolean changed)
    {
        this.userId = userId;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        // a number made only of digits, optionally led by '+', counts as a phone number
        if (this.phoneNumber != null && this.phoneNumber.length() > 0)
        {
            boolean digitsOnly = true;
            int length = this.phoneNumber.length();
            int index = 0;
            for (; index < length; index++)
            {
                // A leading '+' is skipped, so "+15551234" counts as a phone number and "555-1234"
                // does not. A lone "+" also counts, because no character fails the test.
                if (index == 0 && this.phoneNumber.charAt(index) == '+')
                    continue;
                else if (!Character.isDigit(this.phoneNumber.charAt(index)))
                {
                    digitsOnly = false;
                    break;
                }
            }
            phoneFlag = digitsOnly;
        }
        // Either a "Moderator" access type or the phone field "callwave user" marks a moderator.
        // Both tests ignore case.
        if ((accessType.equalsIgnoreCase("Moderator")) || ("callwave user".equalsIgnoreCase(phoneNumber)))
            moderator = true;
        available = changed;
        // A missing status is treated as connected.
        if (status == null || status.equalsIgnoreCase("Connected"))
            statusCode = 1;
        else if (status.equalsIgnoreCase("Disconnected"))
            statusCode = 2;
        else if (status.equalsIgnoreCase("BeingFetched"))
            statusCode = 4;
        else if (status.equalsIgnoreCase("BeingPrompted"))
            statusCode = 6;
    }

    @Override
    public final String getLabel()
    {
        return userId;
    }

    @Override
    public final String getName()
    {
        // Falls back to the phone number when the display name is null or empty.
        if ((displayName != null) && (!(displayName.equals(""))))
            return displayName;
        return phoneNumber;
    }

    public final String getDisplayName()
    {
        return displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public final int getStatusCode()
    {
        return statusCode;
    }

    public final boolean isModerator()
    {
        return moderator;
    }

    public final boolean isActiveModerator()
    {
        // Only moderators whose code is 1 or 6 count as active; a disconnected or unknown status
        // does not.
        return (moderator && (statusCode == 1 || statusCode == 6));
    }

    public final String getPhoneNumber()
    {
        return phoneNumber;
    }

    @Override
    public final boolean equals(Object object)
    {
        if (object instanceof Attendee)
        {
            Attendee other = (Attendee)object;
            // An instance that is a phone entry never equals one that is not. Entries of the same
            // kind compare by digits or by userId.
            if ((other.phoneFlag ^ phoneFlag) == false)
            {
                if (phoneFlag)
                    return normalizePhone(other.phoneNumber).equals(normalizePhone(phoneNumber));
                return userId.equalsIgnoreCase(other.userId);
            }
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Must agree with equals: normalized digits for phone entries, case-folded userId otherwise.
        if (phoneFlag)
            return normalizePhone(phoneNumber).hashCode();
        if (userId == null)
            return 0;
        int hash = 0;
        int length = userId.length();
        for (int index = 0; index < length; )
        {
            int codePoint = userId.codePointAt(index);
            // Folding each code point upper and then lower mirrors the comparison done by
            // equalsIgnoreCase. Names that differ only in case therefore hash the same.
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(codePoint));
            index += Character.charCount(codePoint);
        }
        return hash;
    }

    public final boolean isPhoneNumber()
    {
        return phoneFlag;
    }

    /**
     * Leading zeros and plus signs are stripped first, and then only ASCII digits are kept. For
     * example, "+0044 20" loses "+", "0" and "0" to become "44 20", and then "4420". Null input
     * gives null.
     */
    private static String normalizePhone(String aString)
    {
        if (aString != null)
        {
            StringBuffer stringBuffer = new StringBuffer();
            String string = aString;
            while (string.startsWith("0") || string.startsWith("+"))
                string = string.substring(1);
            int length = string.length();
            for (int index = 0; index < length; index++)
            {
                char realChar = string.charAt(index);
                if (realChar >= '0' && realChar <= '9')
                    stringBuffer.append(realChar);
            }
            return stringBuffer.toString();
        }
        return null;
    }

    public final boolean isAvailable()
    {
        return available;
    }

}
