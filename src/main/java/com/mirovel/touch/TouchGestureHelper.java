/*
 * Decides whether a motion event counts as a touch event. Before configure is called it tests the
 * event's input source bits; after that the source is no longer read and the stored active flag
 * alone decides.
 */
package com.mirovel.touch;

import android.view.MotionEvent;

public final class TouchGestureHelper
{
    private static boolean configured;
    private static boolean active;
    private static boolean supported;

    public static boolean isTouchEvent(MotionEvent event)
    {
        boolean result = false;
        
        if (configured) 
        {
            if (active)
            {
                result = true;
            }
        }
        else
        {
            try 
            {
                // stylus input source (0x4002)
                if ((event.getSource() & 0x4002) == 0x4002)
                {
                    result = true;
                }
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }

        return result;
    }
    
    public static void configure()
    {
        // A one-way switch: nothing here returns to source-based detection.
        configured = true;
    }
    
    public static boolean isSupported()
    {
        return supported;
    }
}
