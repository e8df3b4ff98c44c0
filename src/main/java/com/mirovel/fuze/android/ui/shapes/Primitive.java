package com.mirovel.fuze.android.ui.shapes;

/**
 * The Class Primitive.
 */
public class Primitive {
    
    /**
     * Primitive holds no state; Segment extends it.
     */
    public Primitive()
    {
    	
    }
    
}
