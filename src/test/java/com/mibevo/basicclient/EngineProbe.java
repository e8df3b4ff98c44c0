package com.mibevo.basicclient;

/**
 * Reads the native video engine's stand-in (stubs/native/basicclient.c), loaded by Application.
 */
public final class EngineProbe {
    private EngineProbe() {
    }

    /**
     * "joined=1 conference=ID name=NAME sources=1 frames=3 size=640x480 mirror=0" for the engine
     * constructed last, or null when none is.
     */
    public static native String state();
}
