package com.mirovel.wim.api;

/**
 * Utility class to create packet-IDs.  Used to track request-response pairs though the asynchronous execution.
 */
public final class PacketIdGenerator {
    private static int counter = 0;
    
    /**
     * Gets the next packet-ID. 
     * @return new packet-ID.
     */
    public static String next(){
        // Pre-increment makes the first ID '1'; each call returns the next integer as a string.
        return String.valueOf(++counter);
    }
}
