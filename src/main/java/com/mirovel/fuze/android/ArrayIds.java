package com.mirovel.fuze.android;

/**
 * Server table resource ids: each array is [server host, web host].
 */
public final class ArrayIds
{
    public static final int server1 = R.array.SERVERS_PRODUCTION;
    public static final int server2 = R.array.SERVERS_BETA;
    public static final int server3 = R.array.SERVERS_STAGE;
    public static final int server4 = R.array.SERVERS_TEST;
    public static final int server5 = R.array.SERVERS_TEST_BG;

    private ArrayIds()
    {
    }
}
