/*
 * Call-control contract: query activity, mute, hold, and two ways to end a call.
 */
package com.mirovel.fuze.android.control;

public interface CallController {
    
    boolean isCallActive();    
    
    void setMuted(boolean mute);
    
    void hangUp();
    
    void endCall();
    
    void setHold(boolean hold);
}
